package mtc.cloudy.hegin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The host's part that the tests share: waiting for the server's answers, and reading a screen.
 */
public final class Host {

    // AsyncHttpClient answers on the main looper: run it until the condition holds (10 s at most).
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    // The visible text of a view tree, one line per text view.
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    // The settings as the server sends them.
    public static String settings() throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8))
                .getAsJsonObject().get("settings").toString();
    }

    // What the app stores on a device past activation: the server's settings, "active" and the mobile.
    public static void activeDevice() throws IOException {
        RuntimeEnvironment.getApplication().getSharedPreferences("notifyMessage", 0).edit().putString("response", settings())
                .putBoolean("active", true).putString("mobile", "+966555123456").commit();
    }
}
