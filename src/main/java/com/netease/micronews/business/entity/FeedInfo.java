/*
 * Holds one feed's stored fields plus two lazily loaded relations: a SubscribeInfo found by
 * subscribeInfoId and a FeedExt found by docid. FeedInfoDao.attachEntity hands the entity a
 * DaoSession. Only after that do getSubscribe_info and getAttach query their DAOs, caching each
 * result together with the key it was loaded for. unlikeReasons, a list, is kept in a single
 * column through the nested converter.
 */
package com.netease.micronews.business.entity;

import com.google.gson.reflect.TypeToken;
import com.netease.micronews.core.util.JsonUtils;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Row of FEED_INFO: the content of a feed, keyed by docid. subscribe_info is the SUBSCRIBE_INFO row
 * whose tid is subscribeInfoId; attach is the FEED_EXT row whose attachId is docid.
 */
public class FeedInfo extends BaseEntity {
    private String docid;
    private String subscribeInfoId;
    private String ptime;
    private long recTime;
    private String digest;
    private String content;
    private String reply_id;
    private int reply_count;
    private int up_times;
    private int read_nums;
    /**
     * Not a column type SQLite knows; FeedInfoDao turns it into one TEXT value with
     * UnlikeReasonsConverter.
     */
    private List<String> unlikeReasons;

    /**
     * Cached relation targets, returned by the getters whenever no reload is needed or no session
     * is attached.
     */
    protected SubscribeInfo subscribe_info;
    protected FeedExt attach;

    /**
     * Assigned only by __setDaoSession; transient keeps the session and the resolved keys out of
     * Java serialization, so a deserialized copy behaves as detached.
     */
    private transient DaoSession daoSession;
    /**
     * Records the subscribeInfoId that subscribe_info was loaded or set for; null means nothing
     * has been resolved yet.
     */
    private transient String subscribe_info__resolvedKey;
    private transient String attach__resolvedKey;

    public FeedInfo() {
    }

    /**
     * Parameter order follows the FEED_INFO column order that FeedInfoDao.readEntity reads.
     */
    public FeedInfo(String docid, String subscribeInfoId, String ptime, long recTime, String digest, String content,
                    String reply_id, int reply_count, int up_times, int read_nums, List<String> unlikeReasons) {
        this.docid = docid;
        this.subscribeInfoId = subscribeInfoId;
        this.ptime = ptime;
        this.recTime = recTime;
        this.digest = digest;
        this.content = content;
        this.reply_id = reply_id;
        this.reply_count = reply_count;
        this.up_times = up_times;
        this.read_nums = read_nums;
        this.unlikeReasons = unlikeReasons;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getSubscribeInfoId() {
        return subscribeInfoId;
    }

    public void setSubscribeInfoId(String subscribeInfoId) {
        this.subscribeInfoId = subscribeInfoId;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public long getRecTime() {
        return recTime;
    }

    public void setRecTime(long recTime) {
        this.recTime = recTime;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getUp_times() {
        return up_times;
    }

    public void setUp_times(int up_times) {
        this.up_times = up_times;
    }

    public int getRead_nums() {
        return read_nums;
    }

    public void setRead_nums(int read_nums) {
        this.read_nums = read_nums;
    }

    /** Each reason reads "label/code". */
    public List<String> getUnlikeReasons() {
        return unlikeReasons;
    }

    public void setUnlikeReasons(List<String> unlikeReasons) {
        this.unlikeReasons = unlikeReasons;
    }

    /** To-one relationship by subscribeInfoId, resolved on first access; detached it returns what was set. */
    public SubscribeInfo getSubscribe_info() {
        String __key = this.subscribeInfoId;
        // Reloads when nothing has been resolved yet or when the stored key is not the same String
        // object as subscribeInfoId, then caches the loaded row with its key.
        if (subscribe_info__resolvedKey == null || subscribe_info__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                return subscribe_info;
            }
            // load runs outside the lock, and only the assignment of the result and its key is
            // synchronized, so both fields change together; a missing row leaves subscribe_info
            // null.
            SubscribeInfo subscribe_infoNew = daoSession.getSubscribeInfoDao().load(__key);
            synchronized (this) {
                subscribe_info = subscribe_infoNew;
                subscribe_info__resolvedKey = __key;
            }
        }
        return subscribe_info;
    }

    /** Sets the to-one relationship and its join key. */
    public void setSubscribe_info(SubscribeInfo subscribe_info) {
        synchronized (this) {
            this.subscribe_info = subscribe_info;
            // The join key is taken from the SubscribeInfo's tid and recorded as resolved, so for
            // a non-null tid the next getSubscribe_info returns this object without a database
            // read; passing null clears both.
            subscribeInfoId = subscribe_info == null ? null : subscribe_info.getTid();
            subscribe_info__resolvedKey = subscribeInfoId;
        }
    }

    /** To-one relationship by docid, resolved on first access; detached it returns what was set. */
    public FeedExt getAttach() {
        String __key = this.docid;
        if (attach__resolvedKey == null || attach__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                return attach;
            }
            // Same caching as getSubscribe_info, but keyed by docid: the FeedExt row whose key
            // equals docid becomes attach.
            FeedExt attachNew = daoSession.getFeedExtDao().load(__key);
            synchronized (this) {
                attach = attachNew;
                attach__resolvedKey = __key;
            }
        }
        return attach;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** Stores unlikeReasons in one TEXT column as a JSON array. */
    public static class UnlikeReasonsConverter implements PropertyConverter<List<String>, String> {
        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            // The anonymous TypeToken subclass keeps the generic type List<String> so the stored
            // array is read back as strings; FeedInfoDao calls this only for non-null column
            // values.
            return JsonUtils.fromJson(databaseValue, new TypeToken<List<String>>() {});
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            // A null list maps to null; FeedInfoDao already skips binding in that case, so the
            // column stays NULL.
            return entityProperty == null ? null : JsonUtils.toJson(entityProperty);
        }
    }
}
