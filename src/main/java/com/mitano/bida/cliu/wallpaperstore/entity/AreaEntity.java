/*
 * Area with an id and a name; name starts as "", so it is not null by default, while id starts as
 * null.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 区域（省、市、县）条目。无参构造得到的空条目表示“不选”，在选择器中显示为空行。
 */
public class AreaEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name = "";

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
