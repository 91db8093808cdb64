package com.lornenex.dvr.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornenex.dvr.control.entity.DaoMaster;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the app's greenDAO database (callers pass "device_info_db") and creates its seven tables
 * on first use. Callers wrap getWritableDatabase() in a DaoMaster.
 */
public class LibSQLiteOpenHelper extends SQLiteOpenHelper {

    public LibSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one schema version exists, so there is nothing to migrate.
    }
}
