/*
 * Login screen that takes an account name and password, or a third-party account, and hands them
 * to an AccountPresenter. Results come back through the AccountView methods login and profile.
 * onViewCreated finds the views, optionally prefills both fields from the arguments, then creates
 * and attaches the presenter, which onDestroyView detaches. A single onClick handles every control
 * by view id. Password and third-party login both check the network first and only show a toast
 * when offline, and the screen closes itself only when profile reports SUCCESS.
 */
package com.netease.micronews.biz.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.account.AccountResultCode;
import com.netease.micronews.R;
import com.netease.micronews.base.fragment.MNBaseFragment;
import com.netease.micronews.base.listener.TextChangedListener;
import com.netease.micronews.business.biz.account.AccountPresenter;
import com.netease.micronews.business.biz.account.AccountView;
import com.netease.micronews.business.sns.SnsManager;
import com.netease.micronews.common.NavigatorHelper;
import com.netease.micronews.core.util.NetWorkUtils;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.share.base.OnAuthCallback;
import com.netease.share.base.ShareBind;
import com.netease.share.base.ShareType;

public class LoginFragment extends MNBaseFragment implements AccountView {

    private ImageView mCloseView;

    private TextView mRegisterView;

    private AutoCompleteTextView mNameView;

    private View mNameClearView;

    private EditText mPwdView;

    private View mPwdClearView;

    private View mPwdForgetView;

    private View mLoginBtn;

    private View mLoginWXBtn;

    private View mLoginWBBtn;

    private View mLoginQQBtn;

    private AccountPresenter mPresenter;

    @Override
    protected int getResourceLayout() {
        return R.layout.bf_login_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyActivity(LoginFragment.class.getName(), "UPDATE_ACTIONBAR", true, "", false, false);

        initViews(view);
        // Arguments carrying "name" and "pwd" prefill the form. setText fires the text watchers
        // added in initViews, and the enable and focus calls after it override whatever those
        // watchers computed.
        if(getArguments() != null) {
            String name = getArguments().getString("name");
            String pwd = getArguments().getString("pwd");
            mNameView.setText(name);
            mPwdView.setText(pwd);
            mLoginBtn.setEnabled(true);
            mLoginBtn.requestFocus();
        }

        mPresenter = new AccountPresenter();
        mPresenter.attach(this);
    }

    @Override
    public void onDestroyView() {
        // Detaching before super.onDestroyView pairs with the attach in onViewCreated; the null
        // check covers a view destroyed before the presenter was created.
        if(mPresenter != null){
            mPresenter.detach();
        }

        super.onDestroyView();
    }

    private void initViews(View view) {
        mCloseView = (ImageView) view.findViewById(R.id.login_close);
        mRegisterView = (TextView) view.findViewById(R.id.login_register);
        mNameView = (AutoCompleteTextView) view.findViewById(R.id.login_name);
        mNameClearView = view.findViewById(R.id.login_name_clear);
        mPwdView = (EditText) view.findViewById(R.id.login_pwd);
        mPwdClearView = view.findViewById(R.id.login_pwd_clear);
        mPwdForgetView = view.findViewById(R.id.login_pwd_forget);
        mLoginBtn = view.findViewById(R.id.login_btn);
        mLoginWXBtn = view.findViewById(R.id.login_wx_btn);
        mLoginWBBtn = view.findViewById(R.id.login_wb_btn);
        mLoginQQBtn = view.findViewById(R.id.login_qq_btn);

        // Each watcher toggles its own clear button and recomputes the login button from both
        // fields, so the button is enabled only while name and password are both non-empty,
        // whichever field changed last.
        mNameView.addTextChangedListener(new TextChangedListener(){
            public  void afterTextChanged (Editable s) {
                super.afterTextChanged(s);
                // INVISIBLE rather than GONE keeps the clear button's space, so the layout does
                // not shift as text appears or disappears.
                mNameClearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE: View.VISIBLE );
                mLoginBtn.setEnabled(!(TextUtils.isEmpty(mNameView.getText()) || TextUtils.isEmpty(mPwdView.getText())));
            }
        });
        // The fragment itself is the click listener for every control, and onClick tells them
        // apart by id.
        mNameClearView.setOnClickListener(this);

        mPwdView.addTextChangedListener(new TextChangedListener(){
            public  void afterTextChanged (Editable s) {
                super.afterTextChanged(s);
                mPwdClearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE: View.VISIBLE );
                mLoginBtn.setEnabled(!(TextUtils.isEmpty(mNameView.getText()) || TextUtils.isEmpty(mPwdView.getText())));
            }
        });

        mCloseView.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);
        mPwdClearView.setOnClickListener(this);
        mPwdForgetView.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mLoginWXBtn.setOnClickListener(this);
        mLoginWBBtn.setOnClickListener(this);
        mLoginQQBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_close:
                getActivity().onBackPressed();
                break;

            case R.id.login_register:
                NavigatorHelper.gotoWebView(getActivity(), mPresenter.getRegisterUrl());
                break;

            case R.id.login_name_clear:
                mNameView.setText("");
                break;

            case R.id.login_pwd_clear:
                mPwdView.setText("");
                break;

            case R.id.login_pwd_forget:
                NavigatorHelper.gotoWebView(getActivity(), mPresenter.getForgetUrl());
                break;

            case R.id.login_btn:
                // When offline, only a toast is shown and no request is made; otherwise the field
                // texts at click time are sent to the presenter.
                if (!NetWorkUtils.isNetworkConnected(getContext())) {
                    ToastUtils.showMessage(getContext(), "没有连接到网络！");
                } else {
                    String name = mNameView.getText().toString();
                    String pwd = mPwdView.getText().toString();
                    if (mPresenter != null) {
                        mPresenter.login(name, pwd);
                    }
                }
                break;

            case R.id.login_wx_btn:
                snsLogin(ShareType.WEIXIN);
                break;

            case R.id.login_wb_btn:
                snsLogin(ShareType.SINA);
                break;

            case R.id.login_qq_btn:
                snsLogin(ShareType.QQ);
                break;

            // Ids not handled here fall back to the base fragment's onClick.
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 第三方登陆
     *
     * @param type
     */
    private void snsLogin(ShareType type) {
        // Same offline check as password login. When connected, SnsManager runs the third-party
        // authorization for the given platform, and on success the returned ShareBind is passed to
        // the presenter's snsLogin.
        if (!NetWorkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showMessage(getContext(), "没有连接到网络！");
        } else {
            SnsManager.INSTANCE.login(getActivity(), type, new OnAuthCallback() {
                @Override
                public void onAuthSuccess(int type, ShareBind shareBind) {
                    if (mPresenter != null) {
                        mPresenter.snsLogin(shareBind);
                    }
                }

                @Override
                public void onError(String msg) {
                    // The error message from the third-party side is not shown; every failure gets
                    // the same generic toast.
                    ToastUtils.showMessage(LoginFragment.this.getContext(), "登录失败:系统错误", Toast.LENGTH_SHORT);
                }
            });
        }
    }

    @Override
    public void login(AccountResultCode resultCode) {
        // Maps each login result code to a toast. SUCCESS shows nothing and does not close the
        // screen, which only profile does.
        switch (resultCode) {
            case SUCCESS:
                break;
            case ACCOUNT_ERROR:
            // Account and password errors fall through to one shared message.
            case PASSWORD_ERROR:
                ToastUtils.showMessage(getContext(), "登录失败:请输入正确的用户名和密码", Toast.LENGTH_SHORT);
                break;
            case ACCOUNT_LOCKED:
                ToastUtils.showMessage(getContext(), "登录失败:帐号被锁定", Toast.LENGTH_SHORT);
                break;
            case NO_ACCOUNT:
                ToastUtils.showMessage(getContext(), "登录失败:您输入的帐号不存在", Toast.LENGTH_SHORT);
                break;
            case TOO_MUCH:
                ToastUtils.showMessage(getContext(), "登录失败:您今天登录错误次数已经太多,请明天再试", Toast.LENGTH_SHORT);
                break;
            // Any code not listed above gets the generic system-error toast.
            default:
                ToastUtils.showMessage(getContext(), "登录失败:系统错误", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void profile(AccountResultCode resultCode) {
        // Only SUCCESS closes the screen, through the activity's back handling, before showing its
        // toast; every other code shows a plain failure toast.
        switch (resultCode) {
            case SUCCESS:
                getActivity().onBackPressed();
                ToastUtils.showMessage(getContext(), "登录成功", Toast.LENGTH_SHORT);
                break;
            default:
                ToastUtils.showMessage(getContext(), "登录失败", Toast.LENGTH_SHORT);
        }
    }
}
