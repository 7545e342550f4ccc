/*
 * Binds one comment into a list row: the author's avatar and nickname looked up in a shared user
 * map, the body or deleted text, the like count, the time and up to two replies. The constructor
 * routes avatar, name and like taps to an optional CommentsClickListener, and bindView does the
 * same for the reply block; while no listener is set, taps do nothing. setUserData and
 * setCommentsClickListener return the holder for chaining, and bindView reads mUsers on every
 * bind, so the map must be set before binding for names to appear.
 */
package com.netease.micronews.biz.comment;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cm.core.Core;
import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.business.account.UserBean;
import com.netease.micronews.business.biz.comment.CommentBean;
import com.netease.micronews.business.common.TimeUtils;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.core.util.string.StringUtils;
import com.netease.micronews.widget.commentreply.CommentReplyItemBean;
import com.netease.micronews.widget.commentreply.CommentReplyViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentViewHolder extends BaseRecyclerViewHolder<CommentBean> {

    private CommentsClickListener mCommentsClickListener;
    /**
     * Starts empty, so a bind before setUserData finds no authors; setUserData stores the caller's
     * map itself, so later changes to it show on the next bind.
     */
    private Map<String, UserBean> mUsers = new HashMap<>();

    public CommentViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
        setOnChildClickListener(R.id.comment_user_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentsClickListener != null) {
                    mCommentsClickListener.onCommentUserAvatarClick(v, CommentViewHolder.this);
                }
            }
        });
        setOnChildClickListener(R.id.comment_user_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentsClickListener != null) {
                    mCommentsClickListener.onCommentUserNameClick(v, CommentViewHolder.this);
                }
            }
        });

        setOnChildClickListener(R.id.comment_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentsClickListener != null) {
                    mCommentsClickListener.onCommentLikeClick(v, CommentViewHolder.this);
                }
            }
        });
    }

    public CommentViewHolder setUserData(Map<String, UserBean> users) {
        this.mUsers = users;
        return this;
    }

    public CommentViewHolder setCommentsClickListener(CommentsClickListener commentsClickListener) {
        mCommentsClickListener = commentsClickListener;
        return this;
    }

    @Override
    public void bindView(CommentBean itemData) {
        super.bindView(itemData);

        ImageView commentUserAvatar = (ImageView) getView(R.id.comment_user_avatar);//评论作者头像
        TextView commentUserName = (TextView) getView(R.id.comment_user_name);//评论作者名
        TextView commentContent = (TextView) getView(R.id.comment_content);//评论内容
        TextView commentDelContent = (TextView) getView(R.id.comment_del_content);//评论被删除后显示的内容
        TextView commentTime = (TextView) getView(R.id.comment_time);//评论创建时间
        TextView commentLike = (TextView) getView(R.id.comment_like);//赞
        CommentReplyViewLayout commentReplyViewLayout = (CommentReplyViewLayout) getView(R.id.comment_crvl);//评论的子评论
        View commentBottomLine = getView(R.id.comment_bottom_line);

        // With no UserBean for the author the avatar shows the placeholder and the name is
        // cleared; the rest of the row is still bound from the item.
        UserBean userBean = CommonUtils.getUserBean(mUsers, itemData.getUserId());
        //头像: a null source still cancels a pending load and shows the placeholder
        Core.image().with(getContext()).load(null == userBean ? null : userBean.getAvatar())
                .placeholder(R.drawable.biz_base_avatar_placeholder)
                .display(commentUserAvatar);
        //作者昵称
        commentUserName.setText(null == userBean ? "" : userBean.getNickName());
        // A deleted comment shows its raw content in the separate deleted view, without HTML
        // decoding, and the like view turns INVISIBLE, which keeps its space so the row height
        // stays the same.
        if (itemData.isDel()) {
            commentDelContent.setText(itemData.getContent());
            commentDelContent.setVisibility(View.VISIBLE);
            commentContent.setVisibility(View.GONE);

            commentLike.setVisibility(View.INVISIBLE);
        } else {
            //评论内容
            commentContent.setText(StringUtils.htmlDecoder(itemData.getContent()));

            // A count of zero or below shows "0"; positive counts go through
            // CommonUtils.transferCount for display.
            if (itemData.getVote() > 0) {
                commentLike.setText(CommonUtils.transferCount(itemData.getVote()));
            } else {
                commentLike.setText("0");
            }
            // The selected state is set on every live bind because holders are recycled and would
            // otherwise keep the previous item's state.
            commentLike.setSelected(itemData.isVoted());

            commentDelContent.setVisibility(View.GONE);
            commentContent.setVisibility(View.VISIBLE);

            commentLike.setVisibility(View.VISIBLE);
        }
        //评论时间
        if (itemData.isFake()) {
            // Fake items show the just_right string resource instead of a formatted create time.
            commentTime.setText(R.string.just_right);
        } else {
            commentTime.setText(TimeUtils.getFormatDate(itemData.getCreateTime()));
        }
        List<CommentBean> subComments = itemData.getSubComments();
        // A null reply list counts as empty, so the loop below does not run.
        int size = subComments == null ? 0:subComments.size();
        List<CommentReplyItemBean> data = new ArrayList<>();
        UserBean tmpUserBean;
        // Only the first two replies are shown; with five replies only indices 0 and 1 are built.
        for (int i = 0; i < Math.min(2, size); i++) {
            CommentBean commentBean = subComments.get(i);
            // A reply that quotes the comment's own author gets the two-argument item (replier,
            // content); any other reply also names the quoted user. A user missing from the map
            // shows as the literal text "null".
            if (TextUtils.equals(commentBean.getQuoteUserId(), itemData.getUserId())) {
                tmpUserBean = CommonUtils.getUserBean(mUsers, commentBean.getUserId());
                data.add(new CommentReplyItemBean(
                        tmpUserBean == null ? "null" : tmpUserBean.getNickName(),
                        commentBean.getContent()
                ));
            } else {
                UserBean replyUserBean = CommonUtils.getUserBean(mUsers, commentBean.getUserId());
                UserBean replyedUserBean = CommonUtils.getUserBean(mUsers, commentBean.getQuoteUserId());
                data.add(new CommentReplyItemBean(
                        replyUserBean == null ? "null" : replyUserBean.getNickName(),
                        replyedUserBean == null ? "null" : replyedUserBean.getNickName(),
                        commentBean.getContent()
                ));
            }
        }
        // The listener is set again on every bind, and it reports this holder rather than the
        // tapped reply item.
        commentReplyViewLayout.setCommentReplyViewClickListener(new CommentReplyViewLayout.CommentReplyViewClickListener() {
            @Override
            public void onClick(CommentReplyItemBean data) {
                if (mCommentsClickListener != null)
                    mCommentsClickListener.onCommentReplyViewLayoutClick(CommentViewHolder.this);
            }
        });
        commentReplyViewLayout.updateDataAndNotify(data);
        // The footer is shown only when the server reply count is above 2; for example, 7 shows it
        // with 7, while 2 hides it even though two replies are listed.
        commentReplyViewLayout.setFooter(itemData.getReplyCount() > 2, (int)itemData.getReplyCount());
        // The whole reply block hides when no reply items were built.
        commentReplyViewLayout.setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
        commentBottomLine.setVisibility(View.VISIBLE);
    }
}
