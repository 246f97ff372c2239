/*
 * Freight option list: the wrapper holds the rows, and each TrackType implements Parcelable so it
 * can pass through an Intent or Bundle together with its checked state.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 货运方式列表
 */
public class ShoppingCartTrackTypeEntity extends BaseEntity {

	private List<TrackType> rows;

	public List<TrackType> getRows() {
		return rows;
	}

	public static class TrackType implements Parcelable {
		private String code;// 货运方式代码
		private String name;// 货运方式名称
		/**
		 * Selection flag that travels with the Parcel as one byte, so it survives being passed
		 * along.
		 */
		private boolean ifChecked;// 是否选中

		public TrackType() {
		}

		/**
		 * Reads code, then name, then one byte for ifChecked, the same order writeToParcel writes;
		 * both sides must change together, or the values shift.
		 */
		protected TrackType(Parcel in) {
			code = in.readString();
			name = in.readString();
			ifChecked = in.readByte() != 0;
		}

		/**
		 * The CREATOR field Parcelable looks up to rebuild single TrackType objects and typed
		 * arrays.
		 */
		public static final Creator<TrackType> CREATOR = new Creator<TrackType>() {
			@Override
			public TrackType createFromParcel(Parcel in) {
				return new TrackType(in);
			}

			@Override
			public TrackType[] newArray(int size) {
				return new TrackType[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(code);
			dest.writeString(name);
			dest.writeByte((byte) (ifChecked ? 1 : 0));
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public boolean isIfChecked() {
			return ifChecked;
		}

		public void setIfChecked(boolean ifChecked) {
			this.ifChecked = ifChecked;
		}
	}
}
