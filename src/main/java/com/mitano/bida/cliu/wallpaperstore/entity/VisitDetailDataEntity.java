package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 拜访图片的返回结果
 */
public class VisitDetailDataEntity extends BaseEntity {
}
