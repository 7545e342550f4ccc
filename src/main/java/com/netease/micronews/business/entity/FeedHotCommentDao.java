/*
 * Maps FeedHotComment objects to the two-column FEED_HOT_COMMENT table through greenDAO's
 * AbstractDao, keyed by the commentId string. createTable defines the schema, bindValues writes an
 * entity into a prepared statement, and readKey and readEntity read it back from a cursor. Column
 * positions 0 and 1 must agree across all of these methods and Properties.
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
 * DAO for table "FEED_HOT_COMMENT".
 */
public class FeedHotCommentDao extends AbstractDao<FeedHotComment, String> {

    public static final String TABLENAME = "FEED_HOT_COMMENT";

    /**
     * Properties of entity FeedHotComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal that readEntity uses, and true marks
         * the primary key; COMMENT_ID is the SQL column name.
         */
        public final static Property CommentId = new Property(0, String.class, "commentId", true, "COMMENT_ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    public FeedHotCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FEED_HOT_COMMENT\" (" + //
                "\"COMMENT_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: commentId
                "\"CONTENT\" TEXT);"); // 1: content
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedHotComment entity) {
        // Clearing first means a skipped null field is bound as NULL rather than keeping the
        // previous entity's value; a null commentId therefore fails the NOT NULL primary key on
        // insert.
        stmt.clearBindings();
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(1, commentId);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedHotComment entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FeedHotComment readEntity(Cursor cursor, int offset) {
        return new FeedHotComment( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // commentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // content
        );
    }

    @Override
    public void readEntity(Cursor cursor, FeedHotComment entity, int offset) {
        entity.setCommentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(FeedHotComment entity, long rowId) {
        // The key is the commentId string, not SQLite's row id, so the rowId from the insert is
        // ignored.
        return entity.getCommentId();
    }

    @Override
    public String getKey(FeedHotComment entity) {
        return entity != null ? entity.getCommentId() : null;
    }

    @Override
    public boolean hasKey(FeedHotComment entity) {
        return entity.getCommentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
