/*
 * Base class for the app's started services. It owns a Volley request queue for the service's
 * lifetime, exposes the logged-in user held by BIDAApplication, and shows five kinds of prompt
 * dialogs. The queue is created in onCreate, handed to subclasses through getRequestQueue, and
 * cancelled and stopped in onDestroy, so it can only be used between those callbacks. showPrompt
 * picks a builder by type code. Each builder creates its dialog lazily, fills blank text from
 * string resources, and rewires the buttons so the entity's PromptListener runs before the
 * dismiss. Dialog fields persist, so each prompt reuses and overwrites the previous one of its
 * type.
 */
package com.mitano.bida.cliu.wallpaperstore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogUnaverage;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public abstract class BaseService extends Service implements Constants {

  /**
   * This is resolved from the runtime class, so a subclass logs under its own simple name, not
   * under BaseService.
   */
  protected final String TAG = getClass().getSimpleName();
  protected View rootView;

  /**
   * These are the type codes accepted by showPrompt; 0–4 each select one builder, and any other
   * value shows nothing.
   */
  public final static int TYPE_OK_DIALOG = 0;   // 提示框 - 确定按钮
  public final static int TYPE_OK_DIALOG_WITH_ICON = 1;   // 提示框 - 图标、消息和确定按钮，无标题
  public final static int TYPE_CANCEL_DIALOG = 2; //提示框 - 确定取消按钮
  public final static int TYPE_CANCEL_DIALOG_UNAVERAGE = 3; //提示框 - 确定取消按钮(非平分布局)
  public final static int TYPE_CANCEL_DIALOG_WITH_ICON = 4; //提示框 - 图标和确定取消按钮

	/**
	 * This stays null until onCreate runs, so getRequestQueue returns null before that.
	 */
	private RequestQueue mRequestQueue;
	
  @Override
  public IBinder onBind(Intent intent) {
    // No binder is offered, so this service is driven through start calls, not through binding.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The queue is created here and not at field initialisation, because the Service has no base
    // context before it is attached, and Volley needs one for its cache directory.
    mRequestQueue = Volley.newRequestQueue(this);
  }
  
  public LoginEntity getLoginEntity() {
    // The cast requires the process to run under BIDAApplication; any other Application class
    // throws ClassCastException here.
    BIDAApplication mApplication = (BIDAApplication) getApplication();
    return mApplication.getLoginEntity();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    BIDALog.i(TAG, " onDestroy ");
    // This guards against onDestroy running when the queue was never created.
    if (mRequestQueue != null) {
      //取消所有的请求
      mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

        // The filter returns true for every request, so all pending and in-flight requests are
        // cancelled, and each request's tag is logged along the way.
        @Override
        public boolean apply(Request<?> arg0) {
          Log.d("queeTag", "" + arg0.getTag());
          return true;
        }
      });
      // Stopping after the cancel halts the queue's dispatchers; nothing recreates the queue, so
      // requests added after onDestroy are never processed.
      mRequestQueue.stop();
    }
  }
  
  /**
   * Subclasses send requests through this one queue, so onDestroy can cancel all of them in one
   * place.
   */
  protected RequestQueue getRequestQueue() {
    return mRequestQueue;
  }

  /**
   * These are public and created lazily: one instance per dialog type per service, reused by every
   * later prompt of that type.
   */
  public CustomOKDialog okDialog;
  public CustomOKDialogWithIcon okDialogWithIcon;
  public CustomCancelDialog cancelDialog;
  public CustomCancelDialogUnaverage cancelDialogUnaverage;
  public CustomCancelDialogWithIcon cancelDialogWithIcon;

  /**
   * Convenience overload that makes the prompt cancelable by default.
   */
  public void showPrompt(Context context, int type, String message, DialogConfigEntity entity) {
    showPrompt(context, type, message, entity, true);
  }

  /**
   * Each builder reads all of its text, icon and listener from entity, so entity must be non-null
   * for every type.
   */
  public void showPrompt(Context context, int type, String message, DialogConfigEntity entity, boolean cancelable) {
    // For example, type 2 goes to showCancelDialog with two buttons, while type 5 matches no case
    // and no dialog appears.
    switch (type) {
      case TYPE_OK_DIALOG:    // 确定提示框
        showOKDialog(context, entity, cancelable); // 正常弹出框
        break;
      case TYPE_OK_DIALOG_WITH_ICON:    // 带图标-只有确定提示框
        showOKDialogWithIcon(context, entity, cancelable);
        break;
      case TYPE_CANCEL_DIALOG:    // 确定取消提示框
        showCancelDialog(context, entity, cancelable);
        break;
      case TYPE_CANCEL_DIALOG_UNAVERAGE:    // 确定取消提示框-非平分布局
        showCancelDialogUnaverage(context, entity, cancelable);
        break;
      case TYPE_CANCEL_DIALOG_WITH_ICON:    // 带图标-确定取消提示框
        showCancelDialogWithIcon(context, entity, cancelable);
        break;
    }
  }

  /* Simple OK button prompt popup<OKDialog> */
  private void showOKDialog(Context context, DialogConfigEntity entity, boolean cancelable) {
    // The dialog is built only when the field is null and a context is given; once built it keeps
    // its first context, and later calls reuse it whatever context they pass.
    if (okDialog == null && context != null) {
      okDialog = new CustomOKDialog(context);
    }
    okDialog.setCancelable(cancelable);

    String mOkDialogTitle = entity.getOkDialogTitle();
    // TextUtils.isEmpty is true for both null and an empty string, so either one falls back to the
    // resource; for example, a null title shows dialog_title_prompt.
    mOkDialogTitle = TextUtils.isEmpty(mOkDialogTitle) ? context.getString(R.string.dialog_title_prompt) : mOkDialogTitle; // 标题

    // The message has no fallback and is passed to the dialog exactly as given.
    final String mOkDialogMessage = entity.getOkDialogMessage(); // 消息

    String mOkDialogButtonName = entity.getOkDialogButtonName();    // 按钮文本
    mOkDialogButtonName = TextUtils.isEmpty(mOkDialogButtonName) ? context.getString(R.string.btn_ok) : mOkDialogButtonName;

    // The listener is captured as a final local so the click handler created below sees this
    // call's value.
    final BaseActivity.PromptListener mOkDialogPromptListener = entity.getOkDialogPromptListener();    // 监听

    okDialog.setCustomTitle(mOkDialogTitle);
    okDialog.setCustomMessage(mOkDialogMessage);
    okDialog.setOKButtonName(mOkDialogButtonName);

    // The click handler is replaced on every call, so only the listener from the most recent
    // entity fires.
    okDialog.getBtOK().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null listener is allowed, and the button then only dismisses; otherwise the callback
        // runs first, while the dialog is still showing.
        if (mOkDialogPromptListener != null) {
          mOkDialogPromptListener.postiveOnclick();
        }
        okDialog.dismiss();
      }
    });
    okDialog.show();
  }

  /* Simple OK button prompt popup (with icon, no title)<OKDialogWithIcon> */
  private void showOKDialogWithIcon(Context context, DialogConfigEntity entity, boolean cancelable) {
    // Same lazy create-and-reuse rule as the OK dialog.
    if (okDialogWithIcon == null && context != null) {
      okDialogWithIcon = new CustomOKDialogWithIcon(context);
    }
    okDialogWithIcon.setCancelable(cancelable);

    // The icon id is passed through unchecked, and this variant has no title, so no title default
    // applies.
    int mOkDialogWithIconImgId = entity.getOkDialogWithIconImgId();    // ICON

    final String mOkDialogWithIconMessage = entity.getOkDialogWithIconMessage(); // 消息

    String mOkDialogWithIconButtonName = entity.getOkDialogWithIconButtonName();    // 按钮文本
    // Only the button text gets a default here, the btn_ok resource.
    mOkDialogWithIconButtonName = TextUtils.isEmpty(mOkDialogWithIconButtonName) ? context.getString(R.string.btn_ok) : mOkDialogWithIconButtonName;

    final BaseActivity.PromptListener mOkDialogWithIconPromptListener = entity.getOkDialogWithIconPromptListener();    // 监听

    okDialogWithIcon.setCustomTitleIcon(mOkDialogWithIconImgId);
    okDialogWithIcon.setCustomMessage(mOkDialogWithIconMessage);
    okDialogWithIcon.setOKButtonName(mOkDialogWithIconButtonName);

    okDialogWithIcon.getBtOK().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOkDialogWithIconPromptListener != null) {
          mOkDialogWithIconPromptListener.postiveOnclick();
        }
        okDialogWithIcon.dismiss();
      }
    });
    okDialogWithIcon.show();
  }

  /* Simple OK and Cancel button prompt popup<cancel dialog> */
  private void showCancelDialog(Context context, DialogConfigEntity entity, boolean cancelable) {
    // Created lazily; this field is independent of cancelDialogUnaverage and cancelDialogWithIcon,
    // so each type keeps its own instance.
    if (cancelDialog == null && context != null) {
      cancelDialog = new CustomCancelDialog(context);
    }
    cancelDialog.setCancelable(cancelable);

    String mCancelDialogTitle = entity.getCancelDialogTitle();
    mCancelDialogTitle = TextUtils.isEmpty(mCancelDialogTitle) ? context.getString(R.string.dialog_title_prompt) : mCancelDialogTitle; // 标题

    final String mCanceDialogMessage = entity.getCanceDialogMessage(); // 消息

    String mCanceDialogPostiveButtonName = entity.getCanceDialogPostiveButtonName();    // 按钮文本
    mCanceDialogPostiveButtonName = TextUtils.isEmpty(mCanceDialogPostiveButtonName) ? context.getString(R.string.btn_ok) : mCanceDialogPostiveButtonName;

    String mCanceDialogNagativeButtonName = entity.getCanceDialogNagativeButtonName();    // 按钮文本
    // Each label falls back separately: an empty positive name becomes btn_ok and an empty
    // negative name becomes btn_cancel, so a null negative name shows btn_cancel while a set
    // positive name is kept.
    mCanceDialogNagativeButtonName = TextUtils.isEmpty(mCanceDialogNagativeButtonName) ? context.getString(R.string.btn_cancel) : mCanceDialogNagativeButtonName;

    final BaseActivity.PromptListener mCanceDialogPromptListener = entity.getCanceDialogPromptListener();    // 监听

    cancelDialog.setCustomTitle(mCancelDialogTitle);
    cancelDialog.setCustomMessage(mCanceDialogMessage);
    cancelDialog.setPostiveButtonName(mCanceDialogPostiveButtonName);
    cancelDialog.setNagativeButtonName(mCanceDialogNagativeButtonName);

    // Positive calls postiveOnclick and negative calls NagativeOnClick on the same listener, so
    // one PromptListener handles both outcomes, and both paths dismiss.
    cancelDialog.getPostiveButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mCanceDialogPromptListener != null) {
          mCanceDialogPromptListener.postiveOnclick();
        }
        cancelDialog.dismiss();
      }
    });
    cancelDialog.getNagativeButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mCanceDialogPromptListener != null) {
          mCanceDialogPromptListener.NagativeOnClick();
        }
        cancelDialog.dismiss();
      }
    });
    cancelDialog.show();
  }

  /* Simple OK and Cancel button prompt popup, buttons not evenly split<cancel dialog unaverage> */
  private void showCancelDialogUnaverage(Context context, DialogConfigEntity entity, boolean cancelable) {
    // Built and filled the same way as the cancel dialog; only the dialog class differs.
    if (cancelDialogUnaverage == null && context != null) {
      cancelDialogUnaverage = new CustomCancelDialogUnaverage(context);
    }
    cancelDialogUnaverage.setCancelable(cancelable);

    String mCancelDialogUnaverageTitle = entity.getCancelDialogUnaverageTitle();
    // The title and both button labels fall back to the same resources as in showCancelDialog.
    mCancelDialogUnaverageTitle = TextUtils.isEmpty(mCancelDialogUnaverageTitle) ? context.getString(R.string.dialog_title_prompt) : mCancelDialogUnaverageTitle; // 标题

    final String mCanceDialogUnaverageMessage = entity.getCanceDialogUnaverageMessage(); // 消息

    String mCanceDialogUnaveragePostiveButtonName = entity.getCanceDialogUnaveragePostiveButtonName();    // 按钮文本
    mCanceDialogUnaveragePostiveButtonName = TextUtils.isEmpty(mCanceDialogUnaveragePostiveButtonName) ? context.getString(R.string.btn_ok) : mCanceDialogUnaveragePostiveButtonName;

    String mCanceDialogUnaverageNagativeButtonName = entity.getCanceDialogUnaverageNagativeButtonName();    // 按钮文本
    mCanceDialogUnaverageNagativeButtonName = TextUtils.isEmpty(mCanceDialogUnaverageNagativeButtonName) ? context.getString(R.string.btn_cancel) : mCanceDialogUnaverageNagativeButtonName;

    final BaseActivity.PromptListener mCanceDialogUnaveragePromptListener = entity.getCanceDialogUnaveragePromptListener();    // 监听

    cancelDialogUnaverage.setCustomTitle(mCancelDialogUnaverageTitle);
    cancelDialogUnaverage.setCustomMessage(mCanceDialogUnaverageMessage);
    cancelDialogUnaverage.setPostiveButtonName(mCanceDialogUnaveragePostiveButtonName);
    cancelDialogUnaverage.setNagativeButtonName(mCanceDialogUnaverageNagativeButtonName);

    cancelDialogUnaverage.getPostiveButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mCanceDialogUnaveragePromptListener != null) {
          mCanceDialogUnaveragePromptListener.postiveOnclick();
        }
        cancelDialogUnaverage.dismiss();
      }
    });
    // The negative path mirrors the positive one: an optional callback, then dismiss.
    cancelDialogUnaverage.getNagativeButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mCanceDialogUnaveragePromptListener != null) {
          mCanceDialogUnaveragePromptListener.NagativeOnClick();
        }
        cancelDialogUnaverage.dismiss();
      }
    });
    cancelDialogUnaverage.show();
  }

  /* Simple OK and Cancel button prompt popup with icon<cancel dialog with icon> */
  private void showCancelDialogWithIcon(Context context, DialogConfigEntity entity, boolean cancelable) {
    // Same lazy create-and-reuse rule; no title is set on this variant.
    if (cancelDialogWithIcon == null && context != null) {
      cancelDialogWithIcon = new CustomCancelDialogWithIcon(context);
    }
    cancelDialogWithIcon.setCancelable(cancelable);

    // The icon id comes straight from the entity with no fallback, unlike the button labels below.
    int iconId = entity.getCanceDialogWithIconImgId();

    final String mCanceDialogWithIconMessage = entity.getCanceDialogWithIconMessage(); // 消息

    String mCanceDialogWithIconPostiveButtonName = entity.getCanceDialogWithIconPostiveButtonName();    // 按钮文本
    mCanceDialogWithIconPostiveButtonName = TextUtils.isEmpty(mCanceDialogWithIconPostiveButtonName) ? context.getString(R.string.btn_ok) : mCanceDialogWithIconPostiveButtonName;

    String mCanceDialogWithIconNagativeButtonName = entity.getCanceDialogWithIconNagativeButtonName();    // 按钮文本
    mCanceDialogWithIconNagativeButtonName = TextUtils.isEmpty(mCanceDialogWithIconNagativeButtonName) ? context.getString(R.string.btn_cancel) : mCanceDialogWithIconNagativeButtonName;

    final BaseActivity.PromptListener mCanceDialogWithIconPromptListener = entity.getCanceDialogWithIconPromptListener();    // 监听

    cancelDialogWithIcon.setCustomTitleIcon(iconId);
    cancelDialogWithIcon.setCustomMessage(mCanceDialogWithIconMessage);
    cancelDialogWithIcon.setPostiveButtonName(mCanceDialogWithIconPostiveButtonName);
    cancelDialogWithIcon.setNagativeButtonName(mCanceDialogWithIconNagativeButtonName);

    // Handlers are rebound on each call for the same reason as in showOKDialog.
    cancelDialogWithIcon.getPostiveButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mCanceDialogWithIconPromptListener != null) {
          mCanceDialogWithIconPromptListener.postiveOnclick();
        }
        cancelDialogWithIcon.dismiss();
      }
    });
    cancelDialogWithIcon.getNagativeButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mCanceDialogWithIconPromptListener != null) {
          mCanceDialogWithIconPromptListener.NagativeOnClick();
        }
        cancelDialogWithIcon.dismiss();
      }
    });
    // The text and handlers set above have already replaced those of any earlier prompt of this
    // type before show is called.
    cancelDialogWithIcon.show();
  }
}
