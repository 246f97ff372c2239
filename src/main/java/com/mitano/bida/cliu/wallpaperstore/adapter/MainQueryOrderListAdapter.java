/*
 * Binds one order per list row: it shows the order number, the order date, the optional amount,
 * freight, waybill number and colour-coded payment and order states, and it picks an action button
 * for the row. The host must set the pay listener, trader info, fragment and price flag before
 * rows are drawn or clicked. Those setters feed getSpecifiedView. The action button stores one of
 * the ORDERSTATUS constants as its tag, and its click hands that tag and the order to the pay
 * listener. The track button opens the tracking fragment through the host fragment, passing the
 * order and the trader info.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.bdinterface.IPayListener;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderTrackFragment2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the order query list. Each row is bound from one QueryOrderInfo returned by getItem.
 */
public class MainQueryOrderListAdapter extends BIDABaseAdapter<MainQueryOrderEntity.QueryOrderInfo> {
    /**
     * 构造器
     *
     * @param context
     * @param objects
     */
    public MainQueryOrderListAdapter(Context context, List<MainQueryOrderEntity.QueryOrderInfo> objects) {
        super(context, objects);
    }

    /**
     * Receives the action-button clicks. It is also asked whether debt must be paid first, which
     * decides the online-pay label.
     */
    private IPayListener payListener;

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Stored only so the track click can put it in the bundle under "trader_info" for the tracking
     * page.
     */
    private MainTraderEntity.TraderInfo traderInfo;

    public void setTraderInfo(MainTraderEntity.TraderInfo traderInfo) {
        this.traderInfo = traderInfo;
    }

    public MainTraderEntity.TraderInfo getTraderInfo() {
        return traderInfo;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Host fragment used to show the empty-waybill toast and to start the tracking fragment; the
     * track click calls it directly, so it has to be set first.
     */
    private BaseFragment fragment;

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    /**
     * When false, the amount block is hidden and no payment button is offered, although a cancel
     * button can still appear.
     */
    private boolean showPrice;

    /**
     * Pattern of the incoming order date, with slashes and a time part.
     */
    private SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Output pattern for the row: the day only, with dashes.
     */
    private SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Reuses convertView when given, otherwise inflates the row layout, then fills every field of
     * the row from the item at position.
     */
    @Override
    public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.main_query_order_list_item, null);
        }
        Resources res = convertView.getResources();
        /*
		 * 赋值
		 */
        final MainQueryOrderEntity.QueryOrderInfo item = getItem(position);
        String date = item.getDate();
        String orderId = item.getOrderId();
        String amount = item.getTotal();
        final String waybillNo = item.getWaybillNo();
        String freight = item.getFreight();
        String status = item.getStatus();
        TextView queryOrderId = ViewHolder.get(convertView, R.id.query_order_list_item_order_id);
        queryOrderId.setText(orderId);
        TextView queryOrderDate = ViewHolder.get(convertView, R.id.query_order_list_item_time);
        // The date is rewritten from the slash-and-time form to the dashed day form, so the time
        // of day is dropped. If parsing fails, the stack trace is printed and the date text is
        // left unset.
        try {
            Date parseDate = time.parse(date);
            String format = now.format(parseDate);
            queryOrderDate.setText(format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TextView queryOrderAmount = ViewHolder.get(convertView, R.id.query_order_list_item_amount);
        LinearLayout ll_query_order_list_item_amount_container = ViewHolder.get(convertView,
                R.id.ll_query_order_list_item_amount_container);
        // The currency sign is prefixed to the raw total string, so a total of "120.00" shows as
        // "¥120.00".
        if (showPrice) {
            ll_query_order_list_item_amount_container.setVisibility(View.VISIBLE);
            queryOrderAmount.setText("¥" + amount);
        } else {
            ll_query_order_list_item_amount_container.setVisibility(View.GONE);
        }
        TextView queryOrderFreight = ViewHolder.get(convertView, R.id.query_order_list_item_freight);
        TextView queryOrderPayType = ViewHolder.get(convertView, R.id.query_order_pay_type);
        TextView queryOrderPayStatus = ViewHolder.get(convertView, R.id.query_order_pay_status);
        String paymentStatus = item.getPaymentStatus();
        // Payment status is matched case-insensitively: "Yes" shows green paid, "No" shows red
        // unpaid and "Manual" shows green manual payment. Any other value leaves the text and
        // colour untouched.
        if ("Yes".equalsIgnoreCase(paymentStatus)) {
            int color = res.getColor(R.color.green);
            queryOrderPayStatus.setTextColor(color);
            queryOrderPayStatus.setText("已支付");
        } else if ("No".equalsIgnoreCase(paymentStatus)) {
            int color = res.getColor(R.color.red);
            queryOrderPayStatus.setTextColor(color);
            queryOrderPayStatus.setText("未支付");
        } else if ("Manual".equalsIgnoreCase(paymentStatus)) {
            int color = res.getColor(R.color.green);
            queryOrderPayStatus.setTextColor(color);
            queryOrderPayStatus.setText("人工支付");
        }
        String paymentType = item.getPaymentType();
        // Payment type labels cover account balance, Alipay, WeChat and offline transfer, again
        // case-insensitively. Unmatched types set no text.
        if ("Accountpay".equalsIgnoreCase(paymentType)) {
            queryOrderPayType.setText("账号余额");
        } else if ("Alipay".equalsIgnoreCase(paymentType)) {
            queryOrderPayType.setText("支付宝公账");
        } else if ("Wechatpay".equalsIgnoreCase(paymentType)) {
            queryOrderPayType.setText("微信公账");
        } else if ("Offlinepay".equalsIgnoreCase(paymentType)) {
            queryOrderPayType.setText("线下打款");
        }
        queryOrderFreight.setText(freight);
        TextView queryOrderWayBillNo = ViewHolder.get(convertView, R.id.query_order_list_item_waybill_no);
        queryOrderWayBillNo.setText(waybillNo);
        TextView queryOrderStatus = ViewHolder.get(convertView, R.id.query_order_list_item_status);
        // Order status maps OPEN to red, PROCESSED to orange, and SHIPPED and Confirmed to green,
        // each with its own label.
        if ("OPEN".equalsIgnoreCase(status)) {
            int color = res.getColor(R.color.red);
            queryOrderStatus.setTextColor(color);
            queryOrderStatus.setText("未处理");
        } else if ("PROCESSED".equalsIgnoreCase(status)) {
            int color = res.getColor(R.color.orange);
            queryOrderStatus.setTextColor(color);
            queryOrderStatus.setText("已处理");
        } else if ("SHIPPED".equalsIgnoreCase(status)) {
            int color = res.getColor(R.color.green);
            queryOrderStatus.setTextColor(color);
            queryOrderStatus.setText("已出货");
        } else if ("Confirmed".equalsIgnoreCase(status)) {
            int color = res.getColor(R.color.green);
            queryOrderStatus.setTextColor(color);
            queryOrderStatus.setText("已确认");
        }
        Button queryOrederTrack = ViewHolder.get(convertView, R.id.query_oreder_list_item_track);
        Button orderPay = ViewHolder.get(convertView, R.id.order_pay);
        // 可以取消订单
        if ("true".equals(item.getCanCancel())) {
            orderPay.setText("取消订单");
            orderPay.setTag(ORDERSTATUS_1);
            orderPay.setVisibility(View.VISIBLE);
        }
        // 可以在线支付
        else if (showPrice) {
            // Unlike the label above, this test uses case-sensitive equals, so payment is offered
            // only when canOnlinePay is exactly "true" and the status is exactly "No".
            if ("true".equals(item.getCanOnlinePay()) && "No".equals(item.getPaymentStatus())) {
                // The listener answers with a string, and Boolean.parseBoolean treats only "true"
                // in any case as true. That picks the pay-debt action (tag 2) over direct payment
                // (tag 3).
                if (Boolean.parseBoolean(payListener.isNeedPayDebt())) {
                    orderPay.setText("充值欠款");
                    orderPay.setTag(ORDERSTATUS_2);// 充值欠款
                } else {
                    orderPay.setText("立即支付");
                    orderPay.setTag(ORDERSTATUS_3);// 立即支付
                }
                orderPay.setVisibility(View.VISIBLE);
            } else {
                orderPay.setVisibility(View.GONE);
            }
        } else {
            orderPay.setVisibility(View.GONE);
        }
        /*
         * 点击事件
		 */
        orderPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (payListener != null) {
                    payListener.pay(item, Integer.parseInt(v.getTag().toString()));
                }
            }
        });

        // With no waybill number, a toast prompt is shown through the host fragment. Otherwise the
        // order is stored under the entity's simple class name and the trader info under
        // "trader_info", and the tracking fragment is started with that bundle.
        queryOrederTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item.getWaybillNo())) {
                    fragment.showPrompt(fragment.getActivity(), BaseFragment.TYPE_TOAST,
                            fragment.getString(R.string.order_track_prompt_null), null);
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(MainQueryOrderEntity.class.getSimpleName(), getItem(position));
                    mBundle.putSerializable("trader_info", getTraderInfo());
                    MainQueryOrderTrackFragment2 orderTrackFrag = new MainQueryOrderTrackFragment2();
                    fragment.startFragment(orderTrackFrag, mBundle);
                }
            }
        });
        return convertView;
    }

    /**
     * 订单状态：可取消
     */
    public static final int ORDERSTATUS_1 = 1;
    /**
     * 订单状态：可线上欠款支付
     */
    public static final int ORDERSTATUS_2 = 2;
    /**
     * 订单状态：可线上直接支付
     */
    public static final int ORDERSTATUS_3 = 3;
}
