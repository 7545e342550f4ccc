/*
 * Adds a comment-tab change callback to the inherited comment click callbacks.
 */
package com.netease.micronews.biz.feed;

import android.view.View;

import com.netease.micronews.biz.comment.CommentsClickListener;

public interface OnFeedAndCommentsClickListener extends CommentsClickListener {
    void onCommentTabChanged(View v);
}
