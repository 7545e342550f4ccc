/*
 * Drives the feed detail and reply screens through taps in Robolectric, then checks the rows,
 * dialogs, toasts and started intents that follow. openDetail taps a recommend card, waits for the
 * detail list and stores the hosting activity in page. tapInput and the bar lookups read that
 * field, so openDetail must run first, and the reply-page tests reassign page after opening
 * CommentFragment. send fills and submits an input dialog and blocks until the success toast
 * appears. sharedToWeixin drains started activities until one targets com.tencent.mm and returns
 * the web page URL from its request, and hot reads the server's hot comments directly to confirm
 * what a tap changed.
 */
package com.netease.micronews.biz.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.base.dialog.InputDialog;
import com.netease.micronews.biz.account.LoginFragment;
import com.netease.micronews.biz.comment.CommentFragment;
import com.netease.micronews.biz.common.SingleFragmentActivity;
import com.netease.micronews.biz.recommend.RecommendFragment;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.biz.comment.CommentBean;
import com.netease.share.share.wx.WeiXin;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * The feed detail page (a recommend card tapped) with its comments, and the reply page, against the
 * stand-in news server.
 */
public class FeedAndCommentsScreenTest extends AppFixture {

    /**
     * The activity hosting whichever detail or reply fragment is open; it stays null until
     * openDetail or a test assigns it, and every tapInput call reads it.
     */
    private SingleFragmentActivity page;

    /** Taps a recommend card (0: D015, 1: D014, 3: D013) and waits for its rows, comments included. */
    private RecyclerView openDetail(int card, int rows) throws Exception {
        RecyclerView feed = feed(RecommendFragment.class);
        // Waits until the card's position exists, because row(feed, card) on a position that has
        // not loaded yet would have no view to click.
        settle(() -> feed.getAdapter().getItemCount() > card);
        row(feed, card).performClick();
        Fragment detail = open(FeedAndCommentsFragment.class);
        // Later lookups such as inputLayout, input_tv and the action bar title go through this
        // activity rather than the fragment's view.
        page = (SingleFragmentActivity) detail.getActivity();
        RecyclerView list = list(detail);
        // The count is compared with ==, so a wrong expected count keeps waiting rather than
        // passing early; for example, card 1 is expected to give 4 rows, with the header at
        // position 0.
        settle(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private Dialog tapInput() {
        // The dialog returned is only an InputDialog when logged in; logged out, the same tap
        // opens LoginFragment, as the login test checks.
        page.findViewById(R.id.inputLayout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void send(Dialog input, String content) {
        ((EditText) input.findViewById(R.id.biz_input_dialog_edit)).setText(content);
        input.findViewById(R.id.biz_input_dialog_send).performClick();
        // Callers can assert on the list right after this returns. An earlier identical toast
        // would satisfy the wait at once, which is why a test sending twice calls
        // ShadowToast.reset() between the sends. A test expecting failure clicks send itself
        // instead of calling this.
        settle(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String content(RecyclerView list, int position) {
        return text(row(list, position), R.id.comment_content);
    }

    /** The web page that the WeChat client was handed. */
    public static String sharedToWeixin() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        settle(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        // Skips intents for other packages. If none targets com.tencent.mm, getNextStartedActivity
        // eventually yields null and the test ends with an exception here.
        while (!"com.tencent.mm".equals(next.getPackage())) {
            next = app.getNextStartedActivity();
        }
        // The SDK request travels serialized under the "req" extra; its media object is cast to
        // WXWebpageObject because these shares send a web page.
        SendMessageToWX.Req req = (SendMessageToWX.Req) next.getSerializableExtra("req");
        return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
    }

    @Test
    public void cardOpensItsDetailWithHotThenLatestComments() throws Exception {
        // Card 1 is D014; its header reports 4 comments, and the hot ordering puts the 头球 comment
        // at row 1 with a visible reply preview.
        RecyclerView list = openDetail(1, 4);
        View header = row(list, 0);
        assertEquals("体育快讯", text(header, R.id.tv_feed_item_name));
        assertEquals("共4条评论", text(header, R.id.commentTabCount));
        assertEquals("体育快讯", ((TextView) page.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("这个头球太漂亮了，现场看哭了", content(list, 1));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.comment_crvl).getVisibility());
        assertEquals("门将那一下扑救也值得表扬", content(list, 3));

        // Switching to the time tab reverses the two comments, so the ones at rows 1 and 3 swap
        // places.
        row(list, 0).findViewById(R.id.commentTabTime).performClick();
        settle(() -> "门将那一下扑救也值得表扬".equals(content(list, 1)));
        assertEquals("这个头球太漂亮了，现场看哭了", content(list, 3));
    }

    @Test
    public void thePostIsLikedFromItsDetail() throws Exception {
        login();
        RecyclerView list = openDetail(0, 2);
        row(list, 0).findViewById(R.id.tv_feed_item_like).performClick();
        // D015 starts with 56 likes, as FeedScreenTest's like test shows, so one like from the
        // detail header must bring the server count to 57.
        settle(() -> FeedScreenTest.upTimes("D015") == 57);
    }

    @Test
    public void scrollingToTheEndLoadsMoreComments() throws Exception {
        login();
        // Posts ten comments to D015 through the API before opening the page, so the first page
        // yields 11 rows and scrolling to the end must add exactly one more, giving 12.
        for (int i = 0; i < 10; i++) {
            Core.http().service(ApiService.Comments.class).comment("YOUR_PRODUCT_KEY", "D015",
                    ApiService.buildHeaderMap(), Collections.singletonMap("content", "第" + i + "条")).blockingFirst();
        }
        RecyclerView list = openDetail(0, 11);
        list.smoothScrollToPosition(10);
        settle(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("成本降下来，应用才会真正多起来", content(list, 1));
    }

    @Test
    public void commentsAndRepliesGoThroughTheInputDialogKeepingDrafts() throws Exception {
        login();
        RecyclerView list = openDetail(0, 2);
        TextView bar = page.findViewById(R.id.input_tv);

        Dialog input = tapInput();
        View sendBtn = input.findViewById(R.id.biz_input_dialog_send);
        EditText edit = input.findViewById(R.id.biz_input_dialog_edit);
        // Send stays disabled for empty and whitespace-only text and enables only once the text
        // has non-blank content.
        assertFalse(sendBtn.isEnabled());
        edit.setText("  ");
        assertFalse(sendBtn.isEnabled());
        edit.setText("先存着");
        assertTrue(sendBtn.isEnabled());
        // Dismissing with text keeps a draft: the bar shows it with the [草稿] prefix and reopening
        // the dialog restores it into the field.
        input.dismiss();
        settle(() -> "[草稿]先存着".equals(bar.getText().toString()));
        assertEquals("先存着", ((EditText) tapInput().findViewById(R.id.biz_input_dialog_edit)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Waits for the bar to be refilled after the second dismiss before moving on to the reply.
        settle(() -> bar.getText().length() > 0);

        // Tapping a comment row opens a reply dialog addressed to that comment's author, with an
        // empty field: the top-level draft is not carried over.
        row(list, 1).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        EditText replyEdit = reply.findViewById(R.id.biz_input_dialog_edit);
        assertEquals("回复 背包客阿宁", replyEdit.getHint().toString());
        assertEquals("", replyEdit.getText().toString());
        send(reply, "同意楼上");
        // A successful reply resets the bar to its placeholder, clearing the earlier top-level
        // draft too, which the next empty dialog confirms.
        assertEquals("写评论…", bar.getText().toString());
        RecyclerView replies = row(list, 1).findViewById(R.id.comment_crvl);
        settle(() -> replies.getChildCount() > 0);
        assertTrue(((TextView) replies.getChildAt(0)).getText().toString().endsWith("同意楼上"));

        // Clears the previous 发送成功 toast so the next send waits for a fresh one.
        ShadowToast.reset();
        Dialog fresh = tapInput();
        assertEquals("", ((EditText) fresh.findViewById(R.id.biz_input_dialog_edit)).getText().toString());
        send(fresh, "说得好");
        settle(() -> "说得好".equals(content(list, 1)));
        assertEquals("刚刚", text(row(list, 1), R.id.comment_time));
        // The new comment is inserted at row 1 with the time 刚刚, taking the list from 2 rows to 3.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void commentingAsksForLoginFirstAndAFailedSendKeepsTheDraft() throws Exception {
        openDetail(0, 2);
        page.findViewById(R.id.inputLayout).performClick();
        // Logged out, tapping the bar opens LoginFragment instead of the input dialog.
        assertEquals(LoginFragment.class.getName(), opened());
        assertFalse(ShadowDialog.getLatestDialog() instanceof InputDialog);

        login();
        // With the server down the send fails; the text survives both as the bar's draft and in
        // the reopened dialog.
        server.down = true;
        Dialog input = tapInput();
        ((EditText) input.findViewById(R.id.biz_input_dialog_edit)).setText("没发出去");
        input.findViewById(R.id.biz_input_dialog_send).performClick();
        settle(() -> ShadowToast.showedToast("发送失败"));
        assertEquals("[草稿]没发出去", ((TextView) page.findViewById(R.id.input_tv)).getText().toString());
        assertEquals("没发出去", ((EditText) tapInput().findViewById(R.id.biz_input_dialog_edit)).getText().toString());
    }

    @Test
    public void aCommentSentAfterLoggingInOnThePageShowsItsText() throws Exception {
        // Opens the page logged out and logs in afterwards, so sending must work with a login that
        // happened after the page loaded.
        RecyclerView list = openDetail(0, 2);
        login();
        send(tapInput(), "说得好");
        settle(() -> "说得好".equals(content(list, 1)));
        assertEquals("刚刚", text(row(list, 1), R.id.comment_time));
    }

    @Test
    public void aCommentIsLikedAndCopied() throws Exception {
        login();
        RecyclerView list = openDetail(1, 4);
        row(list, 1).findViewById(R.id.comment_like).performClick();
        // The like count becomes 13, the button turns selected, and the server's first hot comment
        // for D014 reports it as voted.
        settle(() -> "13".equals(text(row(list, 1), R.id.comment_like)));
        assertTrue(row(list, 1).findViewById(R.id.comment_like).isSelected());
        settle(() -> hot("D014").get(0).isVoted());

        row(list, 1).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's listener directly with item 0, which copies the comment's text to
        // the clipboard.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("这个头球太漂亮了，现场看哭了", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the first page of hot comments (cursor "0") from the service, blocking until the
     * response arrives.
     */
    private static List<CommentBean> hot(String docid) {
        return Core.http().service(ApiService.Comments.class).hotList("YOUR_PRODUCT_KEY", docid,
                ApiService.buildHeaderMap(), Collections.singletonMap("cursor", "0")).blockingFirst().getComments();
    }

    @Test
    public void replyPreviewOpensTheReplyPageWhereRepliesAreSent() throws Exception {
        login();
        RecyclerView list = openDetail(1, 4);
        RecyclerView replies = row(list, 1).findViewById(R.id.comment_crvl);
        // The first reply preview opens CommentFragment, and page is reassigned so tapInput and
        // the bar lookups target the reply page.
        replies.getChildAt(0).performClick();
        Fragment reply = open(CommentFragment.class);
        page = (SingleFragmentActivity) reply.getActivity();
        RecyclerView thread = list(reply);
        settle(() -> thread.getAdapter().getItemCount() == 2);
        assertEquals("1条回复", ((TextView) page.findViewById(R.id.comment_count)).getText().toString());
        // On the reply page the bar addresses the author of the comment being replied to.
        assertEquals("回复 晨跑的猫", ((TextView) page.findViewById(R.id.input_tv)).getText().toString());
        assertEquals("同感，看台氛围满分", content(thread, 1));

        send(tapInput(), "我也在现场");
        // The count is checked right after the success toast: 2 rows become 3, and the new reply
        // settles at row 1.
        assertEquals(3, thread.getAdapter().getItemCount());
        settle(() -> "我也在现场".equals(content(thread, 1)));
        page.findViewById(R.id.comment_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aReplySentAfterLoggingInOnTheReplyPageShowsItsText() throws Exception {
        RecyclerView list = openDetail(1, 4);
        ((RecyclerView) row(list, 1).findViewById(R.id.comment_crvl)).getChildAt(0).performClick();
        Fragment reply = open(CommentFragment.class);
        page = (SingleFragmentActivity) reply.getActivity();
        RecyclerView thread = list(reply);
        settle(() -> thread.getAdapter().getItemCount() == 2);
        login();
        send(tapInput(), "我也在现场");
        settle(() -> "我也在现场".equals(content(thread, 1)));
        assertEquals("刚刚", text(row(thread, 1), R.id.comment_time));
    }

    @Test
    public void theBarSubscribesAndShares() throws Exception {
        login();
        // Card 3 is D013; its detail shows only the header row.
        openDetail(3, 1);
        View subscribe = page.getRightBtn();
        assertFalse(subscribe.isSelected());
        subscribe.performClick();
        settle(subscribe::isSelected);
        assertEquals("已订阅", ((TextView) subscribe).getText().toString());

        // Resets the share singleton so the share dialog below works against this test's
        // application.
        WeiXin.getInstance().release();
        page.findViewById(R.id.actionbar_right_menu).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_items);
        items.getChildAt(0).performClick();
        assertEquals("http://news.example/share/detail.html?id=D013", sharedToWeixin());
    }
}
