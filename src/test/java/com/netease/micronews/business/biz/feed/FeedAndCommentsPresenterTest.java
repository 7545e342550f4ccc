/*
 * Drives the feed-detail presenter against the fixture's server and checks what it pushes into a
 * recording view. The attach method gives each test a new presenter bound to a new DetailView.
 * Loads and posts finish asynchronously, so each test starts one and then waits with await until a
 * view field or counter changes. The tests cover the order of comments before and after
 * swtichType, posting a comment and a reply and reading them back, voting on a comment and liking
 * the feed as the server counts it, and a missing document reaching showContentDeleted.
 */
package com.netease.micronews.business.biz.feed;

import com.netease.cm.core.Core;
import com.netease.micronews.business.NewsFixture;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.biz.comment.CommentBean;
import com.netease.micronews.business.biz.comment.CommentsResp;
import com.netease.micronews.business.entity.FeedItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedAndCommentsPresenterTest extends NewsFixture {

    /** A feed page with its comments. */
    static class DetailView implements FeedAndCommentsView {
        FeedItem header;
        boolean deleted;
        CommentsResp resp;
        /**
         * Counts updateAndNotify calls so that load can wait for an update newer than the one it
         * saw before asking.
         */
        int updates;
        CommentBean posted;

        public void updateAndNotify(CommentsResp resp, boolean refresh) { this.resp = resp; updates++; }
        /**
         * A failed post records an empty CommentBean, not null, so a wait on posted != null also
         * ends on failure and the test then fails on the bean's fields.
         */
        public void comment(boolean success, CommentBean bean) { posted = success ? bean : new CommentBean(); }
        public void showNetworkError() { }
        public void showContentDeleted() { deleted = true; }
        public void setHeaderData(FeedItem item) { header = item; }
    }

    private FeedAndCommentsPresenter presenter;
    private DetailView view;

    @Before
    public void attach() {
        presenter = new FeedAndCommentsPresenter(RuntimeEnvironment.getApplication());
        view = new DetailView();
        presenter.attach(view);
    }

    /**
     * Joins comment ids in list order in List.toString form, for example "[C1, C2, C3]", so a
     * whole ordering is checked with one assertEquals.
     */
    private static String ids(List<? extends CommentBean> comments) {
        List<String> ids = new ArrayList<>();
        for (CommentBean comment : comments) {
            ids.add(comment.getCommentId());
        }
        return ids.toString();
    }

    private void load(String docid) {
        // The count is read before the refresh starts. Reading it afterwards could already include
        // this refresh's update, and the wait would then hang until the timeout.
        int updates = view.updates;
        presenter.onRefreshFeedAndComments(docid);
        await(() -> view.updates > updates);
    }

    @Test
    public void detailShowsHotThenNewComments() {
        load("D014");
        assertEquals(4, view.header.getShortnew_info().getReply_count());
        assertEquals("[C1, C2, C3]", ids(view.resp.getComments()));
        // C4 comes back nested under the first comment, not as a fourth top-level entry.
        assertEquals("[C4]", ids(view.resp.getComments().get(0).getSubComments()));
        assertEquals("晨跑的猫", view.resp.getUsers().get("U101").getNickName());

        // After swtichType the same document gives the comments in reverse, with C3 first.
        presenter.swtichType();
        load("D014");
        assertEquals("[C3, C2, C1]", ids(view.resp.getComments()));
    }

    @Test
    public void commentAndReplyArePosted() {
        login();
        load("D015");
        presenter.comment("D015", null, null, "说得好");
        await(() -> view.posted != null);
        assertTrue(view.posted.isFake());
        assertEquals(AccountController.getInstance().getUserId(), view.posted.getUserId());

        // Cleared so the next wait ends on the reply's own callback and not on the earlier
        // comment's.
        view.posted = null;
        presenter.comment("D015", "C5", "U103", "同意楼上");
        await(() -> view.posted != null);
        String reply = view.posted.getCommentId();
        // Cleared for the same reason before the sub-comments of C5 are requested.
        view.resp = null;

        presenter.onRefreshComment("D015", "C5");
        await(() -> view.resp != null);
        // The id that comment returned is the only sub-comment of C5. It carries the quoted user
        // U103, and the poster's own user record is sent with it.
        assertEquals("[" + reply + "]", ids(view.resp.getSubComments()));
        assertEquals("U103", view.resp.getSubComments().get(0).getQuoteUserId());
        assertTrue(view.resp.getUsers().containsKey(AccountController.getInstance().getUserId()));
        load("D015");
        // After the new top-level comment there are two, and the first of them reports one reply.
        assertEquals(2, view.resp.getComments().size());
        assertEquals(1, view.resp.getComments().get(0).getReplyCount());
    }

    @Test
    public void votesLikesAndDeletedContent() {
        login();
        load("D014");
        presenter.like("D014", view.resp.getComments().get(1));
        presenter.like("D014", false);
        // Support is checked right away, before the server count is awaited, so the account
        // records it as soon as like is called.
        assertTrue(AccountController.getInstance().isSupport("D014"));
        // upTimes reads the count from the server, so 89 shows that the like arrived there. like
        // with true then brings it back to 88.
        await(() -> upTimes("D014") == 89);
        load("D014");
        assertTrue(view.resp.getComments().get(1).isVoted());
        // The second comment, voted on above, now comes back marked as voted with 6 votes.
        assertEquals(6, view.resp.getComments().get(1).getVote());
        presenter.like("D014", true);
        await(() -> upTimes("D014") == 88);

        // A separate presenter and view are used so that the deleted flag can only come from the
        // D999 load.
        DetailView gone = new DetailView();
        FeedAndCommentsPresenter other = new FeedAndCommentsPresenter(RuntimeEnvironment.getApplication());
        other.attach(gone);
        other.onRefreshFeedAndComments("D999");
        await(() -> gone.deleted);
    }

    /**
     * Reads the detail straight from the HTTP service, without the presenter. blockingFirst blocks
     * until the first emission.
     */
    private static int upTimes(String docid) {
        return Core.http().service(ApiService.Feed.class).detail(docid, ApiService.buildHeaderMap())
                .blockingFirst().getShortnew_info().getUp_times();
    }
}
