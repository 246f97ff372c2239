/*
 * Callback that reports the selected item's position as an int index.
 */
package com.mitano.bida.cliu.wallpaperstore.pickerview.listener;

/**
 * Listener of item selected
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
