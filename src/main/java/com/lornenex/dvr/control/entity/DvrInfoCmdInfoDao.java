/*
 * Stores DvrInfoCmdInfo objects in the DVR_INFO_CMD_INFO table through greenDAO, with cmdId kept
 * in an autoincrementing _id primary key. createTable fixes the column order _id, CMD, SSID.
 * readEntity reads offset+0 to offset+2 and bindValues binds parameters 1 to 3 in that same order,
 * so all of them must agree. An entity inserted without an id gets one from SQLite, and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.lornenex.dvr.control.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.DatabaseStatement;

public class DvrInfoCmdInfoDao extends AbstractDao<DvrInfoCmdInfo, Long> {

    public static final String TABLENAME = "DVR_INFO_CMD_INFO";

    public static class Properties {
        /**
         * The key property maps to the column named _id rather than an upper-case name like the
         * other columns.
         */
        public final static Property CmdId = new Property(0, Long.class, "cmdId", true, "_id");
        public final static Property Cmd = new Property(1, String.class, "cmd", false, "CMD");
        public final static Property Ssid = new Property(2, String.class, "ssid", false, "SSID");
    }

    public DvrInfoCmdInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public DvrInfoCmdInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite does not reuse the id of a deleted row, so new ids are always
        // larger than any used before.
        db.execSQL("CREATE TABLE " + constraint + "\"DVR_INFO_CMD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: cmdId
                "\"CMD\" TEXT," + // 1: cmd
                "\"SSID\" TEXT);"); // 2: ssid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DVR_INFO_CMD_INFO\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DvrInfoCmdInfo entity) {
        // A null cmdId leaves parameter 1 unbound after the clear, so the row is inserted with
        // NULL in _id and SQLite assigns the next id.
        stmt.clearBindings();

        Long cmdId = entity.getCmdId();
        if (cmdId != null) {
            stmt.bindLong(1, cmdId);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(2, cmd);
        }

        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(3, ssid);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DvrInfoCmdInfo entity) {
        // Binds the same parameters as the SQLiteStatement overload through greenDAO's
        // DatabaseStatement wrapper; both must change together.
        stmt.clearBindings();

        Long cmdId = entity.getCmdId();
        if (cmdId != null) {
            stmt.bindLong(1, cmdId);
        }

        String cmd = entity.getCmd();
        if (cmd != null) {
            stmt.bindString(2, cmd);
        }

        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(3, ssid);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, returning null when it is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DvrInfoCmdInfo readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so the entity can be built when the DAO's columns
        // do not start at cursor column 0.
        DvrInfoCmdInfo entity = new DvrInfoCmdInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cmdId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cmd
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // ssid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DvrInfoCmdInfo entity, int offset) {
        entity.setCmdId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCmd(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSsid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(DvrInfoCmdInfo entity, long rowId) {
        // Writes the id SQLite assigned into the entity so later updates and deletes can find the
        // row. For example, if the highest id ever used is 4, the insert gets rowId 5, which is
        // stored in cmdId and returned as the key.
        entity.setCmdId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DvrInfoCmdInfo entity) {
        if (entity != null) {
            return entity.getCmdId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(DvrInfoCmdInfo entity) {
        // The entity must be non-null; a null cmdId means it has not been inserted yet.
        return entity.getCmdId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
