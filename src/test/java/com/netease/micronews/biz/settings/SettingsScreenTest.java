/*
 * Opens settings from the last row of the mine tab and checks its rows by index: 0 the account, 1
 * the autoplay switch, 2 feedback and 3 the update check, plus the logout button. settings() opens
 * the screen again on each call, so a value read from a fresh screen shows what was kept, not what
 * an old view still holds. Feedback and update replies are read from and set on the server field
 * of NewsFixture.
 */
package com.netease.micronews.biz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.biz.account.LoginFragment;
import com.netease.micronews.biz.mine.MineFragment;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.common.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings from the mine tab: the account row, autoplay, feedback, the update check and logout. */
public class SettingsScreenTest extends AppFixture {

    /**
     * Set by settings() and read again after logout to watch the mine tab's rows change.
     */
    private RecyclerView mine;

    private SettingsFragment settings() throws Exception {
        tabs.getChildTabViewAt(3).performClick();
        mine = feed(MineFragment.class);
        // Settings is the last row whether logged in or out, so its position comes from the
        // adapter count: 2 of 3 rows, or 3 of 4.
        row(mine, mine.getAdapter().getItemCount() - 1).performClick();
        return open(SettingsFragment.class);
    }

    @Test
    public void autoplaySwitchIsKeptForTheFeed() throws Exception {
        RecyclerView rows = list(settings());
        // While logged out, the account row shows the not-logged-in value.
        assertEquals("未登录", text(row(rows, 0), R.id.settings_item_value));
        CompoundButton autoplay = row(rows, 1).findViewById(R.id.settings_item_switch);
        assertTrue(autoplay.isChecked());
        autoplay.performClick();
        // The switch stores the setting through CommonUtils, and a newly opened settings screen
        // reads it back as unchecked.
        assertFalse(CommonUtils.isAutoPlay());
        assertFalse(((CompoundButton) row(list(settings()), 1).findViewById(R.id.settings_item_switch)).isChecked());
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        login();
        row(list(settings()), 2).performClick();
        FeedbackFragment feedback = open(FeedbackFragment.class);
        View page = feedback.getView();
        assertEquals("意见反馈", text(feedback.getActivity().getWindow().getDecorView(), R.id.actionbar_title));
        // Submit stays disabled while the content is empty.
        assertFalse(page.findViewById(R.id.feedback_submit).isEnabled());
        ((EditText) page.findViewById(R.id.feedback_content)).setText("视频播放卡顿");
        // The counter shows the characters entered out of 1000: the six characters entered give
        // 6/1000.
        assertEquals("6/1000", text(page, R.id.feedback_count));
        page.findViewById(R.id.feedback_submit).performClick();
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("感谢您的反馈，我们会尽快处理", shadowOf(thanks).getMessage().toString());
        // The server recorded the submitted body, and its first feedback entry holds the text
        // under "content".
        assertEquals("视频播放卡顿", server.feedback.get(0).get("content").getAsString());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> feedback.getActivity().isFinishing());
    }

    @Test
    public void updateCheckTellsNoneOrOffersTheVersion() throws Exception {
        SettingsFragment settings = settings();
        row(list(settings), 3).performClick();
        // With no update set on the server, the check ends in a toast.
        settle(() -> "暂无更新，别点了".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject up = new JsonObject();
        up.addProperty("version", "3.1");
        up.addProperty("upgradeType", "normal_update");
        up.addProperty("url", "http://www.micronews.example/app.apk");
        // Setting server.update makes the next check answer with version 3.1, a normal update and
        // a download URL.
        server.update = up;
        row(list(settings), 3).performClick();
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 3.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Once an update has been found, a newly opened settings screen shows it as the row's
        // value.
        assertEquals("发现新版本", text(row(list(settings()), 3), R.id.settings_item_value));
    }

    @Test
    public void logoutLeavesAndTheMineTabIsLoggedOut() throws Exception {
        login();
        SettingsFragment settings = settings();
        // While logged in, the account row shows the passport name.
        assertEquals(PASSPORT, text(row(list(settings), 0), R.id.settings_item_value));
        settings.getView().findViewById(R.id.logout).performClick();
        // Logout takes effect at once and closes settings; the mine tab then goes back to three
        // rows.
        assertFalse(AccountController.getInstance().isLogin());
        assertTrue(settings.getActivity().isFinishing());
        settle(() -> mine.getAdapter().getItemCount() == 3);
        assertEquals("登录/注册", text(row(mine, 0), R.id.mine_account_item_name));

        settings = settings();
        // While logged out the logout button is GONE, and the account row opens login and closes
        // settings.
        assertEquals(View.GONE, settings.getView().findViewById(R.id.logout).getVisibility());
        row(list(settings), 0).performClick();
        assertEquals(LoginFragment.class.getName(), opened());
        assertTrue(settings.getActivity().isFinishing());
    }
}
