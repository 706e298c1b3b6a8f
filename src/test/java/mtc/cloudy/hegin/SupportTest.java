/*
 * Robolectric tests of helper code on the JVM: GlobalData.getJson unwraps and unescapes a server
 * answer once, GlobalData.img maps both forms of a video link to one thumbnail URL,
 * MaskTextWatcher formats a phone number while it is typed and deleted, NetworkUtil names the
 * active network, and CirclePageIndicator follows a ViewPager and forwards its page changes.
 */
package mtc.cloudy.hegin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import mtc.cloudy.hegin.helper.MaskTextWatcher;
import mtc.cloudy.hegin.viewpagerindicator.CirclePageIndicator;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getJsonGivesTheAnswersTextUnescaped() {
        String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                + "[{&quot;title&quot;:&quot;الأسئلة &amp; الأجوبة&quot;,&quot;body&quot;:&quot;&apos;مفتوح&apos; &lt; 50 &amp;lt;b&amp;gt;&quot;}]</string>";
        // The answer is escaped twice: once by the XML layer, and once more for the &lt;b&gt;
        // already escaped inside the JSON. getJson must drop only the XML layer and the string
        // element, so &amp;lt; ends as &lt;, not as <.
        assertEquals("[{\"title\":\"الأسئلة & الأجوبة\",\"body\":\"'مفتوح' < 50 &lt;b&gt;\"}]", new GlobalData().getJson(answer));
    }

    @Test
    public void imgIsTheThumbnailOfEitherLinkFormAndNothingWithoutALink() {
        GlobalData g = new GlobalData();
        String thumb = g.img("https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        // The thumbnail host and the video id are fixed, while the scheme and the image file name
        // are left open.
        assertTrue(thumb, thumb.matches("https?://img\\.youtube\\.com/vi/dQw4w9WgXcQ/\\w+\\.jpg"));
        assertEquals(thumb, g.img("https://youtu.be/dQw4w9WgXcQ"));
        assertEquals(thumb, g.img("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=42s"));
        // An empty or null link may give null or empty text, but must not throw.
        assertTrue(g.img("") == null || g.img("").isEmpty());
        assertTrue(g.img(null) == null || g.img(null).isEmpty());
    }

    @Test
    public void phoneMaskFormatsWhileTypingAndDeleting() {
        EditText mob = new EditText(app);
        mob.addTextChangedListener(new MaskTextWatcher("+### ### ### ###"));
        for (char c : "966555123456".toCharArray()) {
            // Inserting at the cursor imitates a key press, so the watcher runs after each digit.
            mob.getText().insert(mob.getSelectionStart(), String.valueOf(c));
        }
        assertEquals("+966 555 123 456", mob.getText().toString());
        // Each deletion must take away a digit: 12 digits less 7 leaves 96655, shown as +966 55,
        // so the separator left at the end must not cost a key.
        for (int i = 0; i < 7; i++) {
            int at = mob.getSelectionStart();
            mob.getText().delete(at - 1, at);
        }
        assertEquals("+966 55", mob.getText().toString());
        // The mask resumes from the shorter text, and 559 fills its group, so no space follows it
        // yet.
        mob.getText().insert(mob.getSelectionStart(), "9");
        assertEquals("+966 559", mob.getText().toString());
    }

    @Test
    public void connectivityIsNamedFromTheActiveNetwork() {
        assertEquals("Wifi enabled", network(ConnectivityManager.TYPE_WIFI, true));
        assertEquals("Mobile data enabled", network(ConnectivityManager.TYPE_MOBILE, true));
        // A disconnected Wi-Fi network counts as no connection, so the type alone does not decide
        // the string.
        assertEquals("Not connected to Internet", network(ConnectivityManager.TYPE_WIFI, false));
    }

    private String network(int type, boolean connected) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        return NetworkUtil.getConnectivityStatusString(app);
    }

    @Test
    public void circleIndicatorFollowsThePagerAndHandsChangesOn() {
        ViewPager pager = new ViewPager(app);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }

            public Object instantiateItem(ViewGroup pages, int i) {
                View page = new View(app);
                pages.addView(page);
                return page;
            }
        });
        CirclePageIndicator dots = new CirclePageIndicator(app, null);
        dots.setViewPager(pager);
        int[] handed = {-1};
        // The listener is set on the indicator, not the pager, so the check below proves that the
        // indicator forwards page selections.
        dots.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                handed[0] = position;
            }
        });
        pager.setCurrentItem(2);
        assertEquals(2, handed[0]);
        StringBuilder drawn = new StringBuilder();
        dots.layout(0, 0, 120, 20);
        // Records each circle in drawing order, o for a filled paint and a dot for any other
        // style.
        dots.draw(new Canvas() {
            public void drawCircle(float x, float y, float r, Paint paint) {
                drawn.append(paint.getStyle() == Paint.Style.FILL ? 'o' : '.');
            }
        });
        // Three pages give three circles, and the one filled circle, drawn last, marks current
        // item 2.
        assertEquals("..o", drawn.toString());
    }
}
