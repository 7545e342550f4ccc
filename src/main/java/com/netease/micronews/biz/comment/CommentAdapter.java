/*
 * Adapts a comment-detail response into one list: the top comment in a full layout, followed by
 * its replies in a compact layout. updateAndNotify merges the response's user map into mUsers,
 * records the top comment's id and, on a refresh, puts the response itself first before its
 * sub-comments. Both holder types look up authors in mUsers when they bind, and forward avatar,
 * name and like taps to the one CommentsClickListener set through setCommentsClickListener.
 * Compact rows also use mCommentId and the adapter's data to decide whether to show who and what a
 * reply quotes.
 */
package com.netease.micronews.biz.comment;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.RecyclerViewItemType;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.business.account.UserBean;
import com.netease.micronews.business.biz.comment.CommentBean;
import com.netease.micronews.business.biz.comment.CommentsResp;
import com.netease.micronews.business.common.TimeUtils;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.core.util.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表适配器
 */

class CommentAdapter extends HeaderFooterRecyclerAdapter<CommentBean, CommentBean, Object> {

    /**
     * Author lookup keyed by user id; entries are only added, so users from earlier pages stay
     * available when later pages bind.
     */
    private Map<String, UserBean> mUsers = new HashMap<>();
    private CommentsClickListener mCommentsClickListener;
    /**
     * Id of the top comment; replies that quote this id are treated as direct replies and get no
     * quote text.
     */
    private String mCommentId;

    @Override
    public BaseRecyclerViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // This adapter builds no header or footer holders of its own.
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // View type SP_COMMENT marks the top comment with the full layout; every other basic item uses
        // the compact reply layout.
        return viewType == RecyclerViewItemType.SP_COMMENT
                ? new CommentHeaderViewHolder(parent, R.layout.biz_comment_item_layout)
                : new CommentSmallViewHolder(parent, R.layout.biz_comment_item_small_layout);
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        // Only basic index 0 gets SP_COMMENT; after a refresh that slot holds the response itself,
        // so the top comment alone uses the full layout.
        return basicPos == 0 ? RecyclerViewItemType.SP_COMMENT : 0;
    }

    /*
    * 重载此函数，实现view-data的更新、通知需求
    */
    public void updateAndNotify(CommentsResp resp, boolean refresh) {
        // Users are merged only when the map is non-null and non-empty, so a page without users
        // keeps the names already known.
        if (resp != null && resp.getUsers() != null && !resp.getUsers().isEmpty()) {
            mUsers.putAll(resp.getUsers());
        }
        // Stored before the list is rebuilt so that compact rows bound after this call compare
        // quotes against the current top comment.
        mCommentId = resp.getCommentId();
        List<CommentBean> data = new ArrayList<>();
        // Only a refresh puts the response (a CommentBean itself) at index 0; a load-more page
        // adds just its sub-comments.
        if (refresh) {
            data.add(resp);
        }
        data.addAll(resp.getSubComments());
        super.updateAndNotify(data, refresh);
    }

    /**
     * Returns this so it can be chained right after the constructor. The holders read
     * mCommentsClickListener when a click happens, so it can be set after holders exist.
     */
    public CommentAdapter setCommentsClickListener(CommentsClickListener commentsClickListener) {
        mCommentsClickListener = commentsClickListener;

        setItemClickListener(new OnHolderChildEventListener<CommentBean>() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder<CommentBean> holder, int eventType) {
                // The nickname handed on is the literal string "null" when the author is missing
                // from mUsers.
                UserBean userBean = CommonUtils.getUserBean(mUsers, holder.getData().getUserId());
                String nickName = userBean == null ? "null" : userBean.getNickName();
                if (mCommentsClickListener != null) {
                    mCommentsClickListener.onItemClick(nickName, holder);
                }
            }
        });

        return this;

    }

    /**
     * Full-layout holder for the top comment at basic index 0, which also always shows the
     * sub-comment arrow.
     */
    class CommentHeaderViewHolder extends BaseRecyclerViewHolder<CommentBean> {

        @Override
        public void bindView(@NonNull CommentBean itemData) {
            super.bindView(itemData);
            ImageView commentUserAvatar = (ImageView) getView(R.id.comment_user_avatar);
            TextView commentUserName = (TextView) getView(R.id.comment_user_name);
            TextView commentContent = (TextView) getView(R.id.comment_content);
            TextView commentDelContent = (TextView) getView(R.id.comment_del_content);
            TextView commentTime = (TextView) getView(R.id.comment_time);
            TextView commentLike = (TextView) getView(R.id.comment_like);
            View moreComments = getView(R.id.view_sub_comment_arrow);
            moreComments.setVisibility(View.VISIBLE);

            // Every field below is bound only when the author is found in mUsers; without one, the
            // views are not touched.
            UserBean userBean = CommonUtils.getUserBean(mUsers, itemData.getUserId());
            if (userBean != null) {
                Core.image().with(getContext())
                        .load(userBean.getAvatar())
                        .placeholder(R.drawable.biz_base_avatar_placeholder)
                        .display(commentUserAvatar);
                commentUserName.setText(userBean.getNickName());
                // A deleted comment shows its text in the deleted-content view and hides the like
                // view as INVISIBLE, which keeps its space in the layout.
                if (itemData.isDel()) {
                    commentDelContent.setText(itemData.getContent());
                    commentDelContent.setVisibility(View.VISIBLE);
                    commentContent.setVisibility(View.GONE);
                    commentLike.setVisibility(View.INVISIBLE);
                } else {
                    commentContent.setText(StringUtils.htmlDecoder(itemData.getContent()));
                    // A count of zero or less is shown as "0"; larger counts go through
                    // transferCount.
                    if (itemData.getVote() > 0) {
                        commentLike.setText(CommonUtils.transferCount(itemData.getVote()));
                    } else {
                        commentLike.setText("0");
                    }
                    commentLike.setSelected(itemData.isVoted());
                    commentDelContent.setVisibility(View.GONE);
                    commentContent.setVisibility(View.VISIBLE);
                    commentLike.setVisibility(View.VISIBLE);
                }
                // A fake comment is one added locally after posting; it has no server time, so it
                // shows the just_right string.
                if (itemData.isFake()) {
                    commentTime.setText(R.string.just_right);
                } else {
                    commentTime.setText(TimeUtils.getFormatDate(itemData.getCreateTime()));
                }
            }
        }

        CommentHeaderViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            // Listeners are attached once per holder here, so they keep working when the holder is
            // rebound to other data.
            setOnChildClickListener(R.id.comment_user_avatar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommentsClickListener != null) {
                        mCommentsClickListener.onCommentUserAvatarClick(v, CommentHeaderViewHolder.this);
                    }
                }
            });

            setOnChildClickListener(R.id.comment_user_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommentsClickListener != null) {
                        mCommentsClickListener.onCommentUserNameClick(v, CommentHeaderViewHolder.this);
                    }
                }
            });

            setOnChildClickListener(R.id.comment_like, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommentsClickListener != null) {
                        mCommentsClickListener.onCommentLikeClick(v, CommentHeaderViewHolder.this);
                    }
                }
            });

        }
    }

    /**
     * Compact holder for every reply after index 0; its author name line can also name the quoted
     * user.
     */
    class CommentSmallViewHolder extends BaseRecyclerViewHolder<CommentBean> {

        CommentSmallViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            setOnChildClickListener(R.id.comment_user_avatar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommentsClickListener != null) {
                        mCommentsClickListener.onCommentUserAvatarClick(v, CommentSmallViewHolder.this);
                    }
                }
            });

            setOnChildClickListener(R.id.comment_user_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommentsClickListener != null) {
                        mCommentsClickListener.onCommentUserNameClick(v, CommentSmallViewHolder.this);
                    }
                }
            });

            setOnChildClickListener(R.id.comment_like, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommentsClickListener != null) {
                        mCommentsClickListener.onCommentLikeClick(v, CommentSmallViewHolder.this);
                    }
                }
            });

        }

        @Override
        public void bindView(CommentBean itemData) {
            super.bindView(itemData);
            ImageView commentUserAvatar = (ImageView) getView(R.id.comment_user_avatar);
            TextView commentUserName = (TextView) getView(R.id.comment_user_name);
            TextView commentContent = (TextView) getView(R.id.comment_content);
            TextView commentDelContent = (TextView) getView(R.id.comment_del_content);
            TextView commentTime = (TextView) getView(R.id.comment_time);
            TextView commentLike = (TextView) getView(R.id.comment_like);

            // With no author found, the name is empty and the avatar load receives null.
            UserBean userBean = CommonUtils.getUserBean(mUsers, itemData.getUserId());
            String userNickName = userBean == null ? "" : userBean.getNickName();
            // Both stay null for a direct reply to the top comment, which leaves the name and
            // content without quote parts.
            String quoteNickName = null;
            String quoteContent = null;
            // TextUtils.equals treats two nulls as equal, so a reply with no quote id while
            // mCommentId is null also counts as direct.
            if (!TextUtils.equals(itemData.getQuoteCommentId(), mCommentId)) {
                UserBean quoteUserBean = mUsers.get(itemData.getQuoteUserId());
                quoteNickName = quoteUserBean == null ? "null" : quoteUserBean.getNickName();
                // Scans backwards from this row's basic index towards 0, looking for the quoted
                // comment among the rows above it.
                int position = getBasicPosition(CommentSmallViewHolder.this);
                List<CommentBean> data = CommentAdapter.this.getData();
                for (int i = position - 1; i >= 0; i--) {
                    CommentBean commentBean = data.get(i);
                    if (TextUtils.equals(itemData.getQuoteCommentId(), commentBean.getCommentId())) {
                        // A quoted comment right above (position - i == 1) gives no quote text,
                        // since it is already visible; e.g. at index 5, quoting index 4 shows
                        // none, quoting index 2 shows index 2's content. If no row matches,
                        // quoteContent stays null.
                        quoteContent = position - i == 1 ? null : commentBean.getContent();
                        break;
                    }
                }
            }
            // A null source still cancels a pending load and shows the placeholder.
            Core.image().with(getContext())
                    .load(userBean == null ? null : userBean.getAvatar())
                    .placeholder(R.drawable.biz_base_avatar_placeholder)
                    .display(commentUserAvatar);
            // quoteNickName is null for a direct reply and "null" when the quoted user is unknown.
            commentUserName.setText(CommonUtils.buildConntent(userNickName, quoteNickName, ""));
            if (itemData.isDel()) {
                commentDelContent.setText(itemData.getContent());
                commentDelContent.setVisibility(View.VISIBLE);
                commentContent.setVisibility(View.GONE);
                commentLike.setVisibility(View.INVISIBLE);
            } else {
                // Quote text is used only if the scan above found a non-adjacent, non-empty quoted
                // comment.
                if (!TextUtils.isEmpty(quoteContent)) {
                    commentContent.setText(CommonUtils.buildReplyConntent(StringUtils.htmlDecoder(itemData.getContent()), quoteNickName, StringUtils.htmlDecoder(quoteContent)));
                } else {
                    commentContent.setText(StringUtils.htmlDecoder(itemData.getContent()));
                }

                if (itemData.getVote() > 0) {
                    commentLike.setText(CommonUtils.transferCount(itemData.getVote()));
                } else {
                    commentLike.setText("0");
                }
                commentLike.setSelected(itemData.isVoted());

                commentDelContent.setVisibility(View.GONE);
                commentContent.setVisibility(View.VISIBLE);
                commentLike.setVisibility(View.VISIBLE);
            }

            // Same time rule as the top comment: fake rows show just_right, others the formatted
            // create time.
            if (itemData.isFake()) {
                commentTime.setText(R.string.just_right);
            } else {
                commentTime.setText(TimeUtils.getFormatDate(itemData.getCreateTime()));
            }
        }
    }
}
