/*
 * Checks the account profile as MinePresenter and AccountController see it. Login loads the
 * profile, nickname and sex edits reach the server and read back after a new profile call, and a
 * profile request that the server refuses leaves the stored nickname, subscriptions and supports
 * alone. MeView counts successful and failed refreshes, and the waits use those counts.
 */
package com.netease.micronews.business.biz.mine;

import com.netease.account.AccountResultCode;
import com.netease.micronews.business.NewsFixture;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.account.AccountInfoListener;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MinePresenterTest extends NewsFixture {

    static class MeView implements MineView {
        int refreshes;
        int failures;

        /**
         * Splits the callbacks by outcome so the test can require that no edit failed.
         */
        public void refresh(boolean ok) {
            if (ok) {
                refreshes++;
            } else {
                failures++;
            }
        }
    }

    @Test
    public void profileLoadsAndEditsReachTheServer() {
        MeView view = new MeView();
        MinePresenter presenter = new MinePresenter();
        // Attached before login, so the profile load that login triggers counts as the first
        // refresh. That count is asserted without waiting.
        presenter.attach(view);
        login();
        AccountController account = AccountController.getInstance();
        assertEquals(1, view.refreshes);
        assertEquals("reader", account.getNickname());
        assertEquals(2, account.getSubsInfos().size());
        // isSelf accepts the user id prefixed with "W".
        assertTrue(account.isSelf("W" + account.getUserId()));

        presenter.setNickname("读者小王");
        await(() -> view.refreshes == 2);
        presenter.setSex(1);
        await(() -> view.refreshes == 3);
        // A new profile fetch confirms that both edits are stored on the server and not only held
        // locally.
        account.profile();
        await(() -> view.refreshes == 4);
        assertEquals("读者小王", account.getNickname());
        assertTrue(account.isMale());
        assertEquals(0, view.failures);
    }

    @Test
    public void aRefusedProfileKeepsTheStoredAccount() {
        login();
        AccountController account = AccountController.getInstance();
        account.addSupportDocId("D001");
        // Replaces the handler for the API host: account/profile requests get code 500 with
        // message "busy", and all other paths go to the fixture server's serve.
        StandInServers.register("api.micronews.example", (request, path) -> path.contains("account/profile")
                ? new MockResponse().setBody("{\"code\":500,\"message\":\"busy\"}") : server.serve(request, path));
        AtomicReference<AccountResultCode> told = new AtomicReference<>();
        // Registered under the key "test". Only the profile callback records anything.
        account.addAccountInfoListener("test", new AccountInfoListener() {
            @Override
            public void login(AccountResultCode code) {
            }

            @Override
            public void logout(AccountResultCode code) {
            }

            @Override
            public void profile(AccountResultCode code) {
                told.set(code);
            }
        });
        account.profile();
        await(() -> told.get() != null);
        // The refusal reaches the listener as PROFILE_ERROR. The values stored at login, and the
        // support added before the call, are unchanged.
        assertEquals(AccountResultCode.PROFILE_ERROR, told.get());
        assertEquals("reader", account.getNickname());
        assertEquals(2, account.getSubsInfos().size());
        assertTrue(account.isSupport("D001"));
    }
}
