package mtc.cloudy.hegin.profile;

import android.widget.AbsListView;

/**
 * Contract for a tab page that can sync its list scroll with a shared header, receiving the page
 * position with each scroll event.
 */
public interface ScrollTabHolder {
	
	void adjustScroll(int scrollHeight); 

	void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition);
}
