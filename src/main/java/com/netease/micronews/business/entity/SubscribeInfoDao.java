/*
 * Maps SubscribeInfo objects to the SUBSCRIBE_INFO table through greenDAO's AbstractDao, keyed by
 * the String tid. Properties numbers the seven TEXT columns from 0 to 6. The bindValues overloads
 * bind column n at parameter n+1, and the read methods take column n from cursor position
 * offset+n. createTable, Properties, both bindValues overloads and both readEntity methods must
 * all agree on this column order. FeedItemDbHelper stores rows through insertOrReplace, so a
 * second row with the same tid replaces the first.
 */
package com.netease.micronews.business.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SUBSCRIBE_INFO".
*/
public class SubscribeInfoDao extends AbstractDao<SubscribeInfo, String> {

    /**
     * This name must match the literal table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SUBSCRIBE_INFO";

    /**
     * Properties of entity SubscribeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position used for cursor reads, and the
         * boolean marks the primary key.
         */
        public final static Property Alias = new Property(0, String.class, "alias", false, "ALIAS");
        public final static Property Ename = new Property(1, String.class, "ename", false, "ENAME");
        public final static Property Tname = new Property(2, String.class, "tname", false, "TNAME");
        /**
         * Tid is the only Property flagged as primary key, which matches the TEXT PRIMARY KEY
         * column in createTable.
         */
        public final static Property Tid = new Property(3, String.class, "tid", true, "TID");
        public final static Property Topic_icons = new Property(4, String.class, "topic_icons", false, "TOPIC_ICONS");
        public final static Property Topic_background = new Property(5, String.class, "topic_background", false, "TOPIC_BACKGROUND");
        public final static Property Sub_num = new Property(6, String.class, "sub_num", false, "SUB_NUM");
    }


    public SubscribeInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also passes the owning DaoSession to the base class.
     */
    public SubscribeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets table creation run again without an error when the table is already
        // present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions that bindValues and readEntity rely on.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIBE_INFO\" (" +
                "\"ALIAS\" TEXT," + // 0: alias
                "\"ENAME\" TEXT," + // 1: ename
                "\"TNAME\" TEXT," + // 2: tname
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 3: tid
                "\"TOPIC_ICONS\" TEXT," + // 4: topic_icons
                "\"TOPIC_BACKGROUND\" TEXT," + // 5: topic_background
                "\"SUB_NUM\" TEXT);"); // 6: sub_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBSCRIBE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubscribeInfo entity) {
        // Null fields are skipped rather than bound, so the bindings are cleared first; otherwise
        // a reused statement would keep the previous entity's value, and a null ename after "x"
        // would store "x" instead of NULL.
        stmt.clearBindings();
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(1, alias);
        }
 
        String ename = entity.getEname();
        if (ename != null) {
            stmt.bindString(2, ename);
        }
 
        String tname = entity.getTname();
        if (tname != null) {
            stmt.bindString(3, tname);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            // tid goes to parameter 4, which is position 3 plus one. A null tid leaves it unbound,
            // and the NOT NULL primary key makes SQLite reject the row.
            stmt.bindString(4, tid);
        }
 
        String topic_icons = entity.getTopic_icons();
        if (topic_icons != null) {
            stmt.bindString(5, topic_icons);
        }
 
        String topic_background = entity.getTopic_background();
        if (topic_background != null) {
            stmt.bindString(6, topic_background);
        }
 
        String sub_num = entity.getSub_num();
        if (sub_num != null) {
            stmt.bindString(7, sub_num);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubscribeInfo entity) {
        // This overload repeats the DatabaseStatement version for a raw SQLiteStatement, so any
        // change to one must be made to the other.
        stmt.clearBindings();
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(1, alias);
        }
 
        String ename = entity.getEname();
        if (ename != null) {
            stmt.bindString(2, ename);
        }
 
        String tname = entity.getTname();
        if (tname != null) {
            stmt.bindString(3, tname);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(4, tid);
        }
 
        String topic_icons = entity.getTopic_icons();
        if (topic_icons != null) {
            stmt.bindString(5, topic_icons);
        }
 
        String topic_background = entity.getTopic_background();
        if (topic_background != null) {
            stmt.bindString(6, topic_background);
        }
 
        String sub_num = entity.getSub_num();
        if (sub_num != null) {
            stmt.bindString(7, sub_num);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from position offset+3, the tid column.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public SubscribeInfo readEntity(Cursor cursor, int offset) {
        // The cursor values are passed in SubscribeInfo's constructor order. The offset lets the
        // row start partway into the cursor; with offset 2, tid is read from column 5.
        SubscribeInfo entity = new SubscribeInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // alias
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ename
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // topic_icons
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // topic_background
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // sub_num
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubscribeInfo entity, int offset) {
        // This variant fills an existing object in place and sets the same seven fields from the
        // same positions as the constructor path.
        entity.setAlias(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTopic_icons(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTopic_background(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSub_num(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SubscribeInfo entity, long rowId) {
        // The SQLite rowId is ignored because the key is the text tid that the entity already
        // holds.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SubscribeInfo entity) {
        // getKey returns null for a null entity, while hasKey below calls getTid directly and
        // needs a non-null entity.
        if(entity != null) {
            return entity.getTid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SubscribeInfo entity) {
        return entity.getTid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update existing rows for this entity.
        return true;
    }
    
}
