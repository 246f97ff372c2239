/*
 * Hosts the signed-in user's main screen. onCreate asks for runtime permissions, starts
 * UpdateVersionService with the stored md5_password and user id, and inflates a layout chosen by
 * role. initPage then builds the matching tab set, and setAlias registers a push alias. Tab
 * switches move currentContentId into previousContentId. getCorrespondTab turns a content view id
 * back into a tab index using the same role and shopping-cart rules that chose the tab set, so the
 * two must change together. The alias goes through mHandler to JPush, and a callback that reports
 * a timeout posts the same request again after 60 s.
 */
package com.mitano.bida.cliu.wallpaperstore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.beeda.beitai.R;
import android.support.v4.app.Fragment;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.service.UpdateVersionService;
import com.mitano.bida.cliu.wallpaperstore.ui.SimpleBadgeView;
import com.mitano.bida.cliu.wallpaperstore.util.JpushUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.boss.BossFragmentV2;
import com.mitano.bida.cliu.wallpaperstore.wxapi.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BIDAMainActivity extends BaseActivity implements TabHost.OnTabChangeListener {

	/**
	 * Tab tags given to newTabSpec; onTabChanged compares against these same strings to find the
	 * content view id of the selected tab.
	 */
	public static final String FRAG_MAIN = "frag_main";
	public static final String FRAG_FUNCTION = "frag_function";
	public static final String FRAG_SHOPPING_CART = "frag_shopping_cart";
	public static final String FRAG_UNION_ACCOUNT = "frag_union_account";
	public static final String FRAG_INDIVIDUAL_CENTER = "frag_individual_center";
	public static final String FRAG_CONTACT_US = "frag_contact_us";

	private TabWidget tabWidget;
	private TabHost tabHost;

	/**
	 * Created empty in initPage, so getFragmentRecords returns null until onCreate has reached
	 * initPage.
	 */
	private Map<Integer, List<BaseFragment>> fragmentRecords;

	/**
	 * Both start at the main tab's id; onTabChanged copies current into previous before updating
	 * current, so getPreviousTab reports the tab shown before the latest switch.
	 */
	private int currentContentId = R.id.frag_main;
	private int previousContentId = R.id.frag_main;

	// 购物车徽标
	private SimpleBadgeView shoppingCartBadge;

	/**
	 * Holds the application context, not the activity, so it outlives this screen.
	 */
	private Context mContext;
	
	/**
	 * 权限请求码
	 */
	private final int SDK_PERMISSION_REQUEST = 127;

	/**
	 * 被拒绝权限的提示信息
	 */
	private String permissionInfo;

	@TargetApi(Build.VERSION_CODES.M)
	private void getPersimmions() {
		// Below Android M permissions are granted at install, so nothing is requested there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<String>();
			/***
			* 定位权限为必须权限，用户如果禁止，则每次进入都会申请
			*/
			// 定位精确位置
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			/*
			 * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
			 */
			// 读写权限
			if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Reached when addPermission did not queue the permission, that is when it is
				// already granted or a rationale should be shown; the text is only collected into
				// permissionInfo.
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
			// 读取电话状态权限
			if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
				permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
			}	

			// All missing permissions go out in one batched request, and only when at least one is
			// missing; results arrive with code 127.
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			}
		}
	}

	/**
	 * Returns false and appends the permission when it is not granted and no rationale is due;
	 * returns true without appending when it is granted or a rationale should be shown, so such a
	 * permission is not requested here.
	 */
	@TargetApi(23)
	private boolean addPermission(ArrayList<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
			if (shouldShowRequestPermissionRationale(permission)) {
				return true;
			} else {
				permissionsList.add(permission);
				return false;
			}
		} else {
			return true;
		}
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, // 请求授权结果
			int[] grantResults) {
		// Only forwards to the superclass; nothing here reacts to the grant results.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();
		getPersimmions();
		
		// The service is started only when a login entity with a user exists, and it receives the
		// saved md5_password and user id as extras.
		LoginEntity loginEntity = getLoginEntity();
		if(loginEntity != null){
			LoginEntity.UserInfo user = loginEntity.getUser();
			if(user != null){
				String password = getUserInfor("md5_password");
				String userId = user.getUserId();
				Intent intent = new Intent();
				intent.putExtra("password", password);
				intent.putExtra("userId", userId);
				intent.setClass(this, UpdateVersionService.class);
				startService(intent);
			}
		}

		// Store admins and clerks with the shopping cart enabled share activity_main; initPage
		// must make the same role and cart choice so the tab set matches the inflated layout.
		int roleId = getRoleId();
		switch (roleId) {
		case ROLE_STORE_ADMIN:
			rootView = getLayoutInflater().inflate(R.layout.activity_main, null);
			break;
		case ROLE_STORE_CLERK:
			if (loginEntity != null) {
				boolean showShoppingCar = loginEntity.getUser().isShowShoppingCar();
				if (showShoppingCar) {
					rootView = getLayoutInflater().inflate(R.layout.activity_main, null);
				} else {
					rootView = getLayoutInflater().inflate(R.layout.activity_main_clerk, null);
				}
			}
			break;
		case ROLE_TRADER:
			rootView = getLayoutInflater().inflate(R.layout.activity_main_boss, null);
			break;
		case ROLE_OPERATOR:
			rootView = getLayoutInflater().inflate(R.layout.activity_main_operator, null);
			break;
		}
		setContentView(rootView);

		// initPage looks up the tab host inside the content view, so it must run after
		// setContentView.
		initPage();	//初始化页面

		// The alias is sent on every create; onResume sends it again only under its own
		// conditions.
		setAlias();
	}

	/**
	 * 设置当前显示的tab页
	 * 
	 * @param contentId
	 */
	public void setTab(int contentId) {
		// Index comes from getCorrespondTab, so an id it does not map selects tab 0.
		int tab = getCorrespondTab(contentId);
		tabHost.setCurrentTab(tab);
	}

	/**
	 * 获取购物车数量的badge
	 * 
	 * @return
	 */
	public SimpleBadgeView getShoppingCartBadge() {
		return shoppingCartBadge;
	}

	public TabWidget getTabWidget() {
		return tabWidget;
	}

	public TabHost getTabHost() {
		return tabHost;
	}

	@Override
	protected void bidaOnClick(View v) {
	}

	@Override
	public void onTabChanged(String tagId) {
		// Empty tags are ignored entirely; an unmatched non-empty tag still copies current into
		// previous but leaves current unchanged.
		if (!TextUtils.isEmpty(tagId)) {
			previousContentId = currentContentId;

			// 主页
			if (tagId.equals(FRAG_MAIN)) {
				currentContentId = R.id.frag_main;
				// Each time the main tab becomes current, a BossFragmentV2 in frag_main is
				// refreshed; the check compares exact class names, so a subclass would not match.
				Fragment fragment = getSupportFragmentManager().findFragmentById(currentContentId);
				String fullName = fragment.getClass().getName();
				String bossFullName = BossFragmentV2.class.getName();
				if (fullName.equals(bossFullName)) {
					BossFragmentV2 bossFragment = (BossFragmentV2) fragment;
					bossFragment.onRefreshPage();
				}
			}
			// 功能试用
			else if (tagId.equals(FRAG_FUNCTION)) {
				currentContentId = R.id.frag_function;
			}
			// 购物车
			else if (tagId.equals(FRAG_SHOPPING_CART)) {
				currentContentId = R.id.frag_shopping_cart;
			}
			// 公用帐号
			else if (tagId.equals(FRAG_UNION_ACCOUNT)) {
				currentContentId = R.id.frag_union_account;// 公用账号
			}
			// 个人中心
			else if (tagId.equals(FRAG_INDIVIDUAL_CENTER)) {
				currentContentId = R.id.frag_individual_center;
			}
			// 联系我们
			else if (tagId.equals(FRAG_CONTACT_US)) {
				currentContentId = R.id.frag_contact_us;
			}
		}
	}

	public int getPreviousTab() {
		return getCorrespondTab(previousContentId);
	}

	/**
	 * Mirrors the order built by the init*Page methods: store page main, cart, union, individual,
	 * contact (0 to 4); clerk page main, union, individual, contact (0 to 3); trader page main,
	 * function, individual, contact (0 to 3). frag_main and any unmatched id give 0, as does the
	 * individual center or contact tab when no login entity exists.
	 */
	public int getCorrespondTab(int contentId) {
		int roleId = getRoleId();
		int tab = 0;
		switch (contentId) {
		case R.id.frag_shopping_cart: // 购物车
			tab = 1;
			break;
		case R.id.frag_union_account: // 公用账号
			LoginEntity info = getLoginEntity();
			if (info != null) {
				// Union account is tab 1 only for a clerk without the cart, whose page has no cart
				// tab; every other case, including a missing login entity, gives 2.
				boolean showShoppingCar = info.getUser().isShowShoppingCar();
				if (showShoppingCar) {
					tab = 2;
				} else if (!showShoppingCar && roleId == ROLE_STORE_CLERK) {
					tab = 1;
				} else {
					tab = 2;
				}
			} else {
				tab = 2;
			}
			break;
		case R.id.frag_function: // 功能试用
			tab = 1;
			break;
		case R.id.frag_individual_center: // 个人中心
			LoginEntity loginEntity = getLoginEntity();
			if (loginEntity != null) {
				boolean showShoppingCar = loginEntity.getUser().isShowShoppingCar();
				// Example: a trader or operator gets 2 (third tab of the trader page), an admin or
				// cart-enabled clerk gets 3, and a clerk without the cart gets 2.
				if (roleId == ROLE_TRADER || roleId == ROLE_OPERATOR) {
					tab = 2;
				} else if (showShoppingCar || roleId != ROLE_STORE_CLERK) {
					tab = 3;
				} else {
					tab = 2;
				}
			}
			break;
		case R.id.frag_contact_us: // 联系我们
			LoginEntity loginEntity2 = getLoginEntity();
			if (loginEntity2 != null) {
				boolean showShoppingCar = loginEntity2.getUser().isShowShoppingCar();
				// Same role split as the individual center case, one position further right: 3, 4
				// or 3.
				if (roleId == ROLE_TRADER || roleId == ROLE_OPERATOR) {
					tab = 3;
				} else if (showShoppingCar || roleId != ROLE_STORE_CLERK) {
					tab = 4;
				} else {
					tab = 3;
				}
			}
			break;
		}

		return tab;
	}

	public int getCurrentContentId() {
		return currentContentId;
	}

	public void setCurrentContentId(int currentContentId) {
		this.currentContentId = currentContentId;
	}

	public Map<Integer, List<BaseFragment>> getFragmentRecords() {
		return fragmentRecords;
	}

	/**
	 * Four tabs, each a quarter of the screen wide; operators use this page too.
	 */
	private void initTraderPage() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(newTab(FRAG_MAIN, R.string.main_activity_label_main, R.drawable.main_style, R.id.frag_main, 4));
		tabHost.addTab(newTab(FRAG_FUNCTION, R.string.main_activity_label_function, R.drawable.tab_function, R.id.frag_function, 4));
		tabHost.addTab(newTab(FRAG_INDIVIDUAL_CENTER, R.string.main_activity_label_individual_center, R.drawable.individual_center_style,R.id.frag_individual_center, 4));
		tabHost.addTab(newTab(FRAG_CONTACT_US, R.string.main_activity_label_abount, R.drawable.contact_us_style, R.id.frag_contact_us, 4));
		tabHost.setCurrentTab(0); // 选择初始显示的tab
	}

	/**
	 * The only tab set with a cart tab, so only here does newTab create shoppingCartBadge; for
	 * other pages getShoppingCartBadge returns null.
	 */
	private void initStorePage() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(newTab(FRAG_MAIN, R.string.main_activity_label_main, R.drawable.main_style, R.id.frag_main, 5));
		tabHost.addTab(newTab(FRAG_SHOPPING_CART, R.string.main_activity_label_shopping_cart, R.drawable.shopping_cart_style, R.id.frag_shopping_cart, 5));
		tabHost.addTab(newTab(FRAG_UNION_ACCOUNT, R.string.main_activity_label_union_account, R.drawable.union_account_style, R.id.frag_union_account, 5));
		tabHost.addTab(newTab(FRAG_INDIVIDUAL_CENTER, R.string.main_activity_label_individual_center, R.drawable.individual_center_style,
				R.id.frag_individual_center, 5));
		tabHost.addTab(newTab(FRAG_CONTACT_US, R.string.main_activity_label_contact_us, R.drawable.contact_us_style, R.id.frag_contact_us, 5));
		tabHost.setCurrentTab(0); // 选择初始显示的tab
	}

	private void initClerkPage() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(newTab(FRAG_MAIN, R.string.main_activity_label_main, R.drawable.main_style, R.id.frag_main, 4));
		tabHost.addTab(newTab(FRAG_UNION_ACCOUNT, R.string.main_activity_label_union_account, R.drawable.union_account_style,
				R.id.frag_union_account, 4));
		tabHost.addTab(newTab(FRAG_INDIVIDUAL_CENTER, R.string.main_activity_label_individual_center, R.drawable.individual_center_style,
				R.id.frag_individual_center, 4));
		tabHost.addTab(newTab(FRAG_CONTACT_US, R.string.main_activity_label_contact_us, R.drawable.contact_us_style, R.id.frag_contact_us, 4));
		tabHost.setCurrentTab(0); // 选择初始显示的tab
	}

	@SuppressLint("UseSparseArrays")
	private void initPage() {
		// Operators get the trader page; a clerk's page depends on the cart flag, matching the
		// layout choice in onCreate.
		int roleId = getRoleId();
		switch (roleId) {
		case ROLE_STORE_ADMIN:
			initStorePage();
			break;
		case ROLE_STORE_CLERK:
			LoginEntity loginEntity = getLoginEntity();
			if (loginEntity != null) {
				boolean showShoppingCar = loginEntity.getUser().isShowShoppingCar();
				if (showShoppingCar) {
					initStorePage();
				} else {
					initClerkPage();
				}
			}
			break;
		case ROLE_TRADER:
			initTraderPage();
			break;
		case ROLE_OPERATOR:
			initTraderPage();
			break;
		}
		// The listener is attached after the initial tab is selected, so onTabChanged does not
		// fire for it and currentContentId keeps its frag_main default.
		tabHost.setOnTabChangedListener(this); // 监听tab切换事件
		fragmentRecords = new HashMap<Integer, List<BaseFragment>>();
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
	}

	/**
	 * length is the number of tabs in the set; each indicator gets screenWidth / length pixels by
	 * integer division, e.g. 1080 / 5 = 216. The indicator is inflated against rootView only for
	 * layout params and is not attached to it.
	 */
	private TabHost.TabSpec newTab(String tag, int labelId, int imageId, int tabContentId, int length) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab, (ViewGroup) rootView, false);
		((ImageView) indicator.findViewById(R.id.image)).setImageResource(imageId);

		// 如果是购物车的tab页则新建一个购物车数量badge
		if (FRAG_SHOPPING_CART.equals(tag)) {
			// The badge is anchored on the tab's icon and starts hidden; callers fetch it through
			// getShoppingCartBadge to show a count.
			shoppingCartBadge = new SimpleBadgeView(this, indicator.findViewById(R.id.image), R.id.sbv_shopping_cart_badge);
			shoppingCartBadge.setBadgePosition(2);
			shoppingCartBadge.setBackgroundResource(R.drawable.shopping_cart_badge);
			shoppingCartBadge.setBadgeMargin(0, 0);
			shoppingCartBadge.setGravity(Gravity.CENTER);
			shoppingCartBadge.setTextColor(getResources().getColor(R.color.white));
			shoppingCartBadge.hide();
		}

		// 设置每个tiem的大小
		ViewGroup.LayoutParams params = indicator.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		params.width = screenWidth / length;
		indicator.setLayoutParams(params);
		/*
		 * 设置指示器背景图片
		 */
		indicator.setBackgroundResource(R.drawable.tab_background_style);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		// The content id must name a view inside the tab host's layout, one of the frag_* ids this
		// class maps.
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sends the alias again only when a push registration id exists and either no alias is
		// stored or is_set_alias is not "1"; this class reads both values but never writes them.
		String regId = JPushInterface.getRegistrationID(this);
		// 是否设置别名
		String isSetAlias = getUserInfor("is_set_alias");
		String alias = getUserInfor("alias");
		boolean isAlias = TextUtils.isEmpty(alias) || (!"1".equals(isSetAlias));
		// 当前没有设置别名时，再设置别名
        if (!TextUtils.isEmpty(regId) && isAlias) {
        	setAlias();
        }
	}

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * 通过handler设置推送别名（用户ID与设备ID的MD5）
	 */
	private void setAlias() {
		// Does nothing without a login entity. The alias is the lower-cased result of
		// MD5.GetMD5Code on the user id followed by the device id, so the same user on two devices
		// gets two aliases. It is posted to mHandler, which is also the path that timeout retries
		// take.
		LoginEntity loginEntity = getLoginEntity();
		if (loginEntity != null) {
			LoginEntity.UserInfo userInfo = loginEntity.getUser();
			String userId = userInfo.getUserId();
			String deviceId = getDeviceId_2();
			String md5 = MD5.GetMD5Code(userId + deviceId).toLowerCase();
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, md5));
		}
	}

	/**
	 * MSG_SET_ALIAS passes the alias with null tags and MSG_SET_TAGS passes tags with a null
	 * alias; each uses its own callback, so retries go back through this switch.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * Code 0 counts as success; 6002 is handled as a timeout, and the same tags are posted again
	 * after 60,000 ms while a network is connected, otherwise dropped. Unlike the alias callback,
	 * every outcome also shows a toast.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch(code){
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					if(JpushUtil.isConnected(getApplicationContext())){
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000*60);
					} else {
						Log.i(TAG, "No network");
					}
					break;
				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
			JpushUtil.showToast(logs, getApplicationContext());
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if(JpushUtil.isConnected(getApplicationContext())){
					// The retry reuses the alias handed back by the callback and carries no
					// attempt limit, so each further timeout posts again one minute later while
					// connected.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000*60);
				} else {
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};
}
