/*
 * Persists FeedImage entities in FEED_IMAGE, keyed by url, and answers the lookup of all images
 * whose INDEX column equals a given value. Writes go through bindValues and reads go through
 * readEntity, and both use the column order 0 url, 1 width, 2 height, 3 index. The lookup query is
 * built once and reused across calls.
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
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "FEED_IMAGE".
 */
public class FeedImageDao extends AbstractDao<FeedImage, String> {

    public static final String TABLENAME = "FEED_IMAGE";

    /**
     * Properties of entity FeedImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property Width = new Property(1, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(2, int.class, "height", false, "HEIGHT");
        public final static Property Index = new Property(3, String.class, "index", false, "INDEX");
    }

    /**
     * Built lazily on the first lookup and shared by all threads; each caller works on its own
     * copy obtained from forCurrentThread.
     */
    private Query<FeedImage> feedExt_Image_infoQuery;

    public FeedImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INDEX is an SQL keyword, which is why every column name is double-quoted; WIDTH and
        // HEIGHT are NOT NULL because the int fields always carry a value.
        db.execSQL("CREATE TABLE " + constraint + "\"FEED_IMAGE\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL," + // 0: url
                "\"WIDTH\" INTEGER NOT NULL," + // 1: width
                "\"HEIGHT\" INTEGER NOT NULL," + // 2: height
                "\"INDEX\" TEXT);"); // 3: index
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedImage entity) {
        stmt.clearBindings();
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
        // Primitive ints are always bound, so an unset width or height is stored as 0, not NULL.
        stmt.bindLong(2, entity.getWidth());
        stmt.bindLong(3, entity.getHeight());
        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(4, index);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedImage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FeedImage readEntity(Cursor cursor, int offset) {
        // Width and height are read with getInt and no null check, matching their NOT NULL
        // columns.
        return new FeedImage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.getInt(offset + 1), // width
            cursor.getInt(offset + 2), // height
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // index
        );
    }

    @Override
    public void readEntity(Cursor cursor, FeedImage entity, int offset) {
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWidth(cursor.getInt(offset + 1));
        entity.setHeight(cursor.getInt(offset + 2));
        entity.setIndex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(FeedImage entity, long rowId) {
        // url is the key, so the SQLite row id is ignored.
        return entity.getUrl();
    }

    @Override
    public String getKey(FeedImage entity) {
        return entity != null ? entity.getUrl() : null;
    }

    @Override
    public boolean hasKey(FeedImage entity) {
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "image_info" to-many relationship of FeedExt. */
    public List<FeedImage> _queryFeedExt_Image_info(String index) {
        // The lock only guards creation of the shared query, so two threads making their first
        // call cannot both build it.
        synchronized (this) {
            if (feedExt_Image_infoQuery == null) {
                QueryBuilder<FeedImage> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Index.eq(null));
                feedExt_Image_infoQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query owned by this thread, so setting parameter 0 here does
        // not change the value another thread is running with. For example, index "a1" lists every
        // FeedImage whose INDEX is "a1", and an empty list comes back when none match.
        Query<FeedImage> query = feedExt_Image_infoQuery.forCurrentThread();
        query.setParameter(0, index);
        return query.list();
    }

}
