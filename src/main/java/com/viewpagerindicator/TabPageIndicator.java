/*
 * Builds one equally wide text tab per adapter page inside a horizontally scrolling row, and keeps
 * the tab selection in step with the pager. setViewPager must be called first: it installs this
 * view as the pager's page change listener and builds the tabs, and setCurrentItem throws until
 * then. Selection flows both ways: a tap moves the pager, and the pager's onPageSelected marks the
 * tab, so both paths end in setCurrentItem.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's getPageTitle and, for an
 * IconPagerAdapter, topped by its icon. Tapping a tab shows its page. The indicator is the pager's
 * page change listener, marks the current tab selected and passes every page change on to the
 * listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * Holds the tab views in adapter order, so child i is the tab of page i.
	 */
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Index of the page last marked selected.
	 */
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without fill viewport the row would be only as wide as its tabs; with it, a few tabs
		// stretch to the full width.
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		// Checked first because notifyDataSetChanged reads the adapter's count without a null
		// check.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		// Replaces whatever listener the pager had; an earlier one receives nothing unless it is
		// passed to setOnPageChangeListener.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// Icons are asked only of adapters implementing IconPagerAdapter; others get 0, which
		// addTab takes as no icon.
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			int iconResId = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
			// A null title becomes an empty tab label.
			addTab(i, title == null ? "" : title, iconResId);
		}
		// Clamps a current item beyond the rebuilt tabs to the last one: current item 5 with 3
		// pages selects tab 2.
		selectedIndex = Math.min(viewPager.getCurrentItem(), count - 1);
		setCurrentItem(selectedIndex);
		requestLayout();
	}

	protected TextView addTab(final int index, CharSequence text, int iconResId) {
		TextView tab = new TextView(getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(8, 8, 8, 8);
		tab.setText(text);
		tab.setFocusable(true);
		if (iconResId != 0) {
			// Places the icon above the text, at its own size.
			tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only moves the pager; the tab is marked through onPageSelected, which the pager
				// calls when the page changes.
				viewPager.setCurrentItem(index);
			}
		});
		// Zero width with weight 1 gives every tab an equal share of the row.
		tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return tab;
	}

	/**
	 * Shows the given page and marks its tab selected.
	 */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedIndex = item;
		viewPager.setCurrentItem(item);
		int count = tabLayout.getChildCount();
		// Exactly one tab ends selected when item is in range; an out-of-range item clears them
		// all.
		for (int i = 0; i < count; i++) {
			tabLayout.getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Marking goes first, so the outside listener already sees the tab selected;
		// setCurrentItem also sets the pager to the page it is already on.
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
