/*
 * Fragment that shows one message's details. It reads the title, body, message id and love flag by
 * fixed index from GlobalData.MessageDetails, makes links in the body clickable, and loads an ad
 * page in a JavaScript-enabled WebView. It then queries DBFunctions for the message's image rows
 * and shows them in a ViewPager with a circle indicator. onCreateView must fill rootView and
 * imageList before it calls LoadPager.
 */
package mtc.cloudy.hegin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.ImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

import mtc.cloudy.hegin.adapters.ImageFragment;
import mtc.cloudy.hegin.viewpagerindicator.CirclePageIndicator;

public class MsgShow extends Fragment {

    /**
     * Set to 1 when index 5 of MessageDetails is "1", otherwise -1.
     */
    int isLove;
    DBFunctions mDBFunctions;
    ImageOptions op;
    TextView title,body;
    Context context;
    View rootView;
    LinearLayout item,media;
    private String broadcastMessage = "No broadcast message";

    /**
     * Image URLs taken from the "img" key of each database row; the pager adapter reads this list
     * for its page count and pages.
     */
    ArrayList<String> imageList = new ArrayList<String>();
    ViewPager pager;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.message_details, container, false);
        title = (TextView) view.findViewById(R.id.titleTxt);
        body = (TextView) view.findViewById(R.id.bodyTxt);
        pager = (ViewPager) view.findViewById(R.id.pager);
        context=view.getContext();
        rootView=view;
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
        item=(LinearLayout) view.findViewById(R.id.items);
        media=(LinearLayout) view.findViewById(R.id.media);


        op = new ImageOptions();
        op.fileCache = true;
        // Sets the fields below
        title.setText(GlobalData.MessageDetails.get(0).toString());
        String bodyText=GlobalData.MessageDetails.get(1).toString();
        body.setText(bodyText);
        // Must run after setText because it adds link spans to the text already set; web URLs and
        // phone numbers become tappable.
        Linkify.addLinks(body, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        WebView adsDisplay = (WebView)view.findViewById(R.id.adsDisplay);
        adsDisplay.getSettings().setJavaScriptEnabled(true);
        adsDisplay.loadUrl("https://ads.example/forums/adsformobile.php");
        mDBFunctions=new DBFunctions(context);
        // The database is opened just for the image query and closed right after; index 2 must
        // hold a numeric id, or parseInt throws NumberFormatException.
        mDBFunctions.open();
        ArrayList<HashMap<String, String>> images=mDBFunctions.getImages(Integer.parseInt(GlobalData.MessageDetails.get(2).toString()));
        mDBFunctions.close();
        for(HashMap<String, String> img:images) {
            imageList.add(img.get("img"));
        }

        // Runs only after the loop has filled imageList, because the indicator and the visibility
        // check read it at once.
        LoadPager();
        // For example, "1" gives 1, while "0" or any other text gives -1.
        isLove=GlobalData.MessageDetails.get(5).toString().equals("1") ? 1 : -1;


        item.removeAllViews();


        Bundle bundle=getArguments();
        if(bundle!=null){
            String pos=bundle.getString("KEY_DETAIL","no argument pass");

        }

        return view;
    }

    /**
     * Needs rootView and imageList filled first, so call it only after the images are loaded in
     * onCreateView.
     */
    private void LoadPager(){

        // The adapter reads imageList each time it is asked, so count and pages follow the list's
        // current contents.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return imageList.size();
            }
            @Override
            public Fragment getItem(int i) {
                return ImageFragment.init(imageList.get(i));
            }

        });
        CirclePageIndicator titleIndicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator);
        titleIndicator.setViewPager(pager);
        // With no images, both the pager and its indicator are hidden so the layout holds no empty
        // image area.
        if(imageList.size()<=0) {
            titleIndicator.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the activity_itemdetail entries to the host's options menu.
        inflater.inflate(R.menu.activity_itemdetail, menu);


    }

}
