/*
 * Extends the icon pager adapter with a background resource id per page.
 */
package com.viewpagerindicator;

public interface IconAndBackgroundPagerAdapter extends IconPagerAdapter {

	int getBackGroundResId(int position);

	@Override
	public int getCount();
}
