package com.netease.micronews.business.entity;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Row of FEED_EXT keyed by attachId. videoId joins FEED_VIDEO.VID and commentId joins
 * FEED_HOT_COMMENT.COMMENT_ID. image_info is queried by attachId.
 */
public class FeedExt extends BaseEntity {
    private String attachId;
    private String videoId;
    private String commentId;

    protected FeedVideo video_info;
    protected FeedHotComment hot_comment;
    protected List<FeedImage> image_info;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient FeedExtDao myDao;

    /**
     * Key that the cached video_info was loaded for; null means unresolved.
     */
    private transient String video_info__resolvedKey;

    private transient String hot_comment__resolvedKey;

    public FeedExt() {}

    public FeedExt(String attachId, String videoId, String commentId) {
        this.attachId = attachId;
        this.videoId = videoId;
        this.commentId = commentId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<FeedImage> getImage_info() {
        if (image_info == null) {
            final DaoSession daoSession = this.daoSession;
            // A detached entity returns whatever was set, possibly null, and runs no query.
            if (daoSession == null) {
                return image_info;
            }
            FeedImageDao targetDao = daoSession.getFeedImageDao();
            List<FeedImage> image_infoNew = targetDao._queryFeedExt_Image_info(attachId);
            // The query runs outside the lock. If two threads race, the first list stored wins.
            synchronized (this) {
                if (image_info == null) {
                    image_info = image_infoNew;
                }
            }
        }
        return image_info;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetImage_info() {
        image_info = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession. An entity built with a constructor stays
        // detached until a DAO attaches it.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public String getAttachId() {
        return this.attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getVideoId() {
        return this.videoId;
    }

    /**
     * Does not clear video_info. The next getVideo_info on an attached entity sees the new key and
     * reloads.
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * May query the database for video and images; hot_comment is not considered.
     */
    public boolean isEmpty() {
        return getVideo_info() == null &&
               (getImage_info() == null || getImage_info().isEmpty());
    }

    /** Sets the to-one relationship and its join key. */
    public void setVideo_info(FeedVideo video_info) {
        synchronized (this) {
            this.video_info = video_info;
            videoId = video_info == null ? null : video_info.getVid();
            // Marking the key as resolved stops the next get from reloading over the value just
            // set.
            video_info__resolvedKey = videoId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public FeedVideo getVideo_info() {
        String __key = this.videoId;
        // Keys are compared by reference, so an equal but different String instance still causes a
        // reload. With videoId null the key stays null, and every call repeats the lookup.
        if (video_info__resolvedKey == null || video_info__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                return video_info;
            }
            FeedVideoDao targetDao = daoSession.getFeedVideoDao();
            FeedVideo video_infoNew = targetDao.load(__key);
            synchronized (this) {
                video_info = video_infoNew;
                video_info__resolvedKey = __key;
            }
        }
        return video_info;
    }

    public String getCommentId() {
        return this.commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /** To-one relationship, resolved on first access. */
    public FeedHotComment getHot_comment() {
        String __key = this.commentId;
        // Same reference comparison and null-key repeat as in getVideo_info.
        if (hot_comment__resolvedKey == null
                || hot_comment__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                return hot_comment;
            }
            FeedHotCommentDao targetDao = daoSession.getFeedHotCommentDao();
            FeedHotComment hot_commentNew = targetDao.load(__key);
            synchronized (this) {
                hot_comment = hot_commentNew;
                hot_comment__resolvedKey = __key;
            }
        }
        return hot_comment;
    }

    /** Sets the to-one relationship and its join key. */
    public void setHot_comment(FeedHotComment hot_comment) {
        synchronized (this) {
            this.hot_comment = hot_comment;
            commentId = hot_comment == null ? null : hot_comment.getCommentId();
            hot_comment__resolvedKey = commentId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: delete, refresh and update then throw, and relations
        // stop loading.
        myDao = daoSession != null ? daoSession.getFeedExtDao() : null;
    }
}
