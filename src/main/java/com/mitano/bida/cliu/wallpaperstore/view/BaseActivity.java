/*
 * Base activity for the app's screens that wires shared behaviour into each subclass. onCreate
 * registers the screen as the application's current activity, creates a per-activity Volley
 * request queue and configures analytics; onDestroy cancels every queued request and stops that
 * queue. All clicks are routed through onClick, which hides the soft keyboard and then hands the
 * view to the abstract bidaOnClick if isPrivileged allows it. User data is kept encrypted in one
 * private preferences file. showPrompt picks a toast or one of several lazily created, reused
 * dialogs from a DialogConfigEntity. The get helper and contactSettingWindow depend on subclasses
 * setting rootView first.
 */
package com.mitano.bida.cliu.wallpaperstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import android.support.v4.app.FragmentActivity;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogUnaverage;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 *
 */
public abstract class BaseActivity extends FragmentActivity implements OnClickListener, Constants {

    /**
     * Created once per activity instance in onCreate and cancelled and stopped in onDestroy, so
     * subclasses must not add requests to it after destruction.
     */
    private RequestQueue mRequestQueue;
    /**
     * Holds the same object as this; used as the context for the analytics calls in onCreate,
     * onResume and onPause.
     */
    private Context mContext;

    /**
     * Callback with a single no-argument method, for a subclass or a fragment to ask a screen to
     * reload its content.
     */
    public  interface OnRefreshPageListener{
         public  void onRefreshPage();
    }
    /**
     * super.onCreate must run first; registering with the application right after means
     * application-level code that asks for the current activity sees this screen before any
     * subclass setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BIDAApplication) getApplication()).setCurrentActivity(this);
        mContext = this;
        mRequestQueue = Volley.newRequestQueue(this);
        //测试模式
        MobclickAgent.setDebugMode(true);
        //开始统计时长
        MobclickAgent.openActivityDurationTrack(true);

        //设置用户类型
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * The filter returns true for every request, so cancelAll cancels all pending and in-flight
     * requests and logs each one's tag. Then stop halts the queue's dispatchers. The null check
     * covers an activity destroyed before onCreate created the queue.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Activity销毁时取消队列中的所有请求
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(
                    new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            Log.d("queeTag", "" + request.getTag());
                            return true;
                        }
                    });
            mRequestQueue.stop();
        }
    }

    /**
     * Returns the queue created in onCreate; it is null before onCreate and must not be used after
     * onDestroy has stopped it.
     */
    protected RequestQueue getRequestQueue() {
        return mRequestQueue;
    }



    /**
     * 子类实现具体业务逻辑
     *
     * @param v
     */
    protected abstract void bidaOnClick(View v);

    /**
     * The activity is registered as the click listener for its views. The keyboard is hidden using
     * the clicked view's window token before delegation, so it is closed even when isPrivileged
     * blocks the click.
     */
    @Override
    public void onClick(View v) {
        if (this != null) {
            CommonUtil.keepSoftKeyboardHide(BaseActivity.this, v.getWindowToken());
            if (isPrivileged()) {
                //权限判断
                bidaOnClick(v);
            }
        }
    }

    /**
     * 获取控件
     * @param id
     * @param <T>
     * @return
     */
    protected <T extends View> T get(int id) {
        // rootView must be assigned by the subclass before this is called, otherwise a
        // NullPointerException is thrown. The cast is unchecked: an id that is not found returns
        // null, and a wrong T fails with ClassCastException at the caller's assignment.
        View childView = rootView.findViewById(id);
        return (T) childView;
    }


    /**
     * 从用户信息表中获取加密数据中的用户信息
     * @param key
     * @return
     */
    protected String getUserInfor(String key) {
        // Values are stored encrypted by saveUserInfor, so each read decrypts. A missing key
        // yields the empty default, which is still passed through the decryption.
        String preStr = getSharedPreferences("bi_da_user_preference", MODE_PRIVATE).getString(key, "");
        return CommonUtil.getDecryptedString(preStr);
    }

    /**
     * 保存用户信息到用户信息表中
     * @param key
     * @param value
     */
    protected void saveUserInfor(String key, String value) {
        // The value is encrypted before it is stored. commit writes synchronously, so this call
        // blocks until the preferences file is written.
        SharedPreferences pre = getSharedPreferences("bi_da_user_preference", MODE_PRIVATE);
        value = CommonUtil.getEncryptedString(value);
        pre.edit().putString(key, value).commit();
    }



    /**
     * 判断从是否保存密码
     *
     * @return
     */
    protected boolean isSavedPassword() {
        // Unlike the other user values, this flag is read as a raw boolean without decryption, and
        // it defaults to false when it was never saved.
        return getSharedPreferences("bi_da_user_preference", MODE_PRIVATE).getBoolean("is_saved_password", false);
    }


    /**
     * 获取登陆时后台返回的用户信息
     *
     * @return
     */
    public LoginEntity getLoginEntity() {
        // Delegates to the application object, so every activity shares one login result; this
        // returns null after clearUserInfo.
        return ((BIDAApplication) getApplication()).getLoginEntity();
    }

    /**
     * 获取设备Id
     *
     * @return
     */
    public String getDeviceId_2() {
        // Reads the device identifier from TelephonyManager, which needs the phone-state
        // permission.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }


    /**
     * 清除用户信息，保留拜访列表、客户资料列表和设备Id
     *
     */
    public void clearUserInfo() {
        SharedPreferences pre = getSharedPreferences("bi_da_user_preference", MODE_PRIVATE);
        // The three kept values are read and decrypted before the clear. Reading them afterwards
        // would return only empty defaults.
        String visitInfo = getUserInfor("visit_list_first");
        String customerInfo = getUserInfor("customer_profile_list");
        String deviceId = getUserInfor("device_id");
        // This removes every key, including is_saved_password, so isSavedPassword returns false
        // afterwards.
        pre.edit().clear().commit();
        // Each kept value is encrypted again on save. A key that was absent before the clear is
        // still written with whatever getUserInfor returned for it, so it exists afterwards.
        saveUserInfor("visit_list_first", visitInfo);
        saveUserInfor("customer_profile_list", customerInfo);
        saveUserInfor("device_id", deviceId);
        BIDAApplication app = (BIDAApplication) getApplication();
        // Nulling the shared entities makes getLoginEntity return null and getRoleId return -1 for
        // every activity until the next login.
        app.setGainInfoEntity(null);
        app.setLoginEntity(null);
    }



    /**
     * 权限控制-用户角色
     */
    public static final int ROLE_STORE_ADMIN = 1; //store
    /**
     * These role ids are what getRoleId returns for the role strings "store", "clerk", "boss" and
     * "salesman", in that order.
     */
    public static final int ROLE_STORE_CLERK = 2; //clerk
    public static final int ROLE_TRADER = 3;
    public static final int ROLE_OPERATOR = 4;

    /**
     * Hook that gates bidaOnClick in onClick. This default lets every click through; a subclass
     * can override it, for example by checking getRoleId.
     */
    protected boolean isPrivileged(){
        return true;
    }

    /**
     * Returns -1 when the login entity or its user is null (the NullPointerException is caught) or
     * when the role number is none of "store", "clerk", "boss" and "salesman".
     */
    protected int getRoleId() {
        // The string comparison is exact and case-sensitive. For example, "clerk" gives
        // ROLE_STORE_CLERK (2), while "Clerk" matches no branch and keeps -1.
        int i = -1;
        try {
            String role = getLoginEntity().getUser().getRoleNo();
            if ("store".equals(role))
                i = ROLE_STORE_ADMIN;
            else if ("clerk".equals(role))
                i = ROLE_STORE_CLERK;
            else if ("boss".equals(role))
                i = ROLE_TRADER;
            else if ("salesman".equals(role))
                i = ROLE_OPERATOR;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return i;
    }



    /**
     * 配置标题栏
     */
    protected void configNavHeaderTitle(View view, String title) {
        // A null view is ignored. If the view has no tv_nav_header_title, findViewById returns
        // null and setText throws.
        if (view != null) {
            TextView tvNavHeaderTitle = (TextView) view.findViewById(R.id.tv_nav_header_title);
            tvNavHeaderTitle.setText(title);
        }
    }



    /**
     * 隐藏标题栏按钮
     *
     * @param view
     */
    protected void hideButtons(View view) {
        // Both buttons become INVISIBLE rather than GONE, so they keep their space and the title
        // does not shift.
        if (view != null) {
            hideLeftButton(view);
            hideRightButton(view);
        }
    }



    /**
     * 显示标题栏按钮
     * @param view
     */
    protected void showButtons(View view) {
        // Only the left button gets a click listener (go back) here; the right button is made
        // visible, and its click handling is left to the caller.
        if (view != null) {
            showLeftButton(view);
            showRightButton(view);
        }
    }

    /**
     * 隐藏左边按钮
     *
     * @param view
     */
    protected void hideLeftButton(View view) {
        if (view != null) {
            ImageButton leftButton = (ImageButton) view.findViewById(R.id.btn_nav_header_left);
            leftButton.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 隐藏右边按钮
     *
     * @param view
     */
    protected void hideRightButton(View view) {
        if (view != null) {
            ImageButton rightButton = (ImageButton) view.findViewById(R.id.btn_nav_header_right);
            rightButton.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 显示左边的按钮
     *
     * @param view
     */
    protected void showLeftButton(View view) {
        // Each call replaces the left button's listener with one that hides the keyboard and then
        // calls onBackPressed.
        if (view != null) {
            ImageButton leftButton = (ImageButton) view.findViewById(R.id.btn_nav_header_left);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.keepSoftKeyboardHide(BaseActivity.this, v.getWindowToken());
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 显示左边的按钮但不设置点击事件
     *
     * @param view
     */
    protected void showLeftButtonNoneClick(View view) {
        // Only visibility changes here, so any listener already set on the button stays in place.
        if (view != null) {
            ImageButton leftButton = (ImageButton) view.findViewById(R.id.btn_nav_header_left);
            leftButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 显示右边的按钮
     * @param view
     */
    protected void showRightButton(View view) {
        if (view != null) {
            ImageButton rightButton = (ImageButton) view.findViewById(R.id.btn_nav_header_right);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both default to TYPE_TOAST.
     */
    protected int promptType = TYPE_TOAST;
    /**
     * Inside showPrompt the parameter of the same name shadows promptType, so these fields take
     * effect only where a subclass passes them in.
     */
    protected int promptErrorType = TYPE_TOAST;



    /**
     * Values 0 to 6 are the cases handled in showPrompt; any other value matches no case and shows
     * nothing.
     */
    public static final int TYPE_OK_DIALOG = 0;
    public static final int TYPE_OK_DIALOG_WITH_ICON = 1;
    public static final int TYPE_CANCEL_DIALOG = 2;
    public static final int TYPE_CANCEL_DIALOG_UNAVERAGE = 3;
    public static final int TYPE_CANCEL_DIALOG_WITH_ICON = 4;
    public static final int TYPE_CUSTOM_DIALOG = 5;
    public static final int TYPE_TOAST = 6;

    /**
     * Shorthand that makes the dialog cancelable, so the back key or a tap outside can close it.
     */
    protected void showPrompt(Context context, int promptType, String msg,
                              DialogConfigEntity dialogConfigEntity) {
        showPrompt(context, promptType, msg, dialogConfigEntity, true);
    }

    /**
     * msg is used only by TYPE_TOAST; every dialog type reads its text from dialogConfigEntity
     * instead, which may be null only for the toast. For example, TYPE_CANCEL_DIALOG (2) goes to
     * showCancelDialog with the given cancelable flag.
     */
    protected void showPrompt(Context context, int promptType, String msg,
                              DialogConfigEntity dialogConfigEntity, boolean isCancelabel) {
        switch (promptType) {
            case TYPE_OK_DIALOG: //OK按钮
                showOKDialog(context, dialogConfigEntity, isCancelabel);
                break;
            case TYPE_OK_DIALOG_WITH_ICON:
                showOKDialogWithIcon(context, dialogConfigEntity, isCancelabel);
                break;
            case TYPE_CANCEL_DIALOG:
                showCancelDialog(context, dialogConfigEntity, isCancelabel);
                break;
            case TYPE_CANCEL_DIALOG_UNAVERAGE:
                showCancelDialogUnaverage(context, dialogConfigEntity, isCancelabel);
                break;
            case TYPE_CANCEL_DIALOG_WITH_ICON:
                showCancelDialogWithIcon(context, dialogConfigEntity, isCancelabel);
                break;
            case TYPE_CUSTOM_DIALOG:
                // The custom dialog is taken as built by the caller. It is not cached,
                // isCancelabel is not applied to it, and the entity must supply a non-null dialog
                // here.
                Dialog dialog = dialogConfigEntity.getCustomDialog();
                dialog.show();
                break;
            case TYPE_TOAST:
                Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }

    /**
     * Each dialog is created on first use with the context of that call and then reused. Later
     * calls reconfigure the same instance, even when a different context is passed.
     */
    public CustomOKDialog okDialog;
    public CustomOKDialogWithIcon okDialogWithIcon;
    public CustomCancelDialog cancelDialog;
    public CustomCancelDialogUnaverage cancelDialogUnaverage;
    public CustomCancelDialogWithIcon cancelDialogWithIcon;
    /**
     * Button callbacks for the dialogs: the OK dialogs call only postiveOnclick, while the cancel
     * dialogs call postiveOnclick or NagativeOnClick for the matching button.
     */
    public interface PromptListener {
        void postiveOnclick();
        void NagativeOnClick();
    }

    /**
     * A null or empty title falls back to the dialog_title_prompt string, and an empty button name
     * falls back to btn_ok. The message is used as given.
     */
    private void showOKDialog(Context context,
                              DialogConfigEntity dialogConfigEntity, boolean isCancelabel) {
        if (okDialog == null) {
            okDialog = new CustomOKDialog(context);
        }
        okDialog.setCancelable(isCancelabel);
        String title = dialogConfigEntity.getOkDialogTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.dialog_title_prompt);
        }
        String message = dialogConfigEntity.getOkDialogMessage();
        String okButtonName = dialogConfigEntity.getOkDialogButtonName();
        if (TextUtils.isEmpty(okButtonName)) {
            okButtonName = context.getString(R.string.btn_ok);
        }
        // Declared final so the anonymous click listener can capture it. Because the listener is
        // replaced on every call, only the listener from the latest configuration fires on a
        // reused dialog.
        final PromptListener promptListener = dialogConfigEntity.getOkDialogPromptListener();
        okDialog.setCustomTitle(title);
        okDialog.setCustomMessage(message);
        okDialog.setOKButtonName(okButtonName);
        // The callback runs before dismiss, so it can still read dialog state. A null listener
        // just closes the dialog.
        okDialog.getBtOK().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptListener != null) {
                    promptListener.postiveOnclick();
                }
                okDialog.dismiss();
            }
        });
        okDialog.show();
    }

    /**
     * This variant shows an icon resource id in place of a title, and the id is used without any
     * fallback. Only the button name defaults to btn_ok.
     */
    private void showOKDialogWithIcon(Context context,
                                      DialogConfigEntity dialogConfigEntity, boolean isCancelabel) {
        if (okDialogWithIcon == null) {
            okDialogWithIcon = new CustomOKDialogWithIcon(context);
        }
        okDialogWithIcon.setCancelable(isCancelabel);
        int IconId = dialogConfigEntity.getOkDialogWithIconImgId();
        String message = dialogConfigEntity.getOkDialogWithIconMessage();
        String okButtonName = dialogConfigEntity
                .getOkDialogWithIconButtonName();
        if (TextUtils.isEmpty(okButtonName)) {
            okButtonName = context.getString(R.string.btn_ok);
        }
        final PromptListener promptListener = dialogConfigEntity
                .getOkDialogWithIconPromptListener();
        okDialogWithIcon.setCustomTitleIcon(IconId);
        okDialogWithIcon.setCustomMessage(message);
        okDialogWithIcon.setOKButtonName(okButtonName);
        okDialogWithIcon.getBtOK().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (promptListener != null) {
                            promptListener.postiveOnclick();
                        }
                        okDialogWithIcon.dismiss();
                    }
                });
        okDialogWithIcon.show();
    }

    /**
     * Title and button names fall back to dialog_title_prompt, btn_ok and btn_cancel when empty.
     * Each button calls its own listener method first and then dismisses.
     */
    private void showCancelDialog(Context context,
                                  DialogConfigEntity dialogConfigEntity, boolean isCancelabel) {
        if (cancelDialog == null) {
            cancelDialog = new CustomCancelDialog(context);
        }
        cancelDialog.setCancelable(isCancelabel);
        String title = dialogConfigEntity.getCancelDialogTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.dialog_title_prompt);
        }
        String message = dialogConfigEntity.getCanceDialogMessage();
        String postiveButtonName = dialogConfigEntity
                .getCanceDialogPostiveButtonName();
        if (TextUtils.isEmpty(postiveButtonName)) {
            postiveButtonName = context.getString(R.string.btn_ok);
        }
        String nagativeButtonName = dialogConfigEntity
                .getCanceDialogNagativeButtonName();
        if (TextUtils.isEmpty(nagativeButtonName)) {
            nagativeButtonName = context.getString(R.string.btn_cancel);
        }
        final PromptListener promptListener = dialogConfigEntity
                .getCanceDialogPromptListener();
        cancelDialog.setCustomTitle(title);
        cancelDialog.setCustomMessage(message);
        cancelDialog.setPostiveButtonName(postiveButtonName);
        cancelDialog.setNagativeButtonName(nagativeButtonName);
        cancelDialog.getPostiveButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (promptListener != null) {
                            promptListener.postiveOnclick();
                        }
                        cancelDialog.dismiss();
                    }
                });
        // The negative button gets a fresh listener on each call too, so a reused dialog never
        // keeps callbacks from an earlier prompt.
        cancelDialog.getNagativeButton().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (promptListener != null) {
                            promptListener.NagativeOnClick();
                        }
                        cancelDialog.dismiss();
                    }
                });
        cancelDialog.show();
    }

    /**
     * Same flow as showCancelDialog, but it reads the unaverage getters of the entity and drives
     * its own cached dialog instance.
     */
    private void showCancelDialogUnaverage(Context context,
                                           DialogConfigEntity dialogConfigEntity, boolean isCancelabel) {
        if (cancelDialogUnaverage == null) {
            cancelDialogUnaverage = new CustomCancelDialogUnaverage(context);
        }
        cancelDialogUnaverage.setCancelable(isCancelabel);
        String title = dialogConfigEntity.getCancelDialogUnaverageTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.dialog_title_prompt);
        }
        String message = dialogConfigEntity.getCanceDialogUnaverageMessage();
        String postiveButtonName = dialogConfigEntity
                .getCanceDialogUnaveragePostiveButtonName();
        if (TextUtils.isEmpty(postiveButtonName)) {
            postiveButtonName = context.getString(R.string.btn_ok);
        }
        String nagativeButtonName = dialogConfigEntity
                .getCanceDialogUnaverageNagativeButtonName();
        if (TextUtils.isEmpty(nagativeButtonName)) {
            nagativeButtonName = context.getString(R.string.btn_cancel);
        }
        final PromptListener promptListener = dialogConfigEntity
                .getCanceDialogUnaveragePromptListener();
        cancelDialogUnaverage.setCustomTitle(title);
        cancelDialogUnaverage.setCustomMessage(message);
        cancelDialogUnaverage.setPostiveButtonName(postiveButtonName);
        cancelDialogUnaverage.setNagativeButtonName(nagativeButtonName);
        cancelDialogUnaverage.getPostiveButton().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (promptListener != null) {
                            promptListener.postiveOnclick();
                        }
                        cancelDialogUnaverage.dismiss();
                    }
                });
        cancelDialogUnaverage.getNagativeButton().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (promptListener != null) {
                            promptListener.NagativeOnClick();
                        }
                        cancelDialogUnaverage.dismiss();
                    }
                });
        cancelDialogUnaverage.show();
    }

    /**
     * Combines the icon title of showOKDialogWithIcon with the two-button flow of
     * showCancelDialog. The icon id has no fallback; the button names default to btn_ok and
     * btn_cancel.
     */
    private void showCancelDialogWithIcon(Context context,
                                          DialogConfigEntity dialogConfigEntity, boolean isCancelabel) {
        if (cancelDialogWithIcon == null) {
            cancelDialogWithIcon = new CustomCancelDialogWithIcon(context);
        }
        cancelDialogWithIcon.setCancelable(isCancelabel);
        int IconId = dialogConfigEntity.getCanceDialogWithIconImgId();
        String message = dialogConfigEntity.getCanceDialogWithIconMessage();
        String postiveButtonName = dialogConfigEntity
                .getCanceDialogWithIconPostiveButtonName();
        if (TextUtils.isEmpty(postiveButtonName)) {
            postiveButtonName = context.getString(R.string.btn_ok);
        }
        String nagativeButtonName = dialogConfigEntity
                .getCanceDialogWithIconNagativeButtonName();
        if (TextUtils.isEmpty(nagativeButtonName)) {
            nagativeButtonName = context.getString(R.string.btn_cancel);
        }
        final PromptListener promptListener = dialogConfigEntity
                .getCanceDialogWithIconPromptListener();
        cancelDialogWithIcon.setCustomTitleIcon(IconId);
        cancelDialogWithIcon.setCustomMessage(message);
        cancelDialogWithIcon.setPostiveButtonName(postiveButtonName);
        cancelDialogWithIcon.setNagativeButtonName(nagativeButtonName);
        cancelDialogWithIcon.getPostiveButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (promptListener != null) {
                            promptListener.postiveOnclick();
                        }
                        cancelDialogWithIcon.dismiss();
                    }
                });
        cancelDialogWithIcon.getNagativeButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (promptListener != null) {
                            promptListener.NagativeOnClick();
                        }
                        cancelDialogWithIcon.dismiss();
                    }
                });
        cancelDialogWithIcon.show();
    }


    /**
     * Root view of the screen, assigned by the subclass. get searches it, and contactSettingWindow
     * anchors its popup to it.
     */
    protected View rootView;
    /**
     * 联系电话弹窗
     *
     * @param inflater
     */
    public void contactSettingWindow(final LayoutInflater inflater,
                                     final String phoneNo, String traderServeLabel) {
        // The layout is inflated without a parent, so the popup content takes the full width and
        // wraps its height as set in the PopupWindow constructor.
        View dialog = inflater.inflate(R.layout.contact_us_menu_v2, null);

        final PopupWindow pop = new PopupWindow(dialog, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        Button btn_phone_num = (Button) dialog
                .findViewById(R.id.btn_phone_nun);
        TextView trader_serve_label = (TextView) dialog
                .findViewById(R.id.trader_serve_label);

        final Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancel);

        trader_serve_label.setText(traderServeLabel);

        btn_phone_num.setText("拨打电话 " + phoneNo);
        btn_phone_num.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly rather than opening the dialer, which needs
                // the call-phone permission. The popup is dismissed after the call activity is
                // started.
                Intent intent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + phoneNo));
                startActivity(intent);
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });

        btn_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });

        // A tap on the popup's root area, outside its buttons, also closes it.
        dialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });

        // 0x000000 has an alpha of zero, so the background is fully transparent. Setting a
        // background drawable together with outside-touchable and focusable lets an outside tap or
        // the back key close the popup.
        ColorDrawable dw = new ColorDrawable(0x000000);
        pop.setBackgroundDrawable(dw);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        // 在底部显示
        pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Page start and session resume are reported under TAG. The activity registers itself as
     * current again because another activity may have taken that place while this one was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
        // 返回到此页时它又是当前显示的Activity
        ((BIDAApplication) getApplication()).setCurrentActivity(this);
    }

    /**
     * Ends the page and the session opened in onResume, so each visit is counted with its
     * duration.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    /**
     * Simple name of the runtime subclass, so each screen is reported to analytics under its own
     * name. It is set by the field initializer, before onResume runs.
     */
    protected final String TAG = this.getClass().getSimpleName();

}
