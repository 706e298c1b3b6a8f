/*
 * Category settings list: each row shows a name, an image and a switch that is on when "sh" is
 * "1". Toggling a switch writes 1 or 0 for the row's "id" through DBFunctions.UpdateCatsSh. It
 * then reloads all categories with getCats and replaces the adapter's list, so after any change
 * the rows mirror the database. A toast confirms the save.
 */
package mtc.cloudy.hegin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

import mtc.cloudy.hegin.DBFunctions;
import mtc.cloudy.hegin.R;

public class ItemSettingCatAdapter extends BaseAdapter {

    // Declare Variables
    private Context mContext;
    LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> data;
    AQuery aq;
    ImageOptions op ;

    public ItemSettingCatAdapter(ArrayList<HashMap<String, String>> cat, Context context) {

        this.data = cat;
        mContext = context;

        // Shared image options: file cache on, and the image view is hidden when loading fails.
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



        View v = inflater.inflate(R.layout.row_cat_setting, parent, false);

        // Locate the views in row_cat_setting.xml
        TextView name = (TextView)v. findViewById(R.id.nameTxt);
        Switch onCatSwitch = (Switch)v. findViewById(R.id.onCatSwitch);

        // Capture position and set to the TextViews
        HashMap<String, String> resultp = data.get(position);



            name.setText(resultp.get("name"));

            // Only the exact text "1" turns the switch on; any other value leaves it off.
            if (resultp.get("sh").equals("1")){

                onCatSwitch.setChecked(true);
            }else{
                onCatSwitch.setChecked(false);
            }
        int shState = Integer.parseInt(resultp.get("sh"));

        final String cureentCatID = resultp.get("id");
        // Attached after the switch was set, so the initial state does not cause a database write.
        onCatSwitch.setOnCheckedChangeListener( new Switch.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton biew, boolean checked){


                // The database is opened and closed on each toggle; getCats is read before close
                // so the fresh list is in hand.
                DBFunctions mDBFunctions = new DBFunctions(v.getContext());
                mDBFunctions.open();

                if (checked){
                    mDBFunctions.UpdateCatsSh(1,cureentCatID);
                }else{
                    mDBFunctions.UpdateCatsSh(0,cureentCatID);
                }

                ArrayList<HashMap<String, String>> allCatsData = mDBFunctions.getCats();

                mDBFunctions.close();

                // Replacing the list and redrawing rebuilds every row from the values just read
                // from the database.
                upDateEntries(allCatsData);

                // Shown after the write and reload, on each toggle.
                Toast.makeText(v.getContext(), "تم حفظ الأعدادات", Toast.LENGTH_SHORT).show();

            }
        });


        // Load the category image
        aq = new AQuery(v);

        aq.id(R.id.image).progress(R.id.progress).image(resultp.get("img"),op);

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
