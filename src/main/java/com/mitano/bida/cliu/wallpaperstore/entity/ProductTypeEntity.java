/*
 * Product type with an id and a name, Serializable and never assigned in this class.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 产品类型条目
 */
public class ProductTypeEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
