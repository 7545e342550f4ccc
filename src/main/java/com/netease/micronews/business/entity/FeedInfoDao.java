/*
 * Stores FeedInfo entities in the eleven-column FEED_INFO table keyed by docid, using greenDAO's
 * AbstractDao. Properties, createTable, bindValues and readEntity all rely on one column order,
 * ordinals 0 to 10, with bind positions one higher. The list of unlike reasons goes through a
 * converter to a single TEXT column. Every entity this DAO attaches receives the session, so its
 * relation getters can load SubscribeInfo and FeedExt rows.
 */
package com.netease.micronews.business.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "FEED_INFO".
 */
public class FeedInfoDao extends AbstractDao<FeedInfo, String> {

    public static final String TABLENAME = "FEED_INFO";

    /**
     * Properties of entity FeedInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Docid = new Property(0, String.class, "docid", true, "DOCID");
        public final static Property SubscribeInfoId = new Property(1, String.class, "subscribeInfoId", false, "SUBSCRIBE_INFO_ID");
        public final static Property Ptime = new Property(2, String.class, "ptime", false, "PTIME");
        public final static Property RecTime = new Property(3, long.class, "recTime", false, "REC_TIME");
        public final static Property Digest = new Property(4, String.class, "digest", false, "DIGEST");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Reply_id = new Property(6, String.class, "reply_id", false, "REPLY_ID");
        public final static Property Reply_count = new Property(7, int.class, "reply_count", false, "REPLY_COUNT");
        public final static Property Up_times = new Property(8, int.class, "up_times", false, "UP_TIMES");
        public final static Property Read_nums = new Property(9, int.class, "read_nums", false, "READ_NUMS");
        /**
         * Declared as String because the column holds the converter's text form, while the entity
         * field is a List<String>.
         */
        public final static Property UnlikeReasons = new Property(10, String.class, "unlikeReasons", false, "UNLIKE_REASONS");
    }

    /**
     * One converter instance, used both when binding position 11 and when reading offset + 10.
     */
    private final FeedInfo.UnlikeReasonsConverter unlikeReasonsConverter = new FeedInfo.UnlikeReasonsConverter();
    /**
     * Kept so attachEntity can pass it to each entity it attaches.
     */
    private DaoSession daoSession;

    public FeedInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // REC_TIME and the three count columns are NOT NULL because their fields are primitives;
        // every TEXT column except DOCID accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FEED_INFO\" (" + //
                "\"DOCID\" TEXT PRIMARY KEY NOT NULL," + // 0: docid
                "\"SUBSCRIBE_INFO_ID\" TEXT," + // 1: subscribeInfoId
                "\"PTIME\" TEXT," + // 2: ptime
                "\"REC_TIME\" INTEGER NOT NULL," + // 3: recTime
                "\"DIGEST\" TEXT," + // 4: digest
                "\"CONTENT\" TEXT," + // 5: content
                "\"REPLY_ID\" TEXT," + // 6: reply_id
                "\"REPLY_COUNT\" INTEGER NOT NULL," + // 7: reply_count
                "\"UP_TIMES\" INTEGER NOT NULL," + // 8: up_times
                "\"READ_NUMS\" INTEGER NOT NULL," + // 9: read_nums
                "\"UNLIKE_REASONS\" TEXT);"); // 10: unlikeReasons
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedInfo entity) {
        // Bind positions are ordinals plus one: docid is 1, and unlikeReasons, ordinal 10, is 11.
        // Any null field skipped after clearBindings is stored as NULL.
        stmt.clearBindings();
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(1, docid);
        }
        String subscribeInfoId = entity.getSubscribeInfoId();
        if (subscribeInfoId != null) {
            stmt.bindString(2, subscribeInfoId);
        }
        String ptime = entity.getPtime();
        if (ptime != null) {
            stmt.bindString(3, ptime);
        }
        // Primitive fields are always bound, so recTime and the counts store 0 when unset.
        stmt.bindLong(4, entity.getRecTime());
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(5, digest);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        String reply_id = entity.getReply_id();
        if (reply_id != null) {
            stmt.bindString(7, reply_id);
        }
        stmt.bindLong(8, entity.getReply_count());
        stmt.bindLong(9, entity.getUp_times());
        stmt.bindLong(10, entity.getRead_nums());
        List<String> unlikeReasons = entity.getUnlikeReasons();
        if (unlikeReasons != null) {
            // Only non-null lists reach the converter, so an empty list is still stored as text
            // while a null list leaves the column NULL.
            stmt.bindString(11, unlikeReasonsConverter.convertToDatabaseValue(unlikeReasons));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(FeedInfo entity) {
        // After greenDAO attaches the entity, the session is handed over; without it
        // getSubscribe_info and getAttach return only their cached fields.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks where the FEED_INFO columns begin in the cursor, so the primary key is at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FeedInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the FeedInfo constructor order, which must match the column ordinals; a
        // NULL UNLIKE_REASONS becomes a null list without calling the converter.
        return new FeedInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // docid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subscribeInfoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ptime
            cursor.getLong(offset + 3), // recTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // digest
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reply_id
            cursor.getInt(offset + 7), // reply_count
            cursor.getInt(offset + 8), // up_times
            cursor.getInt(offset + 9), // read_nums
            cursor.isNull(offset + 10) ? null : unlikeReasonsConverter.convertToEntityProperty(cursor.getString(offset + 10)) // unlikeReasons
        );
    }

    @Override
    public void readEntity(Cursor cursor, FeedInfo entity, int offset) {
        // Refreshes an existing entity in place, using the same per-column rules as the other
        // readEntity, including the converter for column 10.
        entity.setDocid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSubscribeInfoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPtime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Numeric columns are read without null checks because the schema declares them NOT NULL.
        entity.setRecTime(cursor.getLong(offset + 3));
        entity.setDigest(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReply_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReply_count(cursor.getInt(offset + 7));
        entity.setUp_times(cursor.getInt(offset + 8));
        entity.setRead_nums(cursor.getInt(offset + 9));
        entity.setUnlikeReasons(cursor.isNull(offset + 10) ? null : unlikeReasonsConverter.convertToEntityProperty(cursor.getString(offset + 10)));
    }

    @Override
    protected final String updateKeyAfterInsert(FeedInfo entity, long rowId) {
        // docid is the key, so the row id from the insert is ignored.
        return entity.getDocid();
    }

    @Override
    public String getKey(FeedInfo entity) {
        return entity != null ? entity.getDocid() : null;
    }

    @Override
    public boolean hasKey(FeedInfo entity) {
        // An entity with a null docid counts as having no key.
        return entity.getDocid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update and refresh FeedInfo rows in place.
        return true;
    }
}
