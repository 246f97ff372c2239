/*
 * One information article: title, release date, image URL and content, all strings, none of them
 * assigned in this class.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 经销商信息详情
 */
public class MainTraderQureryInfoDetailEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;// 标题
	private String releaseDate;// 发布日期
	private String imageUrl;// 图片
	private String content;// 内容

	public String getTitle() {
		return title;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getContent() {
		return content;
	}
}
