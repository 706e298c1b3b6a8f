/*
 * Entry screen: it first checks the stored settings and activation, sending the user to
 * networkError when either is missing, then starts syncing and shows a stack of lists. The lists
 * are categories, subcategories, messages, actions, settings and members, each kept as a Runnable
 * in levels. go pushes and runs a level, the back key pops one and reruns the one below it, and an
 * UPDATE broadcast from CloudyServerService reruns the top level so it reads fresh rows. A
 * message, its comments or a member profile is drawn in container by overlay, which also hides and
 * restores whichever list view show last used. The message opened is passed to MsgShow and
 * showComments through GlobalData.MessageDetails. db is opened in onCreate and closed in
 * onDestroy, and the network callbacks check it for null, so answers that arrive after destruction
 * do nothing.
 */
package mtc.cloudy.hegin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import mtc.cloudy.hegin.activities.networkError;
import mtc.cloudy.hegin.adapters.CommintsItemListAdapter;
import mtc.cloudy.hegin.adapters.ItemGridAdapter;
import mtc.cloudy.hegin.adapters.ItemSettingCatAdapter;
import mtc.cloudy.hegin.adapters.ItemsListAdapter;
import mtc.cloudy.hegin.adapters.MessagesAdapter;
import mtc.cloudy.hegin.classes.Comments;
import mtc.cloudy.hegin.classes.ListMembers;
import mtc.cloudy.hegin.classes.Settings;

import org.apache.http.Header;

/**
 * The launcher, and the main screen.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Set only once the startup checks pass; it is null before that and after onDestroy, which is
     * what the network callbacks test.
     */
    DBFunctions db;
    ListView list;
    GridView grid;
    // Holds what is shown over the list: a message (MsgShow), its comments or a profile.
    FrameLayout container;
    /**
     * Whichever of list or grid show filled last; overlay hides it while container is up and shows
     * it again afterwards. Null until the first show.
     */
    AbsListView shown;
    // The lists from the categories down to the one on screen; each entry draws its list.
    ArrayList<Runnable> levels = new ArrayList<Runnable>();
    /**
     * Kept so that onDestroy can unregister this same instance.
     */
    BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The settings that networkError stored; without them, or before activation, go there.
        SharedPreferences preferences = getSharedPreferences("notifyMessage", MODE_PRIVATE);
        String response = preferences.getString("response", null);
        if (response != null) {
            // The settings are parsed from the raw server answer saved under the response key.
            GlobalData.settings = new Gson().fromJson(response, Settings.class);
        }
        // Short-circuiting means settings is read only when response is non-null; activation is
        // demanded only when the settings require it and the active flag has not been stored yet.
        if (response == null || (GlobalData.settings.activations && !preferences.getBoolean("active", false))) {
            startActivity(new Intent(this, networkError.class));
            // Returning here leaves db and receiver unset, which is why onDestroy checks db before
            // unregistering.
            finish();
            return;
        }

        // Sets the 30-minute sync schedule, and syncs now when on Wi-Fi.
        sendBroadcast(new Intent(this, MyScheduleReceiver.class));
        sendBroadcast(new Intent(this, MyStartServiceReceiver.class));

        // The main screen.
        setContentView(R.layout.activity_main);
        list = (ListView) findViewById(R.id.list);
        grid = (GridView) findViewById(R.id.grid);
        container = (FrameLayout) findViewById(R.id.container);
        db = new DBFunctions(this);
        db.open();

        // "PROFILEGO" from a tapped member, "UPDATE" after a sync.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Calling equals on the literal covers intents with no gcm extra.
                if ("PROFILEGO".equals(intent.getStringExtra("gcm"))) {
                    View profile = getLayoutInflater().inflate(R.layout.profile, container, false);
                    ((TextView) profile.findViewById(R.id.profileName)).setText(intent.getStringExtra("dname"));
                    new AQuery(profile).id(R.id.profileImage).image("http://profiles.example/userImages/profileof_" + intent.getIntExtra("did", 0) + ".png");
                    // overlay clears any earlier fragment or view from container before the
                    // profile is added.
                    overlay(true, profile);
                } else if ("UPDATE".equals(intent.getStringExtra("gcm"))) {
                    // levels always holds the root here, because go adds it inside onCreate on the
                    // main thread, where this receiver is also called, and onBackPressed never
                    // removes the last entry.
                    levels.get(levels.size() - 1).run();
                }
            }
        };
        IntentFilter filter = new IntentFilter("MainActivity");
        // The flag argument exists from API 33 on; not exported means only this app's broadcasts,
        // such as the service's, are delivered.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // Root level: the categories to show, with an inbox row inserted when the settings enable
        // it.
        go(new Runnable() {
            @Override
            public void run() {
                ArrayList<HashMap<String, String>> cats = db.getCatsOnlyShow();
                if (GlobalData.settings.inbox) {
                    HashMap<String, String> inbox = new HashMap<String, String>();
                    // The number of unread private messages; when it is zero, c is set to null
                    // rather than "0".
                    int unread = db.getMessagesUnreadPrv().size();
                    // openCat checks for this id to open the private messages.
                    inbox.put("id", "-309");
                    inbox.put("name", GlobalData.settings.inboxtitle);
                    inbox.put("isStatic", "1");
                    inbox.put("c", unread > 0 ? String.valueOf(unread) : null);
                    // Index 1 places the inbox second, after the first category.
                    cats.add(1, inbox);
                }
                showCats(cats, null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // db is null when onCreate returned early, and in that case the receiver was never
        // registered either.
        if (db != null) {
            unregisterReceiver(receiver);
            db.close();
            db = null;
        }
    }

    // Goes down to a new list.
    private void go(Runnable level) {
        // Any overlay is cleared first, so the new list is drawn visible.
        overlay(false, null);
        levels.add(level);
        level.run();
    }

    private void show(AbsListView view, ListAdapter adapter, AdapterView.OnItemClickListener onClick) {
        list.setVisibility(View.GONE);
        grid.setVisibility(View.GONE);
        view.setAdapter(adapter);
        view.setOnItemClickListener(onClick);
        // While container covers the screen the new list stays hidden; overlay reveals it when
        // container goes away.
        view.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        shown = view;
    }

    // Shows the container, holding view when given, over the list; or takes it away.
    private void overlay(boolean on, View view) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment shownFragment = fm.findFragmentById(R.id.container);
        if (shownFragment != null) {
            // The fragment is removed at once so container can be emptied and reused straight
            // after.
            fm.beginTransaction().remove(shownFragment).commit();
            fm.executePendingTransactions();
        }
        container.removeAllViews();
        if (view != null) {
            container.addView(view);
        }
        container.setVisibility(on ? View.VISIBLE : View.GONE);
        if (shown != null) {
            shown.setVisibility(on ? View.GONE : View.VISIBLE);
        }
    }

    // Categories, or the children of father with father's own row, in the list or the grid.
    private void showCats(final ArrayList<HashMap<String, String>> cats, final String father) {
        // displayType 1 selects the grid; any other value selects the list.
        boolean isGrid = GlobalData.settings.displayType == 1;
        show(isGrid ? grid : list, isGrid ? new ItemGridAdapter(cats, this) : new ItemsListAdapter(cats, this),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // father is passed along so openCat can tell a tap on the parent's own row
                        // from a tap on one of its children.
                        openCat(cats.get(position).get("id"), father);
                    }
                });
    }

    private void openCat(final String id, final String father) {
        // The branch is chosen when the Runnable runs, so a rerun after a sync or a back press
        // reflects current data.
        go(new Runnable() {
            @Override
            public void run() {
                // -1208 opens the actions list; -309, the inbox row added at the root, opens the
                // private messages and then marks them all read.
                if (id.equals("-1208")) {
                    showMessages(db.getActins());
                } else if (id.equals("-309")) {
                    showMessages(db.getPrvMsges());
                    db.UpdateAllMesgAsReadPrv();
                } else if (!id.equals(father) && !db.GetSunsCategoryByFatherID(id).equals("NO")) {
                    showCats(db.getSubCatsFromCatID(id), id);
                } else {
                    showMessages(db.getMessages(Integer.valueOf(id)));
                    // This runs after the rows have been read, so the list shows their state from
                    // before the update.
                    db.UpdateMessagesSh(Integer.valueOf(id));
                }
            }
        });
    }

    private void showMessages(final ArrayList<HashMap<String, String>> messages) {
        show(list, new MessagesAdapter(messages, this), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> m = messages.get(position);
                // The order must match the index layout in GlobalData; showComments reads the
                // message id from index 2.
                GlobalData.MessageDetails = new ArrayList<String>(Arrays.asList(m.get("title"), m.get("body"),
                        m.get("id"), m.get("cid"), m.get("rdate"), m.get("isLove")));
                db.UpdateMessagesShBYID(Integer.valueOf(m.get("id")));
                overlay(true, null);
                // overlay(true, null) has just emptied container, so this MsgShow is its only
                // content.
                getSupportFragmentManager().beginTransaction().add(R.id.container, new MsgShow()).commit();
                getSupportFragmentManager().executePendingTransactions();
            }
        });
    }

    // The comments of the message on screen, those the server has and, without it, the stored ones.
    private void showComments() {
        // The id of the message opened last, taken from index 2 of MessageDetails.
        final Integer mid = Integer.valueOf(GlobalData.MessageDetails.get(2));
        RequestParams params = new RequestParams();
        params.put("rid", "95");
        params.put("mid", String.valueOf(mid));

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.example/api.asmx/GetComments", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The activity may have been destroyed while waiting; a null db means the answer
                // is dropped.
                if (db != null) {
                    db.SaveCommentsData(new Gson().<ArrayList<Comments>>fromJson(new GlobalData().getJson(response),
                            new TypeToken<ArrayList<Comments>>() {
                            }.getType()));
                    // The list is read from the database after saving, so the newly saved comments
                    // appear together with those stored earlier.
                    listComments(mid);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (db != null) {
                    listComments(mid);
                }
            }
        });
    }

    private void listComments(Integer mid) {
        ListView comments = new ListView(this);
        comments.setAdapter(new CommintsItemListAdapter(db.getCommentsForMessgeID(mid), this));
        overlay(true, comments);
    }

    private void showMembers() {
        // The list is shown empty at once and filled in when the answer arrives.
        final UserListAdapter members = new UserListAdapter(this, new ArrayList<FeedItem>());
        show(list, members, null);
        RequestParams params = new RequestParams();
        params.put("rid", "95");

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.example/api.asmx/GetMembers", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                ArrayList<ListMembers> all = new Gson().fromJson(new GlobalData().getJson(response),
                        new TypeToken<ArrayList<ListMembers>>() {
                        }.getType());
                ArrayList<FeedItem> items = new ArrayList<FeedItem>();
                for (ListMembers m : all) {
                    // Each member becomes a FeedItem made of its id, full name, registration date
                    // and logo.
                    items.add(new FeedItem(m.id, m.FullName, m.RegDate, m.Logo));
                }
                members.upDateEntries(items);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // On failure the empty list stays, and only a toast reports the problem.
                Toast.makeText(MainActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.comments) {
            showComments();
        } else if (item.getItemId() == R.id.settings) {
            go(new Runnable() {
                @Override
                public void run() {
                    // This list is built from getCats, not getCatsOnlyShow as the root is, and has
                    // no tap handler.
                    show(list, new ItemSettingCatAdapter(db.getCats(), MainActivity.this), null);
                }
            });
        } else if (item.getItemId() == R.id.members) {
            go(new Runnable() {
                @Override
                public void run() {
                    showMembers();
                }
            });
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Up one level: from a message, its comments or a profile to the list; from a list to the one
    // above it; from the categories out of the app.
    @Override
    public void onBackPressed() {
        // The overlay closes first and leaves levels unchanged.
        if (container.getVisibility() == View.VISIBLE) {
            overlay(false, null);
        } else if (levels.size() > 1) {
            // Drops the current level and reruns the one below it, which rebuilds its adapter from
            // the database.
            levels.remove(levels.size() - 1);
            levels.get(levels.size() - 1).run();
        } else {
            super.onBackPressed();
        }
    }
}
