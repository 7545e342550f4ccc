/*
 * Renders a list of comment replies as text rows followed by an optional footer that counts
 * further replies; no header rows are created. Each reply row is a CommentReplyViewHolder whose
 * bindView joins the replier name, an optional second name and HTML-decoded content into one
 * styled string through CommonUtils.buildConntent. The footer row is a
 * CommentReplyFooterViewHolder bound to an Integer, which is formatted into a "more replies"
 * string resource. Both layouts must have a TextView as their root, since each holder casts
 * itemView directly.
 */
package com.netease.micronews.widget.commentreply;

import android.support.annotation.LayoutRes;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.micronews.R;
import com.netease.micronews.base.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.core.util.string.StringUtils;

/**
 * 评论回复View适配器
 */

public class CommentReplyAdapter extends HeaderFooterRecyclerAdapter<CommentReplyItemBean, Object, Integer> implements HeaderFooterRecyclerAdapter.OnBindItemListener {

    /**
     * Header数据没用
     *
     * @param parent   parent
     * @param viewType viewType
     * @return BaseRecyclerViewHolder<Object>
     */
    @Override
    public BaseRecyclerViewHolder<Object> onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder<Integer> onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new CommentReplyFooterViewHolder(parent, R.layout.biz_comment_reply_footer_layout);
    }

    @Override
    public BaseRecyclerViewHolder<CommentReplyItemBean> onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new CommentReplyViewHolder(parent, R.layout.biz_comment_reply_item_layout);
    }

    @Override
    public int getBasicItemViewType(int basicPos) {
        // Every reply row shares the single view type 0, so all reply holders are interchangeable
        // when recycled.
        return 0;
    }

    @Override
    public void onBindHeader(BaseRecyclerViewHolder holder, Object headerData) {

    }

    @Override
    public void onBindFooter(BaseRecyclerViewHolder holder, Object footerData) {

    }

    /**
     * Holders are recycled, so bindView sets the text on both paths; without the null branch a
     * reused row would keep an earlier reply's text.
     */
    public class CommentReplyViewHolder extends BaseRecyclerViewHolder<CommentReplyItemBean> {


        public CommentReplyViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bindView(CommentReplyItemBean itemData) {
            super.bindView(itemData);
            // A row with an empty first name or empty content shows no text.
            if (!TextUtils.isEmpty(itemData.getCommentReplyName1())
                    && !TextUtils.isEmpty(itemData.getCommentReplyContent())) {
                // The second name may be null, because the two-argument bean constructor leaves it
                // null; it is passed through unchanged.
                SpannableStringBuilder content = CommonUtils.buildConntent(itemData.getCommentReplyName1(),
                        itemData.getCommentReplyName2(),
                        StringUtils.htmlDecoder(itemData.getCommentReplyContent()));
                ((TextView) itemView).setText(content);

            } else {
                ((TextView) itemView).setText(null);
            }
        }
    }

    public class CommentReplyFooterViewHolder extends BaseRecyclerViewHolder<Integer> {


        public CommentReplyFooterViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bindView(Integer itemData) {
            // The Integer is the format argument of the string resource;
            // CommentReplyViewLayout.setFooter supplies it as the item count.
            super.bindView(itemData);
            ((TextView) itemView).setText(getContext().getString(R.string.biz_comment_reply_more, itemData));
        }
    }

}
