/*
 * A base Activity that gives the registration screens their shared steps. loadCatData fetches and
 * stores the categories, then shows a chooser whose button calls RegisterMobile. RegisterMobile
 * registers the saved mobile and opens MainActivity. Any network failure sends the user to
 * networkError instead. The startActivity(Class) overload finishes the current screen, so the back
 * key does not return to registration.
 */
package mtc.cloudy.hegin.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import mtc.cloudy.hegin.DBFunctions;
import mtc.cloudy.hegin.GlobalData;
import mtc.cloudy.hegin.MainActivity;
import mtc.cloudy.hegin.R;
import mtc.cloudy.hegin.adapters.ItemsSettingAdapter;
import mtc.cloudy.hegin.classes.CatsNew;

import org.apache.http.Header;

/**
 * The base of the registration screens: moving on, registering the device and choosing the
 * categories.
 */
public class RegistrationActivityFunctions extends Activity {

    // Opens that screen and closes this one.
    public void startActivity(Class<?> cls) {
        // An overload, not an override: the Intent version still exists, and this one adds the
        // finish.
        startActivity(new Intent(this, cls));
        finish();
    }

    /**
     * Lets the anonymous handlers pass this Activity where a Context is needed, since inside them
     * this refers to the handler.
     */
    public Activity getActivity() {
        return this;
    }

    // Registers this device with the mobile that activeMob saved, then opens the main screen.
    public void RegisterMobile() {
        RequestParams params = new RequestParams();
        params.put("rid", "95");
        // Reads the same preferences file and mobile key that CloudyServerService uses; the value
        // is empty if none has been saved.
        params.put("mob", getSharedPreferences("notifyMessage", MODE_PRIVATE).getString("mobile", ""));
        params.put("regid", "-1");

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.example/api.asmx/RegisterMobile", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // Any answer the client counts as success, that is a 2xx status, leads to the main
                // screen; the body is not read.
                startActivity(MainActivity.class);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                startActivity(networkError.class);
            }
        });
    }

    // Fetches and stores the categories, then lets the user choose the ones to show.
    public void loadCatData() {
        RequestParams params = new RequestParams();
        params.put("rid", "95");

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.example/api.asmx/GetCats", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                ArrayList<CatsNew> cats = new Gson().fromJson(new GlobalData().getJson(response),
                        new TypeToken<ArrayList<CatsNew>>() {
                        }.getType());

                // getActivity is used because this here would mean the handler.
                DBFunctions mDBFunctions = new DBFunctions(getActivity());
                mDBFunctions.open();
                // Saved before the chooser is built, because the list's rows are read back out of
                // the database through getCats.
                mDBFunctions.SaveCatsData(cats);

                // The chooser replaces this screen's layout rather than opening a new screen; its
                // title comes from GlobalData.settings, which must already be set.
                setContentView(R.layout.choose_cats);
                ((TextView) findViewById(R.id.catsTitle)).setText(GlobalData.settings.tcat);
                ((ListView) findViewById(R.id.catsList)).setAdapter(new ItemsSettingAdapter(mDBFunctions.getCats(), getActivity()));
                // Closed only after the adapter has its rows.
                mDBFunctions.close();

                ((Button) findViewById(R.id.catsButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The device is registered only when the user confirms the chosen
                        // categories.
                        RegisterMobile();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                startActivity(networkError.class);
            }
        });
    }
}
