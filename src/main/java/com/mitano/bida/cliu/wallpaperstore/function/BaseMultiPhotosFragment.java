/*
 * Base for fragments that show a grid of up to three photos, with a trailing "+" cell for adding
 * more. updateGridView rebuilds gridItems from items and appends the placeholder when isDeletable
 * is set. A click on "+" opens a multi-choice picker, and a click on any other cell opens a pager
 * viewer. Picker results come back through handleAvatar, which refills items and redraws, and
 * deletions from the grid or pager arrive through onDelete. Images that came from the server are
 * kept apart from local ones, so only new local files are returned for upload and removed server
 * images are recorded in deletedItems.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.PhotoPagerAdapter;
import com.mitano.bida.cliu.wallpaperstore.adapter.VisitGridViewAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;
import com.mitano.bida.cliu.wallpaperstore.ui.ExpandableHeightGridView;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BasePhotoFragment;
import com.mitano.bida.cliu.wallpaperstore.view.PhotoContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含手机相册
 */
@SuppressLint("InflateParams")
public abstract class BaseMultiPhotosFragment extends BasePhotoFragment implements OnDeleteListner {

    /**
     * Holds items plus, when isDeletable, one empty ImageEntity at the end as the "+" cell, so its
     * last index is the add button.
     */
    protected List<ImageEntity>             gridItems;
    protected VisitGridViewAdapter          gridAdapter;
    protected ExpandableHeightGridView      gridview;
    protected List<ImageEntity>             items;
    /**
     * Collects only deleted images that came from the server, so callers can tell which remote
     * images were removed.
     */
    protected List<ImageEntity>             deletedItems;
    protected PhotoPagerAdapter             adapter;
    protected static final int MAX_NUM = 3; // 默认最多上传3张图片
    protected boolean                       isDeletable = true; // 是否可以删除图片

    protected void init() {
        initView();
    }

    /**
     * 通过坐标获取反地理编码结果
     * 
     * @param location
     *            坐标
     * @param listener
     *            异步回调对象
     */
    public void getReverseGeoCode(LatLng location, OnGetGeoCoderResultListener listener) {
        // A new GeoCoder is made on each call, and the result is delivered to listener
        // asynchronously.
        GeoCoder gc = GeoCoder.newInstance();
        gc.setOnGetGeoCodeResultListener(listener);
        gc.reverseGeoCode(new ReverseGeoCodeOption().location(location));
    }

    protected void initView() {
        gridview = (ExpandableHeightGridView) get(R.id.gridview);
        gridview.setExpanded(true);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonUtil.keepSoftKeyboardHide(getActivity(), view.getWindowToken());
                if (isPrivilegedOnItemClick()) {
                    // The "+" cell exists only when isDeletable, so without deletion every cell
                    // opens the viewer.
                    if (position == gridItems.size() - 1 && isDeletable) {
                        // The size minus the placeholder is the real image count. For example,
                        // three images plus "+" gives 3 >= 3, and the toast is shown.
                        if (gridItems.size() - 1 >= MAX_NUM) {
                            showPrompt(getActivity(), TYPE_TOAST, "您最多只能上传3张图片", null);
                        }
                        else {
                            // Server images already count toward the limit. With one server image
                            // and MAX_NUM 3, the picker allows 2 choices.
                            int max = MAX_NUM - getFromServerEntities().size();
                            PhotoContext photoContext = new PhotoContext();
                            photoContext.setType(ATTACHMENT_MULTI_CHOOSE_TYPE);
                            photoContext.setCrop(false);
                            photoContext.setReturnPath(true);
                            photoContext.setMax(max);
                            photoContext.setMultiChoose(true);
                            // Current local paths are passed as the starting selection, so the
                            // picker can show them as already chosen.
                            photoContext.setSelectedPaths(getuploadImagePath());
                            init(photoContext);
                            showPopupWindow();
                        }
                    }
                    else {
                        ViewPhotoPagerFragment fragment = new ViewPhotoPagerFragment();
                        fragment.setTitle("图片详情");
                        fragment.setPosition(position);
                        // Copied so that dropping the placeholder does not change gridItems
                        // itself.
                        items = new ArrayList<ImageEntity>(gridItems);
                        if (isDeletable) {
                            items.remove(items.size() - 1); // 删除+号图标
                        }
                        adapter = new PhotoPagerAdapter(items);
                        if (isDeletable) {
                            adapter.setOnDeleteListner(BaseMultiPhotosFragment.this);
                        }
                        fragment.setPhotoPagerAdapter(adapter);
                        Log.e(TAG, items.toString());
                        startFragment(fragment, null);
                    }

                }
                else {
                    showPrompt(getActivity(), TYPE_TOAST, getString(R.string.prompt_priviledge_not_enough), null);
                }
            }
        });
    }

    protected void updateGridView() {
        if (items == null) {
            items = new ArrayList<ImageEntity>();
        }
        // Rebuilt from items on every call, so gridItems never carries more than one placeholder.
        gridItems = new ArrayList<ImageEntity>(items);
        if (isDeletable) {
            ImageEntity item = new ImageEntity(); // 最后的“+”
            gridItems.add(item);
        }
        // The adapter is created once and later only given new data, which keeps the same adapter
        // on the grid view.
        if (gridAdapter == null) {
            gridAdapter = new VisitGridViewAdapter(getActivity(), R.drawable.ic_launcher, gridItems);
            if (isDeletable) {
            gridAdapter.setOnDeleteListner(this);
            }
            gridview.setAdapter(gridAdapter);
        }
        else {
            gridAdapter.updateData(gridItems);
        }
    }

    @Override
    public void onDelete(ImageEntity deletedItem) {
        CommonUtil.keepSoftKeyboardHide(getActivity(), rootView.getWindowToken());
        if (deletedItems == null) {
            deletedItems = new ArrayList<ImageEntity>();
        }
        // Local images that were never uploaded need no server-side removal, so they are not
        // recorded.
        if (deletedItem.isFromServer()) {
            deletedItems.add(deletedItem);
        }
        if (items.contains(deletedItem)) {
            items.remove(deletedItem);
        }
        // The grid list is trimmed here as well, so upload and server queries see the deletion
        // before the next updateGridView.
        if (gridItems.contains(deletedItem)) {
            gridItems.remove(deletedItem);
        }
    }

    @Override
    public void refreshPage() {
        updateGridView();
    }

    @Override
    protected void handleAvatar(List<String> path, int type) {
        if (items == null) {
            items = new ArrayList<ImageEntity>();
        }
        // Single choice appends each path to the existing images.
        if (type == ATTACHMENT_SINGLE_CHOOSE_TYPE) {
            for (String p : path) {
                ImageEntity entity = new ImageEntity();
                entity.setFromServer(false);
                entity.setImage_local_path(p);
                items.add(entity);
            }
        }
        else if (type == ATTACHMENT_MULTI_CHOOSE_TYPE) {
            // Multi choice replaces all local images, because the picker was started with the
            // current local paths already selected.
            items.clear();
            for (String p : path) {
                ImageEntity entity = new ImageEntity();
                entity.setFromServer(false);
                entity.setImage_local_path(p);
                items.add(entity);
            }
            // getFromServerEntities reads gridItems, which still holds the previous state here
            // because updateGridView runs only afterwards, so server images survive the clear.
            items.addAll(getFromServerEntities());
        }
        Log.e(TAG, items.toString());
        updateGridView();
    }

    /**
     * Needs gridItems built by updateGridView. The placeholder is removed by index and only local,
     * non-server images with a non-empty local path are kept.
     */
    protected List<ImageEntity> getuploadImageEntities() {
        List<ImageEntity> tmp = new ArrayList<ImageEntity>(gridItems);
        if (isDeletable) {
            tmp.remove(gridItems.size() - 1);
        }
        List<ImageEntity> uploadList = new ArrayList<ImageEntity>();
        for (ImageEntity entity : tmp) {
            if (!entity.isFromServer() && !TextUtils.isEmpty(entity.getImage_local_path())) {
                uploadList.add(entity);
            }
        }
        return uploadList;
    }
    
    protected List<ImageEntity> getFromServerEntities() {
        List<ImageEntity> tmp = new ArrayList<ImageEntity>(gridItems);
        if (isDeletable) {
            tmp.remove(gridItems.size() - 1);
        }
        List<ImageEntity> uploadList = new ArrayList<ImageEntity>();
        for (ImageEntity entity : tmp) {
            // Only server images with a non-empty URL are counted, so they limit the picker
            // maximum and are kept on multi choice.
            if (entity.isFromServer() &&!TextUtils.isEmpty(entity.getImage_url())) {
                uploadList.add(entity);
            }
        }
        return uploadList;
    }

    /**
     * Collects the local paths of the images that would be uploaded, in grid order.
     */
    protected ArrayList<String> getuploadImagePath() {
        List<ImageEntity> uploadEntites = getuploadImageEntities();
        ArrayList<String> uploadPath = new ArrayList<String>();
        for (ImageEntity entity : uploadEntites) {
            uploadPath.add(entity.getImage_local_path());
        }
        return uploadPath;
    }

}
