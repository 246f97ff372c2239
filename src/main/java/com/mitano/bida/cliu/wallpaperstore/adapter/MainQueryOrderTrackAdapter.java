/*
 * Draws one tracking event per row as a vertical timeline of time and description. The first event
 * is highlighted as the current point, and the connecting line is cut off above the first row and
 * below the last. A nested ViewHolder helper looks up views by id and casts them to the caller's
 * type.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderTrackEntity;

import java.util.List;

public class MainQueryOrderTrackAdapter extends BIDABaseAdapter<MainQueryOrderTrackEntity.OrderTrackInfo> {
    /**
     * 构造器
     *
     * @param context
     * @param objects
     */
    public MainQueryOrderTrackAdapter(Context context, List<MainQueryOrderTrackEntity.OrderTrackInfo> objects) {
        super(context, objects);
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so the first and last row
     * styling set below never carries over into another row.
     */
    @Override
    public synchronized View getSpecifiedView(final int position, View convertView, ViewGroup parent) {

        convertView = View.inflate(context, R.layout.main_query_order_track_item, null);

        /*
         * 颜色值资源获取
		 */
        Resources res = convertView.getResources();
        // Black is applied to the time and content text of the first row only.
        int black = res.getColor(R.color.black);
        /*
		 * 赋值
		 */
        MainQueryOrderTrackEntity.OrderTrackInfo item = getItem(position);
        String time = item.getTime();
        String content = item.getContext();

        ImageView trackPoint = ViewHolder.get(convertView, R.id.order_track_point);

        LinearLayout llItem = ViewHolder.get(convertView, R.id.ll_item);
        View topView = ViewHolder.get(convertView, R.id.v_order_track_indicator_top_line);
        View bottomView = ViewHolder.get(convertView, R.id.v_order_track_indicator_bottom_line);

        TextView orderTime = ViewHolder.get(convertView, R.id.order_track_time);
        orderTime.setText(time);
        TextView orderContent = ViewHolder.get(convertView, R.id.order_track_content);
        orderContent.setText(content);

        // The row's index comes from items.indexOf(item), which returns the first entry equal to
        // this item. Index 0 hides the line above, uses the current-point image, darkens the text
        // and sets a white background.
        if (items.indexOf(item) == 0) {
            topView.setVisibility(View.INVISIBLE);
            trackPoint.setImageResource(R.drawable.point_now);
            orderTime.setTextColor(black);
            orderContent.setTextColor(black);
            llItem.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The last row hides the line below it. With a single entry, both the top and bottom lines
        // are hidden.
        if (items.indexOf(item) == items.size() - 1) {
            bottomView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Used by the code above in place of the util ViewHolder, because that one is not imported
     * here.
     */
    public static class ViewHolder {

        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            // Unchecked cast to whatever view type the caller assigns to; a wrong type fails at
            // the assignment with ClassCastException.
            return (T) view.findViewById(id);
        }

    }
}
