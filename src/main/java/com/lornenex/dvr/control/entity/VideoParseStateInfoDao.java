/*
 * Maps VideoParseStateInfo objects to rows of the VIDEO_PARSE_STATE_INFO SQLite table through
 * greenDAO's AbstractDao. The static methods create and drop the table. bindValues writes an
 * entity's fields into a prepared statement in column order, and readKey and readEntity rebuild
 * values from a cursor using the same positions declared in Properties. The key is the nullable
 * Long v_id stored in _id, so an entity without an id gets one from SQLite, which
 * updateKeyAfterInsert copies back. Attached entities receive the DaoSession held by this DAO.
 */
package com.lornenex.dvr.control.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

public class VideoParseStateInfoDao extends AbstractDao<VideoParseStateInfo, Long> {

    public static final String TABLENAME = "VIDEO_PARSE_STATE_INFO";

    /**
     * Properties of entity VideoParseStateInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The index of each Property must match the bind slot (index + 1) in bindValues and the
         * cursor column (offset + index) in readEntity. The true flag marks this one as the
         * primary key stored in _id.
         */
        public final static Property V_id = new Property(0, Long.class, "v_id", true, "_id");
        public final static Property V_name = new Property(1, String.class, "v_name", false, "V_NAME");
        public final static Property V_path = new Property(2, String.class, "v_path", false, "V_PATH");
        /**
         * Declared as int, so the column is NOT NULL and readEntity reads it without an isNull
         * check.
         */
        public final static Property V_parse_state = new Property(3, int.class, "v_parse_state", false, "V_PARSE_STATE");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor attachEntity
     * hands entities a null session.
     */
    private DaoSession daoSession;


    public VideoParseStateInfoDao(DaoConfig config) {
        super(config);
    }

    public VideoParseStateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PARSE_STATE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: v_id
                "\"V_NAME\" TEXT," + // 1: v_name
                "\"V_PATH\" TEXT," + // 2: v_path
                "\"V_PARSE_STATE\" INTEGER NOT NULL );"); // 3: v_parse_state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PARSE_STATE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void attachEntity(VideoParseStateInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VideoParseStateInfo entity) {
        // The statement is reused between entities and null fields skip their bind, so clearing
        // first makes the skipped slots NULL instead of keeping the previous entity's values.
        stmt.clearBindings();
 
        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(1, v_id);
        }
 
        String v_name = entity.getV_name();
        if (v_name != null) {
            stmt.bindString(2, v_name);
        }
 
        String v_path = entity.getV_path();
        if (v_path != null) {
            stmt.bindString(3, v_path);
        }
        // Always bound, because the primitive state can never be null.
        stmt.bindLong(4, entity.getV_parse_state());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VideoParseStateInfo entity) {
        stmt.clearBindings();
 
        Long v_id = entity.getV_id();
        if (v_id != null) {
            stmt.bindLong(1, v_id);
        }
 
        String v_name = entity.getV_name();
        if (v_name != null) {
            stmt.bindString(2, v_name);
        }
 
        String v_path = entity.getV_path();
        if (v_path != null) {
            stmt.bindString(3, v_path);
        }
        stmt.bindLong(4, entity.getV_parse_state());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a row, e.g. with offset 4
        // the key is read from column 4 and v_name from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoParseStateInfo readEntity(Cursor cursor, int offset) {
        VideoParseStateInfo entity = new VideoParseStateInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // v_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // v_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // v_path
            cursor.getInt(offset + 3) // v_parse_state
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoParseStateInfo entity, int offset) {
        entity.setV_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setV_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setV_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setV_parse_state(cursor.getInt(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(VideoParseStateInfo entity, long rowId) {
        // The row id reported by the insert is written into the entity, so the same object can
        // later be updated or deleted by key.
        entity.setV_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoParseStateInfo entity) {
        if(entity != null) {
            return entity.getV_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoParseStateInfo entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getV_id() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

}
