/*
 * Tracking result: a numeric state plus a list of steps, each holding a time and a line of text.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 快递查询接口返回的物流轨迹
 */
public class MainQueryOrderTrackEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so it reads 0 when never assigned, the same value as the lowest state in
	 * the range.
	 */
	private int state;// 快递状态 0-4
	private List<OrderTrackInfo> data;// 物流轨迹，最新的在前

	public int getState() {
		return state;
	}

	public List<OrderTrackInfo> getData() {
		return data;
	}

	public static class OrderTrackInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String time;// 时间
		private String context;// 内容

		public String getTime() {
			return time;
		}

		public String getContext() {
			return context;
		}
	}
}
