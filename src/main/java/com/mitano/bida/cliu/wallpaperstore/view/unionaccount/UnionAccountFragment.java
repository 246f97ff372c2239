/*
 * Shows one of three union-account screens for the logged-in user and sends that screen's server
 * requests, whose results come back in handleMessage. onCreate reads the account type and any
 * account info cached on the application object into two flags. onCreateView uses the flags to
 * inflate one of three pages: a form for creating a linked account, a read-only view of an account
 * already created, or a pull-to-refresh list of linked traders with add and unbind actions. Each
 * request goes through a model object built with this fragment as its callback, and the reply
 * arrives as a Message whose what is the action constant, arg1 the success flag and obj a result
 * entity or an error text. After a successful create, the fetched info is cached on the
 * application and a new instance of this fragment is started, which then shows the info page.
 */
package com.mitano.bida.cliu.wallpaperstore.view.unionaccount;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.adapter.UnionAccountRelationListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountGainInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountRelationEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.UnionAccountCreateModel;
import com.mitano.bida.cliu.wallpaperstore.model.UnionAccountGainInfoModel;
import com.mitano.bida.cliu.wallpaperstore.model.UnionAccountRelationModel;
import com.mitano.bida.cliu.wallpaperstore.ui.UnionAccountAddRelationlDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;
import com.mitano.bida.cliu.wallpaperstore.util.Encryption;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the models can post their replies to handleMessage; button clicks
 * arrive in bidaOnClick.
 */
public class UnionAccountFragment extends BaseFragment implements Handler.Callback {

    /**
     * True only when the account type is "linked", which selects the relation-list page. Any type
     * other than "common" or "linked" leaves it false, so such users get one of the two common
     * pages.
     */
    private boolean isOneAccount = false;
    /**
     * Set only for non-linked accounts. It is true when the application holds cached info with a
     * user id, which picks the info page over the create page; handleMessage also updates it after
     * a fetch.
     */
    private boolean isHasOneAccount = false;

    // 一般账号
    private LoginEntity loginEntity;
    private TextView tv_union_account_common_label_current_account;
    private TextView tv_union_account_common_label_trader_belonged;
    private TextView et_union_account_common_label_account_name;
    private TextView et_union_account_common_label_store_name;
    private TextView et_union_account_common_label_contact;
    private TextView et_union_account_common_label_mobile_no;
    private TextView et_union_account_common_label_contact_address;

    // 关联主账号
    private TextView tv_union_account_linked_label_account;
    private Button btn_union_account_linked_label_trader_linked;
    private ListView pullDownListview;
    private View emptyView;
    /**
     * Last relation list received from the server; the same list is handed to the adapter.
     */
    private List<UnionAccountRelationEntity.Relation> items;

    // 创建主账号
    private TextView tv_union_account_create_label_current_account;
    private TextView tv_union_account_create_label_trader_belonged;
    private EditText et_union_account_create_label_account_name;
    private EditText et_union_account_create_label_password;
    private EditText et_union_account_create_label_password_verify;
    private EditText et_union_account_create_label_store_name;
    private EditText et_union_account_create_label_contact;
    private EditText et_union_account_create_label_mobile_no;
    private EditText et_union_account_create_label_contact_address;
    private Button btn_union_account_create_btn_create;
    private PullToRefreshListView mPullRefreshScrollView;
    private UnionAccountRelationListAdapter relationAdapter;

    /**
     * Created on first use in bidaOnClick, so it stays null until a create is attempted; its reply
     * is the only one that uses it.
     */
    private UnionAccountCreateModel unionAccountCreateModel;
    /**
     * Created on demand by loadOneAccountInfo, which runs only after a successful create.
     */
    private UnionAccountGainInfoModel unionAccountGainInfoModel;
    /**
     * Built only on the linked page. The add, remove and query methods check it for null, so they
     * send nothing on the other two pages.
     */
    private UnionAccountRelationModel unionAccountRelationModel;
    /**
     * Info for the account created from this login. onCreate reads it from the application,
     * handleMessage replaces it with the fetch result, and initOneAccountInfoPage reads its user
     * fields.
     */
    private UnionAccountGainInfoEntity gainInfoEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginEntity = getLoginEntity();
        // The account type is read once here, and it decides which page onCreateView inflates
        // later.
        String accountType = loginEntity.getUser().getAccType();
        if ("common".equals(accountType)) {
            isOneAccount = false;
        } else if ("linked".equals(accountType)) {
            isOneAccount = true;
        }

        if (!isOneAccount) {
            // Common accounts reuse info cached on the application, so choosing the page needs no
            // request. A cached entity with a user id gives isHasOneAccount true and the info
            // page; with nothing cached the create page is used.
            gainInfoEntity = ((BIDAApplication) getActivity()
                    .getApplication()).getGainInfoEntity();
            if (gainInfoEntity == null || gainInfoEntity.getUser().getUserId() == null) {
                isHasOneAccount = false;
            } else {
                isHasOneAccount = true;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The branches cover every flag pair: false/false gives the create form, false/true the
        // info view, and isOneAccount true the linked list. isHasOneAccount is not consulted for
        // linked accounts because onCreate never sets it for them.
        if (!isOneAccount && !isHasOneAccount ) {
            initOneAccountCreatePage(inflater);
        } else if (!isOneAccount && isHasOneAccount) {
            initOneAccountInfoPage(inflater);
        } else if (isOneAccount) {
            initOneAccountLinkedPage(inflater);
        }

        // Whichever init method ran has assigned rootView, so every branch must inflate it before
        // this return.
        return rootView;
    }

    /**
     *  关联账号界面
     * @param inflater
     */
    private void initOneAccountLinkedPage(final LayoutInflater inflater) {
        // Inflated with no parent, so nothing is attached here; the view is returned from
        // onCreateView.
        rootView = inflater.inflate(R.layout.union_account_linked, null);
        setCommon();
        tv_union_account_linked_label_account = (TextView) get(R.id.tv_union_account_linked_label_account);
        String userName = getUserInfor("username_saved");
        tv_union_account_linked_label_account.setText(userName);

        btn_union_account_linked_label_trader_linked = (Button) get(R.id.btn_union_account_linked_label_trader_linked);
        // This button id routes to addRelation in bidaOnClick.
        btn_union_account_linked_label_trader_linked.setOnClickListener(this);

        // 加载数据
        emptyView = inflater.inflate(R.layout.empty_list_layout, null);
        mPullRefreshScrollView = (PullToRefreshListView) get(R.id.union_account_linked_list);
        pullDownListview = mPullRefreshScrollView.getRefreshableView();
        // A cache color hint of 0 (transparent) makes the list draw its rows without a solid
        // background fill while scrolling.
        pullDownListview.setCacheColorHint(0);
        // Item clicks go to bidaonItemClick, which does nothing. unbind is public, and the adapter
        // receives this fragment through setFragment below.
        pullDownListview.setOnItemClickListener(this);
        mPullRefreshScrollView.setEmptyView(emptyView);
        // Both pull directions reload the whole list; there is no paging, so the two callbacks run
        // the same query.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If the adapter is not set yet, the spinner is stopped at once instead of
                // querying.
                if (relationAdapter == null) {
                    mPullRefreshScrollView.onRefreshComplete();
                    return;
                }
                queryRelations();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (relationAdapter == null) {
                    mPullRefreshScrollView.onRefreshComplete();
                    return;
                }
                queryRelations();
            }

        });


        // The adapter starts empty, and the first ACTION_QUERY_RELATIONS reply fills it through
        // updateData.
        relationAdapter = new UnionAccountRelationListAdapter(getActivity(), Collections.<UnionAccountRelationEntity.Relation>emptyList());
        relationAdapter.setFragment(this);
        pullDownListview.setAdapter(relationAdapter);
        // The model must exist before queryRelations runs, because that method skips silently when
        // it is null.
        unionAccountRelationModel = new UnionAccountRelationModel(this, getActivity(), getRequestQueue());
        queryRelations();
    }

    /**
     *  普通账号查看界面
     * @param inflater
     */
    private void initOneAccountInfoPage(final  LayoutInflater inflater) {
        // onCreateView picks this page only after onCreate found cached info with a user id, so
        // gainInfoEntity is non-null in this method.
        rootView = inflater.inflate(R.layout.union_account_common, null);
        setCommon();
        // 普通账号查看信息界面
        tv_union_account_common_label_current_account = (TextView) get(R.id.tv_union_account_common_label_current_account);
        tv_union_account_common_label_trader_belonged = (TextView) get(R.id.tv_union_account_common_label_trader_belonged);
        et_union_account_common_label_account_name = (TextView) get(R.id.et_union_account_common_label_account_name);
        et_union_account_common_label_store_name = (TextView) get(R.id.et_union_account_common_label_store_name);
        et_union_account_common_label_contact = (TextView) get(R.id.et_union_account_common_label_contact);
        et_union_account_common_label_mobile_no = (TextView) get(R.id.et_union_account_common_label_mobile_no);
        et_union_account_common_label_contact_address = (TextView) get(R.id.et_union_account_common_label_contact_address);

        String userName = getUserInfor("username_saved");
        // An empty label is shown when the login has no trader name (null or empty).
        String traderBelonged = "";
        String traderName = loginEntity.getUser().getTraderName();
        if (!TextUtils.isEmpty(traderName)) {
            traderBelonged = traderName;
        }
        // The account details shown here come from the cached gain-info entity, while the current
        // account name and trader come from the login.
        String accountName = gainInfoEntity.getUser().getUsername();
        String storeName = gainInfoEntity.getUser().getShortName();
        String contact = gainInfoEntity.getUser().getContact();
        String mobileNo = gainInfoEntity.getUser().getContactway();
        String contactAddress = gainInfoEntity.getUser().getCompanyAddress();

        tv_union_account_common_label_current_account.setText(userName);
        tv_union_account_common_label_trader_belonged.setText(traderBelonged);
        et_union_account_common_label_account_name.setText(accountName);
        et_union_account_common_label_store_name.setText(storeName);
        et_union_account_common_label_contact.setText(contact);
        et_union_account_common_label_mobile_no.setText(mobileNo);
        et_union_account_common_label_contact_address.setText(contactAddress);
    }

    private void setCommon() {
        // All three pages share this step. It sets the header title on the freshly inflated
        // rootView, so it must run after the inflate.
        configNavHeaderTitle(rootView, getString(R.string.main_activity_label_union_account));
    }

    /**
     * 普通账号， 创建主账号界面
     *
     * @param inflater
     */
    private void initOneAccountCreatePage(final  LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.union_account_create, null);
        setCommon();
         // 主账号创建
        tv_union_account_create_label_current_account = (TextView) get(R.id.tv_union_account_create_label_current_account);
        tv_union_account_create_label_trader_belonged = (TextView) get(R.id.tv_union_account_create_label_trader_belonged);
        et_union_account_create_label_account_name = (EditText) get(R.id.et_union_account_create_label_account_name);
        et_union_account_create_label_password = (EditText) get(R.id.et_union_account_create_label_password);
        et_union_account_create_label_password_verify = (EditText) get(R.id.et_union_account_create_label_password_verify);

        et_union_account_create_label_store_name = (EditText) get(R.id.et_union_account_create_label_store_name);
        et_union_account_create_label_contact = (EditText) get(R.id.et_union_account_create_label_contact);
        et_union_account_create_label_mobile_no = (EditText) get(R.id.et_union_account_create_label_mobile_no);
        et_union_account_create_label_contact_address = (EditText) get(R.id.et_union_account_create_label_contact_address);

        btn_union_account_create_btn_create = (Button) get(R.id.btn_union_account_create_btn_create);
        String userName = getUserInfor("username_saved");
        String traderBelonged = "";
        String traderName = loginEntity.getUser().getTraderName();
        if (!TextUtils.isEmpty(traderName)) {
            traderBelonged = traderName;
        }

        // Contact, mobile and address are prefilled from the login user. Account name, both
        // passwords and store name start blank and must be typed.
        String contact = loginEntity.getUser().getContact();
        String mobileNo = loginEntity.getUser().getUserMobile();
        String contactAddress = loginEntity.getUser().getCompanyAddress();
        tv_union_account_create_label_current_account.setText(userName);
        tv_union_account_create_label_trader_belonged.setText(traderBelonged);
        et_union_account_create_label_contact.setText(contact);
        et_union_account_create_label_mobile_no.setText(mobileNo);
        et_union_account_create_label_contact_address.setText(contactAddress);
        // A click on this button runs accountCreateValidate and then the register request, both in
        // bidaOnClick.
        btn_union_account_create_btn_create.setOnClickListener(this);
    }

    // 解除绑定
    public void unbind(final  UnionAccountRelationEntity.Relation item) {
        // The prompt resource is a format string, and the relation's username fills its
        // placeholder.
        String prompt = getString(R.string.union_account_unbind_prompt_unbind);
        String userName = item.getUsername();
        String message = String.format(prompt, userName);
        DialogConfigEntity dce = new DialogConfigEntity();
        dce.setCanceDialogMessage(message);
        // Only the positive button goes on to unbindReal; the negative callback is empty.
        dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {

            @Override
            public void postiveOnclick() {
                unbindReal(item);
            }

            @Override
            public void NagativeOnClick() {

            }
        });

        showPrompt(getActivity(), TYPE_CANCEL_DIALOG, message, dce);
    }

    public void unbindReal(final  UnionAccountRelationEntity.Relation item) {
        // At least one relation must remain. With one row or fewer, for example a single listed
        // trader, a toast is shown and no request is sent.
        if (relationAdapter.getCount() <= 1) {
            showPrompt(getActivity(),
                    TYPE_TOAST,
                    "关联账号至少得保留一家厂家", null);
        } else {
            // This is null on the create and info pages, where no relation model is built.
            if (unionAccountRelationModel != null) {
                LoginEntity loginEntity = getLoginEntity();
                String userId = loginEntity.getUser().getUserId();
                // The stored password value goes into tokens as it is; in this class only
                // passwords the user types are hashed with Encryption.md5.
                String password = getUserInfor("md5_password");
                String removeId = item.getTraderId();

                // tokens identifies the caller and relation names the trader to remove. Both are
                // sent as JSON text under form keys.
                JSONObject tokens = new JSONObject();
                JSONObject relation = new JSONObject();
                try {
                    tokens.put("userId", userId);
                    tokens.put("password", password);

                    relation.put("removeId", removeId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Map<String, String> params = new HashMap<String, String>();

                params.put("tokens", tokens.toString());
                params.put("relation", relation.toString());

                // The reply comes back to handleMessage as ACTION_REMOVE_RELATION.
                unionAccountRelationModel.doRequest(UnionAccountRelationModel.ACTION_REMOVE_RELATION,
                        true, true, params, null);
            }
        }
    }

    /**
     *  添加购买厂家
     */
    private void addRelation() {
        final UnionAccountAddRelationlDialog dialog = new UnionAccountAddRelationlDialog(getActivity());
        // Setting the positive button's listener here means the click is handled in this method. A
        // toast is shown on invalid input and the dialog is dismissed only after a valid entry has
        // been sent.
        dialog.getPostiveButton().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String sourceUserName = dialog.getUserNameEt().getText().toString();
                        String sourcePassword = dialog.getPasswordEt().getText().toString();
                        if (!isValidAccountInfo(sourceUserName,sourcePassword)) {
                            return;
                        }

                        addRelationReal(sourceUserName, sourcePassword);
                        dialog.dismiss();

                    }
                });
        DialogConfigEntity dce = new DialogConfigEntity();
        dce.setCustomDialog(dialog);
        showPrompt(getActivity(), TYPE_CUSTOM_DIALOG, null, dce);
    }

    /**
     * Checks in order and shows only the first failure as a toast: empty user name, then empty
     * password, then the password format by CommonUtil.isValidatePassword. It returns true only
     * when all three checks pass.
     */
    private boolean isValidAccountInfo(String sourceUserName, String sourcePassword) {
        boolean result = false;
        if (TextUtils.isEmpty(sourceUserName)) {
            String message = getString(R.string.register_prompt_error_null_username);
            showPrompt(getActivity(), TYPE_TOAST, message, null);
        } else if (TextUtils.isEmpty(sourcePassword)) {
            String message = getString(R.string.register_prompt_error_null_password);
            showPrompt(getActivity(), TYPE_TOAST, message, null);
        } else if (!CommonUtil.isValidatePassword(sourcePassword)) {
            String message = getString(R.string.msg_pwd_valid);
            showPrompt(getActivity(), TYPE_TOAST, message, null);
        } else {
            result = true;
        }

        return result;
    }

    private void addRelationReal(final  String sourceUserName, final String sourcePassword) {
        if (unionAccountRelationModel != null) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            // 主账号密码
            String password = getUserInfor("md5_password");
            // 添加关联账号密码
            String s = Encryption.md5(sourcePassword);
            // 主账号云账号
            String targetUserName = getUserInfor("username_saved");
            // The target is the current account with its stored password. The source is the
            // account typed into the dialog, and its password is hashed before sending.
            JSONObject tokens = new JSONObject();
            JSONObject relation = new JSONObject();
            try {
                tokens.put("userId", userId);
                tokens.put("password", password);

                relation.put("targetuser", targetUserName);
                relation.put("targetpassword", password);
                relation.put("sourceuser", sourceUserName);
                relation.put("sourcepassword", s);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<String, String>();

            params.put("tokens", tokens.toString());
            params.put("relation", relation.toString());

            // The reply comes back as ACTION_ADD_RELATION, which requeries the list and refreshes
            // the main page.
            unionAccountRelationModel.doRequest(UnionAccountRelationModel.ACTION_ADD_RELATION,
                    true, true, params, null);
        }
    }

    /**
     *  获得购买厂家数据
     */
    private void queryRelations() {
        // Sends the current user id and stored password under the single form key "token". The
        // reply arrives as ACTION_QUERY_RELATIONS and refills the adapter.
        if (unionAccountRelationModel != null) {
            LoginEntity loginEntity = getLoginEntity();
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");
            JSONObject token = new JSONObject();
            try {
                token.put("userId", userId);
                token.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token.toString());
            unionAccountRelationModel.doRequest(UnionAccountRelationModel.ACTION_QUERY_RELATIONS, 
                    false, true, params, null);
        }
    }

    private void loadOneAccountInfo() {
        // Built on the first call, which can only come from a successful create.
        if (unionAccountGainInfoModel == null) {
            unionAccountGainInfoModel = new UnionAccountGainInfoModel(this, getActivity(), getRequestQueue());
        }

        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");

        // This request sends userId and password as plain form fields, not inside a JSON tokens
        // object as the other requests do.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("password", password);

        unionAccountGainInfoModel.doRequest(UnionAccountGainInfoModel.ACTION_GAIN_ONE_ACCOUNT_INFO, false, true, params, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is the action constant the model was given, and arg1 is compared with
        // BIDABaseModel.SUCCEED. obj holds the result entity on success and an error string
        // otherwise. Each branch first dismisses that model's progress dialog.
        switch (msg.what) {
            case UnionAccountCreateModel.ACTION_REGISTER_ONE_ACCOUNT:
                unionAccountCreateModel.dismissProgressDialog();
                int success = msg.arg1;
                if (success == BIDABaseModel.SUCCEED) {
                    String message = getString(R.string.union_account_create_prompt_create_success);
                    DialogConfigEntity dce = new DialogConfigEntity();
                    dce.setOkDialogMessage(message);
                    showPrompt(getActivity(), TYPE_OK_DIALOG, message, dce);

                    // Fetches the new account's info straight away; its reply rebuilds this screen
                    // as the info page.
                    loadOneAccountInfo();
                } else {
                    String message = (String) msg.obj;
                    // When the error text is null or empty, nothing is shown.
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), TYPE_TOAST, message, null);
                    }
                }
                break;
            case UnionAccountGainInfoModel.ACTION_GAIN_ONE_ACCOUNT_INFO:
                unionAccountGainInfoModel.dismissProgressDialog();
                int success1 = msg.arg1;
                if (success1 == BIDABaseModel.SUCCEED) {
                     // On success obj is the fetched entity. If the entity or its user is null,
                     // the create page stays and isHasOneAccount is set false.
                     gainInfoEntity = (UnionAccountGainInfoEntity) msg.obj;
                    if (gainInfoEntity != null && gainInfoEntity.getUser() != null) {
                        isHasOneAccount = true;

                        BIDAApplication app = (BIDAApplication) getActivity().getApplication();
                        // Caching the entity on the application is what lets the new fragment's
                        // onCreate choose the info page.
                        app.setGainInfoEntity(gainInfoEntity);
                        // Starts a fresh UnionAccountFragment instead of rebuilding the current
                        // views, since each page is inflated only in onCreateView.
                        startFragment(new UnionAccountFragment(), null);
                    } else {
                        isHasOneAccount = false;
                    }
                } else {
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), TYPE_TOAST, message, null);
                    }
                    }
                    break;
                case UnionAccountRelationModel.ACTION_ADD_RELATION:
                    unionAccountRelationModel.dismissProgressDialog();
                    int success2 = msg.arg1;
                    if (success2 == BIDABaseModel.SUCCEED) {
                        // On success obj is a CommonEntity whose message text is shown as a toast;
                        // a null entity shows nothing, but the list is still reloaded.
                        CommonEntity ce = (CommonEntity) msg.obj;
                        // 提示是否添加成功
                        if (ce != null) {
                            showPrompt(getActivity(), TYPE_TOAST, ce.getMsgstr(), null);
                        }

                        // 重新加载数据
                        queryRelations();

                        // 主页获取状态信息
                        MainFragment mainFragment = (MainFragment) findFragment(MainFragment.class.getName()); 
                        // The main fragment may not be present. When it is found, it refreshes its
                        // status after the relation change.
                        if (mainFragment != null) {
                            mainFragment.onRefreshPage();
                        }
                    } else {
                        String message = (String) msg.obj;
                        if (!TextUtils.isEmpty(message)) {
                            showPrompt(getActivity(), TYPE_TOAST,
                                    message, null);
                        }
                    }
                    break;
                case UnionAccountRelationModel.ACTION_QUERY_RELATIONS:
                    unionAccountRelationModel.dismissProgressDialog();
                        int success3 = msg.arg1;
                        if (success3 == BIDABaseModel.SUCCEED) {
                            UnionAccountRelationEntity uare = (UnionAccountRelationEntity) msg.obj;
                            // The refresh indicator is stopped in both branches, so a failed query
                            // does not leave the list loading.
                            mPullRefreshScrollView.onRefreshComplete();
                            if (uare != null) {
                                // A null entity keeps the previous rows in the adapter and in
                                // items.
                                items = uare.getRelations();
                                relationAdapter.updateData(items);
                            }
                        } else {
                            mPullRefreshScrollView.onRefreshComplete();
                            String message = (String) msg.obj;
                            if (!TextUtils.isEmpty(message)) {
                                showPrompt(getActivity(), TYPE_TOAST,
                                        message, null);
                            }
                        }
                        break;
                    case UnionAccountRelationModel.ACTION_REMOVE_RELATION:
                        unionAccountRelationModel.dismissProgressDialog();
                        int success4 = msg.arg1;
                        if (success4 == BIDABaseModel.SUCCEED) {
                            // Same handling as an add: show the server's message, reload the list,
                            // then let the main page refresh.
                            CommonEntity ce = (CommonEntity) msg.obj;
                            if (ce != null) {
                                showPrompt(getActivity(), TYPE_TOAST,
                                        ce.getMsgstr(), null);
                            }

                            // 重新加载数据
                            queryRelations();
                         // 主页获取状态信息
                            MainFragment mainFragment = (MainFragment) findFragment(MainFragment.class.getName()); 
                            if (mainFragment != null) {
                                mainFragment.onRefreshPage();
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
                // Returning false lets the Handler also run its own handleMessage after this
                // callback.
                return false;
            }

    /**
     *  校验输入
     * @return
     */
    private boolean accountCreateValidate() {
        // Fields are checked from top to bottom and only the first problem is reported. For
        // example, a filled form whose two passwords differ passes every field check and fails
        // only at the final equality test with msg_pwd_not_the_same.
        boolean result = false;
        String errorNull = getString(R.string.error_null);
        String username = et_union_account_create_label_account_name.getText().toString();
        if (TextUtils.isEmpty(username)) {
            String label = getString(R.string.union_account_create_label_account_name);
            // error_null is a format string that takes the field's label, so each empty field is
            // named in the toast.
            String message = String.format(errorNull, label);
            showPrompt(getActivity(), TYPE_TOAST, message, null);
        } else {
            String password = et_union_account_create_label_password.getText().toString();
            if (TextUtils.isEmpty(password)) {
                String label = getString(R.string.union_account_create_label_password);
                String message = String.format(errorNull, label);
                showPrompt(getActivity(), TYPE_TOAST, message, null);
            } else if (!CommonUtil.isValidatePassword(password)) {
                String message = getString(R.string.msg_pwd_valid);
                showPrompt(getActivity(), TYPE_TOAST, message, null);
            } else {
                // Both password fields must pass the same format check before their equality is
                // compared at the very end.
                String passwordVerify = et_union_account_create_label_password_verify.getText().toString();
                if (TextUtils.isEmpty(passwordVerify)) {
                    String label = getString(R.string.union_account_create_label_password_verify);
                    String message = String.format(errorNull, label);
                    showPrompt(getActivity(), TYPE_TOAST, message, null);
                } else if (!CommonUtil.isValidatePassword(passwordVerify)) {
                    String message = getString(R.string.msg_pwd_valid);
                    showPrompt(getActivity(), TYPE_TOAST, message, null);
                } else {
                    String storeName = et_union_account_create_label_store_name.getText().toString();
                    if (TextUtils.isEmpty(storeName)) {
                        String label = getString(R.string.union_account_create_label_store_name);
                        String message = String.format(errorNull, label);
                        showPrompt(getActivity(), TYPE_TOAST, message, null);
                    } else {
                        String contact = et_union_account_create_label_contact.getText().toString();
                        if (TextUtils.isEmpty(contact)) {
                            String label = getString(R.string.union_account_create_label_contact);
                            String message = String.format(errorNull, label);
                            showPrompt(getActivity(), TYPE_TOAST, message, null);
                        } else {
                            String contactway = et_union_account_create_label_mobile_no.getText().toString();
                            if (TextUtils.isEmpty(contactway)) {
                                String label = getString(R.string.union_account_create_label_mobile_no);
                                String message = String.format(errorNull, label);
                                showPrompt(getActivity(), TYPE_TOAST, message, null);
                            } else {
                                String address = et_union_account_create_label_contact_address.getText().toString();
                                if (TextUtils.isEmpty(address)) {
                                    String label = getString(R.string.union_account_create_label_contact_address);
                                    String message = String.format(errorNull, label);
                                    showPrompt(getActivity(), TYPE_TOAST, message, null);
                                } else {
                                    // 两次密码是否一致
                                    if (!password.equals(passwordVerify)) {
                                        String message = getString(R.string.msg_pwd_not_the_same);
                                        showPrompt(getActivity(), TYPE_TOAST, message, null);
                                    } else {
                                        result = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Empty: the relation list reloads only through the pull-to-refresh listener and after an add
     * or remove.
     */
    @Override
    protected void refreshData() {
        
    }

    @Override
    protected void LoadMoreData() {
        
    }

    /**
     * Empty, so a refresh request from outside leaves this page as it is.
     */
    @Override
    public void onRefreshPage() {
        
    }

    @Override
    protected void bidaOnClick(View v) {
        // Clicks from buttons registered with setOnClickListener(this) are dispatched here by view
        // id; only one of the two ids exists on any page.
        int id = v.getId();
        switch (id) {
            case R.id.btn_union_account_create_btn_create:
                if (accountCreateValidate()) {
                    // Created on the first valid submit and reused for later ones.
                    if (unionAccountCreateModel == null) {
                        unionAccountCreateModel = new UnionAccountCreateModel(this, getActivity(), getRequestQueue());
                    }
                    // tokens identifies the caller with the stored password, and linked describes
                    // the new account.
                    String userId = loginEntity.getUser().getUserId();
                    String md5Password = getUserInfor("md5_password");
                    JSONObject tokens = new JSONObject();
                    JSONObject linked = new JSONObject();
                    try {
                        tokens.put("userId", userId);
                        tokens.put("password", md5Password);
                        String username = et_union_account_create_label_account_name.getText().toString();
                        String password = et_union_account_create_label_password.getText().toString();
                        // Only the new account's password is hashed; the caller's token uses the
                        // stored value from getUserInfor.
                        password = Encryption.md5(password);
                        String storeName = et_union_account_create_label_store_name.getText().toString();
                        String contact = et_union_account_create_label_contact.getText().toString();
                        String contactway = et_union_account_create_label_mobile_no.getText().toString();
                        String address = et_union_account_create_label_contact_address.getText().toString();
                        linked.put("username", username);
                        linked.put("password", password);
                        linked.put("storeName", storeName);
                        linked.put("contact", contact);
                        linked.put("contactWay", contactway);
                        linked.put("address", address);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tokens", tokens.toString());
                    params.put("linked", linked.toString());

                    // The reply arrives as ACTION_REGISTER_ONE_ACCOUNT. On success a dialog is
                    // shown and the new account's info is fetched.
                    unionAccountCreateModel.doRequest(UnionAccountCreateModel.ACTION_REGISTER_ONE_ACCOUNT, 
                            true, true, params, null);
                }
                break;

            case R.id.btn_union_account_linked_label_trader_linked:
                addRelation();
                break;

            default:
                break;
        }
    }

    /**
     * Empty; tapping a relation row has no action here.
     */
    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {

    }
}
