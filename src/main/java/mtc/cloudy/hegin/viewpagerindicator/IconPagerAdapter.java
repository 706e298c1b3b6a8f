package mtc.cloudy.hegin.viewpagerindicator;

/**
 * Lets a pager adapter supply an icon resource for each page index.
 */
public interface IconPagerAdapter {
	

    int getIconResId(int index);

    int getCount();
}
