/*
 * Callbacks for comment pages, post outcomes and network errors; a null response means the load
 * failed.
 */
package com.netease.micronews.business.biz.comment;

import com.netease.micronews.business.base.BaseView;

public interface CommentsView extends BaseView {

    void updateAndNotify(CommentsResp resp, boolean refresh);

    void comment(boolean success, CommentBean commentBean);

    void showNetworkError();

}
