/*
 * Holds one comment reply: the replier name, an optional second name and the reply text, all as
 * plain mutable strings. It is Serializable, so it can travel in a Bundle or Intent extra. The
 * reply adapter shows text only when the first name and the content are both non-empty.
 */
package com.netease.micronews.widget.commentreply;

import java.io.Serializable;

/**
 * 评论回复View子项对象
 */

public class CommentReplyItemBean implements Serializable {

    private String commentReplyName1;
    private String commentReplyName2;
    private String commentReplyContent;

    /**
     * Leaves the second name null, for a reply that targets no particular user.
     */
    public CommentReplyItemBean(String commentReplyName1, String commentReplyContent) {
        this(commentReplyName1, null, commentReplyContent);
    }

    public CommentReplyItemBean(String commentReplyName1, String commentReplyName2, String commentReplyContent) {
        this.commentReplyName1 = commentReplyName1;
        this.commentReplyName2 = commentReplyName2;
        this.commentReplyContent = commentReplyContent;
    }

    public String getCommentReplyName1() {
        return commentReplyName1;
    }

    public void setCommentReplyName1(String commentReplyName1) {
        this.commentReplyName1 = commentReplyName1;
    }

    public String getCommentReplyName2() {
        return commentReplyName2;
    }

    public void setCommentReplyName2(String commentReplyName2) {
        this.commentReplyName2 = commentReplyName2;
    }

    public String getCommentReplyContent() {
        return commentReplyContent;
    }

    public void setCommentReplyContent(String commentReplyContent) {
        this.commentReplyContent = commentReplyContent;
    }
}
