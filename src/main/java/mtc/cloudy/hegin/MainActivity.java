package mtc.cloudy.hegin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;

import mtc.cloudy.hegin.activities.networkError;
import mtc.cloudy.hegin.classes.Settings;

/**
 * The launcher, and the main screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The settings that networkError stored; without them, or before activation, go there.
        SharedPreferences preferences = getSharedPreferences("notifyMessage", MODE_PRIVATE);
        String response = preferences.getString("response", null);
        if (response != null) {
            GlobalData.settings = new Gson().fromJson(response, Settings.class);
        }
        if (response == null || (GlobalData.settings.activations && !preferences.getBoolean("active", false))) {
            startActivity(new Intent(this, networkError.class));
            finish();
            return;
        }

        // Sets the 30-minute sync schedule, and syncs now when on Wi-Fi.
        sendBroadcast(new Intent(this, MyScheduleReceiver.class));
        sendBroadcast(new Intent(this, MyStartServiceReceiver.class));
    }
}
