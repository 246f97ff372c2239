/*
 * Lets a tab row ask an adapter for each page's icon resource id and its page count.
 */
package com.viewpagerindicator;

/**
 * A pager adapter whose tabs show an icon beside their title.
 */
public interface IconPagerAdapter {

	/**
	 * The drawable shown on the tab of the page at index, or 0 for none.
	 */
	int getIconResId(int index);

	int getCount();
}
