/*
 * Listener that receives an int mode and an Address on edit clicks.
 */
package com.mitano.bida.cliu.wallpaperstore.bdinterface;

import com.mitano.bida.cliu.wallpaperstore.entity.Address;

public interface IAddressItemEditClickListener {
    void onEditItemClick(int mode, Address address);
}
