/*
 * Maps a gravity and a direction to a slide animation resource, and only Gravity.BOTTOM is
 * supported. For example, BOTTOM with true gives slide_in_bottom, while Gravity.TOP gives INVALID,
 * which is -1.
 */
package com.mitano.bida.cliu.wallpaperstore.pickerview.utils;

import android.view.Gravity;

import com.beeda.beitai.R;

/**
 * Utils to get animation resource id
 */
public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * @return the animation resource. If the param gravity is invalid, it will return -1
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        int resid = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                resid = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }

        return resid;
    }

}
