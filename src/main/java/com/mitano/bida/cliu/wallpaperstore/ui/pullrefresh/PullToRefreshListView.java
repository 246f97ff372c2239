/*
 * Binds PullToRefreshBase to a ListView. It builds the inner list, answers the top and bottom
 * readiness checks from the list's scroll position, and forwards adapter and click setup to the
 * list. Empty-view calls, whether made on this class or on the inner list, all end in setEmptyView
 * here. That method moves the view into the wrapper FrameLayout before the list is told about it.
 */
package com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新、上拉加载的ListView，用于布局XML
 *
 * The inner ListView gets the XML attributes too (divider, selector, ...) and carries one empty
 * header row, so list positions start at 1 (the pages read getItem(position - 1)).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	/**
	 * The empty view now in the wrapper, kept so the next call can remove it. It is null when
	 * there is none.
	 */
	private View mEmptyView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// The XML id stays on this container.
		lv.setId(android.R.id.list);
		// The header row is a blank, non-selectable View with null data, so getItemAtPosition(0)
		// gives null.
		lv.addHeaderView(new View(context), null, false);
		return lv;
	}

	/**
	 * Puts the empty view over the list (taken out of any old parent); the ListView then shows it
	 * and hides itself while the adapter is empty. Setting it on the inner ListView lands here too.
	 */
	public final void setEmptyView(View newEmptyView) {
		if (mEmptyView != null) {
			mRefreshableViewWrapper.removeView(mEmptyView);
		}
		if (newEmptyView != null) {
			ViewParent parent = newEmptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			// Added after the list, so the FrameLayout draws it on top at full size.
			mRefreshableViewWrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
		mEmptyView = newEmptyView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		// With no items there is nothing to scroll, so a pull down is always allowed; this also
		// covers a list covered by its empty view.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Position 0 is the header row; an item at position 1 may be the first one showing.
		if (mRefreshableView.getFirstVisiblePosition() > 1) {
			return false;
		}
		// Child 0 is the first visible row. The list counts as at the top only if that row is not
		// scrolled above the top padding; a row top of -5 with paddingTop 0 means no pull.
		View first = mRefreshableView.getChildAt(0);
		return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// With a header, ListView.getAdapter() returns the platform's wrapping adapter, so
		// getCount() includes the header row. For example, 10 items give lastPosition 10.
		int lastPosition = adapter.getCount() - 1;
		if (mRefreshableView.getLastVisiblePosition() < lastPosition) {
			return false;
		}
		// The child index is the list position minus the first visible position. For example,
		// positions 6 to 10 showing with lastPosition 10 give child 4, whose bottom must lie
		// within the bottom padding.
		View last = mRefreshableView.getChildAt(lastPosition - mRefreshableView.getFirstVisiblePosition());
		return last == null
				|| last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}

	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Routes an empty view set on the inner list, for example by code holding only
			// getRefreshableView(), through the outer setEmptyView.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
