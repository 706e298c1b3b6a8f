/*
 * One pager page showing a single picture: init stores the URL in the arguments Bundle, and
 * onCreateView loads it with AQuery into a new ImageView.
 */
package mtc.cloudy.hegin.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * One page of a message's pictures.
 */
public class ImageFragment extends Fragment {

    /**
     * The URL goes in the arguments rather than a field, so it survives when the system recreates
     * the fragment.
     */
    public static ImageFragment init(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        new AQuery(image).id(image).image(getArguments().getString("url"));
        return image;
    }
}
