/*
 * Lists the comments on one feed item below a header that shows the item itself. The header holder
 * adds hot and time sort tabs, a reply count and an expanded text body. The comment rows share one
 * user map that each response merges into. Listeners are handed to holders when the holders are
 * created, so the chained setters need to run before the adapter is attached. updateAndNotify
 * either replaces the comment range on refresh or appends.
 */
package com.netease.micronews.biz.feed;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.biz.comment.CommentViewHolder;
import com.netease.micronews.business.account.UserBean;
import com.netease.micronews.business.biz.comment.CommentBean;
import com.netease.micronews.business.biz.comment.CommentsResp;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.widget.ExpandedViewLayout;

import java.util.HashMap;
import java.util.Map;

class FeedAndCommentsAdapter extends HeaderFooterRecyclerAdapter<CommentBean, FeedItem, Object> {

    private OnFeedAndCommentsClickListener mOnFeedAndCommentsClickListener;
    private OnFeedItemClickListener mOnFeedItemClickListener;
    /**
     * Passed by reference to every comment holder; putAll only merges, so users from earlier pages
     * stay and a repeated id takes the newer entry.
     */
    private Map<String, UserBean> mUsers = new HashMap<>();

    public FeedAndCommentsAdapter() {
    }


    /**
     * Also installs the row click handler, which looks up the comment author's nickname in the
     * shared user map before calling onItemClick.
     */
    public FeedAndCommentsAdapter setOnFeedAndCommentsClickListener(OnFeedAndCommentsClickListener onFeedAndCommentsClickListener) {
        this.mOnFeedAndCommentsClickListener = onFeedAndCommentsClickListener;
        this.setItemClickListener(new OnHolderChildEventListener<CommentBean>() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder<CommentBean> holder, int eventType) {
                UserBean userBean = CommonUtils.getUserBean(mUsers, holder.getData().getUserId());
                // An unknown author is reported as the literal text "null", not as a null
                // reference.
                String userName = userBean == null ? "null" : userBean.getNickName();
                if (mOnFeedAndCommentsClickListener != null) {
                    mOnFeedAndCommentsClickListener.onItemClick(userName, holder);
                }
            }
        });
        return this;
    }

    public FeedAndCommentsAdapter setOnFeedItemClickListener(OnFeedItemClickListener onFeedItemClickListener) {
        this.mOnFeedItemClickListener = onFeedItemClickListener;
        return this;
    }

    @Override
    public BaseRecyclerViewHolder<FeedItem> onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The header takes the feed item listener as it is when the holder is created; a listener
        // set later does not reach an existing header.
        return new CommentHeaderViewHolder(parent, R.layout.biz_comment_header_layout)
                .setOnItemClickListener(mOnFeedItemClickListener);
    }

    @Override
    public BaseRecyclerViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(parent, R.layout.biz_comment_item_layout)
                .setUserData(mUsers)
                .setCommentsClickListener(mOnFeedAndCommentsClickListener);
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        return 0;
    }

    class CommentHeaderViewHolder extends FeedViewHolder {

        CommentHeaderViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId, true, true, false);
        }

        @Override
        public void bindView(FeedItem itemData) {
            super.bindView(itemData);

            // Every bind resets the tabs to hot selected and time unselected, so rebinding the
            // header returns to the hot tab.
            getView(R.id.commentTabTime).setSelected(false);
            setOnChildClickListener(R.id.commentTabTime, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The time tab only acts when hot is selected: it swaps the two states and
                    // reports the change, while a tap on an already-selected time tab does
                    // nothing.
                    if (getView(R.id.commentTabHot).isSelected()) {
                        getView(R.id.commentTabHot).setSelected(false);
                        getView(R.id.commentTabTime).setSelected(true);
                        if (mOnFeedAndCommentsClickListener != null) {
                            mOnFeedAndCommentsClickListener.onCommentTabChanged(v);
                        }
                    }
                }
            });

            getView(R.id.commentTabHot).setSelected(true);
            setOnChildClickListener(R.id.commentTabHot, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the time tab: only a switch away from time is applied and
                    // reported.
                    if (!getView(R.id.commentTabHot).isSelected()) {
                        getView(R.id.commentTabHot).setSelected(true);
                        getView(R.id.commentTabTime).setSelected(false);
                        if (mOnFeedAndCommentsClickListener != null) {
                            mOnFeedAndCommentsClickListener.onCommentTabChanged(v);
                        }
                    }
                }
            });

            // The count text is set only when the item has short news info; otherwise the view
            // keeps whatever text it already had.
            if (itemData != null && itemData.getShortnew_info() != null) {
                int commentCount = itemData.getShortnew_info().getReply_count();
                String commentTxt = MNApplication.getInstance().getString(R.string.biz_comment_count, commentCount);
                ((TextView) getView(R.id.commentTabCount)).setText(commentTxt);
            }

            ((ExpandedViewLayout) getView(R.id.tv_feed_item_expandedviewlayout)).expand();
            // The header always shows the full text, so the button that opens more is hidden.
            getView(R.id.bt_feed_item_more).setVisibility(View.GONE);
        }
    }

    /**
     * A refresh removes the old comment range, swaps in the new comments and notifies the new
     * range as inserted; otherwise the inherited update appends.
     */
    public void updateAndNotify(CommentsResp commentsResp, boolean isRefresh){
        // Users are merged first so that rows bound after the notifications below can find their
        // authors.
        mUsers.putAll(commentsResp.getUsers());
        if (isRefresh) {
            // The removal uses the old count and so must come before updateData; with 20 old and
            // 15 new comments, 20 rows are removed from the first comment position and 15 inserted
            // there.
            notifyItemRangeRemoved(getActualPosition(0), getBasicItemCount());
            updateData(commentsResp.getComments(), isRefresh);
            notifyItemRangeInserted(getActualPosition(0), getBasicItemCount());
        } else {
            // Calls the inherited list overload, not this method again, since the argument is the
            // comment list.
            updateAndNotify(commentsResp.getComments(), isRefresh);
        }
    }
}
