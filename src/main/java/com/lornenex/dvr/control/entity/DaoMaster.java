package com.lornenex.dvr.control.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import i6.b_2;

import k6.g_2;

import l6.d_2;

public class DaoMaster extends b_2 {
    /**
     * Passed to both the base class and OpenHelper. Under DevOpenHelper, raising it drops and
     * recreates every table, so stored rows are lost.
     */
    public static final int SCHEMA_VERSION = 21;

    /**
     * Must list the same seven DAOs as the constructor and dropAllTables. ifNotExists is forwarded
     * unchanged to each one.
     */
    public static void createAllTables(k6.a_2 db, boolean ifNotExists) {
        DeviceInfoDao.createTable(db, ifNotExists);
        DeviceTrackInfoDao.createTable(db, ifNotExists);
        DeviceTravelInfoDao.createTable(db, ifNotExists);
        DvrInfoCmdInfoDao.createTable(db, ifNotExists);
        LocalFileInfoDao.createTable(db, ifNotExists);
        VideoParseStateInfoDao.createTable(db, ifNotExists);
        VideoTrackInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(k6.a_2 db, boolean ifExists) {
        DeviceInfoDao.dropTable(db, ifExists);
        DeviceTrackInfoDao.dropTable(db, ifExists);
        DeviceTravelInfoDao.dropTable(db, ifExists);
        DvrInfoCmdInfoDao.dropTable(db, ifExists);
        LocalFileInfoDao.dropTable(db, ifExists);
        VideoParseStateInfoDao.dropTable(db, ifExists);
        VideoTrackInfoDao.dropTable(db, ifExists);
    }

    /**
     * Opens through DevOpenHelper, so a version change wipes existing data. The session gets the
     * default type.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, name);
        k6.a_2 db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new g_2(db));
    }

    /**
     * Every DAO class must be registered here. DaoSession looks each one up in daoConfigMap, and a
     * missing entry makes its clone() call throw NullPointerException.
     */
    public DaoMaster(k6.a_2 db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DeviceInfoDao.class);
        registerDaoClass(DeviceTrackInfoDao.class);
        registerDaoClass(DeviceTravelInfoDao.class);
        registerDaoClass(DvrInfoCmdInfoDao.class);
        registerDaoClass(LocalFileInfoDao.class);
        registerDaoClass(VideoParseStateInfoDao.class);
        registerDaoClass(VideoTrackInfoDao.class);
    }

    /**
     * Uses d_2.Session; call newSession(type) to choose another.
     */
    public DaoSession newSession() {
        return new DaoSession(db, d_2.Session, daoConfigMap);
    }

    public DaoSession newSession(d_2 type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends k6.b_2 {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(k6.a_2 db) {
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

        @Override
        public void onUpgrade(k6.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped before onCreate rebuilds the schema, so no rows from
            // oldVersion survive the upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
