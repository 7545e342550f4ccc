/*
 * Maps JoinFeedToList objects to rows of the JOIN_FEED_TO_LIST table for greenDAO's AbstractDao,
 * which calls the methods here. createTable builds the schema. bindValues writes an entity's
 * fields into an insert or update statement. readKey and the readEntity methods turn a cursor row
 * back into an id or an object. Every bind index and cursor offset relies on the same column order
 * as the Properties ordinals 0 to 3. The Long id is the key: SQLite assigns it on insert and it is
 * copied back onto the entity.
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
 * DAO for table "JOIN_FEED_TO_LIST".
 */
public class JoinFeedToListDao extends AbstractDao<JoinFeedToList, Long> {

    public static final String TABLENAME = "JOIN_FEED_TO_LIST";

    /**
     * Properties of entity JoinFeedToList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the offsets read in readEntity.
         * Reordering one without the others reads values into the wrong fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ListType = new Property(1, String.class, "listType", false, "LIST_TYPE");
        public final static Property DocId = new Property(2, String.class, "docId", false, "DOC_ID");
        public final static Property Position = new Property(3, long.class, "position", false, "POSITION");
    }

    public JoinFeedToListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Running it
        // against a database that already has the table then does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_FEED_TO_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"LIST_TYPE\" TEXT," + // 1: listType
                "\"DOC_ID\" TEXT," + // 2: docId
                "\"POSITION\" INTEGER NOT NULL);"); // 3: position
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinFeedToList entity) {
        // Statements are reused and a null field is simply not bound. Without this clear, a null
        // listType would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves column 1 unbound, so it is NULL and the AUTOINCREMENT primary key picks
        // the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String listType = entity.getListType();
        if (listType != null) {
            stmt.bindString(2, listType);
        }
        String docId = entity.getDocId();
        if (docId != null) {
            stmt.bindString(3, docId);
        }
        // Bind positions are 1-based, one above the Properties ordinal. Because position is
        // primitive, it is always bound.
        stmt.bindLong(4, entity.getPosition());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinFeedToList entity) {
        // Wraps the Android statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row. It is non-zero when
        // other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public JoinFeedToList readEntity(Cursor cursor, int offset) {
        return new JoinFeedToList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // listType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // docId
            cursor.getLong(offset + 3) // position
        );
    }

    @Override
    public void readEntity(Cursor cursor, JoinFeedToList entity, int offset) {
        // Fills an existing object rather than creating one, and overwrites all four fields from
        // the same offsets as the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setListType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDocId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(JoinFeedToList entity, long rowId) {
        // rowId is SQLite's new row id. For an INTEGER PRIMARY KEY column this is the _id value,
        // so the entity now holds its real key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(JoinFeedToList entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(JoinFeedToList entity) {
        // Expects a non-null entity. An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
