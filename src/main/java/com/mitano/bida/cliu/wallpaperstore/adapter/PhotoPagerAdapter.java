/*
 * Pages through a list of images in a ViewPager, one inflated page per ImageEntity. A local file
 * path is preferred over the remote URL. A delete button on each page calls the registered
 * OnDeleteListner and then notifies the pager. getItemPosition always returns POSITION_NONE, so
 * every page is rebuilt after a notify. destroyItem detaches the page and clears its Glide load.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.bumptech.glide.Glide;
import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;
import com.mitano.bida.cliu.wallpaperstore.function.OnDeleteListner;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private OnDeleteListner onDeleteListner;
    /**
     * The constructor replaces this list with the caller's own list object, so deletions the
     * listener makes in that list show here.
     */
    private List<ImageEntity> items = new ArrayList<>();

    public PhotoPagerAdapter(List<ImageEntity> imageEntities) {
        this.items = imageEntities;
    }

    public OnDeleteListner getOnDeleteListner() {
        return onDeleteListner;
    }

    public void setOnDeleteListner(OnDeleteListner onDeleteListner) {
        this.onDeleteListner = onDeleteListner;
    }

    /**
     * A non-empty local path is turned into a file URI. Otherwise the remote image_url is passed
     * through StringUtil.getTrueUrl.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_photo_pager_item, container, false);
        final ImageEntity entity = items.get(position);
        String imageUrl = entity.getImage_local_path();
        if (!TextUtils.isEmpty(imageUrl)) {
            Uri uri = Uri.fromFile(new File(imageUrl));
            imageUrl = uri.toString();
        } else {
            imageUrl = StringUtil.getTrueUrl(entity.getImage_url());
        }
        ImageView gridImg = (ImageView) itemView.findViewById(R.id.grid_item_mage);
        gridImg.setImageResource(-1);
        // Glide first shows a preview at 0.1 of full size, then the full image, with no fade and
        // no transformation.
        Glide.with(context).load(imageUrl).thumbnail(0.1f).dontAnimate().dontTransform().into(gridImg);

        TextView gridClean = (TextView) itemView.findViewById(R.id.grid_item_clean);
        // With no listener registered, the delete button is hidden; its click is still attached.
        if (onDeleteListner == null) {
            gridClean.setVisibility(View.GONE);
        }
        gridClean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onDeleteListner != null) {
                    onDeleteListner.onDelete(entity);
                }
                // Runs even without a listener. Together with POSITION_NONE, it makes the pager
                // drop and rebuild every page from the current list.
                notifyDataSetChanged();
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Clearing the Glide request for the removed page stops a pending load from landing on a
     * detached view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        Glide.clear(((View) object));
    }

    /**
     * POSITION_NONE tells the pager that every page is stale, so after a delete no page is kept at
     * an outdated index.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
