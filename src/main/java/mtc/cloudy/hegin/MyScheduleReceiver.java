/*
 * Schedules a repeating wake-up alarm that broadcasts to MyStartServiceReceiver, first about 30
 * minutes from now and then roughly every 30 minutes.
 */
package mtc.cloudy.hegin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class MyScheduleReceiver extends BroadcastReceiver {
    // restart service every 30 minutes
    private static final long REPEAT_TIME = 1000 * 60 * 30;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager service = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, MyStartServiceReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0, so a repeat
        // call replaces the alarm instead of adding another.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar cal = Calendar.getInstance();
       // 1800 seconds is 30 minutes, the same span as REPEAT_TIME (1000 × 60 × 30 = 1,800,000 ms);
       // being inexact, the system may shift each firing.
       cal.add(Calendar.SECOND, 1800);
        // schedule for every 30 minutes
        service.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal
                .getTimeInMillis(), REPEAT_TIME, pending);
    }
}
