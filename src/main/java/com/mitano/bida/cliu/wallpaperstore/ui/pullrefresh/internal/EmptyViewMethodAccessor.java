/*
 * Declares two ways to hand over an empty-state view: a plain setter and an internal one.
 */
package com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public abstract void setEmptyView(View emptyView);

	public abstract void setEmptyViewInternal(View emptyView);

}
