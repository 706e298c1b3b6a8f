/*
 * Syncs the local database with the server by sending four POSTs at once: categories, public
 * messages, private messages for the stored mobile, and actions. Each answer is unwrapped from its
 * XML string, parsed by Gson into the matching type and saved through DBFunctions. A shared
 * counter is raised by four before the requests go out and lowered once per answer, on success or
 * failure alike. When it reaches zero, a broadcast tells MainActivity to redraw and the service
 * stops itself.
 */
package mtc.cloudy.hegin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import mtc.cloudy.hegin.classes.Actions;
import mtc.cloudy.hegin.classes.CatsNew;
import mtc.cloudy.hegin.classes.Messages;

import org.apache.http.Header;

/**
 * Brings the categories, messages, private messages and actions from the server into the
 * database, tells the main screen, and stops.
 */
public class CloudyServerService extends Service {

    /**
     * Counts the requests, across all start commands, that are still waiting for an answer; a
     * second start before the first batch ends adds four more, so the service stops only after all
     * eight are answered.
     */
    private int pending;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must equal the number of load calls below, or done either never reaches zero or stops
        // the service early.
        pending += 4;
        load("GetCats", new RequestParams());
        load("GetMessages", new RequestParams());
        RequestParams params = new RequestParams();
        // Private messages are requested for the mobile saved at registration; with none stored,
        // an empty string is sent.
        params.put("mob", getSharedPreferences("notifyMessage", MODE_PRIVATE).getString("mobile", ""));
        load("GetPrivateMessages", params);
        load("GetActions", new RequestParams());
        // START_NOT_STICKY: if the process is killed, the system does not restart the service on
        // its own.
        return START_NOT_STICKY;
    }

    private void load(final String method, RequestParams params) {
        // Every request carries the same rid parameter, added here so callers pass only their own
        // fields.
        params.put("rid", "95");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.example/api.asmx/" + method, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                String json = new GlobalData().getJson(response);
                Gson gson = new Gson();
                DBFunctions mDBFunctions = new DBFunctions(CloudyServerService.this);
                mDBFunctions.open();
                // The method name picks both the Gson element type and the save call; GetMessages
                // and GetPrivateMessages share the Messages type and differ only in the table name
                // passed to SaveMessagesData.
                if (method.equals("GetCats")) {
                    mDBFunctions.SaveCatsData(gson.<ArrayList<CatsNew>>fromJson(json, new TypeToken<ArrayList<CatsNew>>() {
                    }.getType()));
                } else if (method.equals("GetActions")) {
                    mDBFunctions.SaveActionsData(gson.<ArrayList<Actions>>fromJson(json, new TypeToken<ArrayList<Actions>>() {
                    }.getType()));
                } else {
                    ArrayList<Messages> messages = gson.fromJson(json, new TypeToken<ArrayList<Messages>>() {
                    }.getType());
                    mDBFunctions.SaveMessagesData(method.equals("GetMessages") ? "messages" : "pmessages", messages);
                }
                mDBFunctions.close();
                done();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A failed request still counts down, so one bad answer does not keep the service
                // running forever.
                done();
            }
        });
    }

    // After the last answer: the main screen reloads its list, and the service stops.
    private void done() {
        // Pre-decrement: the answer that finds pending at 1 takes it to 0 and triggers the
        // broadcast; with one start, that is the fourth answer (4, 3, 2, 1, 0).
        if (--pending == 0) {
            // The action MainActivity's receiver filters on; the UPDATE extra makes it rerun the
            // list on screen.
            Intent broadcastIntent = new Intent("MainActivity");
            broadcastIntent.putExtra("gcm", "UPDATE");
            sendBroadcast(broadcastIntent);
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
