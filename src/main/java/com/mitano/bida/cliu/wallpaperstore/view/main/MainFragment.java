/*
 * Home screen that lists the user's traders, with a banner image above the list. onCreateView sets
 * the image options and inflates the empty view, then initComponents builds the list with an empty
 * adapter. After that it creates MainTraderModel and sends two requests, one for the trader list
 * and one for the trader brand. Both replies arrive in handleMessage, told apart by msg.what: the
 * list reply refills the adapter and ends the refresh indicator, and the brand reply loads the
 * banner. Tapping a trader opens MainTraderDetailFragment with that trader's TraderInfo.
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
import android.widget.ListView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainTraderListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.TraderBrandEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainTraderModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MainFragment extends BaseFragment implements Handler.Callback {
	private PullToRefreshListView mPullRefreshScrollView;
	private MainTraderListAdapter mainTraderListAdapter;
	
	protected DisplayImageOptions options; // 图片加载配置
	private View emptyView;
	private MainTraderModel mainTraderModel;
	private ListView pullDownListview;
	private ImageView img_main_ad1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main, null);
		img_main_ad1 = (ImageView)get(R.id.img_main_ad1);
		// Images are cached in memory and on disk, and are decoded as RGB_565 (2 bytes per pixel
		// instead of 4) with IN_SAMPLE_INT scaling, which lowers memory use.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory() // 内存缓存
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)//设置最低要求的图片配置
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置缩放图片方式
				.build();
		new ImageLoaderConfiguration.Builder(getActivity())
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1) // 线程优先级
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 图片加载顺序
				.memoryCache(new WeakMemoryCache()) // 图片弱引用缓存
				.discCacheSize(50 * 1024 * 1024) // 缓存大小
				.discCacheFileCount(100) // 缓存文件数量
				.defaultDisplayImageOptions(options)
				.build();

		
		// Inflated without a parent; initComponents hands it to the list, which shows it while the
		// adapter has no rows.
		emptyView = inflater.inflate(R.layout.empty_list_layout, null);
		initComponents();
		// The model must exist before loadData runs, because loadData does nothing while
		// mainTraderModel is null.
		mainTraderModel = new MainTraderModel(this, getActivity(),
				getRequestQueue());
		// Only this first load passes true; refreshes pass false. handleMessage dismisses the
		// model's progress dialog whatever the result.
		loadData(MainTraderModel.ACTION_GET_TRADER_LIST, true);
		LoadTraderBrand();
		return rootView;
	}
    
	@Override
	protected void bidaOnClick(View v) {
		
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position - 1 maps the click onto the adapter index. initComponents creates the adapter
		// before any click can arrive, so it is not null here.
		MainTraderEntity.TraderInfo traderInfo = mainTraderListAdapter
				.getItem(position - 1);
		MainTraderDetailFragment mainTraderDetailFragment = new MainTraderDetailFragment();
		Bundle bundle = new Bundle();
		// The trader goes under "trader_info", the key that the inventory detail and album detail
		// screens read for the selected trader.
		bundle.putSerializable("trader_info", traderInfo);
		startFragment(mainTraderDetailFragment, bundle);
	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void LoadMoreData() {
	}

	@Override
	public void onRefreshPage() {
		// Reloads the whole trader list with false as the second request argument.
		loadData(MainTraderModel.ACTION_GET_TRADER_LIST, false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MainTraderModel.ACTION_GET_TRADER_LIST:
			// Dismissed before the result is checked, so the dialog closes after a failure as
			// well.
			mainTraderModel.dismissProgressDialog();
			int success = msg.arg1;
			if (success == BIDABaseModel.SUCCEED) {
                MainTraderEntity mte = (MainTraderEntity) msg.obj;
                // onRefreshComplete is called on both branches, so the pull indicator stops
                // whether or not the request succeeded.
                mPullRefreshScrollView.onRefreshComplete();
                // A successful reply carrying a null entity leaves the current rows in place.
                if(mte!=null){
                    mainTraderListAdapter.updateData(mte.getRows());
                }
			} else {
				mPullRefreshScrollView.onRefreshComplete();
				// On failure msg.obj carries a message string instead of an entity; a null or
				// empty message shows no toast.
				String message = (String) msg.obj;
				
                if (!TextUtils.isEmpty(message)) {
                   
                    showPrompt(getActivity(), TYPE_TOAST,
                    		message, null);
                }
			
			}
			break;
		case MainTraderModel.ACTIONG_ETTRADERBRAND:
			int brandSuccess = msg.arg1;
			if (brandSuccess == BIDABaseModel.SUCCEED) {
				TraderBrandEntity traderBrandEntity = (TraderBrandEntity) msg.obj;
				TraderBrandEntity.TraderBrand traderBrand= traderBrandEntity.getData();
				if(traderBrand!=null){
					// The banner path from the reply is appended to the portal host to form an
					// absolute image address, which is then loaded with the shared options.
					String url_img="http://sales.portal.example"+traderBrand.getBarner();
					ImageLoader.getInstance().displayImage(url_img, img_main_ad1, options);
				}
			} else {
				String message = (String) msg.obj;

				if (!TextUtils.isEmpty(message)) {

					showPrompt(getActivity(), TYPE_TOAST,
							message, null);
				}

			}
			break;
		default:
			break;
		}
		return false;
	}

	public void LoadTraderBrand(){
		// The trader id is a fixed value, not the user's trader. It is sent both as the "data"
		// parameter and inside the token map.
		String traderId="80901";
		LoginEntity loginEntity =getLoginEntity();
		String userId=loginEntity.getUser().getUserId();
		String password=getUserInfor("md5_password");
		Map<String, String> params = new HashMap<String, String>();
		params.put("data",traderId);
		Map<String, String> paramsToken = new HashMap<String, String>();
		paramsToken.put("password",password);
		paramsToken.put("userId",userId);
		paramsToken.put("traderId",traderId);
		// The token map is sent as its toString text. For a HashMap this is the {key=value, ...}
		// form, in no guaranteed key order.
		params.put("token", paramsToken.toString());
		mainTraderModel.doRequest(MainTraderModel.ACTIONG_ETTRADERBRAND, false, true, params, null);

	}
	private void initComponents() {

		configNavHeaderTitle(rootView, getString(R.string.main_fragment_title));

		mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_trader_list);
		pullDownListview = mPullRefreshScrollView.getRefreshableView();
		// A cache colour hint of 0 makes the list's scroll cache transparent, so the background
		// stays visible while scrolling.
		pullDownListview.setCacheColorHint(0);
		// This fragment is the click listener; bidaonItemClick below handles the selected trader.
		pullDownListview.setOnItemClickListener(this);
		mPullRefreshScrollView.setEmptyView(emptyView);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The adapter is only assigned at the end of initComponents; a pull arriving
                // before then just ends the refresh.
                if(mainTraderListAdapter == null){
                    mPullRefreshScrollView.onRefreshComplete();
                }else{
                    loadData(MainTraderModel.ACTION_GET_TRADER_LIST, false);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if(mainTraderListAdapter == null){
                    mPullRefreshScrollView.onRefreshComplete();
                }else{
                    // Pulling up also reloads the full list from the start, because the request
                    // has no paging parameter.
                    loadData(MainTraderModel.ACTION_GET_TRADER_LIST, false);
                }
                
            }
        });
		
		// Starts with an immutable empty list, so the list can be attached before any data
		// arrives; updateData puts in the rows later.
		mainTraderListAdapter = new MainTraderListAdapter(getActivity(),
				R.drawable.main_trader_logo, Collections.<MainTraderEntity.TraderInfo> emptyList());
		pullDownListview.setAdapter(mainTraderListAdapter);
	}
	/**
	 * 请求经销商列表数据
	 */
	private void loadData(int requestType, boolean isVisible) {
		// Calls made before the model is created are dropped without a request.
		if(mainTraderModel != null){
			LoginEntity loginEntity =getLoginEntity();
			String userId=loginEntity.getUser().getUserId();
			String password=getUserInfor("md5_password");

			Map<String, String> params = new HashMap<String, String>();
			// Unlike the brand and album requests, these credentials go as plain top-level
			// parameters.
			params.put("userId", userId);
			params.put("password", password);
			mainTraderModel.doRequest(requestType, isVisible, true, params, null);
		}
	}
  
}
