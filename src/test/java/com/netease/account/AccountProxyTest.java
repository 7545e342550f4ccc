/*
 * Robolectric tests drive an Account from AccountProxy through password logins, platform token
 * logins, refused credentials and failing server replies. Each helper starts an action, then
 * result() runs the main looper until the shared listener has recorded a result code, which it
 * removes and returns. setUp starts UrsServer, installs Core, resets the account and clears
 * RESULTS before each test, so no code from an earlier test can be read as the current one's. Some
 * tests then replace the reg.163.com handler to make the server fail or answer oddly.
 */
package com.netease.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.netease.cm.core.CoreSetup;
import com.netease.micronews.core.CoreApplication;
import com.netease.share.base.ShareBind;
import com.netease.share.base.ShareType;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServers;
import standin.UrsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class AccountProxyTest {
    /**
     * Codes reported to LISTENER, oldest first; result() takes them off the front one at a time.
     */
    private static final List<AccountResultCode> RESULTS = new CopyOnWriteArrayList<>();
    /** AccountProxy keeps the listener of its first getInstance, so one listener serves every test. */
    private static final AccountListener LISTENER = new AccountListener() {
        @Override
        public void login(AccountResultCode resultCode) {
            RESULTS.add(resultCode);
        }

        // Logout results are not recorded, so result() only ever waits for login outcomes.
        @Override
        public void logout(AccountResultCode resultCode) {
        }
    };

    private Account account;

    @Before
    public void setUp() {
        UrsServer.start();
        CoreSetup.install();
        account = AccountProxy.getInstance("newsclient", LISTENER);
        // The proxy instance is shared across tests, so it is reset here before each one; clearing
        // RESULTS afterwards drops any code still queued.
        account.reset();
        RESULTS.clear();
    }

    @Test
    public void passwordLoginKeepsTheAccountUntilLogout() throws Exception {
        assertEquals(AccountResultCode.SUCCESS, login("reader@163.com", "right-password"));
        assertTrue(account.isLogin());
        assertEquals("reader@163.com", account.getUsername());
        assertFalse(account.getToken().isEmpty());
        assertEquals(AccountProxy.DEFAULT_LOGINWAY, account.getLoginWay());
        // Kept to check that the login after logout is given a different init id.
        String initId = account.getInitId();

        account.logout();
        assertFalse(account.isLogin());
        assertEquals("", account.getToken());
        assertEquals(AccountResultCode.SUCCESS, login("13800138000", "mobile-password"));
        assertEquals("13800138000@163.com", account.getUsername());
        assertNotEquals(initId, account.getInitId());
    }

    @Test
    public void refusedLoginsGetTheirResultCodes() throws Exception {
        // Each refused login maps to its own code, and none of them leaves the account logged in.
        assertEquals(AccountResultCode.PASSWORD_ERROR, login("reader@163.com", "wrong-password"));
        assertEquals(AccountResultCode.ACCOUNT_ERROR, login("nobody@163.com", "right-password"));
        assertEquals(AccountResultCode.NO_ACCOUNT, login("13900000000", "right-password"));
        assertEquals(AccountResultCode.ACCOUNT_LOCKED, login("locked@163.com", "right-password"));
        assertFalse(account.isLogin());
    }

    @Test
    public void tokenExchangeLogsInAsThePlatformsAccount() throws Exception {
        ShareBind wx = bind(ShareType.WEIXIN, "owxid_reader");
        assertEquals(AccountResultCode.SUCCESS, snsLogin(wx));
        assertEquals("owxid_reader@wx.163.com", account.getUsername());
        assertEquals(ShareType.WEIXIN.getKey(), account.getLoginWay());

        // Logins follow one another without a logout; each one replaces the username and login way
        // with the newer platform's.
        assertEquals(AccountResultCode.SUCCESS, snsLogin(bind(ShareType.SINA, "1001")));
        assertEquals("1001@sina.163.com", account.getUsername());
        assertEquals(ShareType.SINA.getKey(), account.getLoginWay());

        assertEquals(AccountResultCode.SUCCESS, snsLogin(bind(ShareType.QQ, "QQ0001")));
        assertEquals("QQ0001@qq.163.com", account.getUsername());
        assertEquals(ShareType.QQ.getKey(), account.getLoginWay());
        assertTrue(account.isLogin());
    }

    @Test
    public void failedRequestsReportNoNetwork() throws Exception {
        ShareBind noToken = bind(ShareType.SINA, "1001");
        // An empty access token must not log in; the code reported is NO_NETWORK, not a
        // credentials error.
        noToken.setAccessToken("");
        assertEquals(AccountResultCode.NO_NETWORK, snsLogin(noToken));

        // From here every reg.163.com request gets HTTP 503, and the account is reset before the
        // password login that meets it.
        StandInServers.register("reg.163.com", (request, path) -> new MockResponse().setResponseCode(503));
        account.reset();
        assertEquals(AccountResultCode.NO_NETWORK, login("reader@163.com", "right-password"));
        assertFalse(account.isLogin());
    }

    @Test
    public void unreadableSuccessRepliesAreNoLogin() throws Exception {
        // A reply whose first line is 201 is not read as a success, so the login reports
        // NO_NETWORK.
        StandInServers.register("reg.163.com", (request, path) -> new MockResponse().setBody("201\nOK"));
        assertEquals(AccountResultCode.NO_NETWORK, login("reader@163.com", "right-password"));
        // In the second pass only safeUserLoginForMob answers 201 and every other path reaches a
        // fresh UrsServer, so that one odd step alone still fails the login.
        UrsServer urs = new UrsServer();
        StandInServers.register("reg.163.com", (request, path) -> path.startsWith("/services/safeUserLoginForMob")
                ? new MockResponse().setBody("201\nOK") : urs.serve(request, path));
        assertEquals(AccountResultCode.NO_NETWORK, login("reader@163.com", "right-password"));
        assertFalse(account.isLogin());
    }

    /**
     * Starts the login, then waits on the main looper until its result code arrives.
     */
    private AccountResultCode login(String username, String password) throws Exception {
        account.login(username, password);
        return result();
    }

    private AccountResultCode snsLogin(ShareBind bind) throws Exception {
        account.snsLogin(bind);
        return result();
    }

    /**
     * Builds a bind whose token is derived from the user id, e.g. 1001 gives 1001.token.
     */
    private static ShareBind bind(ShareType type, String userId) {
        ShareBind bind = new ShareBind(type.getKey());
        bind.setAccessToken(userId + ".token");
        bind.setUserID(userId);
        return bind;
    }

    /**
     * Waits at most 10 s through idleUntil, then takes the oldest code, so a test expecting
     * several results reads them in the order they came.
     */
    private static AccountResultCode result() throws Exception {
        CoreSetup.idleUntil(() -> !RESULTS.isEmpty());
        return RESULTS.remove(0);
    }
}
