/*
 * Wraps the address list as an ArrayList; nothing here assigns it, so getData may return null.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.ArrayList;

/**
 * 用户的收货地址列表
 */
public class AddressListEntity extends BaseEntity {

	private ArrayList<Address> data;

	public ArrayList<Address> getData() {
		return data;
	}
}
