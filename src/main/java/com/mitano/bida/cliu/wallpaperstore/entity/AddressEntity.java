/*
 * Wraps one Address; callers must null-check getData before use.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 默认收货地址；没有默认地址时 data 为 null
 */
public class AddressEntity extends BaseEntity {

	private Address data;

	public Address getData() {
		return data;
	}
}
