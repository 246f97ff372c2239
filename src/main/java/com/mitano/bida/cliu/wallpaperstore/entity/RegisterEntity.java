package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 注册结果
 */
public class RegisterEntity extends BaseEntity {
}
