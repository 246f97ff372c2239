/*
 * Carries an inventory query result: two display flags, msgstr, a success flag and a list of
 * InventoryQueryInfo rows. Each row holds one item's quantity, price, unit, warehouse and related
 * values, most of them as Strings, plus a checked flag. copyItsSelf duplicates a row so the copy
 * can be changed without touching the original.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 库存查询
 */
public class MainInventoryQueryEntity extends BaseEntity implements
		Serializable {

	private static final long serialVersionUID = 1L;
	private boolean showDetail;// 系统图标库存数量明细
	private boolean showPrice;// 系统是否显示询价
	private String msgstr;
	private boolean success;
	/**
	 * Null until setRows is called; the getter returns the stored list itself.
	 */
	private List<InventoryQueryInfo> rows;

	public boolean isShowDetail() {
		return showDetail;
	}

	public void setShowDetail(boolean showDetail) {
		this.showDetail = showDetail;
	}

	public boolean isShowPrice() {
		return showPrice;
	}

	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}

	public String getMsgstr() {
		return msgstr;
	}

	public void setMsgstr(String msgstr) {
		this.msgstr = msgstr;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<InventoryQueryInfo> getRows() {
		return rows;
	}

	public void setRows(List<InventoryQueryInfo> rows) {
		this.rows = rows;
	}

	/**
	 * Static nested and Cloneable; implementing Cloneable is what lets copyItsSelf use
	 * Object.clone.
	 */
	public static class InventoryQueryInfo implements Serializable, Cloneable {
		private static final long serialVersionUID = 1L;
		private String number;// 数量
		/**
		 * Kept apart from number, and nothing here derives one from the other, so each must be set
		 * on its own.
		 */
		private String numberShow;
		/**
		 * Defaults to "0" rather than null, so getPrice returns "0" when no price was set.
		 */
		private String price = "0";// 价格
		private String unit;// 单位
		private String pname;// 名字
		private String bn;// 编号
		private String warehouseName;// 仓库名称
		/**
		 * Defaults to the empty string, so getWarehouseId returns "" rather than null when unset.
		 */
		private String warehouseId = "";// 仓库ID
		private String pn;
		private String spec; // 辅料包装
		private boolean isChecked;// 是否选中
		/**
		 * Defaults to "0"; nothing in this class computes it from price and number, so it changes
		 * only through setTotalprice.
		 */
		private String totalprice = "0"; // 总价格
		private String assignedBn;
		private boolean unsolable;// 能否单独出库

		private boolean saleOut;// 是否在保留仓
		/**
		 * A double, unlike the String quantity fields, and 0.0 until set.
		 */
		private double noBuyed;// 未录入订单的数量
		private String standardPrice;
		private String equalWarehouseId;
		private String equalPn;
		private String bnAlias; // 别名

		private String fcWarehouseId;

		public String getStandardPrice() {
			return standardPrice;
		}

		public void setStandardPrice(String standardPrice) {
			this.standardPrice = standardPrice;
		}

		public String getEqualPn() {
			return equalPn;
		}

		public void setEqualPn(String equalPn) {
			this.equalPn = equalPn;
		}

		public String getEqualWarehouseId() {
			return equalWarehouseId;
		}

		public void setEqualWarehouseId(String equalWarehouseId) {
			this.equalWarehouseId = equalWarehouseId;
		}

		public String getAssignedBn() {
			return assignedBn;
		}

		public void setAssignedBn(String assignedBn) {
			this.assignedBn = assignedBn;
		}

		public boolean isSaleOut() {
			return saleOut;
		}

		public void setSaleOut(boolean saleOut) {
			this.saleOut = saleOut;
		}

		public boolean isUnsolable() {
			return unsolable;
		}

		public void setUnsolable(boolean unsolable) {
			this.unsolable = unsolable;
		}

		public String getNumberShow() {
			return numberShow;
		}

		public void setNumberShow(String numberShow) {
			this.numberShow = numberShow;
		}

		public String getPn() {
			return pn;
		}

		public void setPn(String pn) {
			this.pn = pn;
		}

		public String getPname() {
			return pname;
		}

		public void setPname(String pname) {
			this.pname = pname;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getSpec() {
			return spec;
		}

		public void setSpec(String spec) {
			this.spec = spec;
		}

		public String getBn() {
			return bn;
		}

		public void setBn(String bn) {
			this.bn = bn;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getWarehouseId() {
			return warehouseId;
		}

		public void setWarehouseId(String warehouseId) {
			this.warehouseId = warehouseId;
		}

		public String getWarehouseName() {
			return warehouseName;
		}

		public void setWarehouseName(String warehouseName) {
			this.warehouseName = warehouseName;
		}

		public double getNoBuyed() {
			return noBuyed;
		}

		public void setNoBuyed(double noBuyed) {
			this.noBuyed = noBuyed;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		public String getTotalprice() {
			return totalprice;
		}

		public void setTotalprice(String totalprice) {
			this.totalprice = totalprice;
		}
		
		/**
		 * Returns a shallow copy made by Object.clone: primitives are copied and String fields
		 * share the same immutable objects, so setting a field on the copy leaves the original
		 * unchanged. For example, copying a row with price "12" and calling setPrice("15") on the
		 * copy leaves the original at "12". Object.clone does not throw for a Cloneable class; if
		 * an exception did occur, the stack trace is printed and null is returned.
		 */
		public InventoryQueryInfo copyItsSelf(){
			InventoryQueryInfo iqi = null;
			try {
				iqi = (InventoryQueryInfo) this.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return iqi;
		}

		public String getBnAlias() {
			return bnAlias;
		}

		public void setBnAlias(String bnAlias) {
			this.bnAlias = bnAlias;
		}

		public String getFcWarehouseId() {
			return fcWarehouseId;
		}

		public void setFcWarehouseId(String fcWarehouseId) {
			this.fcWarehouseId = fcWarehouseId;
		}

	}
}
