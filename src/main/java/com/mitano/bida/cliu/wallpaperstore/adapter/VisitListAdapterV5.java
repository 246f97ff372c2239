/*
 * Fills each row of a visit list with the date, customer, salesman and short content of a
 * CustomerProfileVisitEntity. Its own inner ViewHolder finds the four labels once when a row is
 * inflated and stores them in the row's tag. Each later bind reads the tag and only sets text.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;

import java.util.List;

public class VisitListAdapterV5 extends BIDABaseAdapter<CustomerProfileVisitEntity> {

    public VisitListAdapterV5(Context context, int defaultImageId,
                            List<CustomerProfileVisitEntity> objects) {
        super(context, defaultImageId, objects);
    }

    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.visit_listt_itemv5, null);
            // The holder is created only together with a new view. Every row passed back for reuse
            // therefore already carries a holder in its tag for the cast below.
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * A null item leaves the holder's labels untouched, so a reused row keeps its previous text.
     */
    private void initializeViews(CustomerProfileVisitEntity item, ViewHolder holder) {
        if(item != null){
            String visitTime = item.getVisitDate();
            holder.tvDate.setText(visitTime);

            String customerName = item.getCustomerName();
            holder.tvVisitedCustomer.setText(customerName);

            String salesmanName = item.getBizManName();
            holder.tvSalesman.setText(salesmanName);

            String record = item.getShortContent();
            holder.tvContent.setText(record);
        }
    }


    /**
     * Holds the four labels of one row, found once per inflated view so that rebinding skips
     * findViewById.
     */
    protected class ViewHolder {
        private TextView tvDate;
        private TextView tvVisitedCustomer;
        private TextView tvSalesman;
        private TextView tvContent;

        public ViewHolder(View view) {
             tvDate = (TextView) view.findViewById(R.id.tv_date);
             tvVisitedCustomer = (TextView) view.findViewById(R.id.tv_visited_customer);
             tvSalesman = (TextView) view.findViewById(R.id.tv_salesman);
             tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }

}
