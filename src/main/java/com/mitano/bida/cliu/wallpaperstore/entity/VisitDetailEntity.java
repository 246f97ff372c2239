/*
 * Visit detail response: DataBean holds one visit with customer, salesman, time, the customer's
 * address, the located address, content, creator and image attachments. All of it is Serializable,
 * so the detail can be passed whole.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 拜访详情
 */
public class VisitDetailEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String vistitId;		//拜访记录id
		private String customerName;	//客户名称
		private String bizManName;		//业务员
		private String visitDate;		//拜访时间
		private String customerAddress;	//客户地址
		/**
		 * Can differ from customerAddress, which is the customer's stored address, while this one
		 * is where the visit was located.
		 */
		private String visitAddress;	//定位地址
		private String visitContent;	//拜访内容
		private String createUserId;	//创建人
		/**
		 * Each AttachmentsBean wraps one image URL; nothing here assigns the list, so check for
		 * null before iterating.
		 */
		private List<AttachmentsBean> attachments; //拜访图片

		public String getVistitId() {
			return vistitId;
		}
		/**
		 * vistitId is the only field with a setter, so the id is the only value that can be set on
		 * an existing object.
		 */
		public void setVistitId(String vistitId) {
			this.vistitId = vistitId;
		}
		public String getCustomerName() {
			return customerName;
		}
		public String getBizManName() {
			return bizManName;
		}
		public String getVisitDate() {
			return visitDate;
		}
		public String getCustomerAddress() {
			return customerAddress;
		}
		public String getVisitAddress() {
			return visitAddress;
		}
		public String getVisitContent() {
			return visitContent;
		}
		public String getCreateUserId() {
			return createUserId;
		}
		public List<AttachmentsBean> getAttachments() {
			return attachments;
		}

		public static class AttachmentsBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private String imgURL;

			public String getImgURL() {
				return imgURL;
			}
		}
	}
}
