/*
 * Carries one address response. The inner CustAddress, reached through getData, holds the full
 * delivery address and whether it may be changed.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

public class CustAddressEntity extends BaseEntity{
	
	private CustAddress data; 			//地址
	public class CustAddress{
		/**
		 * False by default, so an address read before this is set is treated as not changeable.
		 */
		private boolean canChangeAddress;		//是否可以修改收货地址
		private String customerAddress;			//详细收货地址
		public boolean isCanChangeAddress() {
			return canChangeAddress;
		}
		public void setCanChangeAddress(boolean canChangeAddress) {
			this.canChangeAddress = canChangeAddress;
		}
		public String getCustomerAddress() {
			return customerAddress;
		}
		public void setCustomerAddress(String customerAddress) {
			this.customerAddress = customerAddress;
		}
	}
	public CustAddress getData() {
		return data;
	}
	public void setData(CustAddress data) {
		this.data = data;
	}
}
