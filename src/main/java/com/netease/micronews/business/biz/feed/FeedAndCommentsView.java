/*
 * View for a feed item's detail and comments, adding a deleted-content state and the header item.
 */
package com.netease.micronews.business.biz.feed;

import com.netease.micronews.business.biz.comment.CommentsView;
import com.netease.micronews.business.entity.FeedItem;

public interface FeedAndCommentsView extends CommentsView {

    /**
     * 显示内容已删除
     */
    void showContentDeleted();

    void setHeaderData(FeedItem feedItem);
}
