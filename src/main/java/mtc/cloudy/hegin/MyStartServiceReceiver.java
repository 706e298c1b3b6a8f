/*
 * On each broadcast, runs CloudyServerService only while the connectivity status string reports
 * Wi-Fi, and stops it otherwise.
 */
package mtc.cloudy.hegin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Exact string match; any other status text, such as mobile data or no network, stops the
        // service.
        if (NetworkUtil.getConnectivityStatusString(context).equals("Wifi enabled")) {
            context.startService(new Intent(context,
                    CloudyServerService.class));
        } else {
            context.stopService(new Intent(context,
                    CloudyServerService.class));
        }
    }
}
