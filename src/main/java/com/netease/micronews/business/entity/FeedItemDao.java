/*
 * Persists only the docid and type of each FeedItem in FEED_ITEM, keyed by docid. Other FeedItem
 * fields, such as the feedback flags, are not columns and come back with their defaults when read
 * from the database. attachEntity gives each loaded or stored item the session that its
 * getShortnew_info needs to load the matching FeedInfo row.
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
 * DAO for table "FEED_ITEM".
 */
public class FeedItemDao extends AbstractDao<FeedItem, String> {

    public static final String TABLENAME = "FEED_ITEM";

    /**
     * Properties of entity FeedItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Docid = new Property(0, String.class, "docid", true, "DOCID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
    }

    private DaoSession daoSession;

    public FeedItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Stored for attachEntity, which passes it on to each item.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Two columns only; DOCID doubles as the key used to load the FeedInfo row with the same
        // docid.
        db.execSQL("CREATE TABLE " + constraint + "\"FEED_ITEM\" (" + //
                "\"DOCID\" TEXT PRIMARY KEY NOT NULL," + // 0: docid
                "\"TYPE\" TEXT);"); // 1: type
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedItem entity) {
        // A null type leaves position 2 cleared, which stores NULL; a null docid leaves the NOT
        // NULL key empty, and the insert fails.
        stmt.clearBindings();
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(1, docid);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(FeedItem entity) {
        // Without this step FeedItem.getShortnew_info cannot query and returns only the value set
        // through setShortnew_info.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FeedItem readEntity(Cursor cursor, int offset) {
        // A fresh item has only docid and type; its shortnew_info loads on first access once the
        // session is attached.
        return new FeedItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // docid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // type
        );
    }

    @Override
    public void readEntity(Cursor cursor, FeedItem entity, int offset) {
        entity.setDocid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(FeedItem entity, long rowId) {
        // docid is the key, so the insert's row id is ignored.
        return entity.getDocid();
    }

    @Override
    public String getKey(FeedItem entity) {
        return entity != null ? entity.getDocid() : null;
    }

    @Override
    public boolean hasKey(FeedItem entity) {
        return entity.getDocid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
