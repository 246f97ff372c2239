/*
 * Extends the tab indicator so each tab may also get a background drawable from its adapter.
 * setViewPager keeps the pager so addTab can reach that adapter.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TabPageIndicator whose tabs also take a background from an IconAndBackgroundPagerAdapter
 * (none when getBackGroundResId gives 0).
 */
public class CliuTabPageIndicator extends TabPageIndicator {

	private ViewPager pager;

	public CliuTabPageIndicator(Context context) {
		super(context);
	}

	public CliuTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Stored before the super call because addTab reads pager, and the tabs can be built
		// during that call.
		pager = view;
		super.setViewPager(view);
	}

	@Override
	protected TextView addTab(int index, CharSequence text, int iconResId) {
		TextView tab = super.addTab(index, text, iconResId);
		// Adapters without this interface keep the default tab look. A value of 0 means the tab
		// keeps its existing background.
		if (pager.getAdapter() instanceof IconAndBackgroundPagerAdapter) {
			int backgroundResId = ((IconAndBackgroundPagerAdapter) pager.getAdapter()).getBackGroundResId(index);
			if (backgroundResId != 0) {
				tab.setBackgroundResource(backgroundResId);
			}
		}
		return tab;
	}
}
