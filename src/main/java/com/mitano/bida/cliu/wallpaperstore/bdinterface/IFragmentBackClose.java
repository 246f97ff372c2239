/*
 * Listener with a single no-argument close action.
 */
package com.mitano.bida.cliu.wallpaperstore.bdinterface;

public interface IFragmentBackClose {
    void close();
}
