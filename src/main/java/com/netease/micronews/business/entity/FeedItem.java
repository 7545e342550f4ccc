package com.netease.micronews.business.entity;

import java.util.List;

/**
 * Row of FEED_ITEM: one entry of a feed list, keyed by docid. type is "shortnews" for a news item or
 * "recommend" for a row of sources to follow (subscribe_info, not stored). shortnew_info is the
 * FEED_INFO row with the same docid.
 */
public class FeedItem extends BaseEntity {
    private String docid;
    private String type;

    protected FeedInfo shortnew_info;
    /**
     * It has no column in FEED_ITEM and no setter here, so an item loaded from the database has it
     * null.
     */
    private List<SubscribeInfo> subscribe_info;
    /**
     * feedback and feedbackShown are not stored either. A reloaded item has both false.
     */
    private boolean feedback;
    private boolean feedbackShown;

    private transient DaoSession daoSession;
    private transient String shortnew_info__resolvedKey;

    public FeedItem() {
    }

    public FeedItem(String docid, String type) {
        this.docid = docid;
        this.type = type;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** To-one relationship by docid, resolved on first access; a detached item returns what was set. */
    public FeedInfo getShortnew_info() {
        String __key = this.docid;
        // The keys are compared by reference, so an equal docid held in another String instance
        // reloads FeedInfo.
        if (shortnew_info__resolvedKey == null || shortnew_info__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                return shortnew_info;
            }
            FeedInfo shortnew_infoNew = daoSession.getFeedInfoDao().load(__key);
            synchronized (this) {
                shortnew_info = shortnew_infoNew;
                shortnew_info__resolvedKey = __key;
            }
        }
        return shortnew_info;
    }

    /** Sets the to-one relationship and its join key. */
    public void setShortnew_info(FeedInfo shortnew_info) {
        synchronized (this) {
            this.shortnew_info = shortnew_info;
            // This overwrites docid, the item's own primary key, with the FeedInfo's docid.
            // Passing null clears docid as well.
            docid = shortnew_info == null ? null : shortnew_info.getDocid();
            shortnew_info__resolvedKey = docid;
        }
    }

    public List<SubscribeInfo> getSubscribe_info() {
        return subscribe_info;
    }

    public boolean isFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    public boolean isFeedbackShown() {
        return feedbackShown;
    }

    public void setFeedbackShown(boolean feedbackShown) {
        this.feedbackShown = feedbackShown;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
