/*
 * Walks through the mine tab before and after login, then through the profile editor. While logged
 * out the tab has three rows, and both the account row and the second row open login. Logging in
 * grows the tab to four rows, which open the user's homepage, the follow list and settings. The
 * profile test edits the nickname, sex and avatar, then reloads the profile to see the server kept
 * the edits. The avatar is uploaded to a NosServer and picked from a media store provider
 * registered for the "media" authority. The last test checks that back closes the nickname editor
 * before it closes the page.
 */
package com.netease.micronews.biz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.biz.account.LoginFragment;
import com.netease.micronews.biz.homepage.HomePageFragment;
import com.netease.micronews.biz.settings.SettingsFragment;
import com.netease.micronews.business.account.AccountController;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

import standin.MediaStoreProvider;
import standin.NosServer;

/** The mine tab: its account row, my posts, my follows, settings, and the profile page. */
public class MineScreenTest extends AppFixture {

    @Test
    public void rowsOpenTheirPagesAndFollowTheLogin() throws Exception {
        tabs.getChildTabViewAt(3).performClick();
        RecyclerView mine = feed(MineFragment.class);
        // Three rows while logged out, with the account row at position 0.
        settle(() -> mine.getAdapter().getItemCount() == 3);
        assertEquals("登录/注册", text(row(mine, 0), R.id.mine_account_item_name));
        row(mine, 0).performClick();
        assertEquals(LoginFragment.class.getName(), opened());
        row(mine, 1).performClick();
        // While logged out, row 1 also leads to login instead of a content page.
        assertEquals(LoginFragment.class.getName(), opened());

        login();
        settle(() -> mine.getAdapter().getItemCount() == 4);
        assertEquals("reader", text(row(mine, 0), R.id.mine_account_item_name));
        assertEquals("查看并编辑个人资料", text(row(mine, 0), R.id.mine_account_item_prompt));
        assertEquals("我发布的", text(row(mine, 1), R.id.mine_item_text));
        row(mine, 1).performClick();
        // The user's own posts open as a homepage whose "tid" argument is the account's tid.
        assertEquals(AccountController.getInstance().getTid(), open(HomePageFragment.class).getArguments().getString("tid"));

        row(mine, 2).performClick();
        MyFollowFragment follows = open(MyFollowFragment.class);
        assertEquals("我的关注", text(follows.getActivity().getWindow().getDecorView(), R.id.actionbar_title));
        RecyclerView list = list(follows);
        settle(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 of the follow list is a followed topic; clicking it opens a homepage for that
        // topic's tid.
        assertEquals("体育快讯", text(row(list, 1), R.id.tv_my_follow_title));
        row(list, 1).performClick();
        assertEquals("T1003", open(HomePageFragment.class).getArguments().getString("tid"));

        row(mine, 3).performClick();
        // The last of the four logged-in rows opens settings.
        assertEquals(SettingsFragment.class.getName(), opened());
    }

    @Test
    public void profileEditsNicknameSexAndAvatar() throws Exception {
        // The avatar upload goes to this server, so it is started before anything else in the
        // test.
        NosServer.start();
        // The provider answers for the "media" authority, so the MediaStore insert below is stored
        // in it and the picker can list it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        login();
        tabs.getChildTabViewAt(3).performClick();
        RecyclerView mine = feed(MineFragment.class);
        row(mine, 0).performClick();
        MineInfoFragment info = open(MineInfoFragment.class);
        View page = info.getView();
        assertEquals("reader", text(page, R.id.mine_info_name));
        assertEquals("女", text(page, R.id.mine_info_sex));

        page.findViewById(R.id.mine_info_name).performClick();
        EditText edit = page.findViewById(R.id.mine_info_name_edt);
        View save = page.findViewById(R.id.mine_actionbar_right_btn);
        assertEquals("reader", edit.getText().toString());
        assertTrue(save.isShown() && save.isEnabled());
        // an empty nickname cannot be saved
        page.findViewById(R.id.mine_info_name_edt_clear).performClick();
        assertFalse(save.isEnabled());
        // Once the field is empty, the clear button hides itself as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.mine_info_name_edt_clear).getVisibility());
        edit.setText("读者小王");
        save.performClick();
        // The saved name shows first on the profile page and then, separately, on the mine tab's
        // account row.
        settle(() -> "读者小王".equals(text(page, R.id.mine_info_name)));
        assertFalse(edit.isShown());
        settle(() -> "读者小王".equals(text(row(mine, 0), R.id.mine_account_item_name)));

        page.findViewById(R.id.mine_info_sex).performClick();
        PopupMenu sex = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's shadow exposes its listener, so the choice is made by calling the listener
        // directly with the male item.
        shadowOf(sex).getOnMenuItemClickListener().onMenuItemClick(sex.getMenu().findItem(R.id.male));
        assertEquals("男", text(page, R.id.mine_info_sex));
        // The label changes at once, but the account controller reports male only after the update
        // has gone through.
        settle(() -> AccountController.getInstance().isMale());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        // Three bytes are enough here; the media store row holds only the file's path and its JPEG
        // type.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DATA, photo.getPath());
        image.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        page.findViewById(R.id.mine_info_avatar).performClick();
        ShadowActivity host = shadowOf(info.getActivity());
        // The avatar click starts the picker for a result, and the recorded intent is reused to
        // build a real MatisseActivity.
        Intent pick = host.getNextStartedActivityForResult().intent;
        ActivityController<MatisseActivity> picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup();
        // The picker's layout is reached by child index: its first child is the list whose item 0
        // is clicked, and its second child confirms the pick.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.get().findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) screen.getChildAt(0)).performItemClick(null, 0, 0);
        screen.getChildAt(1).performClick();
        // The picker's result intent is delivered back to the profile's host with RESULT_OK, as if
        // the picker had finished.
        host.receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        // Once the upload and the profile update are done, the avatar becomes a URL on the NOS
        // host.
        settle(() -> AccountController.getInstance().getAvatar().startsWith("http://mobilepics.nos.example/"));

        // the server keeps what was edited
        String avatar = AccountController.getInstance().getAvatar();
        // Refetching overwrites the controller's values, so sex, nickname and the same avatar URL
        // matching afterwards proves they came back from the server.
        AccountController.getInstance().profile();
        settle(() -> AccountController.getInstance().isMale() && "读者小王".equals(AccountController.getInstance().getNickname()));
        assertEquals(avatar, AccountController.getInstance().getAvatar());
    }

    @Test
    public void backLeavesTheNicknameEditorFirst() throws Exception {
        login();
        tabs.getChildTabViewAt(3).performClick();
        row(feed(MineFragment.class), 0).performClick();
        MineInfoFragment info = open(MineInfoFragment.class);
        View page = info.getView();
        page.findViewById(R.id.mine_info_name).performClick();
        // With the editor open, the first back press only closes the editor and shows the name
        // again; the activity keeps running.
        page.findViewById(R.id.mine_actionbar_left_btn).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.mine_info_name_edt_layout).getVisibility());
        assertTrue(page.findViewById(R.id.mine_info_name).isShown());
        assertFalse(info.getActivity().isFinishing());
        // The second back press finishes the activity.
        page.findViewById(R.id.mine_actionbar_left_btn).performClick();
        assertTrue(info.getActivity().isFinishing());
    }
}
