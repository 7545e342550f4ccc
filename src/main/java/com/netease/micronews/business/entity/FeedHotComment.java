/*
 * Holds one hot comment as a plain entity: commentId is the primary key that FeedHotCommentDao
 * binds and reads back, content is the comment text, and both stay null until set.
 */
package com.netease.micronews.business.entity;

/**
 * Row of FEED_HOT_COMMENT: the hot comment shown under a feed, keyed by commentId.
 */
public class FeedHotComment extends BaseEntity {
    private String commentId;
    private String content;

    public FeedHotComment() {
    }

    /**
     * Argument order matches the column order that FeedHotCommentDao.readEntity reads from the
     * cursor.
     */
    public FeedHotComment(String commentId, String content) {
        this.commentId = commentId;
        this.content = content;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
