/*
 * Shows the about-and-contact screen: the app title, the installed version name, and a logo plus
 * contact details requested for one fixed literal. onCreateView builds the request model and the
 * shared image options, fills the static views, then sends the brand request. handleMessage looks
 * for the same action code, stores traderBrand and loads the logo. The contact row uses that
 * stored brand, so it does nothing until a successful response has arrived, while the update row
 * starts UpdateVersionService with the saved credentials.
 */
package com.mitano.bida.cliu.wallpaperstore.view.contactus;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.TraderBrandEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainTraderModel;
import com.mitano.bida.cliu.wallpaperstore.service.UpdateVersionService;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系我们
 */
public class ContactUsFragment extends BaseFragment implements Handler.Callback {
    private RelativeLayout rl_contact_us_contact_us;
    private RelativeLayout rl_contact_us_update;
    private TextView tv_contact_us_version;
    private TextView contactAppName;
    /**
     * Built in onCreateView with this fragment as its callback; LoadTraderBrand relies on it being
     * set first.
     */
    private MainTraderModel mainTraderModel;
    /**
     * Used by the logo load in handleMessage: memory and disc caching, RGB_565 bitmaps and integer
     * subsampling keep decoded logos small.
     */
    protected DisplayImageOptions options;
    private ImageView imageView;
    /**
     * Set from every successful brand response, possibly to null; a failed response leaves it
     * unchanged.
     */
    private TraderBrandEntity.TraderBrand traderBrand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_us, null);
        // Created before initComponent and LoadTraderBrand, because the request at the end of this
        // method goes through this model.
        this.mainTraderModel = new MainTraderModel(this, getActivity(), getRequestQueue());
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(options)
                .build();
        // Views are bound before the request is sent; LoadTraderBrand also reads login data, so a
        // logged-in user is required here.
        initComponent();
        LoadTraderBrand();
        return rootView;
    }

    private void initComponent() {
        configNavHeaderTitle(rootView, getString(R.string.main_activity_label_abount));
        rl_contact_us_contact_us = (RelativeLayout) get(R.id.rl_contact_us_contact_us);
        rl_contact_us_contact_us.setOnClickListener(this);
        rl_contact_us_update = (RelativeLayout) get(R.id.rl_contact_us_update);
        rl_contact_us_update.setOnClickListener(this);
        tv_contact_us_version = (TextView) get(R.id.tv_contact_us_version);
        contactAppName = (TextView) get(R.id.contact_app_name);
        contactAppName.setText(getContactTitle());
        String version = getVersionName();
        tv_contact_us_version.setText(getString(R.string.contact_us_label_version) + version);
        imageView = (ImageView) get(R.id.imageView);
    }

    /**
     * The first test compares two equal literals, so it always holds and the title is always
     * R.string.app_name.
     */
    public String getContactTitle() {
        String title = "";
        if (("80901").equals("80901")) {
            title = getResources().getString(R.string.app_name);
        } else if (("4").equals("80901")) {
            title = getResources().getString(R.string.app_name_beitai);
        } else if (("80762").equals("80901")) {
            title = getResources().getString(R.string.app_name_moman);
        } else if (("80836").equals("80901")) {
            title = getResources().getString(R.string.app_name_yaqinuo);
        } else {
            title = getResources().getString(R.string.app_name);
        }
        return title;
    }

    /**
     * Looks up this app's own package with flags 0 and returns its versionName; on
     * NameNotFoundException it prints the trace and returns null rather than the empty default.
     * Needs the fragment to be attached, since it calls getActivity.
     */
    public String getVersionName() {
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packageInfo;
        String version = "";
        try {
            packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packageInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void bidaOnClick(View view) {
        switch (view.getId()) {
            // Opens the activity's contact window with the brand's telephone and advertisement;
            // without an attached activity or a loaded brand the click is ignored.
            case R.id.rl_contact_us_contact_us:
                LayoutInflater popupWindowInflater = LayoutInflater.from(getActivity());
                // The host activity must be a BaseActivity, otherwise this cast throws
                // ClassCastException.
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && traderBrand != null) {
                    activity.contactSettingWindow(popupWindowInflater, traderBrand.getTelephone(), traderBrand.getAdvertisement());
                }
                break;
            case R.id.rl_contact_us_update:
                // The service gets the stored md5_password value, the logged-in user id and
                // is_show_progress set to true; getLoginEntity must return an entity with a user.
                String password = getUserInfor("md5_password");
                LoginEntity entity = getLoginEntity();
                String userId = entity.getUser().getUserId();
                Intent intent = new Intent();
                intent.putExtra("is_show_progress",true);
                intent.putExtra("password", password);
                intent.putExtra("userId", userId);
                intent.setClass(getActivity(), UpdateVersionService.class);
                getActivity().startService(intent);
                break;
        }
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onRefreshPage() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only the brand action is handled; any other what value falls through unchanged.
            case MainTraderModel.ACTIONG_ETTRADERBRAND:
                if (msg.arg1 == BIDABaseModel.SUCCEED) {
                    TraderBrandEntity traderBrandEntity = (TraderBrandEntity) msg.obj;
                    traderBrand = traderBrandEntity.getData();
                    if (traderBrand != null) {
                        // The logo address is a fixed host prefix joined to getLogoPath with no
                        // separator added.
                        String url = "http://sales.example" + traderBrand.getLogoPath();
                        ImageLoader.getInstance().displayImage(url, imageView, options);
                    }
                } else {
                    // On failure obj carries the error text; null or empty text shows no toast.
                    String exceptionCause = (String) msg.obj;
                    if (!TextUtils.isEmpty(exceptionCause)) {
                        showPrompt(getActivity(), TYPE_TOAST, exceptionCause, null);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false reports the message as not handled, so the Handler's own handleMessage
        // still runs.
        return false;
    }

    /**
     * 品牌信息
     */
    public void LoadTraderBrand() {
        // data holds the literal id, and token is the HashMap's toString form, braces around
        // key=value pairs in hash order rather than JSON; the same literal also goes into the
        // token as traderId.
        Map<String, String> params = new HashMap<String, String>();
        String traderId="80901";
        params.put("data", traderId);
        Map<String, String> paramsToken = new HashMap<String, String>();
        String password = getUserInfor("md5_password");
        LoginEntity entity = getLoginEntity();
        String userId = entity.getUser().getUserId();
        paramsToken.put("password", password);
        paramsToken.put("userId", userId);
        paramsToken.put("traderId", traderId);
        params.put("token", paramsToken.toString());
        // handleMessage picks out the reply by this same action code.
        mainTraderModel.doRequest(MainTraderModel.ACTIONG_ETTRADERBRAND, false, true, params, null);
    }
}
