/*
 * Drives MainActivity against the stub server. The device is already activated, and the database
 * was filled by one run of CloudyServerService before the activity starts. setUp must keep this
 * order: start the stub, store the settings, sync, then build the activity, so the screen reads a
 * filled database. Tests tap rows by their id column and check what the list or container shows
 * after taps, menu items and back presses. A second DBFunctions, opened alongside, checks what
 * those actions stored.
 */
package mtc.cloudy.hegin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;

import com.androidquery.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import api.ApiStub;
import mtc.cloudy.hegin.adapters.ItemGridAdapter;
import mtc.cloudy.hegin.adapters.ItemSettingCatAdapter;
import mtc.cloudy.hegin.adapters.ItemsListAdapter;
import mtc.cloudy.hegin.adapters.MessagesAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected ids of the main list, in order. Each id is followed by a comma because ids()
     * appends one after every row.
     */
    private static final String CATS = "-1208,-309,1,2,3,4,";
    private SharedPreferences prefs;
    private String settings;
    private DBFunctions db;
    private ActivityController<MainActivity> main;
    private MainActivity a;
    private ListView list;
    private FrameLayout container;

    // The stored settings let the launcher in; the sync service fills the database from the stub.
    @Before
    public void setUp() throws Exception {
        ApiStub.start();
        Application app = RuntimeEnvironment.getApplication();
        settings = Host.settings();
        // The same preferences file the app reads its stored settings from. The settings test
        // rewrites the response entry in it.
        prefs = app.getSharedPreferences("notifyMessage", 0);
        Host.activeDevice();
        sync();
        db = new DBFunctions(app);
        db.open();
        a = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
        list = a.findViewById(R.id.list);
        container = a.findViewById(R.id.container);
    }

    @After
    public void tearDown() {
        main.destroy();
        db.close();
    }

    private void sync() throws Exception {
        // Broadcasts sent before the run are counted first. The wait then ends on the first
        // broadcast the service sends after starting, which is taken as the end of its sync.
        final int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        Robolectric.buildService(CloudyServerService.class).create().startCommand(0, 1);
        Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > sent);
    }

    private static String ids(Adapter adapter) {
        List<Object> rows = new ArrayList<>();
        // Each adapter item is read through getItem; ids(List) casts each one to a Map.
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getItem(i));
        return ids(rows);
    }

    private static String ids(List<?> rows) {
        StringBuilder s = new StringBuilder();
        for (Object row : rows) s.append(((Map<?, ?>) row).get("id")).append(',');
        return s.toString();
    }

    private static void tap(AdapterView<?> view, String id) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Matches the row by its id value, not by position, so the tap survives reordering. A
            // missing id ends the test with an AssertionError naming it.
            if (id.equals(((Map<?, ?>) view.getAdapter().getItem(i)).get("id"))) {
                view.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void categoriesComeWithLatestEventsAndInbox() {
        assertTrue(list.getAdapter() instanceof ItemsListAdapter);
        assertEquals(CATS, ids(list.getAdapter()));
        // Row 1 (-309) renders its label and a count of 2.
        assertEquals("الرسائل الخاصة\n2\n", Host.text(list.getAdapter().getView(1, null, list)));

        // Switching displayType from 0 to 1 in the stored settings makes a newly built
        // MainActivity show the grid with the same rows in the same order.
        prefs.edit().putString("response", settings.replace("\"displayType\":0", "\"displayType\":1")).commit();
        GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(grid.getAdapter() instanceof ItemGridAdapter);
        assertEquals(CATS, ids(grid.getAdapter()));
    }

    @Test
    public void tappingACategoryListsItsMessages() {
        tap(list, "-1208");
        assertTrue(list.getAdapter() instanceof MessagesAdapter);
        assertEquals("3,2,1,", ids(list.getAdapter()));
        a.onBackPressed();
        tap(list, "-309");
        assertEquals("11,10,", ids(list.getAdapter()));
        a.onBackPressed();
        // Row 1 had shown a count of 2. After its list was opened, its c value is null.
        assertNull(((Map<?, ?>) list.getAdapter().getItem(1)).get("c"));
        tap(list, "2");
        assertEquals("5,2,", ids(list.getAdapter()));
        // Taps the row with id 2 in the list that the first tap opened, not in the category list.
        tap(list, "2");
        assertEquals("4,2,", ids(list.getAdapter()));
        a.onBackPressed();
        tap(list, "5");
        assertEquals("4,", ids(list.getAdapter()));
        assertEquals("5,3,1,", ids(db.getMessagesUnread()));
    }

    @Test
    public void tappingAMessageShowsIt() {
        tap(list, "-1208");
        tap(list, "2");
        assertEquals(Arrays.asList("خصم 30% على جميع المنتجات", "العرض ساري حتى نهاية الشهر", "2", "2",
                "2024-05-14 12:00:00", "0"), GlobalData.MessageDetails);
        // Opening message 2 takes it out of the unread list.
        assertEquals("5,4,3,1,", ids(db.getMessagesUnread()));
        // Message 2 leaves the pager hidden, while message 1 below shows it with two pages.
        assertEquals(View.GONE, a.findViewById(R.id.pager).getVisibility());
        a.onBackPressed();
        tap(list, "1");
        Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof MsgShow);
        assertTrue(Host.text(container).startsWith("افتتاح الفرع الجديد\n"));
        ViewPager pager = shown.getView().findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());

        // Opened again, its pictures are pages of the new pager, not of the one that was closed.
        shadowOf(Looper.getMainLooper()).idle();
        a.onBackPressed();
        tap(list, "1");
        // Idling the main looper lets the reopened fragment fill its pager before the children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        pager = a.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.pager);
        // Two child pages means the pictures were added to the new pager.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void commentsComeFromTheServer() throws Exception {
        tap(list, "-1208");
        tap(list, "1");
        // Idling lets the options menu for the shown message be built before the comments item is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem comments = shadowOf(a).getOptionsMenu().findItem(R.id.comments);
        assertEquals("التعليقات", comments.getTitle().toString());
        a.onOptionsItemSelected(comments);
        // The comments request is answered asynchronously. The wait ends once a ListView has
        // replaced the container's first child.
        Host.waitUntil(() -> container.getChildAt(0) instanceof ListView);
        ListView shown = (ListView) container.getChildAt(0);
        assertEquals(2, shown.getAdapter().getCount());
        assertEquals("أحمد العتيبي\n2024-05-12 10:00:00\nمبروك الافتتاح\n",
                Host.text(shown.getAdapter().getView(0, null, shown)));
        // The fetched comments are also stored: message 1 now has 2 comments in the database.
        assertEquals(2, db.getIsThereComemntsCounts(1));
    }

    @Test
    public void settingsSwitchesHideCategories() {
        shadowOf(a).clickMenuItem(R.id.settings);
        // The settings list shows all five stored categories, including 5, which the main list
        // does not show.
        assertTrue(list.getAdapter() instanceof ItemSettingCatAdapter);
        assertEquals("1,2,3,4,5,", ids(list.getAdapter()));
        Switch sw = list.getAdapter().getView(0, null, list).findViewById(R.id.onCatSwitch);
        assertTrue(sw.isChecked());
        // Unchecking the switch of category 1 hides it: after going back, the main list no longer
        // has row 1.
        sw.setChecked(false);
        a.onBackPressed();
        assertEquals("-1208,-309,2,3,4,", ids(list.getAdapter()));
    }

    private void members() throws Exception {
        shadowOf(a).clickMenuItem(R.id.members);
        // The member list comes from the server, so the wait ends when the adapter holds its three
        // rows.
        Host.waitUntil(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void membersComeFromTheServer() throws Exception {
        members();
        assertTrue(list.getAdapter() instanceof UserListAdapter);
        // This adapter's items are FeedItem objects, not maps, so ids() cannot read them.
        FeedItem m = (FeedItem) list.getAdapter().getItem(1);
        assertEquals(Arrays.asList(2, "سارة القحطاني", "2024-02-03 12:30:00", "http://profiles.example/2.png"),
                Arrays.asList(m.getId(), m.getName(), m.getTimeStamp(), m.getProfilePic()));
    }

    @Test
    public void tappedMemberShowsProfileAndSyncReloads() throws Exception {
        members();
        // Clicks the row view itself, so the row's own click listener opens the profile.
        list.getAdapter().getView(1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("سارة القحطاني\n", Host.text(container));
        assertEquals("http://profiles.example/userImages/profileof_2.png",
                container.findViewById(R.id.profileImage).getTag(Constants.TAG_URL));

        a.onBackPressed();
        a.onBackPressed();
        // Category 4 is hidden directly in the database. The visible list keeps it until the next
        // sync makes the screen reload.
        db.UpdateCatsSh(0, "4");
        assertEquals(CATS, ids(list.getAdapter()));
        sync();
        assertEquals("-1208,-309,1,2,3,", ids(list.getAdapter()));
    }

    @Test
    public void backGoesUpOneLevel() {
        tap(list, "1");
        // The first tap opens category 1. The second taps the row with id 1 in that list, which
        // replaces the list with the container.
        tap(list, "1");
        assertEquals(View.GONE, list.getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("1,", ids(list.getAdapter()));
        a.onBackPressed();
        assertEquals(CATS, ids(list.getAdapter()));
        a.onBackPressed();
        // A back press on the main category list finishes the activity.
        assertTrue(a.isFinishing());
    }
}
