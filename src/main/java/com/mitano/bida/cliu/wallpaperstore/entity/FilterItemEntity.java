/*
 * Selectable filter entry: id and name are read-only here, and isChecked starts false and changes
 * only through setChecked, so the selection is serialized together with the item.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 筛选条目（如销售类型），选中状态与id、名称保存在同一对象上
 */
public class FilterItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean isChecked = false;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
