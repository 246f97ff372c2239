/*
 * Puts a text badge over another view by wrapping that view. The constructor swaps the target out
 * of its parent for a new FrameLayout at the same index and with the same layout params, then
 * places the target (centred) and the badge (top right) inside it. The position and margin setters
 * change the FrameLayout params this gives the badge. show and hide switch it between VISIBLE and
 * GONE, and GONE also takes it out of layout.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 覆盖在目标View上的数字角标：目标在其父布局中被一个FrameLayout替换，角标与目标同在其中
 */
public class SimpleBadgeView extends TextView {

	private final FrameLayout container;

	public SimpleBadgeView(Context context, View target, int id) {
		super(context);
		setId(id);
		container = new FrameLayout(context);
		// The target must already be attached to a ViewGroup parent; otherwise the cast or the
		// indexOfChild call fails.
		ViewGroup parent = (ViewGroup) target.getParent();
		// The index and params are read before removeView so the container takes the target's
		// exact slot and size. For example, a target at index 2 leaves the container at index 2.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/** 1 左上, 2 右上, 3 左下, 4 右下, 其他 居中 */
	public void setBadgePosition(int position) {
		// The cast holds because the constructor always adds the badge to a FrameLayout. For
		// example, position 3 gives BOTTOM|LEFT, and 0 or 7 give CENTER.
		int gravity = position == 1 ? Gravity.TOP | Gravity.LEFT : position == 2 ? Gravity.TOP | Gravity.RIGHT
				: position == 3 ? Gravity.BOTTOM | Gravity.LEFT : position == 4 ? Gravity.BOTTOM | Gravity.RIGHT
				: Gravity.CENTER;
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		((FrameLayout.LayoutParams) getLayoutParams()).setMargins(horizontal, vertical, horizontal, vertical);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
