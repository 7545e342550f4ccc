/*
 * Callbacks a comment row sends when its parts are tapped; each passes the holder so the receiver
 * can read the bound item. CommentViewHolder calls every method except onItemClick.
 */
package com.netease.micronews.biz.comment;

import android.view.View;

import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.business.biz.comment.CommentBean;

public interface CommentsClickListener {

    void onItemClick(String nickname, BaseRecyclerViewHolder<CommentBean> holder);

    void onCommentUserAvatarClick(View v, BaseRecyclerViewHolder holder);

    void onCommentReplyViewLayoutClick(BaseRecyclerViewHolder holder);

    void onCommentUserNameClick(View v, BaseRecyclerViewHolder holder);

    void onCommentLikeClick(View v, BaseRecyclerViewHolder holder);
}
