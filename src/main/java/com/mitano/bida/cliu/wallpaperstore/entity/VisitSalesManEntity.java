/*
 * Salesman entry with an id and a name; checked starts false and is the only field that can be
 * changed, through setChecked.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 业务员；checked 只是界面上的选中状态
 */
public class VisitSalesManEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private boolean checked;

	public String getUserId() {
		return userId;
	}
	public String getName() {
		return name;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
