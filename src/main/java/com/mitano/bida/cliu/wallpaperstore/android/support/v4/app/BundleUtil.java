/*
 * Returns a Bundle's parcelable array typed as Bundle[]. Null or already-typed arrays pass through
 * unchanged; otherwise the elements are copied into a new Bundle[] that replaces the stored value.
 */
package com.mitano.bida.cliu.wallpaperstore.android.support.v4.app;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Arrays;

class BundleUtil {
    public static Bundle[] getBundleArrayFromBundle(Bundle parent, String key) {
        Bundle[] array;
        Parcelable[] bundles = parent.getParcelableArray(key);
        if (bundles instanceof Bundle[] || bundles == null) {
            array = (Bundle[]) bundles;
        } else {
            array = Arrays.copyOf(bundles, bundles.length, Bundle[].class);
            // Writing the typed copy back lets later reads skip the copy.
            parent.putParcelableArray(key, array);
        }
        return array;
    }
}
