/*
 * List adapter for category rows with a name, an optional count and an icon. Rows whose map holds
 * an "isStatic" key are treated as fixed entries: their name gets a fixed color, switched to a
 * second color when a count is present, and they show a bundled drawable instead of a downloaded
 * image. The row with id "-309" shows the inbox icon and every other static row the notification
 * icon. Other rows load "img" through AQuery with shared options.
 */
package mtc.cloudy.hegin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class ItemsListAdapter extends BaseAdapter {

    // Declare Variables
    private Context mContext;
    LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> data;
    AQuery aq;
    ImageOptions op ;

    public ItemsListAdapter(ArrayList<HashMap<String, String>> cat, Context context) {

        this.data = cat;
        mContext = context;

        // Options shared by all downloaded images: file cache on, and the image view is hidden
        // when loading fails.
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        View v = inflater.inflate(R.layout.list_row, parent, false);

        // Locate the TextViews in list_row.xml
        TextView name = (TextView)v. findViewById(R.id.nameTxt);
        TextView count = (TextView)v. findViewById(R.id.countTxt);

        // Capture position and set to the TextViews
        HashMap<String, String> resultp = data.get(position);








            name.setText(resultp.get("name"));
            count.setText(resultp.get("c"));

        // Hidden but still taking space when the row has no count.
        if (resultp.get("c")==null){
            count.setVisibility(View.INVISIBLE);
        }

        // Only the key's presence matters, not its value. For example, isStatic present with c "3"
        // ends in the second color, because that color is set after the first.
        if (resultp.get("isStatic")!=null){
            name.setTextColor(Color.parseColor("#b69132"));
            if (resultp.get("c")!=null){
                name.setTextColor(Color.parseColor("#efc760"));
            }
        }

        // Static entries use a bundled icon, others load their image
        aq = new AQuery(v);


        // Static rows never touch the network; their icons come from bundled resources.
        if (resultp.get("isStatic")!=null){
            // Compared as text, so the id must be the exact string "-309".
            if (resultp.get("id").equals("-309")){
                Drawable myDrawable = v.getResources().getDrawable(R.drawable.inbox_icon);

                aq.id(R.id.image).progress(R.id.progress).image(myDrawable);

            }else {
                Drawable myDrawable = v.getResources().getDrawable(R.drawable.notification_icon);

                aq.id(R.id.image).progress(R.id.progress).image(myDrawable);
            }
        }else{

            aq.id(R.id.image).progress(R.id.progress).image(resultp.get("img"),op);
        }




        return v;
    }

    /**
     * Replaces the list and redraws at once.
     */
    public void upDateEntries(ArrayList<HashMap<String, String>> data){
                     this.data = data;
                    notifyDataSetChanged();
    }

}
