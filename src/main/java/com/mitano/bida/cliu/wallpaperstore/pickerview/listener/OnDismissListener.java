/*
 * Callback that receives an arbitrary object when something is dismissed.
 */
package com.mitano.bida.cliu.wallpaperstore.pickerview.listener;

/**
 * Listener of dismiss
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
