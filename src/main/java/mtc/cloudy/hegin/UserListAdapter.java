/*
 * ListView adapter over a FeedItem list that shows each row's profile picture through Volley's
 * ImageLoader, plus the name and timestamp. Each row animates in by scroll direction. Tapping a
 * row's fullrequerd layout sets GlobalData.selectedProfileSTATUS to "ON" and sends two broadcasts:
 * "MessagesDetails" with gcm UPDATE, then "MainActivity" with gcm PROFILEGO and the item's id and
 * name. upDateEntries swaps in a new list and triggers a redraw.
 */
package mtc.cloudy.hegin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
    Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;
    /**
     * Taken from the AppController singleton; getView fetches it again if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();



    public UserListAdapter(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids point to different items after upDateEntries
        // changes the list.
        return position;
    }

    /**
     * Starts at -1, so binding position 0 counts as scrolling down and uses up_from_bottom.
     */
    private int lastPosition = -1;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is created lazily from the activity on the first bind.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused; a new row is inflated with no parent attached.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.userlist_item, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // Animate the row according to the scroll direction
        Animation animation = AnimationUtils.loadAnimation(convertView.getContext(),
                (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        // Stored after choosing the animation, so the next bind compares with this one: binding 5
        // after 4 slides up from the bottom, and binding 3 after 10 drops from the top.
        lastPosition = position;

        TextView name = (TextView) convertView.findViewById(R.id.nameOfuser);
        TextView timestamp = (TextView)convertView.findViewById(R.id.dataOfuser);
        NetworkImageView icon = (NetworkImageView) convertView.findViewById(R.id.imageOfuserList);
        LinearLayout ProfileGo=(LinearLayout) convertView.findViewById(R.id.fullrequerd);



        // getting feed data for the row
        final FeedItem item = feedItems.get(position);

        // profile pic
        icon.setImageUrl(item.getProfilePic(), imageLoader);

        // name
        name.setText(item.getName());


        // timestamp
        timestamp.setText(item.getTimeStamp());

        // The listener captures the item bound at this position, so a tap sends that row's id and
        // name.
        ProfileGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View main) {
                // The flag is set before either broadcast is sent.
                GlobalData.selectedProfileSTATUS = "ON";
                broadcast(main.getContext(), item.getId(), item.getName());
            }
        });

        return convertView;
    }


    /**
     * Replaces the list reference itself; notifyDataSetChanged makes the ListView call getView
     * again for the new data.
     */
    public void upDateEntries(List<FeedItem> data) {
        feedItems = data;
        notifyDataSetChanged();
    }
    /**
     * Sends the UPDATE broadcast first, then PROFILEGO.
     */
    private void broadcast(Context context, Integer DeviceID,String DeviceName){
        // Construct an Intent with this String
        Intent broadcastIntent = new Intent("MessagesDetails");

        //adding the message
        broadcastIntent.putExtra("gcm", "UPDATE");
        //Send the broadcast
        context.sendBroadcast(broadcastIntent);

        // Construct an Intent with this String
        Intent broadcastIntent1 = new Intent("MainActivity");

        //adding the message
        broadcastIntent1.putExtra("gcm", "PROFILEGO");
        // Receivers of the "MainActivity" broadcast read the id under "did" and the name under
        // "dname".
        broadcastIntent1.putExtra("did", DeviceID);
        broadcastIntent1.putExtra("dname",DeviceName);
        //Send the broadcast
        context.sendBroadcast(broadcastIntent1);

    }

}
