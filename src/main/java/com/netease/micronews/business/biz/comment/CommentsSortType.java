/*
 * Two comment orderings, each keeping its own paging cursor in CommentsPresenter.
 */
package com.netease.micronews.business.biz.comment;

public enum CommentsSortType {
    Hot,    //热门
    New;    //新鲜
}
