/*
 * Walks the registration flow against the stub server started before each test. Until a device is
 * activated, the launcher finishes and starts networkError. Its button fetches the server's
 * settings and moves on to activeMob, or to the category choice when the device is already marked
 * active. Activation checks the phone number's form and the code stored under "code", and category
 * checkboxes toggle sh in the database. The next and tap helpers read started activities off the
 * application's queue one at a time and build each one. That build can start further activities.
 */
package mtc.cloudy.hegin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import api.ApiStub;
import mtc.cloudy.hegin.activities.*;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * The preferences file the app itself writes. The tests read settings, code and active from
     * it, and seed it for devices that count as active.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("notifyMessage", 0);

    @Before
    public void server() {
        ApiStub.start();
    }

    // The activity the last one started; null when it started none.
    private static Activity next() {
        // Taking the next started intent also removes it from the queue, so each started activity
        // is built once. Building runs the activity's whole setup.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return i == null ? null : Robolectric.buildActivity(
                    Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // Taps v and runs the looper until the server's answer has started the next activity.
    private static Activity tap(Activity a, int v) throws Exception {
        a.findViewById(v).performClick();
        // A one-slot array lets the lambda keep the activity it found. If nothing starts within
        // the wait, the helper returns null.
        Activity[] n = {null};
        Host.waitUntil(() -> (n[0] = next()) != null);
        return n[0];
    }

    private static Activity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // A new user's start: the launcher sends them to networkError.
    private static Activity errorScreen() {
        // The launcher itself is not kept. Only the networkError screen it starts is returned.
        launch();
        return next();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void firstStartFetchesSettingsAndAsksForActivation() throws Exception {
        // Without stored activation, the launcher finishes itself right after setup.
        assertTrue(launch().isFinishing());
        Activity error = next();
        assertTrue(error instanceof networkError);
        assertTrue(tap(error, R.id.button) instanceof activeMob);
        // The retry tap stored the server's settings under "response" before moving to activation.
        assertNotNull(prefs.getString("response", null));
        // Settings stored, activation still pending: the launcher keeps the check.
        assertTrue(launch().isFinishing());
        assertTrue(next() instanceof networkError);
    }

    @Test
    public void networkErrorSaysSoWhileTheServerIsDownAndGoesOnOnceUp() throws Exception {
        Activity error = errorScreen();
        Button retry = error.findViewById(R.id.button);
        // With the stub stopped, the retry gets no answer. The button text changes to the
        // network_error string and no activity starts. The finally block restarts the stub so the
        // last tap can reach it.
        ApiStub.stop();
        try {
            retry.performClick();
            Host.waitUntil(() -> retry.getText().toString().equals(error.getString(R.string.network_error)));
            assertEquals(error.getString(R.string.network_error), retry.getText().toString());
            assertNull(next());
        } finally {
            ApiStub.start();
        }
        assertTrue(tap(error, R.id.button) instanceof activeMob);
    }

    @Test
    public void activationTakesAWellFormedPhoneAndTheCodeSentToIt() throws Exception {
        Activity a = tap(errorScreen(), R.id.button);
        EditText mob = a.findViewById(R.id.mobeditText3), code = a.findViewById(R.id.CodeeditText2);
        // An 11-digit number only brings up the alert. The 12-digit one below sends the request
        // and swaps the form to the code field.
        mob.setText("96655512345");
        a.findViewById(R.id.Rbutton).performClick();
        assertEquals("يجب إدخال رقم الجوال صحيح...", alert());

        mob.setText("966555123456");
        a.findViewById(R.id.Rbutton).performClick();
        Host.waitUntil(() -> code.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mob.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.Rbutton).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.Activebutton).getVisibility());

        String sent = prefs.getString("code", null);
        // The wrong code is chosen to differ from the stored one: "1001" when the stored code is
        // "1000", otherwise "1000".
        code.setText(sent.equals("1000") ? "1001" : "1000");
        a.findViewById(R.id.Activebutton).performClick();
        assertEquals(a.getString(R.string.codeerror), alert());
        assertFalse(prefs.getBoolean("active", false));

        code.setText(sent);
        a.findViewById(R.id.Activebutton).performClick();
        assertTrue(prefs.getBoolean("active", false));
        // The server's settings ask for categories: the choice is loaded on this screen.
        Host.waitUntil(() -> a.findViewById(R.id.catsList) != null);
        assertNotNull(a.findViewById(R.id.catsList));
    }

    @Test
    public void chosenCategoriesAreStoredAndTheDeviceRegistered() throws Exception {
        // Marking the device active in advance makes networkError's button lead to the category
        // choice instead of activation.
        prefs.edit().putBoolean("active", true).putString("mobile", "+966555123456").commit();
        Activity a = errorScreen();
        a.findViewById(R.id.button).performClick();
        Host.waitUntil(() -> a.findViewById(R.id.catsList) != null);
        assertEquals(GlobalData.settings.tcat, ((TextView) a.findViewById(R.id.catsTitle)).getText().toString());
        ListView list = a.findViewById(R.id.catsList);
        String names = "";
        // Only laid-out rows are children, and the five names checked below are all of them.
        for (int i = 0; i < list.getChildCount(); i++) {
            names += ((TextView) list.getChildAt(i).findViewById(R.id.nameTxt)).getText() + ",";
        }
        assertEquals("الأخبار,العروض,الفعاليات,التنبيهات,عروض الأسبوع,", names);
        // All stored categories start with sh 1. Each checkbox click toggles one category, so rows
        // 1 and 3 go to 0 and a second click on row 1 turns it back to 1.
        assertEquals("1,1,1,1,1", shown());
        list.getChildAt(1).findViewById(R.id.ItemcheckBox).performClick();
        list.getChildAt(3).findViewById(R.id.ItemcheckBox).performClick();
        assertEquals("1,0,1,0,1", shown());
        list.getChildAt(1).findViewById(R.id.ItemcheckBox).performClick();
        assertEquals("1,1,1,0,1", shown());
        // The categories button leads to MainActivity, which stays open this time.
        Activity main = tap(a, R.id.catsButton);
        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());
    }

    // The sh of each stored category, in id order.
    private static String shown() {
        // Opens its own DBFunctions and closes it after reading, so it sees what the activity
        // stored.
        DBFunctions db = new DBFunctions(RuntimeEnvironment.getApplication());
        db.open();
        String sh = db.getCats().stream().map(c -> c.get("sh")).collect(java.util.stream.Collectors.joining(","));
        db.close();
        return sh;
    }

    @Test
    public void laterStartWithActiveDeviceOpensTheMainScreen() throws Exception {
        Host.activeDevice();
        // With settings, active and mobile stored, the launcher stays open and starts no other
        // activity.
        assertFalse(launch().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
