/*
 * Holds one comment of a thread as the comment services return it. As a BaseBean it also carries
 * the reply's code and message, so posting a comment yields one of these directly. Replies sit
 * under it in subComments as further CommentBeans. Fields with setters can be changed in place,
 * for example when building a local fake comment. del, createTime, tid and replyCount have only
 * getters.
 */
package com.netease.micronews.business.biz.comment;

import com.netease.micronews.business.base.BaseBean;

import java.util.List;

/**
 * One comment; commentId is also the paging cursor. fake marks a comment built locally after
 * posting, before the list is reloaded.
 */
public class CommentBean extends BaseBean {
    private String commentId;
    private String userId;
    private String content;
    /**
     * Id of the quoted comment; quoteUserId below is the quoted comment's author.
     */
    private String quoteCommentId;
    private String quoteUserId;
    private boolean fake;
    /**
     * Paired with vote below; both have setters, so the pair can be changed in place.
     */
    private boolean voted;
    private long vote;
    private boolean del;
    private String createTime;
    private String tid;
    /**
     * Nested replies are full CommentBeans, so each can hold subComments of its own; the field is
     * null until it is set or sent.
     */
    private List<CommentBean> subComments;
    private long replyCount;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuoteCommentId() {
        return quoteCommentId;
    }

    public void setQuoteCommentId(String quoteCommentId) {
        this.quoteCommentId = quoteCommentId;
    }

    public String getQuoteUserId() {
        return quoteUserId;
    }

    public void setQuoteUserId(String quoteUserId) {
        this.quoteUserId = quoteUserId;
    }

    public boolean isFake() {
        return fake;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public long getVote() {
        return vote;
    }

    public void setVote(long vote) {
        this.vote = vote;
    }

    public boolean isDel() {
        return del;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTid() {
        return tid;
    }

    public List<CommentBean> getSubComments() {
        return subComments;
    }

    public void setSubComments(List<CommentBean> subComments) {
        this.subComments = subComments;
    }

    public long getReplyCount() {
        return replyCount;
    }
}
