/*
 * Listener that receives one double value through input.
 */
package com.mitano.bida.cliu.wallpaperstore.bdinterface;

public interface IInputFilter {
    void input(double data);
}
