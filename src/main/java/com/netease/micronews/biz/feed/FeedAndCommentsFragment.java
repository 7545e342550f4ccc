/*
 * Shows one feed item as a list header with its comments below, and routes every tap in that list
 * to navigation, the presenter or a local count change. onViewCreated creates and attaches the
 * presenter and reads the doc id, then onRefreshing asks the presenter for the feed and comments.
 * The presenter answers through setHeaderData, updateAndNotify, comment, showNetworkError and
 * showContentDeleted. setHeaderData stores mTid and mReplyId, which the share, reply and like
 * actions need afterwards. An unsent draft lives in tags on the input text view, and video
 * playback stops whenever the fragment is hidden, made invisible or paused.
 */
package com.netease.micronews.biz.feed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cm.core.extension.videoview.VideoView;
import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.base.dialog.InputDialog;
import com.netease.micronews.base.dialog.ShareDialog;
import com.netease.micronews.base.fragment.MNRecycleViewFragment;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderItemLongClickListener;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.biz.comment.CommentBean;
import com.netease.micronews.business.biz.comment.CommentsResp;
import com.netease.micronews.business.biz.feed.FeedAndCommentsPresenter;
import com.netease.micronews.business.biz.feed.FeedAndCommentsView;
import com.netease.micronews.business.entity.FeedInfo;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.business.galaxy.MNGalaxy;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.NavigatorHelper;
import com.netease.micronews.common.PlayerHelper;
import com.netease.micronews.core.util.NetWorkUtils;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.micronews.widget.VideoAutoPlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view side of FeedAndCommentsPresenter, and uses the host activity's function and
 * notifyActivity channel for action bar messages.
 */
public class FeedAndCommentsFragment extends MNRecycleViewFragment implements FeedAndCommentsView {

    /**
     * Read from the "docid" argument; used for loading, the page view start and end events, media
     * detail and sharing.
     */
    private String mDocId;

    /**
     * Tid of the header's subscribe info, set in setHeaderData; doShare does nothing while it is
     * empty.
     */
    private String mTid;

    /**
     * Reply id of the header feed, null until setHeaderData reads it; all comment, reply and
     * comment-like requests target it.
     */
    private String mReplyId;

    private View mInputView;

    /**
     * Shows either the default hint or a draft; its two tags keep the comment id and the draft
     * text between dialog openings.
     */
    private TextView mInputTv;

    private FeedAndCommentsPresenter mPresenter;

    /** 标题栏渐显透明度 **/
    private float mTitleAlpha;

    private FeedAndCommentsAdapter mAdapter;

    /**
     * Starts true; updateAndNotify turns it off after an empty page, and a comment tab change
     * turns it back on.
     */
    private boolean isSupportLoadMore = true;

    @Override
    protected int getResourceLayout() {
        return R.layout.biz_feed_and_comments_layout;
    }

    @Override
    protected boolean isEnablePullRefresh() {
        // Pull to refresh is off, yet onRefreshing still completes the refresh view before
        // loading.
        return false;
    }

    @Override
    protected boolean isAutoRefreshing() {
        return true;
    }

    @Override
    protected boolean isSupportLoadMore() {
        // Returns the field so that load more can be switched off at run time.
        return isSupportLoadMore;
    }

    @Override
    protected HeaderFooterRecyclerAdapter initAdapter() {
        mAdapter = new FeedAndCommentsAdapter()
                .setOnFeedAndCommentsClickListener(new OnFeedAndCommentsClickListener() {
                    @Override
                    public void onCommentTabChanged(View v) {
                        // The type is switched before onRefresh, and load more is re-enabled
                        // because the old list may have ended on an empty page.
                        if (mPresenter != null) {
                            mPresenter.swtichType();
                            mPresenter.onRefresh();
                            isSupportLoadMore = true;
                        }
                    }

                    @Override
                    public void onCommentUserAvatarClick(View v, BaseRecyclerViewHolder holder) {
                        // Opens the commenter's home page and then closes this screen; a comment
                        // with an empty tid does nothing.
                        CommentBean commentBean = (CommentBean) holder.getData();
                        if (!TextUtils.isEmpty(commentBean.getTid())) {
                            NavigatorHelper.gotoHomePage(getActivity(), commentBean.getTid());
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onCommentUserNameClick(View v, BaseRecyclerViewHolder holder) {
                        CommentBean commentBean = (CommentBean) holder.getData();
                        if (!TextUtils.isEmpty(commentBean.getTid())) {
                            NavigatorHelper.gotoHomePage(getActivity(), commentBean.getTid());
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onCommentReplyViewLayoutClick(BaseRecyclerViewHolder holder) {
                        final CommentBean commentBean = (CommentBean) holder.getData();
                        String commentId = String.valueOf(commentBean.getCommentId());

                        // Opens the comment screen for this feed's reply id, starting at the
                        // tapped comment.
                        NavigatorHelper.gotoComment(getActivity(), mReplyId, commentId);
                    }

                    @Override
                    public void onCommentLikeClick(final View v, BaseRecyclerViewHolder holder) {
                        final CommentBean commentBean = (CommentBean) holder.getData();
                        // Missing or deleted comments cannot be liked.
                        if (commentBean == null || commentBean.isDel()) {
                            return;
                        }

                        if (!NetWorkUtils.isNetworkConnected(getContext())) {
                            ToastUtils.showMessage(getContext(), "没有连接到网络！");
                            return;
                        }

                        if (!NavigatorHelper.checkLogin(getActivity())) {
                            return;
                        }

                        if (mPresenter == null) {
                            return;
                        }

                        // The adapter position is captured so that only this row is rebound after
                        // the local change.
                        final int position = holder.getAdapterPosition();
                        // The presenter gets the bean before the local toggle, so it still sees
                        // the old voted state.
                        mPresenter.like(mReplyId, commentBean);

                        // Local update. For example, voted with 5 votes gives 4 and not voted; not
                        // voted with 5 gives 6 and voted. The clamp keeps a voted count of 0 at 0.
                        if (commentBean.isVoted()) {
                            int count = (int) commentBean.getVote() - 1;
                            if (count < 0) {
                                count = 0;
                            }
                            commentBean.setVote(count);
                        } else {
                            int count = (int) commentBean.getVote() + 1;
                            // Guards negative results; a stored vote of -3 becomes -2 and is
                            // raised to 0.
                            if (count < 0) {
                                count = 0;
                            }
                            commentBean.setVote(count);
                        }

                        commentBean.setVoted(!commentBean.isVoted());
                        getAdapter().notifyItemChanged(position);
                    }

                    @Override
                    public void onItemClick(String replyUserName, BaseRecyclerViewHolder<CommentBean> holder) {
                        CommentBean commentBean = holder.getData();
                        // Replies only when CommonUtils.checkInputComment accepts the comment; the
                        // hint names the user being replied to.
                        if (CommonUtils.checkInputComment(commentBean)) {
                            String commentId = commentBean.getCommentId();
                            String userId = commentBean.getUserId();
                            inputDialog(mReplyId, commentId, userId, getString(R.string.biz_comment_reply_hit_2, replyUserName));
                        }
                    }
                })
                .setOnFeedItemClickListener(new SimpleFeedItemClickListener() {

                    @Override
                    public void onAvatarClick(String tid) {
                        NavigatorHelper.gotoHomePage(getActivity(), tid);
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onVideoClick(View v, FeedItem data) {
                        // The vid is recorded only when the whole chain down to video_info is
                        // present, but playback still starts with the URL built from data.
                        if (data != null && data.getShortnew_info() != null && data.getShortnew_info().getAttach() != null && data.getShortnew_info().getAttach().getVideo_info() != null) {
                            String vid = data.getShortnew_info().getAttach().getVideo_info().getVid();
                            initPlayerStateCompData(vid);
                        }
                        String playUrl = CommonUtils.buildVideoUrl(data);
                        VideoView videoView = (VideoView)v;
                        PlayerHelper.play(videoView, playUrl);
                    }

                    @Override
                    public void onSubscribeClick(View view, SubscribeInfo data) {

                        // Login is checked before the network here, so a user who is both offline
                        // and logged out sees the login check first.
                        if (!NavigatorHelper.checkLogin(getActivity())) {
                            return;
                        }

                        if (!NetWorkUtils.isNetworkConnected(getContext())) {
                            ToastUtils.showMessage(getContext(), "没有连接到网络！");
                            return;
                        }

                        if (mPresenter != null) {
                            // Passes the button's current selected state; the analytics event gets
                            // the opposite, which is the state after the tap.
                            mPresenter.subscribe(view.isSelected());
                        }

                        if (data != null) {
                            MNGalaxy.getInstance().sendSubx(data.getTid(), !view.isSelected());
                        }
                    }

                    @Override
                    public void onLikeClick(final FeedViewHolder holder, FeedItem feedItem) {
                        if (!NavigatorHelper.checkLogin(getActivity())) {
                            return;
                        }

                        if (!NetWorkUtils.isNetworkConnected(getContext())) {
                            ToastUtils.showMessage(getContext(), "没有连接到网络！");
                            return;
                        }

                        if (mPresenter == null) {
                            return;
                        }

                        String replyId = feedItem.getShortnew_info().getReply_id();
                        // The account's recorded like state for this feed, compared below with
                        // what the view shows.
                        boolean isLiked = AccountController.getInstance().isSupport(replyId);

                        TextView likeView = (TextView) holder.getView(R.id.tv_feed_item_like);
                        // The request is sent when the displayed like state agrees with the
                        // account's recorded state; the local count and selection toggle on every tap.
                        if ((likeView.isSelected()) == isLiked) {
                            mPresenter.like(replyId, isLiked);
                        }

                        FeedInfo feedInfo = feedItem.getShortnew_info();

                        // Toggles the local count. Selected with 10 gives 9; unselected with 0
                        // gives 1, because the clamp ensures a fresh like shows at least 1.
                        if (likeView.isSelected()) {
                            int count = feedInfo.getUp_times() - 1;
                            if (count < 0) {
                                count = 0;
                            }
                            feedInfo.setUp_times(count);
                        } else {
                            int count = feedInfo.getUp_times() + 1;
                            if (count <= 0) {
                                count = 1;
                            }
                            feedInfo.setUp_times(count);

                        }
                        likeView.setSelected(!likeView.isSelected());
                        // A count of 0 or below shows the empty like text instead of a number.
                        if (feedInfo.getUp_times() <= 0) {
                            likeView.setText(R.string.biz_feed_like_count_empty);
                        } else {
                            likeView.setText(CommonUtils.transferCount(feedInfo.getUp_times()));
                        }
                    }

                    @Override
                    public void onCommentClick(FeedViewHolder holder, FeedItem feedItem) {
                        // Same path as tapping the input bar, so it opens a top-level comment on
                        // the feed.
                        mInputView.performClick();
                    }

                    @Override
                    public void onImageClick(FeedViewHolder holder, ArrayList<String> images, int index) {
                        // Passes this class name as the source, together with the doc id, the
                        // image list and the start index.
                        NavigatorHelper.gotoMediaDetail(getActivity(), mDocId, FeedAndCommentsFragment.class.getName(), images, index);
                    }

                    @Override
                    public void onShareClick(FeedViewHolder holder, FeedItem data) {
                        // Shares through the same path as the action bar menu item.
                        doShare();
                    }
                });

        mAdapter.setItemLongClickListener(new OnHolderItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseRecyclerViewHolder holder, Object object) {
                // Always returns true, so the long press is consumed even for missing or deleted
                // comments.
                final CommentBean commentBean = (CommentBean) holder.getData();
                if (commentBean == null || commentBean.isDel()) {
                    return true;
                }

                CommonUtils.showPopupMenu(getContext(), holder.getView(R.id.comment_content),
                        R.menu.poupup_menu_comment, new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Every menu item copies the comment text, whichever one is
                                // chosen.
                                CommonUtils.copyText(getContext(), commentBean.getContent());
                                return true;
                            }
                        });

                return true;
            }
        });

        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress dialog stays up until a result, a network error or a deleted state hides
        // it.
        showProgressDialog();

        // The presenter exists only from here on; the null checks above guard calls made before
        // this point or after detaching.
        mPresenter = new FeedAndCommentsPresenter(getContext());
        mPresenter.attach(this);

        // Assumes arguments are set; "docid" may be null and is then used as such.
        mDocId = getArguments().getString("docid");
        mInputView = view.findViewById(R.id.inputLayout);
        mInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A top-level comment has empty comment and user ids and an empty hint.
                inputDialog(mReplyId, "", "", "");
            }
        });
        mInputTv = (TextView) view.findViewById(R.id.input_tv);

        //PV
        MNGalaxy.getInstance().sendPvxStart(mDocId);
    }

    /**
     * Restores a draft only when the dialog targets the comment the last draft was written for.
     * For example, a draft left on comment A is shown again for A but not for B. A top-level
     * draft, stored under "", comes back on the next top-level comment.
     */
    private void inputDialog(final String replyId, final String commentId, final String userId, final String hitText) {
        if (!NavigatorHelper.checkLogin(getActivity())) {
            return;
        }
        final String tagCommentId;
        // A missing tag counts as "", which matches top-level comments.
        if (mInputTv.getTag(R.id.biz_input_dialog_comment_id) == null) {
            tagCommentId = "";
        } else {
            tagCommentId = (String) mInputTv.getTag(R.id.biz_input_dialog_comment_id);
        }
        final String tagCommentContent;
        if (TextUtils.equals(commentId, tagCommentId)) {
            if (mInputTv.getTag(R.id.biz_input_dialog_comment_content) == null) {
                tagCommentContent = "";
            } else {
                tagCommentContent = (String) mInputTv.getTag(R.id.biz_input_dialog_comment_content);
            }
        } else {
            tagCommentContent = "";
        }
        CommonUtils.showInputDialog(getContext(), hitText, tagCommentContent, new InputDialog.OnInputDialogListener() {
            @Override
            public void onBtnClick(InputDialog dialog, String content) {
                // The dialog closes and progress shows before the request; the result comes back
                // through comment().
                dialog.dismiss();
                showProgressDialog();
                if (mPresenter != null) {
                    mPresenter.comment(replyId, commentId, userId, content);
                }
            }

            @Override
            public void dismiss(String draft) {
                // Stores the draft under this comment id; an empty draft restores the default
                // hint.
                if (!TextUtils.isEmpty(draft)) {
                    mInputTv.setText(CommonUtils.buildDraft(draft));
                } else {
                    mInputTv.setText(getString(R.string.biz_comment_reply_hit_1));
                }
                mInputTv.setTag(R.id.biz_input_dialog_comment_id, commentId);
                mInputTv.setTag(R.id.biz_input_dialog_comment_content, draft);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Video stops whenever the fragment is hidden, loses user visibility or pauses.
        if (hidden) {
            PlayerHelper.stop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            PlayerHelper.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerHelper.stop();
    }

    @Override
    public void onDestroyView() {
        // Ends the page view started in onViewCreated before the presenter is detached.
        MNGalaxy.getInstance().sendPvxEnd(mDocId);

        if (mPresenter != null) {
            mPresenter.detach();
        }

        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onRefreshing(boolean isRefreshTriggeredByPull) {
        // Marks refreshing done at once, then loads the header and the first comment page by doc
        // id.
        getPullRefreshView().setRefreshCompleted(true);
        if (mPresenter != null) {
            mPresenter.onRefreshFeedAndComments(mDocId);
        }
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        // Stops the refresh indicator and the progress dialog as well as showing the error view.
        getPullRefreshView().setRefreshCompleted(true);
        hideProgressDialog();
    }

    @Override
    public void showContentDeleted() {
        // Clears the error and progress views, then adds the deleted layout as a child of the root
        // view, which must be a ViewGroup.
        hideNetworkError();
        hideProgressDialog();

        if (getView() != null) {
            ViewGroup viewGroup = (ViewGroup) getView();
            LayoutInflater.from(getActivity()).inflate(R.layout.biz_feed_delete_layout, viewGroup, true);
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (mPresenter != null) {
            mPresenter.onLoadMore();
        }
    }

    @Override
    public void setHeaderData(FeedItem headerData) {
        hideNetworkError();

        // Any null link in this chain throws and is caught, which leaves mTid and mReplyId at
        // their earlier values.
        try {
            mTid = headerData.getShortnew_info().getSubscribe_info().getTid();
            mReplyId = headerData.getShortnew_info().getReply_id();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header reaches the adapter even if reading the ids failed, and the input bar becomes
        // visible.
        mAdapter.setHeaderData(headerData);
        mInputView.setVisibility(View.VISIBLE);

        if (headerData != null && headerData.getShortnew_info() != null && headerData.getShortnew_info().getSubscribe_info() != null && !TextUtils.isEmpty(headerData.getShortnew_info().getSubscribe_info().getTname())) {
            SubscribeInfo subscribeInfo = headerData.getShortnew_info().getSubscribe_info();
            // Sends the title name and a subscribed flag, true only for another user's account the
            // viewer subscribes to, checked by ename.
            notifyActivity(getActivityAddTag(), "UPDATE_ACTIONBAR", true, subscribeInfo.getTname(), !AccountController.getInstance().isSelf(subscribeInfo.getTid()) && AccountController.getInstance().isSubscribe(subscribeInfo.getEname()), true);
            notifyActivity(getActivityAddTag(), "CHANGE_ACTIONBAR_ALPHA", mTitleAlpha);
        }
    }

    @Override
    public void onScrollY(int y) {
        super.onScrollY(y);

        // Alpha is scroll over action bar height, capped at 1. With a height of 100 px, y = 50
        // gives 0.5 and y = 150 gives 1.
        int distance = (int) MNApplication.getInstance().getResources().getDimension(R.dimen.biz_actionbar_size);
        mTitleAlpha = Math.min(1f, (float) y / (float) distance * 1f);

        notifyActivity(getActivityAddTag(), "CHANGE_ACTIONBAR_ALPHA", mTitleAlpha);
    }

    @Override
    public Object function(Object... args) {
        if (args != null && args.length >= 2) {
            // Compares strings by reference with ==, so it matches only the same string instance
            // the sender passed.
            if (args[0] == "SUBSCRIBE_CLICK" && mPresenter != null) {
                if (!NavigatorHelper.checkLogin(getActivity())) {
                    // Each early return still hands the call to the superclass.
                    return super.function(args);
                }
                if (!NetWorkUtils.isNetworkConnected(getContext())) {
                    ToastUtils.showMessage(getContext(), "没有连接到网络！");
                    return super.function(args);
                }
                // Subscribes only when the second argument is a Boolean, which is passed as the
                // current state.
                if (args[1] instanceof Boolean && mPresenter != null) {
                    mPresenter.subscribe((Boolean)args[1]);
                }
            } else if (args[0] == "MENU_CLICK"){
                doShare();
            }
        }
        return super.function(args);
    }

    private void doShare() {
        // Shares only once the header has supplied a tid; tid and doc id are copied to finals for
        // the dialog callback.
        if (!TextUtils.isEmpty(mTid)) {
            final String tid = mTid;
            final String docid = mDocId;
            //分享
            CommonUtils.showShareDialog(getContext(), new ShareDialog.OnShareItemClick() {
                @Override
                public void onShareItemClick(DialogInterface dialog, ShareDialog.ShareItem shareItem) {
                    dialog.dismiss();
                    CommonUtils.doShare(FeedAndCommentsFragment.this, shareItem, tid, docid);
                }
            });
        }
    }

    @Override
    public void updateAndNotify(CommentsResp response, boolean isReset) {
        getPullRefreshView().setRefreshCompleted(true);
        hideProgressDialog();

        if (response != null) {
            mAdapter.updateAndNotify(response, isReset);
            // Load more stays on only while pages bring comments; a null or empty list switches it
            // off. A null response leaves the list and the flag unchanged.
            isSupportLoadMore = response.getComments() == null || response.getComments().isEmpty() ? false : true;
        }

        // With auto play, the check is posted so it runs after the current layout pass, once the
        // header holder is bound.
        boolean isAutoPlay = getArguments().getBoolean("is_auto_play");
        if (isAutoPlay) {
            getPullRefreshView().post(new Runnable() {
                @Override
                public void run() {
                    VideoAutoPlayHelper.checkPlayerViewReady(mAdapter.getHeaderHolder());
                }
            });
        }
    }

    @Override
    public void comment(boolean isSuccess, CommentBean result) {
        hideProgressDialog();
        if (isSuccess) {
            // After a successful send, the hint is reset and both draft tags are cleared, so no
            // dialog restores the sent text.
            mInputTv.setText(getString(R.string.biz_comment_reply_hit_1));
            mInputTv.setTag(R.id.biz_input_dialog_comment_id, null);
            mInputTv.setTag(R.id.biz_input_dialog_comment_content, null);
            // A reply quoting a comment goes first in that parent's sub-comments, and a list is
            // created if none exists.
            if (!TextUtils.isEmpty(result.getQuoteCommentId())) {
                List<CommentBean> commentBeans = mAdapter.getData();
                int i = 0;
                for (; i < commentBeans.size(); i++) {
                    CommentBean parentBean = mAdapter.getItem(i);
                    if (TextUtils.equals(parentBean.getCommentId(), result.getQuoteCommentId())) {
                        if (parentBean.getSubComments() == null || parentBean.getSubComments().isEmpty()) {
                            List<CommentBean> subComments = new ArrayList<>();
                            subComments.add(result);
                            parentBean.setSubComments(subComments);
                        } else {
                            parentBean.getSubComments().add(0, result);
                        }
                        break;
                    }
                }
                // If no parent matches, the loop leaves i equal to the list size, and that
                // position is the one notified.
                mAdapter.notifyItemChanged(mAdapter.getActualPosition(i));
            } else {
                List<CommentBean> commentBeans = new ArrayList<>();
                commentBeans.add(result);
                // A top-level comment is inserted at data index 0, and getActualPosition maps that
                // index to its place in the adapter after any header.
                mAdapter.addData(0, commentBeans);
                mAdapter.notifyItemInserted(mAdapter.getActualPosition(0));
            }
        }

        // Shows a short toast for both success and failure.
        ToastUtils.showMessage(getContext(), isSuccess ? "发送成功" : "发送失败", Toast.LENGTH_SHORT);
    }

    /**
     * Gives the tag "tag_FeedAndCommentsFragment", which addresses the notifyActivity messages
     * sent above.
     */
    public static String getActivityAddTag() {
        return "tag_" + FeedAndCommentsFragment.class.getSimpleName();
    }
}
