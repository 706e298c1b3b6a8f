/*
 * Robolectric tests of the background sync. Opening MainActivity on an activated device schedules
 * a half-hourly wake-up alarm for MyStartServiceReceiver and starts CloudyServerService. The
 * receiver starts that service on Wi-Fi and stops it otherwise, and a service run against ApiStub
 * fills six tables and sends the UPDATE broadcast the main screen reacts to. Private helpers set
 * the active network, fire the receiver, drive one service run and count table rows.
 */
package mtc.cloudy.hegin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.*;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import api.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private static final String SERVICE = CloudyServerService.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();

    // Opens the app on a device past activation, as the app itself stored it.
    private Activity open() throws Exception {
        Host.activeDevice();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        // Runs work posted to the main thread during setup before the test checks alarms and
        // services.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void firstOpenSchedulesTheSyncEveryHalfHourAndSyncsOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        open();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 30 * 60 * 1000 = 1,800,000 ms, which is half an hour.
        assertEquals(30 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(MyStartServiceReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(SERVICE, shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private void network(int type) {
        // A negative type clears the active network, so -1 means no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    // The receiver the alarm fires, on the network of that type (-1: none).
    private void alarmOn(int type) {
        network(type);
        app.sendBroadcast(new Intent(app, MyStartServiceReceiver.class));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void syncRunsOnWifiOnly() {
        alarmOn(ConnectivityManager.TYPE_WIFI);
        assertEquals(SERVICE, shadowOf(app).getNextStartedService().getComponent().getClassName());
        alarmOn(ConnectivityManager.TYPE_MOBILE);
        // Mobile data, like no network below, stops the service instead of starting it.
        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        alarmOn(-1);
        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The Wi-Fi start was taken off by the first check, so null here shows that neither later
        // alarm started the service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aRunFillsTheDatabaseOnceAndTheMainScreenShowsIt() throws Exception {
        ApiStub.start();
        View screen = open().getWindow().getDecorView();
        run(1);
        // Row counts after the first run, in the order of counts(): 5 cats2, 5 messages, 2
        // pmessages, 3 images, 3 feeds and 5 actions.
        assertEquals("5,5,2,3,3,5", counts());
        assertTrue(Host.text(screen).contains("الفعاليات"));
        DBFunctions db = new DBFunctions(app);
        db.open();
        // Changes the stored category data between runs. After the second run the label must be
        // gone, so that run must not restore it.
        db.UpdateCatsSh(0, "3");
        db.close();
        run(2);
        // The counts are the same, so a second run replaces or skips rows instead of adding them
        // again.
        assertEquals("5,5,2,3,3,5", counts());
        assertFalse(Host.text(screen).contains("الفعاليات"));
    }

    // Runs the service and waits for its n-th UPDATE broadcast, after which it has stopped.
    private void run(int n) throws Exception {
        CloudyServerService s = Robolectric.buildService(CloudyServerService.class).create().startCommand(0, n).get();
        // Broadcasts pile up over the whole test, so the second run waits for a total of 2.
        Host.waitUntil(() -> updates() == n);
        assertEquals(n, updates());
        assertTrue(shadowOf(s).isStoppedBySelf());
        // Lets MainActivity handle the UPDATE broadcast before the screen is read.
        ShadowLooper.idleMainLooper();
    }

    private long updates() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "MainActivity".equals(i.getAction()) && "UPDATE".equals(i.getStringExtra("gcm"))).count();
    }

    // Rows of cats2, messages, pmessages, images, feeds and actions.
    private String counts() {
        SQLiteDatabase db = new DBhelper(app).getReadableDatabase();
        String c = "";
        for (String t : new String[]{"cats2", "messages", "pmessages", "images", "feeds", "actions"}) {
            c += "," + DatabaseUtils.queryNumEntries(db, t);
        }
        db.close();
        // Drops the comma in front of the first count.
        return c.substring(1);
    }
}
