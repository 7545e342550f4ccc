/*
 * Maps FeedVideo entities to the twenty-one-column FEED_VIDEO table keyed by vid, through
 * greenDAO's AbstractDao. Properties, createTable, bindValues and both readEntity methods use the
 * same column order, ordinals 0 to 20. Statement bind positions are one higher, and cursor
 * positions are counted from offset. String fields may be NULL in the table, while every numeric
 * field is NOT NULL and always written, so changing or adding a column means updating all five
 * places together.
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

/**
 * DAO for table "FEED_VIDEO".
 */
public class FeedVideoDao extends AbstractDao<FeedVideo, String> {

    /**
     * Must stay equal to the quoted "FEED_VIDEO" name used in createTable.
     */
    public static final String TABLENAME = "FEED_VIDEO";

    /**
     * Properties of entity FeedVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and true mark vid as the primary key; each later Property's ordinal is its
         * position in the cursor relative to offset.
         */
        public final static Property Vid = new Property(0, String.class, "vid", true, "VID");
        public final static Property Cover = new Property(1, String.class, "cover", false, "COVER");
        public final static Property Danmu = new Property(2, int.class, "danmu", false, "DANMU");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        /**
         * The only long property; the remaining numeric properties are int, which decides between
         * getLong and getInt in readEntity.
         */
        public final static Property Length = new Property(4, long.class, "length", false, "LENGTH");
        public final static Property M3u8_url = new Property(5, String.class, "m3u8_url", false, "M3U8_URL");
        public final static Property M3u8_hd_url = new Property(6, String.class, "m3u8_hd_url", false, "M3U8_HD_URL");
        public final static Property Mp4_url = new Property(7, String.class, "mp4_url", false, "MP4_URL");
        public final static Property Mp4_hd_url = new Property(8, String.class, "mp4_hd_url", false, "MP4_HD_URL");
        public final static Property Play_count = new Property(9, int.class, "play_count", false, "PLAY_COUNT");
        public final static Property Ptime = new Property(10, String.class, "ptime", false, "PTIME");
        public final static Property Board_id = new Property(11, String.class, "board_id", false, "BOARD_ID");
        public final static Property Reply_count = new Property(12, int.class, "reply_count", false, "REPLY_COUNT");
        public final static Property Reply_id = new Property(13, String.class, "reply_id", false, "REPLY_ID");
        public final static Property Size_sd = new Property(14, int.class, "size_sd", false, "SIZE_SD");
        public final static Property Size_hd = new Property(15, int.class, "size_hd", false, "SIZE_HD");
        public final static Property Size_shd = new Property(16, int.class, "size_shd", false, "SIZE_SHD");
        public final static Property Title = new Property(17, String.class, "title", false, "TITLE");
        public final static Property Video_type = new Property(18, String.class, "video_type", false, "VIDEO_TYPE");
        public final static Property Vurl = new Property(19, String.class, "vurl", false, "VURL");
        /**
         * Last ordinal, 20, so bindValues uses position 21 and readEntity reads offset + 20.
         */
        public final static Property Up_times = new Property(20, int.class, "up_times", false, "UP_TIMES");
    }

    /**
     * There is no attachEntity override here, so entities receive no session from this DAO.
     */
    public FeedVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column names are double-quoted as in the other tables; ifNotExists true adds IF NOT
        // EXISTS, so calling this against an existing table does nothing.
        db.execSQL("CREATE TABLE " + constraint + "\"FEED_VIDEO\" (" + //
                "\"VID\" TEXT PRIMARY KEY NOT NULL," + // 0: vid
                "\"COVER\" TEXT," + // 1: cover
                "\"DANMU\" INTEGER NOT NULL," + // 2: danmu
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"LENGTH\" INTEGER NOT NULL," + // 4: length
                "\"M3U8_URL\" TEXT," + // 5: m3u8_url
                "\"M3U8_HD_URL\" TEXT," + // 6: m3u8_hd_url
                "\"MP4_URL\" TEXT," + // 7: mp4_url
                "\"MP4_HD_URL\" TEXT," + // 8: mp4_hd_url
                "\"PLAY_COUNT\" INTEGER NOT NULL," + // 9: play_count
                "\"PTIME\" TEXT," + // 10: ptime
                "\"BOARD_ID\" TEXT," + // 11: board_id
                "\"REPLY_COUNT\" INTEGER NOT NULL," + // 12: reply_count
                "\"REPLY_ID\" TEXT," + // 13: reply_id
                "\"SIZE_SD\" INTEGER NOT NULL," + // 14: size_sd
                "\"SIZE_HD\" INTEGER NOT NULL," + // 15: size_hd
                "\"SIZE_SHD\" INTEGER NOT NULL," + // 16: size_shd
                "\"TITLE\" TEXT," + // 17: title
                "\"VIDEO_TYPE\" TEXT," + // 18: video_type
                "\"VURL\" TEXT," + // 19: vurl
                "\"UP_TIMES\" INTEGER NOT NULL);"); // 20: up_times
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedVideo entity) {
        // Clearing first leaves every skipped string parameter NULL instead of carrying over the
        // previous video's value.
        stmt.clearBindings();
        String vid = entity.getVid();
        if (vid != null) {
            // Position 1 is the NOT NULL key; a null vid is not bound, and the insert fails on
            // that constraint.
            stmt.bindString(1, vid);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(2, cover);
        }
        // danmu, ordinal 2, binds at position 3; ints widen to long for bindLong without loss.
        stmt.bindLong(3, entity.getDanmu());
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
        // length is already a long, bound at position 5 for ordinal 4.
        stmt.bindLong(5, entity.getLength());
        String m3u8_url = entity.getM3u8_url();
        if (m3u8_url != null) {
            stmt.bindString(6, m3u8_url);
        }
        String m3u8_hd_url = entity.getM3u8_hd_url();
        if (m3u8_hd_url != null) {
            stmt.bindString(7, m3u8_hd_url);
        }
        String mp4_url = entity.getMp4_url();
        if (mp4_url != null) {
            stmt.bindString(8, mp4_url);
        }
        String mp4_hd_url = entity.getMp4_hd_url();
        if (mp4_hd_url != null) {
            stmt.bindString(9, mp4_hd_url);
        }
        // play_count is always bound, so an unset value stores 0.
        stmt.bindLong(10, entity.getPlay_count());
        String ptime = entity.getPtime();
        if (ptime != null) {
            stmt.bindString(11, ptime);
        }
        String board_id = entity.getBoard_id();
        if (board_id != null) {
            stmt.bindString(12, board_id);
        }
        stmt.bindLong(13, entity.getReply_count());
        String reply_id = entity.getReply_id();
        if (reply_id != null) {
            stmt.bindString(14, reply_id);
        }
        // The three size columns, ordinals 14 to 16, bind at positions 15 to 17 and are always
        // written.
        stmt.bindLong(15, entity.getSize_sd());
        stmt.bindLong(16, entity.getSize_hd());
        stmt.bindLong(17, entity.getSize_shd());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(18, title);
        }
        String video_type = entity.getVideo_type();
        if (video_type != null) {
            stmt.bindString(19, video_type);
        }
        String vurl = entity.getVurl();
        if (vurl != null) {
            stmt.bindString(20, vurl);
        }
        // up_times, ordinal 20, closes the list at position 21.
        stmt.bindLong(21, entity.getUp_times());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedVideo entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column comes first in each FEED_VIDEO row, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FeedVideo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinals 0 to 20. String columns go through isNull so that
        // NULL becomes null, while numeric columns are read directly because the schema forbids
        // NULL there. For example, with offset 3 the title at ordinal 17 is read from cursor
        // column 20.
        return new FeedVideo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // vid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cover
            cursor.getInt(offset + 2), // danmu
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.getLong(offset + 4), // length
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // m3u8_url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // m3u8_hd_url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mp4_url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mp4_hd_url
            cursor.getInt(offset + 9), // play_count
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ptime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // board_id
            cursor.getInt(offset + 12), // reply_count
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // reply_id
            cursor.getInt(offset + 14), // size_sd
            cursor.getInt(offset + 15), // size_hd
            cursor.getInt(offset + 16), // size_shd
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // title
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // video_type
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // vurl
            cursor.getInt(offset + 20) // up_times
        );
    }

    @Override
    public void readEntity(Cursor cursor, FeedVideo entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same order and with
        // the same null handling as the constructor-based readEntity.
        entity.setVid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCover(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDanmu(cursor.getInt(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // getLong keeps the full range of the length column, which getInt could truncate.
        entity.setLength(cursor.getLong(offset + 4));
        entity.setM3u8_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setM3u8_hd_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMp4_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMp4_hd_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlay_count(cursor.getInt(offset + 9));
        entity.setPtime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBoard_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReply_count(cursor.getInt(offset + 12));
        entity.setReply_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSize_sd(cursor.getInt(offset + 14));
        entity.setSize_hd(cursor.getInt(offset + 15));
        entity.setSize_shd(cursor.getInt(offset + 16));
        entity.setTitle(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVideo_type(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVurl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // The last field; because every setter runs, a refreshed entity keeps no value from
        // before.
        entity.setUp_times(cursor.getInt(offset + 20));
    }

    @Override
    protected final String updateKeyAfterInsert(FeedVideo entity, long rowId) {
        // vid is the key, so the SQLite row id reported by the insert is not used.
        return entity.getVid();
    }

    @Override
    public String getKey(FeedVideo entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getVid() : null;
    }

    @Override
    public boolean hasKey(FeedVideo entity) {
        // Unlike getKey, this dereferences the entity, so it expects a non-null argument.
        return entity.getVid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows greenDAO to refresh and update FeedVideo rows through readEntity(cursor,
        // entity, offset).
        return true;
    }
}
