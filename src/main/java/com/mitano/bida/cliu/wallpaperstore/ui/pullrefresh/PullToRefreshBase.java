/*
 * Runs pull-to-refresh for a view chosen by a subclass. Both touch callbacks feed one gesture
 * handler, handlePull, whose state lives in mPullingLabel (a pull is open) and mRefreshingLabel (a
 * refresh is running). A subclass supplies createRefreshableView and the two readiness checks; the
 * checks are asked only while a gesture has not yet picked a label. Label heights change only
 * through setLabelHeight. Because of the layout weights, the wrapper gives up exactly the space
 * the open label takes.
 */
package com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeda.beitai.R;

/**
 * 下拉刷新、上拉加载的容器
 *
 * A vertical LinearLayout holding a header label, the refreshable view (inside a FrameLayout that
 * also takes an empty view) and a footer label. The container follows every touch itself, so a
 * pull works on the list and on the empty view alike. Pulling down while the view is at its top,
 * or up while it is at its bottom, opens the header or footer label; letting go once the label is
 * open by LABEL_HEIGHT_DP or more (a finger move of twice that) calls the listener, and the label
 * then shows the refreshing text until onRefreshComplete(). No new pull starts meanwhile.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		// 下拉刷新
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
		// 上拉加载
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与标签拉开高度之比 */
	private static final float FRICTION = 2.0f;
	/** 标签拉开到该高度（dp）后松手即刷新，刷新中标签保持该高度 */
	private static final int LABEL_HEIGHT_DP = 50;

	protected T mRefreshableView;
	protected FrameLayout mRefreshableViewWrapper;
	private LoadingLabel mHeaderLabel;
	private LoadingLabel mFooterLabel;
	private OnRefreshListener2<T> mOnRefreshListener;

	/**
	 * Vertical travel must exceed this before a pull can start, so taps and small jitters still
	 * reach the children.
	 */
	private int mTouchSlop;
	private int mLabelHeight;
	private float mInitialX;
	private float mInitialY;
	/** 正在拉开的标签，没有拉动时为null */
	private LoadingLabel mPullingLabel;
	/** 正在刷新的标签，没有刷新时为null */
	private LoadingLabel mRefreshingLabel;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Converts LABEL_HEIGHT_DP to pixels, rounded to nearest. For example, density 3.0 gives
		// 150 px, so with FRICTION 2 the finger must travel 300 px.
		mLabelHeight = (int) (LABEL_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

		mHeaderLabel = new LoadingLabel(context, context.getString(R.string.pull_to_refresh_pull_label));
		mFooterLabel = new LoadingLabel(context, context.getString(R.string.pull_to_refresh_from_bottom_pull_label));
		// Called from this constructor, so a subclass implementation runs before the subclass's
		// own field initialisers and must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Labels start at height 0 and take no space. The wrapper, with height 0 and weight 1,
		// fills whatever the labels leave.
		addView(mHeaderLabel, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLabel, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 创建被包裹的View，构造时调用 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 内容是否已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** 头部和尾部标签的文字设置 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		// Each call returns a new proxy, and every setter writes the same value to both header and
		// footer. Text changes show up the next time a label's show runs.
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence pullLabel) {
				mHeaderLabel.setPullLabel(pullLabel);
				mFooterLabel.setPullLabel(pullLabel);
			}

			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeaderLabel.setRefreshingLabel(refreshingLabel);
				mFooterLabel.setRefreshingLabel(refreshingLabel);
			}

			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeaderLabel.setReleaseLabel(releaseLabel);
				mFooterLabel.setReleaseLabel(releaseLabel);
			}

			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLabel.setLastUpdatedLabel(label);
				mFooterLabel.setLastUpdatedLabel(label);
			}

			public void setTextTypeface(Typeface tf) {
				mHeaderLabel.setTextTypeface(tf);
				mFooterLabel.setTextTypeface(tf);
			}

			public void setLoadingDrawable(Drawable drawable) {
				mHeaderLabel.setLoadingDrawable(drawable);
				mFooterLabel.setLoadingDrawable(drawable);
			}
		};
	}

	/**
	 * 刷新完成，收起标签。没有在刷新时什么也不做
	 */
	public final void onRefreshComplete() {
		// Clearing mRefreshingLabel is what lets the next gesture start a pull. The label is set
		// before the listener runs, so a listener that calls this synchronously closes the label
		// at once.
		if (mRefreshingLabel != null) {
			setLabelHeight(mRefreshingLabel, 0);
			mRefreshingLabel = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once this returns true, the framework sends ACTION_CANCEL to the child and routes the
		// rest of the gesture to onTouchEvent, which feeds the same handlePull.
		return handlePull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached when no child takes the touch (an empty view, or the list is GONE), so the
		// gesture is kept here to follow its moves.
		handlePull(ev);
		return true;
	}

	/**
	 * Follows a pull gesture. Returns true while a pull is in progress, so the container takes the
	 * touch away from its children.
	 */
	private boolean handlePull(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new gesture always drops any half-made pull. The down point is the reference
				// for both dy and the horizontal check.
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				mPullingLabel = null;
				break;
			case MotionEvent.ACTION_MOVE: {
				float dy = ev.getY() - mInitialY;
				// A label is picked at most once per gesture, never during a refresh, and only
				// when vertical travel beats both the slop and the horizontal travel. For example,
				// with slop 24, dy 30 and dx 10 starts a pull, while dy 30 and dx 40 leaves the
				// touch to the children.
				if (mPullingLabel == null && mRefreshingLabel == null && Math.abs(dy) > mTouchSlop
						&& Math.abs(dy) > Math.abs(ev.getX() - mInitialX)) {
					if (dy > 0 && isReadyForPullStart()) {
						mPullingLabel = mHeaderLabel;
					} else if (dy < 0 && isReadyForPullEnd()) {
						mPullingLabel = mFooterLabel;
					}
				}
				if (mPullingLabel != null) {
					// Distance is measured in the direction that opens the chosen label. Moving
					// back past the start clamps the height to 0 rather than switching labels. For
					// example, header, dy 240 and FRICTION 2 give 120 px; with mLabelHeight 150
					// the pull text shows, and dy 300 shows the release text.
					float distance = mPullingLabel == mHeaderLabel ? dy : -dy;
					int height = (int) Math.max(0, distance / FRICTION);
					mPullingLabel.show(height >= mLabelHeight ? mPullingLabel.releaseLabel : mPullingLabel.pullLabel);
					setLabelHeight(mPullingLabel, height);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only UP with the label open to at least mLabelHeight starts a refresh; CANCEL,
				// or letting go short of it, closes the label. Returning true keeps the release
				// from reaching a child as a click.
				if (mPullingLabel != null) {
					LoadingLabel label = mPullingLabel;
					mPullingLabel = null;
					if (ev.getActionMasked() == MotionEvent.ACTION_UP
							&& label.getLayoutParams().height >= mLabelHeight) {
						startRefreshing(label);
					} else {
						setLabelHeight(label, 0);
					}
					return true;
				}
				break;
		}
		return mPullingLabel != null;
	}

	private void startRefreshing(LoadingLabel label) {
		// Set first so new pulls are blocked until onRefreshComplete. The label is held at exactly
		// mLabelHeight even if it was pulled further.
		mRefreshingLabel = label;
		label.show(label.refreshingLabel);
		setLabelHeight(label, mLabelHeight);
		if (mOnRefreshListener != null) {
			if (label == mHeaderLabel) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * Calling setLabelHeight, rather than only changing the field, makes the LinearLayout lay out
	 * again, so the wrapper shrinks or grows by the same amount.
	 */
	private void setLabelHeight(View label, int height) {
		ViewGroup.LayoutParams lp = label.getLayoutParams();
		lp.height = height;
		label.setLayoutParams(lp);
	}

	/**
	 * 头部或尾部的提示文字，拉动中显示pullLabel，拉够距离显示releaseLabel，刷新中显示refreshingLabel
	 */
	private static class LoadingLabel extends TextView implements ILoadingLayout {
		CharSequence pullLabel;
		CharSequence releaseLabel;
		CharSequence refreshingLabel;
		CharSequence lastUpdatedLabel;

		LoadingLabel(Context context, CharSequence pullLabel) {
			super(context);
			this.pullLabel = pullLabel;
			// Header and footer differ only in their first pull text; the release and refreshing
			// texts come from shared string resources.
			releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			setGravity(Gravity.CENTER);
		}

		void show(CharSequence label) {
			// Once lastUpdatedLabel is set, it appears as a second line under the text of every
			// state.
			setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
		}

		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
		}

		public void setTextTypeface(Typeface tf) {
			setTypeface(tf);
		}

		public void setLoadingDrawable(Drawable drawable) {
			setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}
}
