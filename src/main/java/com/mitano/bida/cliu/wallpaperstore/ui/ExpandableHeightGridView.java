/*
 * A GridView that, after setExpanded(true), measures itself at the full height of all its rows
 * instead of the height its parent offers. This lets it sit inside a scrolling parent and scroll
 * along with it.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放在ScrollView里的GridView：展开时按全部行的高度测量
 */
public class ExpandableHeightGridView extends GridView {

	private boolean expanded = false;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// 以最大高度测量，使所有行都显示出来
			int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Writing the measured height into the layout params keeps later layout passes at the
			// full height. With expanded false, the view measures like a plain GridView.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
