/*
 * Callback interface: onDelete takes an ImageEntity, and refreshPage takes nothing.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;

public interface OnDeleteListner {
	public void onDelete(ImageEntity entity);
	public void refreshPage();
}
