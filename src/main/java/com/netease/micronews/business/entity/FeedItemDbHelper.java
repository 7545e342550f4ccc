/*
 * Saves one FeedItem and the parts nested under its shortnew_info into separate greenDAO tables.
 * The private getters walk feedItem.shortnew_info and its attach, and return null as soon as a
 * link in that chain is missing. insert writes the child rows first and copies each child's key
 * onto the parent object before the parent row is written. The order is video, hot comment,
 * attach, images, subscribe info, feed info, and finally the item itself.
 */
package com.netease.micronews.business.entity;

import android.text.TextUtils;

import java.util.List;

public class FeedItemDbHelper {
    private FeedItem feedItem;

    public FeedItemDbHelper(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    private List<FeedImage> getFeedImage() {
        return (feedItem.shortnew_info != null && feedItem.shortnew_info.attach != null) ?
                feedItem.shortnew_info.attach.image_info : null;
    }

    private FeedVideo getFeedVideo() {
        return (feedItem.shortnew_info != null && feedItem.shortnew_info.attach != null) ?
                feedItem.shortnew_info.attach.video_info : null;
    }

    private FeedHotComment getHotComment() {
        return (feedItem.shortnew_info != null && feedItem.shortnew_info.attach != null) ?
                feedItem.shortnew_info.attach.hot_comment : null;
    }

    private FeedExt getAttach() {
        return feedItem.shortnew_info == null ? null : feedItem.shortnew_info.attach;
    }

    private SubscribeInfo getSubscribeInfo() {
        return feedItem.shortnew_info == null ? null : feedItem.shortnew_info.subscribe_info;
    }

    private FeedInfo getInfo() {
        return feedItem.shortnew_info;
    }

    public void insert(DaoSession daoSession) {
        // A null item, a null session or an empty docid returns without writing anything.
        if (feedItem == null || daoSession == null || TextUtils.isEmpty(feedItem.getDocid())) {
            return;
        }
        if (getInfo() == null) {
            // With no nested info, only the item row is stored.
            daoSession.getFeedItemDao().insertOrReplace(feedItem);
        } else {
            // The info object takes the item's docid, so the info row carries the same id as its
            // item.
            getInfo().setDocid(feedItem.getDocid());

            if (getFeedVideo() != null) {
                daoSession.getFeedVideoDao().insertOrReplace(getFeedVideo());
                if (getAttach() != null) {
                    // The video id must be set on the attach before the attach row is written
                    // below, or the attach row would not carry it.
                    getAttach().setVideoId(getFeedVideo().getVid());
                }
            }



            if (getHotComment() != null) {
                daoSession.getFeedHotCommentDao().insertOrReplace(getHotComment());
                if (getAttach() != null) {
                    getAttach().setCommentId(getHotComment().getCommentId());
                }
            }
            // The attach is stored only when its own isEmpty reports content, and its attachId
            // becomes the item's docid.
            if (getAttach() != null && !getAttach().isEmpty()) {
                getAttach().setAttachId(getInfo().getDocid());
                daoSession.getFeedExtDao().insertOrReplace(getAttach());
            }
            if (getFeedImage() != null ) {
                for (FeedImage feedImage : getFeedImage()) {
                    // The attach cannot be null here, because getFeedImage returns null without
                    // it. Every image gets the attach's attachId as its index, and the whole list
                    // is then written in one transaction.
                    feedImage.setIndex(getAttach().getAttachId());
                }
                daoSession.getFeedImageDao().insertOrReplaceInTx(getFeedImage());
            }
            if (getSubscribeInfo() != null) {
                daoSession.getSubscribeInfoDao().insertOrReplace(getSubscribeInfo());
                // The tid is copied onto the info object before the info row is written, linking
                // that row to this subscribe info.
                getInfo().setSubscribeInfoId(getSubscribeInfo().getTid());
            }
            if (getInfo() != null) {
                daoSession.getFeedInfoDao().insertOrReplace(getInfo());
            }
            daoSession.getFeedItemDao().insertOrReplace(feedItem);

        }
    }
}
