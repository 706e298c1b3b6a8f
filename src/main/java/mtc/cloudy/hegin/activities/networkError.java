/*
 * Retry screen that fetches the app settings again each time its button is tapped. A successful
 * response is parsed into Settings, saved as "response" in the "notifyMessage" preferences and
 * placed in GlobalData.settings. Routing then runs: the activation screen if activation is
 * required and not done yet, otherwise the same registration, main or category branching used by
 * activeMob. A parse error or a failed request leaves the user on this screen with the error text
 * on the button, ready to retry.
 */
package mtc.cloudy.hegin.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import mtc.cloudy.hegin.GlobalData;
import mtc.cloudy.hegin.MainActivity;
import mtc.cloudy.hegin.R;
import mtc.cloudy.hegin.classes.Settings;

import org.apache.http.Header;

public class networkError extends RegistrationActivityFunctions {

    Button btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
        setContentView(R.layout.network_error);
        Log.i("NetWorkError  ....", "");
        btn = (Button) findViewById(R.id.button);

        final SharedPreferences preferences = getApplicationContext().getSharedPreferences("notifyMessage", getApplicationContext().MODE_PRIVATE);
        // Read once at creation; the value used by every later tap is this snapshot.
        final boolean active =  preferences.getBoolean("active", false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RequestParams params = new RequestParams();
                params.put("rid", "95");
                // The loading text stays until one of the callbacks replaces it.
                btn.setText("جاري التحميل ...");
                Log.e("NetWorkError Stat Fetch Settings ....", "");


                    AsyncHttpClient client = new AsyncHttpClient ();
                    client.post("http://api.example/api.asmx/GetSettings",  params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            GlobalData gb = new GlobalData();
                            String  json = gb.getJson(response);
                            try {
                                // Parsing sits inside the try so malformed JSON ends in the error
                                // text; the raw JSON is stored only after the parse succeeds.
                                Settings st = new Gson().fromJson(json, new TypeToken<Settings>() {
                                }.getType());


                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("response", json);
                                editor.commit(); //apply changes


                                // Shared global that activeMob's activate handler reads for its
                                // own routing.
                                GlobalData.settings = st;

                                // True when any registration field or category option is enabled,
                                // the same test activeMob uses.
                                Boolean ar = (GlobalData.settings.fname || GlobalData.settings.lname || GlobalData.settings.mob || GlobalData.settings.identity || GlobalData.settings.email || GlobalData.settings.address || GlobalData.settings.bdate || GlobalData.settings.cat ||GlobalData.settings.cat2 || GlobalData.settings.cat3 || GlobalData.settings.cat4 || GlobalData.settings.cat5 || GlobalData.settings.PullDownMenu_ch);
                                // Activation takes precedence: with activations true and active
                                // false, activeMob opens whatever the other flags are.
                                if(GlobalData.settings.activations && !active){
                                    startActivity(activeMob.class);
                                }else{


                                    if (!ar) {
                                        RegisterMobile();
                                    }else{

                                        if (!GlobalData.settings.cat)
                                            startActivity(MainActivity.class);
                                        else
                                            loadCatData();

                                    }
                                }

                            }catch (Exception e){
                                // Any exception from parsing or from the branching above lands
                                // here, leaving the settings saved so far as they are.
                                btn.setText(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                            // The button text is the only visible sign of failure; tapping again
                            // repeats the request.
                            btn.setText(R.string.network_error);
                            System.out.println("------------------------------------");
                            System.out.println(responseBody);
                            System.out.println("------------------------------------");
                        }

                    });




            }

        });


    }

}
