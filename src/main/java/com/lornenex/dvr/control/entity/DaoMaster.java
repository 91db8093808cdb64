/*
 * Sets up the greenDAO database for seven entity tables. It registers each DAO class against the
 * database, creates or drops their tables together, and hands out DaoSession objects that share
 * the registered configs. newDevSession opens a writable database through DevOpenHelper, whose
 * upgrade path wipes every table and recreates it, so raising SCHEMA_VERSION discards stored rows.
 */
package com.lornenex.dvr.control.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;

import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Version number given to SQLite; when a stored database has a lower number,
     * DevOpenHelper.onUpgrade drops and recreates all seven tables.
     */
    public static final int SCHEMA_VERSION = 21;

    /**
     * With ifNotExists true, tables that already exist are skipped; with false, creating a table
     * that already exists fails.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        DeviceInfoDao.createTable(db, ifNotExists);
        DeviceTrackInfoDao.createTable(db, ifNotExists);
        DeviceTravelInfoDao.createTable(db, ifNotExists);
        DvrInfoCmdInfoDao.createTable(db, ifNotExists);
        LocalFileInfoDao.createTable(db, ifNotExists);
        VideoParseStateInfoDao.createTable(db, ifNotExists);
        VideoTrackInfoDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists true, missing tables are ignored, which lets onUpgrade run on a database that
     * lacks some of them.
     */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        DeviceInfoDao.dropTable(db, ifExists);
        DeviceTrackInfoDao.dropTable(db, ifExists);
        DeviceTravelInfoDao.dropTable(db, ifExists);
        DvrInfoCmdInfoDao.dropTable(db, ifExists);
        LocalFileInfoDao.dropTable(db, ifExists);
        VideoParseStateInfoDao.dropTable(db, ifExists);
        VideoTrackInfoDao.dropTable(db, ifExists);
    }

    /**
     * Opens or creates the named database file and returns a session with Session identity scope;
     * the helper object is not kept.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, name);
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered DAO class gets an entry in daoConfigMap, which DaoSession later looks up by
     * class.
     */
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DeviceInfoDao.class);
        registerDaoClass(DeviceTrackInfoDao.class);
        registerDaoClass(DeviceTravelInfoDao.class);
        registerDaoClass(DvrInfoCmdInfoDao.class);
        registerDaoClass(LocalFileInfoDao.class);
        registerDaoClass(VideoParseStateInfoDao.class);
        registerDaoClass(VideoTrackInfoDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates tables with ifNotExists false, since onCreate runs only for a new, empty database.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Upgrades from any old version to the new one the same way: drop every table, then run
         * onCreate.
         */
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
