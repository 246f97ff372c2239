/*
 * Declares setters a loading view implements: texts for pulling, refreshing, release and last
 * update, plus the label typeface and the loading drawable.
 */
package com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);
	// 刷新中的Label
	void setRefreshingLabel(CharSequence refreshingLabel);
	void setReleaseLabel(CharSequence releaseLabel);
	void setLastUpdatedLabel(CharSequence label);
	// Label字体
	void setTextTypeface(Typeface tf);
	// 刷新图标
	void setLoadingDrawable(Drawable drawable);
}
