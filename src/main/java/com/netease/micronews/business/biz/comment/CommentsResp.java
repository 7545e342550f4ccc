package com.netease.micronews.business.biz.comment;

import com.netease.micronews.business.account.UserBean;

import java.util.List;
import java.util.Map;

/**
 * A page of comments with their authors by userId. The reply page of one comment is that comment
 * itself, with the page in subComments.
 */
public class CommentsResp extends CommentBean {
    private List<CommentBean> comments;
    /**
     * Keyed by CommentBean.getUserId(). An author missing from the map gives null on look-up.
     */
    private Map<String, UserBean> users;

    public List<CommentBean> getComments() {
        return comments;
    }

    public Map<String, UserBean> getUsers() {
        return users;
    }
}
