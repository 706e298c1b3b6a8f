package mtc.cloudy.hegin.helper;

import android.app.Activity;
import android.app.AlertDialog;

public class Alert {

    // Shows the message with one button that closes it.
    public void ShowAlert(String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("موافق", null)
                .show();
    }
}
