/*
 * Maps DeviceTrackInfo to the DEVICE_TRACK_INFO table for greenDAO's AbstractDao. bindValues
 * writes the eleven fields as statement parameters 1 to 11, and the readEntity forms read them
 * back from cursor columns offset to offset+10, so both follow the same column order. The key is
 * the autoincremented _id: on insert, a null trackId lets SQLite choose the row id, and
 * updateKeyAfterInsert then copies it back into the entity. Primitive fields map to NOT NULL
 * columns and are read and written without null checks, while nullable object fields are checked
 * in both directions.
 */
package com.lornenex.dvr.control.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Mapping for table "DEVICE_TRACK_INFO".
*/
public class DeviceTrackInfoDao extends AbstractDao<DeviceTrackInfo, Long> {

    /**
     * Must stay equal to the quoted table name used in the CREATE TABLE and DROP TABLE statements
     * below.
     */
    public static final String TABLENAME = "DEVICE_TRACK_INFO";

    /**
     * Properties of entity DeviceTrackInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match cursor offsets. TrackId is the only primary key, and it maps to the
         * column _id rather than a name derived from the field.
         */
        public final static Property TrackId = new Property(0, Long.class, "trackId", true, "_id");
        public final static Property CreateTime = new Property(1, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(3, double.class, "latitude", false, "LATITUDE");
        public final static Property LatTag = new Property(4, String.class, "latTag", false, "LAT_TAG");
        public final static Property LonTag = new Property(5, String.class, "lonTag", false, "LON_TAG");
        public final static Property Speed = new Property(6, double.class, "speed", false, "SPEED");
        public final static Property Elevation = new Property(7, double.class, "elevation", false, "ELEVATION");
        public final static Property TravelId = new Property(8, String.class, "travelId", false, "TRAVEL_ID");
        public final static Property TrackFileName = new Property(9, String.class, "trackFileName", false, "TRACK_FILE_NAME");
        public final static Property FileLength = new Property(10, long.class, "fileLength", false, "FILE_LENGTH");
    }


    public DeviceTrackInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceTrackInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * CREATE_TIME is UNIQUE, so inserting a second row with the same non-null createTime fails,
     * though SQLite still allows several NULLs there. With AUTOINCREMENT, ids of deleted rows are
     * not handed out again.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_TRACK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: trackId
                "\"CREATE_TIME\" TEXT UNIQUE ," + // 1: createTime
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 3: latitude
                "\"LAT_TAG\" TEXT," + // 4: latTag
                "\"LON_TAG\" TEXT," + // 5: lonTag
                "\"SPEED\" REAL NOT NULL ," + // 6: speed
                "\"ELEVATION\" REAL NOT NULL ," + // 7: elevation
                "\"TRAVEL_ID\" TEXT NOT NULL ," + // 8: travelId
                "\"TRACK_FILE_NAME\" TEXT," + // 9: trackFileName
                "\"FILE_LENGTH\" INTEGER NOT NULL );"); // 10: fileLength
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true, it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_TRACK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceTrackInfo entity) {
        // Leaving parameter 1 NULL is what makes an insert take a new id, so an id left from the
        // statement's previous use must not remain bound.
        stmt.clearBindings();
 
        // A null trackId leaves _id NULL and SQLite picks the id. For example, if the highest id
        // ever used is 7, the row receives 8.
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(1, trackId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(2, createTime);
        }
        // The primitive doubles are always bound, so a field never set is written as 0.0.
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindDouble(4, entity.getLatitude());
 
        String latTag = entity.getLatTag();
        if (latTag != null) {
            stmt.bindString(5, latTag);
        }
 
        String lonTag = entity.getLonTag();
        if (lonTag != null) {
            stmt.bindString(6, lonTag);
        }
        stmt.bindDouble(7, entity.getSpeed());
        stmt.bindDouble(8, entity.getElevation());
        // Bound without a null check, so travelId must be set before binding; the TRAVEL_ID column
        // is NOT NULL as well.
        stmt.bindString(9, entity.getTravelId());
 
        String trackFileName = entity.getTrackFileName();
        if (trackFileName != null) {
            stmt.bindString(10, trackFileName);
        }
        stmt.bindLong(11, entity.getFileLength());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceTrackInfo entity) {
        stmt.clearBindings();
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(1, trackId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(2, createTime);
        }
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindDouble(4, entity.getLatitude());
 
        String latTag = entity.getLatTag();
        if (latTag != null) {
            stmt.bindString(5, latTag);
        }
 
        String lonTag = entity.getLonTag();
        if (lonTag != null) {
            stmt.bindString(6, lonTag);
        }
        stmt.bindDouble(7, entity.getSpeed());
        stmt.bindDouble(8, entity.getElevation());
        stmt.bindString(9, entity.getTravelId());
 
        String trackFileName = entity.getTrackFileName();
        if (trackFileName != null) {
            stmt.bindString(10, trackFileName);
        }
        stmt.bindLong(11, entity.getFileLength());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id as a Long, returning null if the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeviceTrackInfo readEntity(Cursor cursor, int offset) {
        // Reads the NOT NULL columns (longitude, latitude, speed, elevation, travelId, fileLength)
        // directly, and null-checks only the nullable ones. With offset 4, for example, fileLength
        // comes from column 14.
        DeviceTrackInfo entity = new DeviceTrackInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // trackId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // createTime
            cursor.getDouble(offset + 2), // longitude
            cursor.getDouble(offset + 3), // latitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // latTag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lonTag
            cursor.getDouble(offset + 6), // speed
            cursor.getDouble(offset + 7), // elevation
            cursor.getString(offset + 8), // travelId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // trackFileName
            cursor.getLong(offset + 10) // fileLength
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceTrackInfo entity, int offset) {
        // Overwrites every field from the row, trackId included.
        entity.setTrackId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setLatitude(cursor.getDouble(offset + 3));
        entity.setLatTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLonTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpeed(cursor.getDouble(offset + 6));
        entity.setElevation(cursor.getDouble(offset + 7));
        entity.setTravelId(cursor.getString(offset + 8));
        entity.setTrackFileName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileLength(cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(DeviceTrackInfo entity, long rowId) {
        // Stores the new row id in the entity, so later updates or deletes of that entity find its
        // row. For example, rowId 8 sets trackId to 8 and returns 8.
        entity.setTrackId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeviceTrackInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getTrackId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true marks DeviceTrackInfo entities as updatable through the base DAO's update
        // and refresh calls.
        return true;
    }
    
    @Override
    public boolean hasKey(DeviceTrackInfo entity) {
        // The entity must not be null. One built with the ten-argument constructor and not yet
        // inserted returns false.
        return entity.getTrackId() != null;
    }
}
