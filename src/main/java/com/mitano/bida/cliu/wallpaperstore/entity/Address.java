/*
 * Delivery address that implements Parcelable so it can travel in an Intent or Bundle. The Parcel
 * constructor and writeToParcel must visit the same ten fields in the same order, and CREATOR
 * rebuilds instances from a Parcel. Only checked can be changed after construction.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货人信息（联系人、电话、省市区及详细地址）
 */
public class Address extends BaseEntity implements Parcelable {

	private int contactId;// 联系人ID
	private String contact;// 收货人
	private String mobile;// 手机号
	private String phone;// 固定电话
	private String provinceName;
	private String cityName;
	private String countyName;
	private String detailAddress;// 详细地址
	private boolean defaultAddress;// 是否默认地址
	/**
	 * UI selection state, yet it is written to the Parcel too, so a selection survives being
	 * passed along.
	 */
	private boolean checked;// 列表中是否选中

	public Address() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes (one int, seven strings, two bytes); adding
	 * or reordering a field on only one side shifts every later value.
	 */
	protected Address(Parcel in) {
		contactId = in.readInt();
		contact = in.readString();
		mobile = in.readString();
		phone = in.readString();
		provinceName = in.readString();
		cityName = in.readString();
		countyName = in.readString();
		detailAddress = in.readString();
		// Each boolean travels as one byte, and any non-zero byte reads back as true.
		defaultAddress = in.readByte() != 0;
		checked = in.readByte() != 0;
	}

	/**
	 * Parcelable requires this field to be named CREATOR: createFromParcel rebuilds one Address,
	 * and newArray makes typed arrays.
	 */
	public static final Creator<Address> CREATOR = new Creator<Address>() {
		@Override
		public Address createFromParcel(Parcel in) {
			return new Address(in);
		}

		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the Parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(contactId);
		dest.writeString(contact);
		dest.writeString(mobile);
		dest.writeString(phone);
		dest.writeString(provinceName);
		dest.writeString(cityName);
		dest.writeString(countyName);
		dest.writeString(detailAddress);
		dest.writeByte((byte) (defaultAddress ? 1 : 0));
		dest.writeByte((byte) (checked ? 1 : 0));
	}

	public int getContactId() {
		return contactId;
	}

	public String getContact() {
		return contact;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public boolean isDefaultAddress() {
		return defaultAddress;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * The only setter; in this class the other fields are assigned only by the Parcel constructor.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
