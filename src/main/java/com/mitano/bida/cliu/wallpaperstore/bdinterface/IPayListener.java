/*
 * Listener for paying an order at a list position, plus two methods that return Strings.
 */
package com.mitano.bida.cliu.wallpaperstore.bdinterface;

import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;

public interface IPayListener {
    void pay(MainQueryOrderEntity.QueryOrderInfo queryOrderInfo, int position);

    String canCancel();

    String isNeedPayDebt();
}
