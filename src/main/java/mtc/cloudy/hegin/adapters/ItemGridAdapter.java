/*
 * Grid adapter whose cells show a name, an optional count and an image from maps read through the
 * "name", "c" and "img" keys. Each cell is inflated fresh from the grid layout, and its image is
 * loaded by AQuery with shared options that cache files and hide the view on failure.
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

public class ItemGridAdapter extends BaseAdapter {

    // Declare Variables
    private Context mContext;
    LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> data;
    AQuery aq;
    ImageOptions op ;

    public ItemGridAdapter(ArrayList<HashMap<String, String>> cat, Context context) {

        this.data = cat;
        mContext = context;

        // One options object for all cells: file cache on, and the image view is hidden if loading
        // fails.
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



        // Every call inflates a new cell, so the visibility change below never needs undoing for
        // later cells.
        View v = inflater.inflate(R.layout.grid, parent, false);

        // Locate the TextViews in grid.xml
        TextView name = (TextView)v. findViewById(R.id.nameTxt22);
        TextView count = (TextView)v. findViewById(R.id.countTxt22);

        // Capture position and set to the TextViews
        HashMap<String, String> resultp = data.get(position);



            name.setText(resultp.get("name"));
            count.setText(resultp.get("c"));

        // A missing "c" key leaves the count INVISIBLE, which keeps its space in the cell, unlike
        // GONE.
        if (resultp.get("c")==null){
            count.setVisibility(View.INVISIBLE);
        }

        // Load the item image
        aq = new AQuery(v);

        aq.id(R.id.image22).progress(R.id.progress).image(resultp.get("img"),op);






        return v;
    }

}
