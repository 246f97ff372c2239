/*
 * Fills one row of the group sales ranking with the group name, sales count and sales amount, and
 * marks the rank with either a trophy image or plain text. The rank string decides which of the
 * two trophy views is visible, and each bind sets the visibility of both, so a recycled row never
 * shows both at once.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.GroupRankEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 小组业绩排名
 */
public class GroupRankAdapter extends BIDABaseAdapter<GroupRankEntity.Data> {
    public GroupRankAdapter(Context context, int defaultImageId, List<GroupRankEntity.Data> objects) {
        super(context, defaultImageId, objects);
    }

    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (convertView == null) {
            rowView = View.inflate(context, R.layout.group_rank_item, null);
        }

        // The entry is read right away, so every list entry must be non-null.
        GroupRankEntity.Data data = getItem(position);

        // Both trophy views are looked up first because the rank branch below shows one and hides
        // the other.
        TextView tv_trophy = ViewHolder.get(rowView, R.id.tv_trophy);
        ImageView iv_trophy = ViewHolder.get(rowView, R.id.iv_trophy);

        // 排名
        String rank = data.getRank();

        // 组名称
        String groupName = data.getGroupName();
        TextView tv_customer_line1 = ViewHolder.get(rowView, R.id.tv_customer_line1);
        tv_customer_line1.setText(groupName);

        String salesNum = data.getSalesNum();
        TextView boss_sales_rank_line2_ = ViewHolder.get(rowView, R.id.boss_sales_rank_line2_);
        boss_sales_rank_line2_.setText(salesNum);

        String salesAmount = data.getSalesAmount();
        TextView tv_sales_account_line1 = ViewHolder.get(rowView, R.id.tv_sales_account_line1);
        tv_sales_account_line1.setText(salesAmount);

        // Ranks are matched as exact strings: "1", "2" and "3" show the first, second and third
        // trophy drawables and hide the text, while any other value, for example "4", hides the
        // image and shows "4" as text.
        if(data != null){
            if (data.getRank().equals("1")) {
                iv_trophy.setVisibility(View.VISIBLE);
                iv_trophy.setImageResource(R.drawable.first);
                tv_trophy.setVisibility(View.GONE);
            } else if (data.getRank().equals("2")) {
                iv_trophy.setVisibility(View.VISIBLE);
                iv_trophy.setImageResource(R.drawable.second);
                tv_trophy.setVisibility(View.GONE);
            } else if (data.getRank().equals("3")) {
                iv_trophy.setVisibility(View.VISIBLE);
                iv_trophy.setImageResource(R.drawable.third);
                tv_trophy.setVisibility(View.GONE);
            } else {
                iv_trophy.setVisibility(View.GONE);
                tv_trophy.setVisibility(View.VISIBLE);
                tv_trophy.setText(rank);
            }
        }



        return rowView;
    }
}
