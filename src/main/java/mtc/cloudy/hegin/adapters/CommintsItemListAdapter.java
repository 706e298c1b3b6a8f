/*
 * Shows a list of comments, each a map read through the "name", "date", "comment" and "img" keys,
 * in rows inflated from row_of_comments. Each row gets its texts from the map and a photo loaded
 * by AQuery with one shared set of image options. The list can be replaced with setData or
 * upDateEntries, and only upDateEntries tells the view to refresh.
 */
package mtc.cloudy.hegin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

import mtc.cloudy.hegin.R;

public class CommintsItemListAdapter  extends BaseAdapter{

    // Declare Variables
    private Context mContext;
    LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> data;
    AQuery aq;
    ImageOptions op ;

    public CommintsItemListAdapter(ArrayList<HashMap<String, String>> cat, Context context) {

        this.data = cat;
        mContext = context;

        // Built once and reused for every row: images go to the file cache, and a failed load
        // hides the image view through the GONE fallback.
        op = new ImageOptions();
        op.anchor = 1.0f;
        op.ratio = 1;
        op.fileCache = true;
        op.fallback = View.GONE;
        inflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    /**
     * Swaps the list without notifyDataSetChanged, so the view picks it up only when it next
     * redraws; upDateEntries refreshes immediately.
     */
    public void setData(ArrayList<HashMap<String, String>> data) {
        this.data = data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        // A fresh row is inflated on each call and convertView is ignored, so no state from an
        // earlier row carries over.
        View v = inflater.inflate(R.layout.row_of_comments, parent, false);

        // Locate the TextViews in row_of_comments.xml
        TextView nameOfCommenter = (TextView)v. findViewById(R.id.NameOfCommeterText);
        TextView dateOfComment = (TextView)v. findViewById(R.id.dateOfCommeterText);
        TextView contectOfComments = (TextView)v. findViewById(R.id.conenetOfCommeterText);


        // Capture position and set to the TextViews
        HashMap<String, String> resultp = data.get(position);



        nameOfCommenter.setText(resultp.get("name"));
        dateOfComment.setText(resultp.get("date"));

        contectOfComments.setText(resultp.get("comment"));


        // Load the commenter's photo
        aq = new AQuery(v);

        // The progress view shows while the photo loads, and a missing or failed image hides the
        // photo view.
        aq.id(R.id.photoOfCommenter).progress(R.id.progress).image(resultp.get("img"),op);

        return v;
    }

    public void upDateEntries(ArrayList<HashMap<String, String>> aMyPlaces){
        this.data = aMyPlaces;
        notifyDataSetChanged();
    }

}
