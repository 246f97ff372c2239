/*
 * Describes one image by a server URL and/or a local file path, with a flag telling which source
 * applies; new instances are marked as coming from the server.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean isFromServer;
	private String image_url;
	private String image_local_path;

	public ImageEntity() {
		super();
		// Every new instance starts as from-server; setFromServer(false) is needed to mark a local
		// image.
		isFromServer = true;
	}

	public boolean isFromServer() {
		return isFromServer;
	}

	public void setFromServer(boolean isFromServer) {
		this.isFromServer = isFromServer;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getImage_local_path() {
		return image_local_path;
	}

	public void setImage_local_path(String image_local_path) {
		this.image_local_path = image_local_path;
	}

	@Override
	public String toString() {
		// Uses only the local path: null or "" gives the text "null", and image_url never appears
		// in the result.
		return TextUtils.isEmpty(image_local_path) ? "null" : image_local_path;
	}
}
