/*
 * Declares a single lookup of a View by its resource id.
 */
package com.mitano.bida.cliu.wallpaperstore.android.support.v4.app;

import android.support.annotation.IdRes;
import android.view.View;

interface FragmentContainer {

    View findViewById(@IdRes int id);
}
