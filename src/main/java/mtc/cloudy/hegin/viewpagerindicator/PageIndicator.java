package mtc.cloudy.hegin.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Contract for a page indicator bound to a ViewPager. Because it extends OnPageChangeListener, it
 * receives the pager's scroll and selection callbacks itself, and an extra listener can be set on
 * it separately.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}
