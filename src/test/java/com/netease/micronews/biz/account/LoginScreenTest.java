/*
 * Reaches the login page the way a user does: the mine tab, its first row, then the page that row
 * starts. Each test fills the form or presses a third-party button. It then checks the toast and
 * the account state held by AccountController, and loggedIn checks that the page closes and the
 * mine tab shows the account's name.
 */
package com.netease.micronews.biz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.base.fragment.BaseWebFragment;
import com.netease.micronews.biz.mine.MineFragment;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.wxapi.WXEntryActivity;
import com.netease.share.base.ShareType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.QQServer;
import standin.UrsServer;
import standin.WeiboServer;
import standin.WeixinServer;

/** The login page from the mine tab's account row, against the stand-in URS and sign-in servers. */
public class LoginScreenTest extends AppFixture {

    /**
     * loginPage sets it and loggedIn reads it, so loggedIn needs a loginPage call first.
     */
    private RecyclerView mine;

    @Before
    public void servers() {
        UrsServer.start();
        WeixinServer.start();
        WeiboServer.start();
        QQServer.start();
    }

    private LoginFragment loginPage() throws Exception {
        // Tab index 3 is the mine tab; feed waits until its fragment has a view.
        tabs.getChildTabViewAt(3).performClick();
        mine = feed(MineFragment.class);
        // Row 0 is the account row; its click starts the activity that open then builds.
        row(mine, 0).performClick();
        return open(LoginFragment.class);
    }

    private static void enter(View page, String name, String password) {
        ((TextView) page.findViewById(R.id.login_name)).setText(name);
        ((TextView) page.findViewById(R.id.login_pwd)).setText(password);
        // The click goes through the button's own listener once both fields are filled.
        page.findViewById(R.id.login_btn).performClick();
    }

    /** Logged in, the profile fetched: the page closes and the mine tab shows the account's name. */
    private void loggedIn(LoginFragment login) {
        // The login activity finishing is the first sign of success; the toast is checked after
        // it.
        settle(() -> login.getActivity().isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        String name = AccountController.getInstance().getNickname();
        // The nickname is read only after login, and the wait ends once the list has its four rows
        // and row 0 shows that name.
        settle(() -> mine.getAdapter().getItemCount() == 4
                && name.equals(((TextView) row(mine, 0).findViewById(R.id.mine_account_item_name)).getText().toString()));
    }

    @Test
    public void nameAndPasswordLogIn() throws Exception {
        LoginFragment login = loginPage();
        View page = login.getView();
        // With both fields still empty the login button starts disabled.
        assertFalse(page.findViewById(R.id.login_btn).isEnabled());
        enter(page, PASSPORT, "right-password");
        loggedIn(login);
        assertEquals("reader", AccountController.getInstance().getNickname());
    }

    @Test
    public void refusalsAreToldAndThePageStays() throws Exception {
        LoginFragment login = loginPage();
        View page = login.getView();
        enter(page, PASSPORT, "wrong-password");
        // The same page is reused for a wrong password, a locked account and an unknown account,
        // each waited for by its toast text.
        settle(() -> "登录失败:请输入正确的用户名和密码".equals(ShadowToast.getTextOfLatestToast()));
        enter(page, "locked@163.com", "right-password");
        settle(() -> "登录失败:帐号被锁定".equals(ShadowToast.getTextOfLatestToast()));
        enter(page, "13900000000", "right-password");
        settle(() -> "登录失败:您输入的帐号不存在".equals(ShadowToast.getTextOfLatestToast()));

        // With no active network the login button reports at once: the toast is asserted without
        // settle.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enter(page, PASSPORT, "right-password");
        assertEquals("没有连接到网络！", ShadowToast.getTextOfLatestToast());
        // The WeChat button meets the same check and shows exactly one new toast with the same
        // text.
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.login_wx_btn).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("没有连接到网络！", ShadowToast.getTextOfLatestToast());
        // After all five attempts nobody is logged in and the page is still open.
        assertFalse(AccountController.getInstance().isLogin());
        assertFalse(login.getActivity().isFinishing());
    }

    @Test
    public void weChatWeiboAndQQLogInThroughTheirClients() throws Exception {
        LoginFragment login = loginPage();
        login.getView().findViewById(R.id.login_wx_btn).performClick();
        // the WeChat client answers through the app's entry activity
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The answer intent goes to WXEntryActivity, which is finishing right after create; the
        // login then completes as with a password.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
        loggedIn(login);
        assertEquals("owxid_reader@wx.163.com", AccountController.getInstance().getPassport());
        assertEquals(ShareType.WEIXIN.getKey(), AccountController.getInstance().getLoginWay());
        assertEquals("微信读者", AccountController.getInstance().getNickname());

        // the same Weibo user, twice: one account, named as on Weibo
        for (int i = 0; i < 2; i++) {
            // Logging out first makes each pass go through the whole login page again.
            AccountController.getInstance().logout();
            login = loginPage();
            login.getView().findViewById(R.id.login_wb_btn).performClick();
            loggedIn(login);
            // Both passes give the same passport, so the second Weibo login lands on the same
            // account.
            assertEquals("1001@sina.163.com", AccountController.getInstance().getPassport());
            assertEquals("微博读者", AccountController.getInstance().getNickname());
        }
        // Checked once after the loop, for the last pass.
        assertEquals(ShareType.SINA.getKey(), AccountController.getInstance().getLoginWay());

        AccountController.getInstance().logout();
        login = loginPage();
        login.getView().findViewById(R.id.login_qq_btn).performClick();
        loggedIn(login);
        assertEquals(ShareType.QQ.getKey(), AccountController.getInstance().getLoginWay());
        assertEquals("QQ读者", AccountController.getInstance().getNickname());
    }

    @Test
    public void registerAndForgotPasswordOpenTheWebPage() throws Exception {
        LoginFragment login = loginPage();
        login.getView().findViewById(R.id.login_register).performClick();
        WebView web = open(BaseWebFragment.class).getView().findViewById(R.id.web_view);
        // Register loads the URL that AccountController gives; forgot-password below loads a fixed
        // address.
        assertEquals(AccountController.getInstance().getRegisterUrl(), shadowOf(web).getLastLoadedUrl());
        login.getView().findViewById(R.id.login_pwd_forget).performClick();
        web = open(BaseWebFragment.class).getView().findViewById(R.id.web_view);
        assertEquals("https://reg.163.com/getpasswd/RetakePassword.jsp", shadowOf(web).getLastLoadedUrl());
    }
}
