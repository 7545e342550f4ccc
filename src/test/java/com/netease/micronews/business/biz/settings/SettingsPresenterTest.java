/*
 * Checks update checks through SettingsPresenter and HalleyManager, and feedback through
 * FeedbackPresenter. offer puts an update description on the server. The tests then check the "no
 * update" message or the offered UpBean, autoCheckUpdate skipping a version marked in
 * ConfigManager unless the update is forced, feedback length limits and the fields sent, and that
 * a reply after detach or a failed submission causes no uncaught error.
 */
package com.netease.micronews.business.biz.settings;

import com.google.gson.JsonObject;
import com.netease.micronews.business.NewsFixture;
import com.netease.micronews.business.halley.HalleyManager;
import com.netease.micronews.business.halley.HalleyUpBeanResp;
import com.netease.micronews.core.config.ConfigManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsPresenterTest extends NewsFixture {

    static class UpdateView implements SettingsView {
        HalleyUpBeanResp.UpBean up;
        String message;

        public void showUpdateDialog(HalleyUpBeanResp.UpBean up) { this.up = up; }
        public void showMessage(String msg) { message = msg; }
    }

    static class FeedbackScreen implements FeedbackView {
        Boolean enabled;
        String dialog;

        public void setContentCount(int count) { }
        public void setSubmitButtonEnable(boolean enable) { enabled = enable; }
        public void showToast(String msg) { }
        public void showDialog(String msg) { dialog = msg; }
        public void finish() { }
    }

    /**
     * Sets the server's next answer to version 2.0.0 with the given upgradeType. Until this is
     * called the server offers no update.
     */
    private void offer(String upgradeType) {
        JsonObject up = new JsonObject();
        up.addProperty("version", "2.0.0");
        up.addProperty("upgradeType", upgradeType);
        server.update = up;
    }

    @Test
    public void updateCheckTellsNoneOrOffersTheVersion() {
        UpdateView view = new UpdateView();
        SettingsPresenter presenter = new SettingsPresenter();
        presenter.attach(view);
        presenter.checkUpdate();
        await(() -> view.message != null);
        assertEquals("暂无更新，别点了", view.message);
        // checkHasNewVersion follows the result of the last check: false here, true after the
        // offer is found.
        assertFalse(HalleyManager.INSTANCE.checkHasNewVersion());

        offer("normal_update");
        presenter.checkUpdate();
        await(() -> view.up != null);
        assertEquals("2.0.0", view.up.getVersion());
        assertTrue(HalleyManager.INSTANCE.checkHasNewVersion());
    }

    @Test
    public void autoCheckSkipsDeclinedVersionUnlessForced() {
        // Stores true under the key "2.0.0". autoCheckUpdate then reports null for a normal update
        // of that version.
        new ConfigManager(RuntimeEnvironment.getApplication()).setValue("2.0.0", true);
        offer("normal_update");
        AtomicReference<Object> seen = new AtomicReference<>();
        HalleyManager.INSTANCE.autoCheckUpdate(up -> seen.set(up == null ? "none" : up));
        await(() -> seen.get() != null);
        assertEquals("none", seen.get());

        // The same version is delivered when its upgradeType is force_update.
        offer("force_update");
        seen.set(null);
        HalleyManager.INSTANCE.autoCheckUpdate(seen::set);
        await(() -> seen.get() != null);
        assertEquals("force_update", ((HalleyUpBeanResp.UpBean) seen.get()).getUpgradeType());
    }

    @Test
    public void feedbackIsCheckedAndSent() {
        login();
        FeedbackScreen view = new FeedbackScreen();
        FeedbackPresenter presenter = new FeedbackPresenter();
        presenter.attach(view);
        // Checked without waiting, so setContent updates the button synchronously. Empty text and
        // text of CONTENT_MAX_COUNT + 1 characters both disable it, and a short text enables it.
        presenter.setContent("");
        assertFalse(view.enabled);
        presenter.setContent(new String(new char[FeedbackPresenter.CONTENT_MAX_COUNT + 1]));
        assertFalse(view.enabled);
        presenter.setContent("首页刷新后闪退");
        assertTrue(view.enabled);

        presenter.submit("首页刷新后闪退", "13800000000");
        await(() -> view.dialog != null);
        assertEquals("感谢您的反馈，我们会尽快处理", view.dialog);
        JsonObject sent = server.feedback.get(0);
        assertEquals("首页刷新后闪退", sent.get("content").getAsString());
        // The passport field is the fixture's PASSPORT, an underscore, and the phone number given
        // to submit.
        assertEquals(PASSPORT + "_13800000000", sent.get("passport").getAsString());
    }

    @Test
    public void anUpdateReplyAfterLeavingIsDropped() {
        List<Throwable> crashes = catchCrashes();
        AtomicReference<Object> seen = new AtomicReference<>();
        // A first check with no update on offer sets checkHasNewVersion to false, so the later
        // wait can only end through the check that the detached presenter starts.
        HalleyManager.INSTANCE.checkUpdate(up -> seen.set("none"));
        await(() -> seen.get() != null);
        offer("normal_update");
        SettingsPresenter presenter = new SettingsPresenter();
        presenter.attach(new UpdateView());
        presenter.checkUpdate();
        // Detached right after the check starts, so the reply arrives with no view attached.
        presenter.detach();
        await(HalleyManager.INSTANCE::checkHasNewVersion);
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void aFailedFeedbackIsToldAndTheAppStays() {
        List<Throwable> crashes = catchCrashes();
        FeedbackPresenter presenter = new FeedbackPresenter();
        presenter.attach(new FeedbackScreen());
        server.down = true;
        presenter.submit("首页刷新后闪退", "");
        // Ends on a toast or on a crash, so a crash stops the wait early instead of running to the
        // timeout.
        await(() -> ShadowToast.getTextOfLatestToast() != null || !crashes.isEmpty());
        assertTrue(crashes.isEmpty());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
