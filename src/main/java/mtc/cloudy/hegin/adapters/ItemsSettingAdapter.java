/*
 * Checkbox list that switches categories on or off. The constructor copies each item's "sh" value
 * into mCheckedState, and that array, not the map, sets each row's checkbox, so choices survive
 * rows being rebuilt while scrolling. A toggle writes 1 or 0 for the item's "id" through
 * DBFunctions.UpdateCatsSh and records it in the array at the row's position.
 */
package mtc.cloudy.hegin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mtc.cloudy.hegin.DBFunctions;
import mtc.cloudy.hegin.R;

public class ItemsSettingAdapter extends BaseAdapter {

    // Declare Variables
    private Context mContext;
    LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> data;
    DBFunctions dbFunctions ;
    /**
     * Reset to false in getView and set to true by the checkbox listener.
     */
    boolean hassChecked = false ;

    private class ViewHolder {
        TextView namecat;
        CheckBox ck1;
    }

    /**
     * One entry per item of the constructor's list, indexed by row position; its size is fixed at
     * construction.
     */
    boolean[] mCheckedState;

    public ItemsSettingAdapter(ArrayList<HashMap<String, String>> cat, Context context) {
        this.data = cat;
        mCheckedState = new boolean[cat.size()];
        for(int i = 0; i < cat.size(); i++){

            HashMap<String, String> resultp = cat.get(i);
            // "sh" must be integer text, e.g. "1" gives true, while "0" or "2" gives false; a
            // missing or non-numeric value throws.
            mCheckedState[i] = Integer.valueOf(resultp.get("sh")) == 1;
        }

        mContext = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final because the listener below captures the row; a new row is inflated on each call.
        final View v = inflater.inflate( R.layout.list_row_selected, parent, false);
        TextView name = (TextView)v. findViewById(R.id.nameTxt);
        final CheckBox itm = (CheckBox)v.findViewById( R.id.ItemcheckBox);
        HashMap<String, String> resultp = data.get(position);



        name.setText(resultp.get("name"));

        hassChecked = false;



        final HashMap<String, String> finalItem = resultp;
        // Attached before the setChecked call below, so a row whose state is true fires it once on
        // display and rewrites 1 for its id; rows with a false state do not fire, since a new
        // checkbox starts unchecked.
        itm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                    // Opened and closed for each change, so no connection stays open between
                    // toggles.
                    dbFunctions = new DBFunctions(mContext);
                    dbFunctions.open();


                    hassChecked = true;

                    if(isChecked){
                        dbFunctions.UpdateCatsSh(1,finalItem.get("id"));
                        mCheckedState[position] = true;
                    }else{
                        dbFunctions.UpdateCatsSh(0,finalItem.get("id"));
                        mCheckedState[position] = false;
                    }

                    dbFunctions.close();



            }
        });

        // Restores the saved state for this position, so a rebuilt row shows the last choice
        // rather than the original "sh".
        itm.setChecked(mCheckedState[position]);
        return v;
    }
}
