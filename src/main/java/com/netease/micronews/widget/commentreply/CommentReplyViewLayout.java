/*
 * Wraps a RecyclerView around a CommentReplyAdapter, so callers only pass lists of reply beans and
 * a footer count. All three constructors end in init, which installs a vertical linear layout and
 * the adapter with two click listeners. Clicks on reply rows and on the footer both reach one
 * CommentReplyViewClickListener: a row click passes that row's bean, and a footer click passes
 * null.
 */
package com.netease.micronews.widget.commentreply;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;

import java.util.List;

/**
 * 自定义评论回复View
 * <p>
 * 列表类型
 * 第一级为用户名
 * 第二级为被回复用户名
 * 评论回复内容
 */

public class CommentReplyViewLayout extends RecyclerView {

    private CommentReplyViewClickListener commentReplyViewClickListener;

    public CommentReplyViewLayout(Context context) {
        this(context, null);
    }

    public CommentReplyViewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentReplyViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        CommentReplyAdapter commentReplyAdapter = new CommentReplyAdapter();
        // The listener field is read at click time, not now, so a listener set after construction
        // still receives clicks; with none set, clicks are ignored.
        commentReplyAdapter.setItemClickListener(new OnHolderChildEventListener() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder baseRecyclerViewHolder, int eventType) {
                if (commentReplyViewClickListener != null) {
                    commentReplyViewClickListener.onClick((CommentReplyItemBean) baseRecyclerViewHolder.getData());
                }
            }
        });
        commentReplyAdapter.setFooterClickListener(new OnHolderChildEventListener<Integer>() {
            @Override
            public void onHolderChildViewEvent(BaseRecyclerViewHolder<Integer> baseRecyclerViewHolder, int eventType) {
                if (commentReplyViewClickListener != null) {
                    // null tells the listener that the footer was tapped rather than a reply.
                    commentReplyViewClickListener.onClick(null);
                }
            }
        });
        setAdapter(commentReplyAdapter);
    }

    public void updateDataAndNotify(List<CommentReplyItemBean> commentReplyItemBeans) {
        if (getAdapter() != null) {
            ((CommentReplyAdapter) getAdapter()).updateAndNotify(commentReplyItemBeans, true);
        }
    }

    /**
     * showFooter true makes itemCount the footer data; for example setFooter(true, 12) gives the
     * footer the Integer 12 to format into its "more" text, while false passes null as footer
     * data.
     */
    public void setFooter(boolean showFooter, int itemCount) {
        if (getAdapter() != null) {
            ((CommentReplyAdapter) getAdapter()).setFooterData(showFooter ? Integer.valueOf(itemCount) : null);
        }
    }

    public void setCommentReplyViewClickListener(CommentReplyViewClickListener commentReplyViewClickListener) {
        this.commentReplyViewClickListener = commentReplyViewClickListener;
    }

    /**
     * 自定义数据点击监听器
     */
    public interface CommentReplyViewClickListener {
        /**
         * Receives the tapped reply, or null when the footer was tapped.
         */
        void onClick(CommentReplyItemBean commentReplyItemBean);
    }

}
