/*
 * Shows one business-info entry chosen on the previous screen: title, release date, image and body
 * text. onCreateView reads the trader and the chosen entry from the arguments and sets up the
 * shared ImageLoader if nothing has yet. It then finds the views, creates the model and requests
 * the detail at once. The request carries the user's tokens and the entry's infoId. handleMessage
 * fills every view from the response, so the views must be found before the request is sent.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainTraderQueryInfoDetailModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经营信息详情
 */
public class MainQueryInfoDetailFragment extends BaseFragment implements Handler.Callback {
	
	/**
	 * Built in onCreateView before the first loadData; loadData returns without a request while
	 * this is null.
	 */
	private MainTraderQueryInfoDetailModel mainTraderQueryInfoDetailModel;
	
	private TextView tv_main_trader_query_info_detail_title;
	private TextView tv_main_trader_query_info_detail_date;
	private ImageView img_trader_query_info_detail_logo;
	private TextView tv_main_trader_query_info_detail_image_title;
	private TextView tv_main_trader_query_info_detail_content;
	
	// 取得选中的交易商
    private MainTraderEntity.TraderInfo traderInfo;
    // 取得选中的TradeQueryInfo
    private MainTraderQureryInfoEntity.TradeQueryInfo tradeQueryInfo;
    
    /**
     * Display options used for every image this screen loads, and also set as the loader's
     * defaults when this screen is the one that initializes it.
     */
    protected DisplayImageOptions options;

    /*
     * (non-Javadoc)
     * 
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#onCreateView(android
     * .view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_trader_query_info_detail, null);
        
        // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
        // instead of ARGB_8888's four. IN_SAMPLE_INT scales them down by an integer sample factor.
        options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Three loader threads running below normal priority, LIFO order so the newest request
        // loads first, and a weak-reference memory cache. The disk cache is capped at 50 × 1024 ×
        // 1024 = 52,428,800 bytes and 100 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(options)
                .build();
        // ImageLoader is a process-wide singleton, so this config only takes effect if no earlier
        // screen initialized it; the options are still passed on each display call.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config);
        }

        // 取得selected traderInfo and tradeQUeryInfo
        Bundle bundle = getArguments();
        // Both keys match what MainQueryInfoFragment puts when a row is tapped; loadData reads
        // trader id and info id from these two objects.
        if (bundle != null) {
            traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
            tradeQueryInfo = (MainTraderQureryInfoEntity.TradeQueryInfo) bundle.getSerializable("trader_query_info");
        } else {
        	 getActivity().onBackPressed();
        }

        // 初始化页面元素
        initComponents();

        // Created after initComponents and before loadData, so the guard in loadData passes and
        // handleMessage has its views to fill.
        mainTraderQueryInfoDetailModel = new MainTraderQueryInfoDetailModel(this, getActivity(), getRequestQueue());

        // Loads immediately with the loading dialog shown; this screen has no pull or retry path
        // of its own.
        loadData(MainTraderQueryInfoDetailModel.ACTION_QUERY_INFOMATION_DETAIL, true);

        return rootView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#bidaOnClick(android
     * .view.View)
     */
    @Override
    protected void bidaOnClick(View v) {
    }

    /* (non-Javadoc)
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#bidaonItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /* (non-Javadoc)
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#onRefreshPage()
     */
    @Override
    public void onRefreshPage() {
    }

    /* (non-Javadoc)
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#refreshData()
     */
    @Override
    protected void refreshData() {
    }

    /* (non-Javadoc)
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#LoadMoreData()
     */
    @Override
    protected void LoadMoreData() {
    }

    /**
     * 加载图片数据
     *
     * @param imageUrl
     * @param image
     */
    protected void loadImage(String imageUrl, ImageView image) {
        loadImage(imageUrl, image, null);
    }

    /**
     * 加载图片数据
     *
     * @param imageUrl
     * @param image
     * @param imageLoadingListener
     */
    protected void loadImage(String imageUrl, ImageView image, ImageLoadingListener imageLoadingListener) {
        // With an empty URL nothing is requested and the view keeps whatever image the layout gave
        // it; only its tag is set. A null listener selects the displayImage overload without one.
        if (TextUtils.isEmpty(imageUrl)) {
            image.setTag("");
        } else if (imageLoadingListener == null) {
            ImageLoader.getInstance().displayImage(imageUrl, image, options);
        } else {
            ImageLoader.getInstance().displayImage(imageUrl, image, options, imageLoadingListener);
        }
    }

    /**
     * 返回结果处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Runs before the outcome check so the dialog closes on success and failure; message codes
        // are not checked, so any message is treated as this request's result.
        mainTraderQueryInfoDetailModel.dismissProgressDialog();
        if (msg.arg1 == BIDABaseModel.SUCCEED) { // 请求成功
        	MainTraderQureryInfoDetailEntity mte = (MainTraderQureryInfoDetailEntity) msg.obj;
        	
        	tv_main_trader_query_info_detail_title.setText(mte.getTitle());
        	// The entry's title appears three times: in the content, in the navigation header and
        	// as the image caption.
        	configNavHeaderTitle(rootView, mte.getTitle());
        	// The date is appended as-is to the localized release-date label, with no
        	// reformatting.
        	tv_main_trader_query_info_detail_date.setText(getString(R.string.release_date) + mte.getReleaseDate());
        	
        	// 加载图片
        	String imageUrl = mte.getImageUrl();
        	// The image URL may be empty; loadImage then skips the request.
        	loadImage(imageUrl, img_trader_query_info_detail_logo);
        	
        	tv_main_trader_query_info_detail_image_title.setText(mte.getTitle());
        	tv_main_trader_query_info_detail_content.setText(mte.getContent());

        } else { // 请求异常，提示异常
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {
                showPrompt(getActivity(), TYPE_TOAST, message, null);
            }
        }
        return false;
    }

    /**
     * 初始化页面
     */
    private void initComponents() {
        showLeftButton(rootView);
        
        tv_main_trader_query_info_detail_title = (TextView) get(R.id.tv_main_trader_query_info_detail_title);
        img_trader_query_info_detail_logo = (ImageView) get(R.id.img_trader_query_info_detail_logo);
        tv_main_trader_query_info_detail_image_title = (TextView) get(R.id.tv_main_trader_query_info_detail_image_title);
        tv_main_trader_query_info_detail_content = (TextView) get(R.id.tv_main_trader_query_info_detail_content);
        tv_main_trader_query_info_detail_date = (TextView) get(R.id.tv_main_trader_query_info_detail_date);
        
    }
    
    /**
     * 加载数据
     */
    private void loadData(int requestId, boolean isShowingLoading) {
        // model 未初始化时不执行
        if (mainTraderQueryInfoDetailModel == null) {
            // Reached only if this runs before onCreateView creates the model.
            return;
        }
        // 组装请求参数
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        // The trader id and the user's stored hashed password go in a JSON "tokens" string, and
        // the entry's id is sent as a separate plain parameter.
        String password = getUserInfor("md5_password");
        JSONObject tokens = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);
            tokens.put("traderId", traderInfo.getTraderId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        // The infoId of the entry passed in under "trader_query_info" selects which detail the
        // server returns.
        params.put("infoId", tradeQueryInfo.getInfoId());

        mainTraderQueryInfoDetailModel.doRequest(requestId, isShowingLoading, true, params, null);
    }

}
