/*
 * Shows one comment and its replies, and lets the user reply to, like, copy and draft comments.
 * onViewCreated reads the reply id and comment id, attaches a CommentsPresenter and asks it for
 * the first page. The presenter calls back updateAndNotify for each page and comment after each
 * post; the fragment forwards pages to CommentAdapter and inserts the posted comment locally.
 * Likes are applied to the bean at once after the request is sent. Drafts are kept as tags on the
 * input bar so reopening the dialog for the same comment restores them.
 */
package com.netease.micronews.biz.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.micronews.R;
import com.netease.micronews.base.dialog.InputDialog;
import com.netease.micronews.base.fragment.MNRecycleViewFragment;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderItemLongClickListener;
import com.netease.micronews.business.account.UserBean;
import com.netease.micronews.business.biz.comment.CommentBean;
import com.netease.micronews.business.biz.comment.CommentsPresenter;
import com.netease.micronews.business.biz.comment.CommentsResp;
import com.netease.micronews.business.biz.comment.CommentsView;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.NavigatorHelper;
import com.netease.micronews.core.util.NetWorkUtils;
import com.netease.micronews.core.util.SystemUtils;
import com.netease.micronews.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends MNRecycleViewFragment implements CommentsView {

    private CommentsPresenter mPresenter;
    private String mReplyId;
    private String mCommentId;
    /**
     * Turns false once a response has no sub-comments, which stops further load-more calls.
     */
    private boolean isSupportLoadMore = true;

    private TextView mInputTv;
    private TextView mCommentCount;
    /**
     * Both start empty and are filled from the response's user map. Until then, the input bar
     * opens a reply with an empty user id and an empty nickname in the hint.
     */
    private String mUserId = "";
    private String mNickname = "";

    @Override
    protected int getResourceLayout() {
        return R.layout.bf_comment_detail_layout;
    }

    @Override
    protected boolean isEnablePullRefresh() {
        return false;
    }

    @Override
    protected boolean isAutoRefreshing() {
        return false;
    }

    @Override
    protected boolean isSupportLoadMore() {
        return isSupportLoadMore;
    }

    @Override
    protected HeaderFooterRecyclerAdapter initAdapter() {
        // Avatar and name taps open the author's home page only when the comment has a non-empty
        // tid, then leave this screen with a back press.
        HeaderFooterRecyclerAdapter adapter = new CommentAdapter().setCommentsClickListener(new CommentsClickListener() {
            @Override
            public void onCommentUserAvatarClick(View view, BaseRecyclerViewHolder holder) {
                CommentBean commentBean = (CommentBean) holder.getData();
                if (!TextUtils.isEmpty(commentBean.getTid())){
                    NavigatorHelper.gotoHomePage(getActivity(), commentBean.getTid());
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onCommentUserNameClick(View view, BaseRecyclerViewHolder holder) {
                CommentBean commentBean = (CommentBean) holder.getData();
                if (!TextUtils.isEmpty(commentBean.getTid())){
                    NavigatorHelper.gotoHomePage(getActivity(), commentBean.getTid());
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onCommentReplyViewLayoutClick(BaseRecyclerViewHolder holder) {
            }

            @Override
            public void onCommentLikeClick(View view, BaseRecyclerViewHolder holder) {
                CommentBean commentBean = (CommentBean) holder.getData();
                // A like needs a non-deleted comment, a network connection, a logged-in user and
                // an attached presenter. Failing any of these does nothing, apart from the network
                // toast.
                if (commentBean != null && !commentBean.isDel()) {
                    if (!NetWorkUtils.isNetworkConnected(getContext())) {
                        ToastUtils.showMessage(getContext(), "没有连接到网络！");
                        return;
                    }

                    if (NavigatorHelper.checkLogin(getActivity())) {
                        // 点赞
                        if (mPresenter != null) {
                            // The position is read before the bean is changed, so the row that
                            // gets redrawn is the one that was tapped.
                            int position = holder.getAdapterPosition();
                            mPresenter.like(mReplyId, commentBean);
                            // The count is changed at once, without waiting for the server: e.g.
                            // vote 3 and voted becomes 2 and not voted, and vote 0 not voted
                            // becomes 1 and voted. The vote is narrowed to int, and results below
                            // zero are set to 0.
                            if (commentBean.isVoted()) {
                                int newCount = (int) (commentBean.getVote()) - 1;
                                if (newCount < 0) {
                                    newCount = 0;
                                }
                                commentBean.setVote(newCount);
                            } else {
                                int newCount = (int) (commentBean.getVote()) + 1;
                                if (newCount < 0) {
                                    newCount = 0;
                                }
                                commentBean.setVote(newCount);
                            }
                            commentBean.setVoted(!commentBean.isVoted());
                            getAdapter().notifyItemChanged(position);
                        }
                    }
                }
            }

            @Override
            public void onItemClick(String nickname, BaseRecyclerViewHolder<CommentBean> holder) {
                CommentBean commentBean = holder.getData();
                // Only comments that pass checkInputComment open a reply dialog; the hint names
                // the tapped comment's author.
                if (CommonUtils.checkInputComment(commentBean)) {
                    String commentId = commentBean.getCommentId();
                    String userId = commentBean.getUserId();
                    inputDialog(mReplyId, commentId, userId, getString(R.string.biz_comment_reply_hit_2, nickname));
                }
            }
        });

        // A long press is always consumed. For a non-deleted comment, a popup anchored on the
        // content view copies its raw text whichever menu item is picked.
        adapter.setItemLongClickListener(new OnHolderItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseRecyclerViewHolder holder, Object itemData) {
                final CommentBean commentBean = (CommentBean) holder.getData();
                if (commentBean == null || commentBean.isDel()) {
                    return true;
                }

                CommonUtils.showPopupMenu(getContext(), holder.getView(R.id.comment_content), R.menu.poupup_menu_comment, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        CommonUtils.copyText(getContext(), commentBean.getContent());
                        return true;
                    }
                });

                return true;
            }
        });

        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both ids come from the arguments and are used for every later presenter call; the reply
        // id also goes with each like and post.
        mReplyId = getArguments().getString("replyid");
        mCommentId = getArguments().getString("commentid");

        //返回键
        // 背景
        view.findViewById(R.id.comment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Taps on the close button and the background both leave through the activity's back
        // press.
        view.findViewById(R.id.comment_bg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mCommentCount = (TextView) view.findViewById(R.id.comment_count);
        // Hidden until the first response sets the count text.
        mCommentCount.setVisibility(View.GONE);

        // The input bar replies to the top comment itself, using the author id taken from the last
        // response.
        view.findViewById(R.id.inputLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog(mReplyId, mCommentId, mUserId, "");
            }
        });

        mInputTv = (TextView) view.findViewById(R.id.input_tv);
        mInputTv.setText(getString(R.string.biz_comment_reply_hit_2, mNickname));

        // Attached before the first request so the callbacks find a live view.
        mPresenter = new CommentsPresenter<>();
        mPresenter.attach(this);
        mPresenter.onRefreshComment(mReplyId, mCommentId);
    }

    /**
     * Does nothing unless checkLogin passes. The last draft and the id it belongs to are kept as
     * tags on mInputTv.
     */
    private void inputDialog(final String replyId, final String commentId, final String userId, String hint) {
        if (NavigatorHelper.checkLogin(getActivity())) {
            String lastCommentId = mInputTv.getTag(R.id.biz_input_dialog_comment_id) == null ? "" : (String) mInputTv.getTag(R.id.biz_input_dialog_comment_id);
            String lastCommentContent = "";
            // The draft is restored only for the same target: typing "hi" for comment A and
            // closing brings back "hi" when A is reopened, but B opens empty and its close then
            // replaces the tags.
            if (TextUtils.equals(commentId, lastCommentId)) {
                lastCommentContent = mInputTv.getTag(R.id.biz_input_dialog_comment_content) == null ? "" : (String) mInputTv.getTag(R.id.biz_input_dialog_comment_content);
            }

            CommonUtils.showInputDialog(getContext(), hint, lastCommentContent, new InputDialog.OnInputDialogListener() {
                @Override
                public void onBtnClick(InputDialog dialog, String text) {
                    // The dialog is closed and a progress dialog shown before posting; comment()
                    // hides it again.
                    dialog.dismiss();
                    showProgressDialog();
                    if (mPresenter != null) {
                        mPresenter.comment(replyId, commentId, userId, text);
                    }
                }

                @Override
                public void dismiss(String text) {
                    // When the dialog closes, the bar shows the draft if text was entered, or else
                    // the reply hint with the current nickname.
                    if (!TextUtils.isEmpty(text)) {
                        mInputTv.setText(CommonUtils.buildDraft(text));
                    } else {
                        mInputTv.setText(getString(R.string.biz_comment_reply_hit_2, mNickname));
                    }
                    mInputTv.setTag(R.id.biz_input_dialog_comment_id, commentId);
                    mInputTv.setTag(R.id.biz_input_dialog_comment_content, text);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before super so later presenter callbacks no longer reach this view.
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (mPresenter != null) {
            // Load-more and refresh both ask the presenter with the same reply and comment ids.
            mPresenter.onLoadMoreComment(mReplyId, mCommentId);
        }
    }

    @Override
    public void onRefreshing(boolean isRefreshTriggeredByPull) {

        if (mPresenter != null) {
            mPresenter.onRefreshComment(mReplyId, mCommentId);
        }
    }

    @Override
    public void updateAndNotify(CommentsResp resp, boolean refresh) {
        // Marked complete even for a null response, so the refresh indicator always stops.
        getPullRefreshView().setRefreshCompleted(true);

        if (resp != null) {
            // Nickname and user id change only when the response's user map has an entry for its
            // own user id.
            if (resp.getUsers() != null && resp.getUsers().containsKey(resp.getUserId())) {
                UserBean userBean = CommonUtils.getUserBean(resp.getUsers(), resp.getUserId());
                mNickname = userBean.getNickName();
                mUserId = userBean.getUserid();
            }

            isSupportLoadMore = resp.getSubComments() != null && !resp.getSubComments().isEmpty();

            // Hiding the network error also resets the input bar to the hint, replacing any draft
            // text shown there, while the draft tags stay.
            hideNetworkError();
            // A reply count of zero shows the empty text; otherwise the count is put into the
            // count string.
            if (resp.getReplyCount() == 0) {
                mCommentCount.setText(getString(R.string.biz_comment_empty));
            } else {
                mCommentCount.setText(getString(R.string.biz_comment_reply_count, resp.getReplyCount()));
            }
            mCommentCount.setVisibility(View.VISIBLE);

            ((CommentAdapter) getAdapter()).updateAndNotify(resp, refresh);
        }
    }

    @Override
    public void comment(boolean success, CommentBean fakeComment) {
        // The progress dialog shown before posting is hidden whether the post succeeded or not.
        hideProgressDialog();
        if (success) {
            mInputTv.setText(getString(R.string.biz_comment_reply_hit_2, mNickname));
            // Clearing both tags drops the draft, so the next dialog opens empty for any target.
            mInputTv.setTag(R.id.biz_input_dialog_comment_id, null);
            mInputTv.setTag(R.id.biz_input_dialog_comment_content, null);

            CommentAdapter adapter = (CommentAdapter) getAdapter();
            // The posted comment is passed to addAndNotify at position 1, just after the top
            // comment at position 0.
            if (TextUtils.equals(mCommentId, fakeComment.getQuoteCommentId())) {
                List<CommentBean> fakeData = new ArrayList<>();
                fakeData.add(fakeComment);
                adapter.addAndNotify(1, fakeData);
            } else {
                List<CommentBean> fakeData = new ArrayList<>();
                fakeData.add(fakeComment);
                adapter.addAndNotify(1, fakeData);
            }
        }
        ToastUtils.showMessage(getContext(), success ? "发送成功" : "发送失败", Toast.LENGTH_SHORT);
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        if (getNetworkView() != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getNetworkView().getLayoutParams();
            // Moves the network error view down by a 136dp top margin, converted to pixels.
            layoutParams.setMargins(0, (int) SystemUtils.dp2px(136f), 0, 0);
            getNetworkView().setLayoutParams(layoutParams);
        }
    }

    @Override
    public void hideNetworkError() {
        super.hideNetworkError();
        // Runs only while the fragment has a view, and makes the input bar visible again.
        if (getView() != null) {
            getView().findViewById(R.id.inputLayout).setVisibility(View.VISIBLE);
            mInputTv.setText(getString(R.string.biz_comment_reply_hit_2, mNickname));
        }
    }
}
