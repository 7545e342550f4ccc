/*
 * Ties together the greenDAO DAOs of the feed database. createAllTables builds the eight tables,
 * and the constructor registers the same eight DAO classes so each session gets their
 * configuration. newSession opens a DaoSession over the database. OpenHelper passes SCHEMA_VERSION
 * to the Android open helper and creates the tables on a new database.
 */
package com.netease.micronews.business.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * OpenHelper stores this as the database version; raising it makes the open helper run its
     * upgrade path on existing databases.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so the call can run on a database that already
        // holds some tables; onCreate passes false on a new one.
        FeedInfoDao.createTable(db, ifNotExists);
        SubscribeInfoDao.createTable(db, ifNotExists);
        FeedHotCommentDao.createTable(db, ifNotExists);
        FeedVideoDao.createTable(db, ifNotExists);
        FeedItemDao.createTable(db, ifNotExists);
        JoinFeedToListDao.createTable(db, ifNotExists);
        FeedImageDao.createTable(db, ifNotExists);
        FeedExtDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO not registered here is missing from daoConfigMap, and so from every session.
        registerDaoClass(FeedInfoDao.class);
        registerDaoClass(SubscribeInfoDao.class);
        registerDaoClass(FeedHotCommentDao.class);
        registerDaoClass(FeedVideoDao.class);
        registerDaoClass(FeedItemDao.class);
        registerDaoClass(JoinFeedToListDao.class);
        registerDaoClass(FeedImageDao.class);
        registerDaoClass(FeedExtDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: within one session, loading the same key twice returns the same entity
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; upgrades are left to
     * the subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
}
