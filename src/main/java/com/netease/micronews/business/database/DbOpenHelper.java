/*
 * Opens the greenDAO database and upgrades its schema by running registered migrations in version
 * order. onUpgrade takes the migrations whose keys lie from oldVersion up to but not including
 * newVersion and runs each in ascending key order. Table creation is left to the greenDAO parent,
 * and a downgrade is only logged.
 */
package com.netease.micronews.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.netease.micronews.business.entity.DaoMaster;
import com.netease.micronews.business.entity.FeedInfoDao;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {
    public static final String DATABASE_NAME = "micronews.db";
    /**
     * Each key is the schema version a migration upgrades from, and the TreeMap keeps the keys
     * sorted so subMap and its key set iterate in ascending order.
     */
    private static final SortedMap<Integer, Migration> ALL_MIGRATIONS = new TreeMap<>();

    static {
        ALL_MIGRATIONS.put(1, new MigrationV1());
    }


    public DbOpenHelper(Context context) {
        this(context, DATABASE_NAME);
    }

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        // 加入新表时，在这个方法中必须先调用父类的方法，以便 greendao 建表，否则无法使用
        Log.w("database", "onCreate called");
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.w("database", "onUpgrade : " + "from " + oldVersion + ", to " + newVersion);
        // subMap includes oldVersion and excludes newVersion, so an upgrade from 1 to 2 runs only
        // key 1 (MigrationV1), while an upgrade starting at 2 or above finds no entries and
        // changes nothing.
        SortedMap<Integer, Migration> migrations = ALL_MIGRATIONS.subMap(oldVersion, newVersion);
        executeMigrations(db, migrations.keySet());
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("database", "onDowngrade called");
    }

    private void executeMigrations(Database db, Set<Integer> migrationVersions) {
        for (Integer version : migrationVersions) {
            // get never returns null here because every version comes from this same map's key
            // set.
            ALL_MIGRATIONS.get(version).migrate(db);
        }
    }

    public interface Migration {
        void migrate(Database db);
    }

    /**
     * change table 'FEED_INFO':
     * add column for 'unlikeReasons' with type 'TEXT'
     */
    public static class MigrationV1 implements Migration {
        @Override
        public void migrate(Database db) {
            // The column name comes from the generated DAO properties, so it matches the column
            // the entity mapping reads.
            String sql = "ALTER TABLE FEED_INFO ADD " + FeedInfoDao.Properties.UnlikeReasons.columnName + " TEXT";
            Log.w("green dao v1", sql);
            db.execSQL(sql);
        }
    }

    /**
     * migrations in future
     */
    public static class MigrationV2 implements Migration {
        @Override
        public void migrate(Database db) {

        }
    }
}
