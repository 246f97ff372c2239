package com.mitano.bida.cliu.wallpaperstore.pickerview.adapter;

/**
 * Interface of wheel adapter.
 */
public interface WheelAdapter<T> {
    /**
     * 获取指定位置的项
     */
    T getItem(int position);

    /**
     * 获取所有项数量
     */
    int getItemsCount();

    /**
     * 获取指定项的位置
     */
    int indexOf(T o);
}
