/*
 * Carries filter choices in five categories (product family, product type, sales type, sort and
 * warehouse), each a list of code/name items, plus a success flag. Each item has a mutable checked
 * flag, so selections can be recorded on the same objects the lists hold.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 过滤器bean
 */
public class FilterEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean success;
	/**
	 * The lists stay null until set, and the getters return the stored list itself, so changes
	 * made through it show up in this entity.
	 */
	private List<FilterItemEntity> productFamily;
	private List<FilterItemEntity> productType;
	private List<FilterItemEntity> salesType;
	private List<FilterItemEntity> sort;
	private List<FilterItemEntity> warehouse;

	public boolean isSuccess() {
		return this.success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<FilterItemEntity> getProductFamily() {
		return productFamily;
	}

	public void setProductFamily(List<FilterItemEntity> productFamily) {
		this.productFamily = productFamily;
	}

	public List<FilterItemEntity> getProductType() {
		return productType;
	}

	public void setProductType(List<FilterItemEntity> productType) {
		this.productType = productType;
	}

	public List<FilterItemEntity> getSalesType() {
		return salesType;
	}

	public void setSalesType(List<FilterItemEntity> salesType) {
		this.salesType = salesType;
	}

	public List<FilterItemEntity> getSort() {
		return sort;
	}

	public void setSort(List<FilterItemEntity> sort) {
		this.sort = sort;
	}

	public List<FilterItemEntity> getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(List<FilterItemEntity> warehouse) {
		this.warehouse = warehouse;
	}

	/**
	 * Static nested, so items can be built and serialized without an enclosing FilterEntity.
	 */
	public static class FilterItemEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		private String code;
		private String name;
		/**
		 * Starts false, so a new item is unselected until setChecked(true) is called.
		 */
		private boolean isChecked = false;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

	}
}
