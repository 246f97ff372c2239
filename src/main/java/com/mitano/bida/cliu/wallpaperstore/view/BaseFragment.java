/*
 * Base class for the app's fragments. It gives each fragment a Volley request queue that lives
 * from onCreate to onDestroy, passes clicks through overridable privilege checks before the
 * abstract handlers, stores encrypted user values in one private SharedPreferences file, and shows
 * either a toast or one of several custom dialogs configured by a DialogConfigEntity. Navigation
 * adds fragments to the host BIDAMainActivity's current content container. For each container it
 * keeps a list of started fragments in the activity's fragment records, and backToFragment trims
 * that list in step with the back stack pops it makes. onResume and onPause report page start and
 * end to analytics under the subclass name.
 */
package com.mitano.bida.cliu.wallpaperstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogUnaverage;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity.OnRefreshPageListener;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity.PromptListener;
import com.mitano.bida.cliu.wallpaperstore.view.boss.BossFragment;
import com.mitano.bida.cliu.wallpaperstore.view.contactus.ContactUsFragment;
import com.mitano.bida.cliu.wallpaperstore.view.individualcenter.IndividualCenterFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.ShoppingCartFragment;
import com.mitano.bida.cliu.wallpaperstore.view.unionaccount.UnionAccountFragment;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements OnClickListener,
        Constants, OnItemClickListener, OnRefreshPageListener {

    /**
     * Subclasses must assign rootView before onStart runs, because onStart and get() dereference
     * it without a null check.
     */
    protected View rootView;

    /**
     * One queue per fragment instance, created in onCreate, so getRequestQueue returns null if it
     * is called before onCreate.
     */
    private RequestQueue mRequestQueue;

    /**
     * Prompt kind fields default to the toast type, which is the only kind in showPrompt that
     * needs no DialogConfigEntity.
     */
    protected int promptType = TYPE_TOAST;

    protected int promptErrorType = TYPE_TOAST;

    /**
     * Resolved at runtime to the concrete subclass's simple name, so each subclass reports its own
     * page name in onResume and onPause.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * The TYPE_ values 0 to 6 select a branch of the switch in showPrompt; any other value falls
     * to default and shows nothing.
     */
    public static final int TYPE_OK_DIALOG = 0x00;

    public static final int TYPE_OK_DIALOG_WITH_ICON = 0x01;

    public static final int TYPE_CANCEL_DIALOG = 0x02;

    public static final int TYPE_CANCEL_DIALOG_UNAVERAGE = 0x03;

    public static final int TYPE_CANCEL_DIALOG_WITH_ICON = 0x04;

    public static final int TYPE_CUSTOM_DIALOG = 0x05;

    public static final int TYPE_TOAST = 0x06;

    /**
     * Values returned by getRoleId for the role strings it recognizes; unrecognized roles give -1.
     */
    public static final int ROLE_STORE_ADMIN = 0x01;

    public static final int ROLE_STORE_CLERK = 0x02;

    public static final int ROLE_TRADER = 0x03;

    public static final int ROLE_OPERATOR = 0X04;

    /**
     * The dialog fields are created on first use and reused by later showPrompt calls, except that
     * showCancelDialog builds a new local dialog each time and does not use the cancelDialog
     * field.
     */
    public CustomOKDialog okDialog;

    public CustomOKDialogWithIcon okDialogWithIcon;

    public CustomCancelDialog cancelDialog;

    public CustomCancelDialogUnaverage cancelDialogUnaverage;

    public CustomCancelDialogWithIcon cancelDialogWithIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is built from the hosting activity, so onCreate has to run while the fragment
        // is attached.
        mRequestQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The filter accepts every request, so all pending requests in this fragment's queue are
        // cancelled, and each tag is logged. Then the queue's threads are stopped.
        if (mRequestQueue != null) {
			mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> arg0) {
					Log.d("queeTag", arg0.getTag()+"" );
					return true;
				}
			});
			mRequestQueue.stop();
        }
    }

    protected RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public void onStart() {
        // Making rootView clickable sends taps on empty areas to onClick, which hides the soft
        // keyboard and then runs the privilege check and bidaOnClick with rootView as the view.
        super.onStart();
        rootView.setOnClickListener(this);
    }

    /**
     * Casts the application to BIDAApplication and returns the login entity it holds; after
     * clearUserInfo that entity is null.
     */
    protected LoginEntity getLoginEntity() {
        return ((BIDAApplication) getActivity().getApplication())
                .getLoginEntity();
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no activity, so the click is ignored entirely rather than
        // failing in the keyboard or toast calls.
        if (getActivity() != null) {
            CommonUtil.keepSoftKeyboardHide(getActivity(), v.getWindowToken());
            // isPrivilegedOnClick returns true by default, so the subclass handler runs unless a
            // subclass overrides the check; a refusal shows a toast, which needs no dialog config
            // and so passes null.
            if (isPrivilegedOnClick(v)) {
                bidaOnClick(v);
            } else {
                showPrompt(getActivity(), TYPE_TOAST, getString(R.string.prompt_priviledge_not_enough), null);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommonUtil.keepSoftKeyboardHide(getActivity(), view.getWindowToken());
        if (isPrivilegedOnItemClick()) {
            bidaonItemClick(parent, view, position, id);
        } else {
            showPrompt(getActivity(), TYPE_TOAST, getString(R.string.prompt_priviledge_not_enough), null);
        }

    }

    protected abstract void bidaOnClick(View v);

    protected abstract void bidaonItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * The cast is unchecked, so the target type comes from the caller's assignment; a mismatched
     * view type fails with ClassCastException at the call site, and an unknown id returns null.
     */
    protected <T extends View> T get(int id) {
        View childView = rootView.findViewById(id);
        return (T) childView;
    }

    /**
     * Returns null when the fragment has no FragmentManager; fragments added by startFragment use
     * their class name as the tag, so that name finds them here.
     */
    protected <T extends Fragment> T findFragment(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        return fragmentManager == null ? null : (T)fragmentManager
                .findFragmentByTag(tag);
    }

    protected String getUserInfor(String key) {
        // Values live in the private preference file "bi_da_user_preference"; a missing key yields
        // the empty default, which is still passed through CommonUtil.getDecryptedString.
        String preStr = getActivity().getSharedPreferences(
                "bi_da_user_preference", Context.MODE_PRIVATE)
                .getString(key, "");
        return CommonUtil.getDecryptedString(preStr);
    }

    protected void saveUserInfor(String key, String value) {
        SharedPreferences pre = getActivity().getSharedPreferences(
                "bi_da_user_preference", Context.MODE_PRIVATE);
        // Values are encrypted before storing, so this pairs with getUserInfor; commit writes
        // synchronously, so a following read sees the value.
        String encryptedString = CommonUtil.getEncryptedString(value);
        pre.edit().putString(key, encryptedString).commit();
    }
    
    protected boolean isSavedPassword() {
    	// This flag is stored as a plain boolean, not through the encrypt/decrypt helpers, and
    	// reads false when absent.
    	return getActivity().getSharedPreferences(
                "bi_da_user_preference", Context.MODE_PRIVATE)
                .getBoolean("is_saved_password", false);
    }
    
    protected void clearUserInfo() {
    	SharedPreferences pre = getActivity().getSharedPreferences(
                "bi_da_user_preference", Context.MODE_PRIVATE);
    	// Reads the three values to keep before the clear, because clear wipes the whole file;
    	// they are decrypted here and encrypted again by saveUserInfor when written back.
    	String visitInfo = getUserInfor("visit_list_first");
    	String customerInfo = getUserInfor("customer_profile_list");
    	String deviceId = getUserInfor("device_id");
    	// Everything else, including the saved-password flag, is removed, so isSavedPassword
    	// returns false afterwards.
    	pre.edit().clear().commit();
    	saveUserInfor("visit_list_first", visitInfo);
    	saveUserInfor("customer_profile_list", customerInfo);
    	saveUserInfor("device_id", deviceId);
    	// Also drops the in-memory session, so getLoginEntity returns null until a new login
    	// entity is set.
    	BIDAApplication app = ((BIDAApplication) getActivity().getApplication());
		app.setGainInfoEntity(null);
		app.setLoginEntity(null);
    }
    
    /**
     * Hook for subclasses to refuse a click for the given view; a false result makes onClick show
     * the privilege toast instead of calling bidaOnClick.
     */
    protected boolean isPrivilegedOnClick(View v) {
    	return true;
    }
    
    /**
     * Hook for item clicks; it receives no view or position, so a subclass can only allow or
     * refuse all item clicks at once.
     */
    protected boolean isPrivilegedOnItemClick() {
    	return true;
    }

    /**
     * view is the navigation header; a null view is ignored, but a header without
     * tv_nav_header_title would throw when setText is called.
     */
    protected void configNavHeaderTitle(View view, String title) {
        if (view != null) {
            TextView tvNavHeaderTitle = (TextView) view
                    .findViewById(R.id.tv_nav_header_title);
            tvNavHeaderTitle.setText(title);
        }
    }

	/**
	 * Uses the INVISIBLE helpers, so the header buttons keep their space in the layout.
	 */
	protected void hideButtons(View view) {
		if(view!=null){
			hideLeftButton(view);
	        hideRightButton(view);
		}
    }
	protected void showButtons(View view) {
		if(view!=null){
			showLeftButton(view);
			showRightButton(view);
		}
    }
    
	/**
	 * Returns null for a null view instead of throwing, unlike the hide and show helpers, which
	 * skip the work silently.
	 */
	protected ImageButton getLeftButton(View view) {
		return view == null ? null : (ImageButton) view
				.findViewById(R.id.btn_nav_header_left);
	}
	
	protected ImageButton getRightButton(View view) {
		return view == null ? null : (ImageButton) view
				.findViewById(R.id.btn_nav_header_right);
	}
	
    /**
     * INVISIBLE rather than GONE, so the title position does not shift when a button is hidden.
     */
    protected void hideLeftButton(View view) {
        if (view != null) {
            ((ImageButton) view.findViewById(R.id.btn_nav_header_left))
                    .setVisibility(View.INVISIBLE);
        }
    }

    protected void hideRightButton(View view) {
        if (view != null) {
            ((ImageButton) view.findViewById(R.id.btn_nav_header_right))
                    .setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the left button and makes it act as back: it hides the soft keyboard and then calls
     * the activity's onBackPressed.
     */
    protected void showLeftButton(View view) {
        if (view != null) {
            ImageButton button = ((ImageButton) view.findViewById(R.id.btn_nav_header_left));
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.keepSoftKeyboardHide(getActivity(), v.getWindowToken());
                    getActivity().onBackPressed();
                }
            });
        }
    }

    protected void showRightButton(View view) {
        if (view != null) {
            ImageButton button = ((ImageButton) view.findViewById(R.id.btn_nav_header_right));
            // The right button is routed to this fragment's onClick, so it goes through the same
            // privilege check and bidaOnClick, where subclasses can tell it apart by its id.
            button.setOnClickListener(this);
            button.setVisibility(View.VISIBLE);
        }
    }

    protected int getRoleId() {
        // Maps the role string, for example "clerk" to ROLE_STORE_CLERK (2) or "salesman" to
        // ROLE_OPERATOR (4); because equals is called on the literals, a null role string gives -1
        // rather than throwing.
        String role = getLoginEntity().getUser().getRoleNo();
        return "store".equals(role) ? ROLE_STORE_ADMIN : "clerk"
                .equals(role) ? ROLE_STORE_CLERK : "boss".equals(role) ? ROLE_TRADER
                : "salesman".equals(role) ? ROLE_OPERATOR : -1;
    }

    /**
     * Convenience overload that leaves the shown dialog cancelable.
     */
    public void showPrompt(Context context, int promptType, String message,
            DialogConfigEntity dialogConfigEntity) {
    	showPrompt(context, promptType, message, dialogConfigEntity, true);
    }
    
    /**
     * tag is passed to setCancelable for the built-in dialog kinds; it is not used for the toast
     * or the custom dialog. Only the toast uses message; every dialog kind reads its text from
     * dialogConfigEntity, which must then be non-null.
     */
    public void showPrompt(Context context, int promptType, String message,
            DialogConfigEntity dialogConfigEntity, boolean tag) {
        switch (promptType) {
        case TYPE_OK_DIALOG:
            showOKDialog(context, dialogConfigEntity, tag);
            break;
        case TYPE_OK_DIALOG_WITH_ICON:
            showOKDialogWithIcon(context, dialogConfigEntity, tag);
            break;
        case TYPE_CANCEL_DIALOG:
            showCancelDialog(context, dialogConfigEntity, tag);
            break;
        case TYPE_CANCEL_DIALOG_UNAVERAGE:
            showCancelDialogUnaverage(context, dialogConfigEntity, tag);
            break;
        case TYPE_CANCEL_DIALOG_WITH_ICON:
            showCancelDialogWithIcon(context, dialogConfigEntity, tag);
            break;
        case TYPE_CUSTOM_DIALOG:
            // The caller's prebuilt dialog is shown as configured, with no title, button or
            // cancelable setup applied here.
            Dialog dialog = dialogConfigEntity.getCustomDialog();
            dialog.show();
            break;
        case TYPE_TOAST:
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /**
     * okDialog is created once with the context of the first call and then reused; each call
     * resets its title, message, button name and click listener, so nothing carries over from the
     * previous prompt.
     */
    private void showOKDialog(Context context,
            DialogConfigEntity dialogConfigEntity, boolean tag) {
        if (okDialog == null) {
            okDialog = new CustomOKDialog(context);
        }
        okDialog.setCancelable(tag);

        String title = dialogConfigEntity.getOkDialogTitle();
        // An empty or null title falls back to the standard prompt title string; the message has
        // no fallback.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.dialog_title_prompt);
        }

        String message = dialogConfigEntity.getOkDialogMessage();
        String buttonName = dialogConfigEntity.getOkDialogButtonName();
        if (TextUtils.isEmpty(buttonName)) {
            buttonName = context.getString(R.string.btn_ok);
        }
        final PromptListener promptListener = dialogConfigEntity
                .getOkDialogPromptListener();

        okDialog.setCustomTitle(title);
        okDialog.setCustomMessage(message);
        okDialog.setOKButtonName(buttonName);
        // A new listener is set on every call, so the button always uses the promptListener of the
        // most recent prompt. The listener runs before dismiss, and a null listener just closes
        // the dialog.
        okDialog.getBtOK().setOnClickListener(new OnClickListener() {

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
     * Same reuse and reset pattern as showOKDialog, but the title area shows the icon resource
     * from the config instead of text.
     */
    private void showOKDialogWithIcon(Context context,
            DialogConfigEntity dialogConfigEntity, boolean tag) {
        if (okDialogWithIcon == null) {
            okDialogWithIcon = new CustomOKDialogWithIcon(context);
        }
        okDialogWithIcon.setCancelable(tag);

        int iconId = dialogConfigEntity.getOkDialogWithIconImgId();
        String message = dialogConfigEntity.getOkDialogWithIconMessage();
        String buttonName = dialogConfigEntity.getOkDialogWithIconButtonName();
        if (TextUtils.isEmpty(buttonName)) {
            buttonName = context.getString(R.string.btn_ok);
        }
        final PromptListener promptListener = dialogConfigEntity
                .getOkDialogWithIconPromptListener();

        okDialogWithIcon.setCustomTitleIcon(iconId);
        okDialogWithIcon.setCustomMessage(message);
        okDialogWithIcon.setOKButtonName(buttonName);
        okDialogWithIcon.getBtOK().setOnClickListener(new OnClickListener() {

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

    private void showCancelDialog(Context context,
            DialogConfigEntity dialogConfigEntity, boolean tag) {
        // A fresh local dialog is built each time, so repeated calls can stack several cancel
        // dialogs, each with its own listener.
        final CustomCancelDialog cancelDialog = new CustomCancelDialog(context);
        cancelDialog.setCancelable(tag);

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
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The positive button calls postiveOnclick and the negative button calls
                        // NagativeOnClick on the same listener; both then dismiss.
                        if (promptListener != null) {
                            promptListener.postiveOnclick();
                        }
                        cancelDialog.dismiss();
                    }
                });
        cancelDialog.getNagativeButton().setOnClickListener(
                new OnClickListener() {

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
     * Reused cached instance like the OK dialogs; apart from its own config getters and dialog
     * class, the setup matches showCancelDialog.
     */
    private void showCancelDialogUnaverage(Context context,
            DialogConfigEntity dialogConfigEntity, boolean tag) {
        if (cancelDialogUnaverage == null) {
            cancelDialogUnaverage = new CustomCancelDialogUnaverage(context);
        }
        cancelDialogUnaverage.setCancelable(tag);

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
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (promptListener != null) {
                            promptListener.postiveOnclick();
                        }
                        cancelDialogUnaverage.dismiss();
                    }
                });
        cancelDialogUnaverage.getNagativeButton().setOnClickListener(
                new OnClickListener() {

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

    private void showCancelDialogWithIcon(Context context,
            DialogConfigEntity dialogConfigEntity, boolean tag) {
        if (cancelDialogWithIcon == null) {
            cancelDialogWithIcon = new CustomCancelDialogWithIcon(context);
        }
        cancelDialogWithIcon.setCancelable(tag);
        // Touches outside this dialog never dismiss it, whatever tag is.
        cancelDialogWithIcon.setCanceledOnTouchOutside(false);

        int iconId = dialogConfigEntity.getCanceDialogWithIconImgId();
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

        cancelDialogWithIcon.setCustomTitleIcon(iconId);
        cancelDialogWithIcon.setCustomMessage(message);
        cancelDialogWithIcon.setPostiveButtonName(postiveButtonName);
        cancelDialogWithIcon.setNagativeButtonName(nagativeButtonName);
        cancelDialogWithIcon.getPostiveButton().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (promptListener != null) {
                            promptListener.postiveOnclick();
                        }
                        cancelDialogWithIcon.dismiss();
                    }
                });
        cancelDialogWithIcon.getNagativeButton().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (promptListener != null) {
                            promptListener.NagativeOnClick();
                        }
                        cancelDialogWithIcon.dismiss();
                    }
                });
        cancelDialogWithIcon.show();

        // Swallow the back key so the dialog can only be closed by its buttons
        cancelDialogWithIcon.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Only the first back event (repeat count 0) is reported as handled; any other key
                // returns false and keeps its default handling.
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
            }
        });
        // This runs after show and overrides the earlier setCancelable(tag), so for this dialog
        // kind the tag argument has no lasting effect.
        cancelDialogWithIcon.setCancelable(false);
    }
    
    protected TabWidget getTabWidget() {
		// Assumes the host activity is BIDAMainActivity, so another host would fail the cast; it
		// returns null when the fragment is detached.
		BIDAMainActivity bidaMainActivity = (BIDAMainActivity) getActivity();
		return bidaMainActivity != null ? bidaMainActivity.getTabWidget() : null;
	}
	
	protected TabHost getTabHost() {
		BIDAMainActivity bidaMainActivity = (BIDAMainActivity) getActivity();
		return bidaMainActivity != null ? bidaMainActivity.getTabHost() : null;
	}
    
    
    /**
     * Targets whatever container the main activity reports as current, so the new fragment lands
     * in the active tab's content area.
     */
    public void startFragment(BaseFragment startFragment, Bundle bundle) {
        int contentId = ((BIDAMainActivity) getActivity()).getCurrentContentId();
        startFragment(startFragment, bundle, contentId);
    }

    public void startFragment(BaseFragment startFragment, Bundle bundle,
            int contentId) {

        FragmentManager fragmentManager = getFragmentManager();
        // The fragment is added over the existing ones, not replacing them, and is tagged with its
        // class name so findFragment and backToFragment can match it by name.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (bundle != null) {
            startFragment.setArguments(bundle);
        }
        transaction.add(contentId, startFragment, startFragment.getClass()
                .getName());
        transaction
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // One unnamed back stack entry per start means one popBackStack undoes exactly one start;
        // backToFragment relies on this when it counts pops from list positions.
        transaction.addToBackStack(null);
        // Committing with state loss allowed lets navigation run after the activity has saved its
        // state, but such a transaction can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();

        BIDAMainActivity mainActivity = ((BIDAMainActivity) getActivity());
        // The activity keeps one list per container id, created on first use, and appends each
        // started fragment so that list order matches back stack order for that container.
        List<BaseFragment> list = mainActivity.getFragmentRecords().get(
                contentId);
        if (list == null) {
            list = new ArrayList<BaseFragment>();
        }
        list.add(startFragment);
        mainActivity.getFragmentRecords().put(contentId, list);
    }

    /**
     * Searches the current container's records from newest to oldest for the last fragment with
     * the given class name. For [A, B, C] and target A, index is 0, backSteps is 3 - 1 - 0 = 2, B
     * and C are popped and the records become [A]. The method then returns true because the
     * initial value is kept.
     */
    public boolean backToFragment(String fullFragmentClassName) {
        boolean isRootFragment = true;
        BIDAMainActivity mainActivity = (BIDAMainActivity) getActivity();
        int contentId = mainActivity.getCurrentContentId();
        List<BaseFragment> list = mainActivity.getFragmentRecords().get(
                contentId);
        boolean isSearched = false;
        int index = list.size();
        for (int i = list.size() - 1; i >= 0; i--) {
            BaseFragment fragment = list.get(i);

            if (fullFragmentClassName.equals(fragment.getClass().getName())) {
                isSearched = true;
                index = i;
                break;
            }
        }

        // When the name is not in the records but is one of the root tab fragments, every recorded
        // entry is popped and the list cleared, returning to the container's base. For other names
        // nothing is popped and false is returned.
        if (!isSearched) {
            isRootFragment = isRootFragment(fullFragmentClassName);

            if (isRootFragment) {
                int backSteps = list.size();
                for (int i = 0; i < backSteps; i++) {
                    // popBackStack only queues a pop, so the pops take effect after this method
                    // returns.
                    getFragmentManager().popBackStack();
                }
                list.clear();
                mainActivity.getFragmentRecords().put(contentId, list);
            }
        } else {
            int backSteps = list.size() - 1 - index;
            for (int i = 0; i < backSteps; i++) {
                getFragmentManager().popBackStack();
            }

            // subList returns a view backed by the original list, and that view is stored as the
            // container's new record.
            list = list.subList(0, index + 1);
            mainActivity.getFragmentRecords().put(contentId, list);
        }
        return isRootFragment;
    }

    /**
     * The six listed fragment classes count as container roots; any other class name, including a
     * subclass of these, is not a root.
     */
    private boolean isRootFragment(String fullFragmentClassName) {
        boolean isRootFragment = false;
        if (fullFragmentClassName.equals(BossFragment.class.getName())) {
            isRootFragment = true;
        } else if (fullFragmentClassName.equals(MainFragment.class.getName())) {
            isRootFragment = true;
        } else if (fullFragmentClassName.equals(UnionAccountFragment.class
                .getName())) {
            isRootFragment = true;
        } else if (fullFragmentClassName
                .equals(IndividualCenterFragment.class.getName())) {
            isRootFragment = true;
        } else if (fullFragmentClassName
                .equals(ShoppingCartFragment.class.getName())) {
            isRootFragment = true;
        } else if (fullFragmentClassName
                .equals(ContactUsFragment.class.getName())) {
            isRootFragment = true;
        }
        return isRootFragment;
    }
    
    /**
     * Subclasses supply the reload and paging logic.
     */
    protected abstract void refreshData();
    
    protected abstract void LoadMoreData();

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same TAG, so each visible period of a
        // subclass is reported as one page view.
        MobclickAgent.onPageEnd(TAG);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }
}
