/*
 * Stores VideoTrackInfo points in the VIDEO_TRACK_INFO table through greenDAO. Properties,
 * bindValues and readEntity rely on the same column order. Only the _id key may be null; every
 * other column is NOT NULL, so the boolean is stored as 0 or 1 and the Long video_id is unboxed
 * when bound. Besides the standard key and cursor hooks, it keeps one lazily built, parameterised
 * query that lists the points whose VIDEO_ID equals a given value.
 */
package com.lornenex.dvr.control.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class VideoTrackInfoDao extends AbstractDao<VideoTrackInfo, Long> {

    public static final String TABLENAME = "VIDEO_TRACK_INFO";

    /**
     * Properties of entity VideoTrackInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Track_id = new Property(0, Long.class, "track_id", true, "_id");
        public final static Property Latitude = new Property(1, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        /**
         * Java boolean kept in an INTEGER column as 0 or 1.
         */
        public final static Property IsZXS = new Property(3, boolean.class, "isZXS", false, "IS_ZXS");
        /**
         * Not a key; it is the column the relation query filters on.
         */
        public final static Property Video_id = new Property(4, Long.class, "video_id", false, "VIDEO_ID");
        public final static Property Speed = new Property(5, float.class, "speed", false, "SPEED");
    }

    /**
     * Built on the first relation lookup and reused by later calls; each thread works on its own
     * copy obtained through forCurrentThread.
     */
    private Query<VideoTrackInfo> videoParseStateInfo_MVideoTrackInfoListQuery;


    public VideoTrackInfoDao(DaoConfig config) {
        super(config);
    }

    public VideoTrackInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The double and float fields use REAL columns and the boolean uses INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_TRACK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: track_id
                "\"LATITUDE\" REAL NOT NULL ," + // 1: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"IS_ZXS\" INTEGER NOT NULL ," + // 3: isZXS
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 4: video_id
                "\"SPEED\" REAL NOT NULL );"); // 5: speed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_TRACK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VideoTrackInfo entity) {
        // The statement is reused, and a null track_id skips slot 1, so clearing first leaves that
        // slot NULL for the database to fill.
        stmt.clearBindings();
 
        Long track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindLong(1, track_id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
        // true is written as 1 and false as 0; readEntity maps any non-zero value back to true.
        stmt.bindLong(4, entity.getIsZXS() ? 1L: 0L);
        // Auto-unboxing means a null video_id throws NullPointerException here, before anything is
        // written.
        stmt.bindLong(5, entity.getVideo_id());
        // The float is widened to double for binding and narrowed again by getFloat when read.
        stmt.bindDouble(6, entity.getSpeed());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VideoTrackInfo entity) {
        stmt.clearBindings();
 
        Long track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindLong(1, track_id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindLong(4, entity.getIsZXS() ? 1L: 0L);
        stmt.bindLong(5, entity.getVideo_id());
        stmt.bindDouble(6, entity.getSpeed());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoTrackInfo readEntity(Cursor cursor, int offset) {
        VideoTrackInfo entity = new VideoTrackInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // track_id
            cursor.getDouble(offset + 1), // latitude
            cursor.getDouble(offset + 2), // longitude
            cursor.getShort(offset + 3) != 0, // isZXS
            cursor.getLong(offset + 4), // video_id
            cursor.getFloat(offset + 5) // speed
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoTrackInfo entity, int offset) {
        entity.setTrack_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setIsZXS(cursor.getShort(offset + 3) != 0);
        entity.setVideo_id(cursor.getLong(offset + 4));
        entity.setSpeed(cursor.getFloat(offset + 5));
     }
    
    @Override
    public final Long updateKeyAfterInsert(VideoTrackInfo entity, long rowId) {
        entity.setTrack_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoTrackInfo entity) {
        if(entity != null) {
            return entity.getTrack_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoTrackInfo entity) {
        return entity.getTrack_id() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "mVideoTrackInfoList" to-many relationship of VideoParseStateInfo. */
    public List<VideoTrackInfo> _queryVideoParseStateInfo_MVideoTrackInfoList(Long video_id) {
        // The lock ensures a single thread builds and stores the shared query; the per-call
        // parameter is set outside the lock on a thread-local copy.
        synchronized (this) {
            if (videoParseStateInfo_MVideoTrackInfoListQuery == null) {
                QueryBuilder<VideoTrackInfo> queryBuilder = queryBuilder();
                // The value given here is replaced on each call through setParameter(0, ...),
                // which fills this condition's parameter.
                queryBuilder.where(Properties.Video_id.eq(null));
                videoParseStateInfo_MVideoTrackInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance, so setting the parameter
        // does not disturb concurrent callers.
        Query<VideoTrackInfo> query = videoParseStateInfo_MVideoTrackInfoListQuery.forCurrentThread();
        // For example, video_id 5 lists every row with VIDEO_ID = 5; when no row matches, the list
        // is empty.
        query.setParameter(0, video_id);
        return query.list();
    }

}
