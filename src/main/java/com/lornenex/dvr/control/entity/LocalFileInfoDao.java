/*
 * Maps LocalFileInfo objects to rows of the LOCAL_FILE_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by the file-name string. Five places describe the same 26 columns and must
 * stay in step: the Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes
 * in both bindValues overloads, and the offsets in both readEntity methods. Column n in Properties
 * is bound at index n+1 and read at offset+n. Writes go through bindValues, reads through
 * readEntity or readKey, and the key always comes from the entity's file name, never from the
 * SQLite row id.
 */
package com.lornenex.dvr.control.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_FILE_INFO".
*/
public class LocalFileInfoDao extends AbstractDao<LocalFileInfo, String> {

    /**
     * Must match the quoted table name that createTable and dropTable spell out literally, since
     * those methods do not use this constant.
     */
    public static final String TABLENAME = "LOCAL_FILE_INFO";

    /**
     * Properties of entity LocalFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal (bind index minus one, cursor offset plus
         * zero). FileName is the only property whose primary-key flag is true, so two entities
         * with the same file name address the same row.
         */
        public final static Property FileName = new Property(0, String.class, "fileName", true, "FILE_NAME");
        public final static Property FileId = new Property(1, long.class, "fileId", false, "FILE_ID");
        public final static Property FileSize = new Property(2, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property DataSource = new Property(3, String.class, "dataSource", false, "DATA_SOURCE");
        public final static Property RemotePath = new Property(4, String.class, "remotePath", false, "REMOTE_PATH");
        public final static Property FileDate = new Property(5, String.class, "fileDate", false, "FILE_DATE");
        public final static Property FileTime = new Property(6, String.class, "fileTime", false, "FILE_TIME");
        public final static Property VideoTime = new Property(7, String.class, "videoTime", false, "VIDEO_TIME");
        public final static Property FileTimeMillis = new Property(8, long.class, "fileTimeMillis", false, "FILE_TIME_MILLIS");
        public final static Property FileGroupName = new Property(9, String.class, "fileGroupName", false, "FILE_GROUP_NAME");
        public final static Property FileSizeUnit = new Property(10, String.class, "fileSizeUnit", false, "FILE_SIZE_UNIT");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property LocalPath = new Property(12, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property ThumbnailUrl = new Property(13, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property FileState = new Property(14, int.class, "fileState", false, "FILE_STATE");
        public final static Property DownloadPercent = new Property(15, int.class, "downloadPercent", false, "DOWNLOAD_PERCENT");
        /**
         * The three boolean properties (EditEnable, Selected, FileIsPrivate) are stored as INTEGER
         * columns holding 1 or 0, converted in bindValues and readEntity.
         */
        public final static Property EditEnable = new Property(16, boolean.class, "editEnable", false, "EDIT_ENABLE");
        public final static Property Selected = new Property(17, boolean.class, "selected", false, "SELECTED");
        public final static Property ContentType = new Property(18, int.class, "contentType", false, "CONTENT_TYPE");
        public final static Property ResultCode = new Property(19, int.class, "resultCode", false, "RESULT_CODE");
        public final static Property GroupNum = new Property(20, int.class, "groupNum", false, "GROUP_NUM");
        /**
         * Longitude and Latitude are the only double properties; they map to REAL columns and are
         * bound with bindDouble.
         */
        public final static Property Longitude = new Property(21, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(22, double.class, "latitude", false, "LATITUDE");
        public final static Property Type = new Property(23, int.class, "type", false, "TYPE");
        public final static Property ParentType = new Property(24, String.class, "parentType", false, "PARENT_TYPE");
        public final static Property FileIsPrivate = new Property(25, boolean.class, "fileIsPrivate", false, "FILE_IS_PRIVATE");
    }


    /**
     * Supplies only the table configuration; the two-argument form below also passes a DaoSession
     * through to AbstractDao.
     */
    public LocalFileInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LocalFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on an existing table does nothing; with false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive Java field maps to a NOT NULL column and every String field to a
        // nullable TEXT column. Adding or moving a column means changing Properties, this
        // statement, both bindValues overloads and both readEntity methods at the same position.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_FILE_INFO\" (" + //
                "\"FILE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileName
                "\"FILE_ID\" INTEGER NOT NULL ," + // 1: fileId
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 2: fileSize
                "\"DATA_SOURCE\" TEXT," + // 3: dataSource
                "\"REMOTE_PATH\" TEXT," + // 4: remotePath
                "\"FILE_DATE\" TEXT," + // 5: fileDate
                "\"FILE_TIME\" TEXT," + // 6: fileTime
                "\"VIDEO_TIME\" TEXT," + // 7: videoTime
                "\"FILE_TIME_MILLIS\" INTEGER NOT NULL ," + // 8: fileTimeMillis
                "\"FILE_GROUP_NAME\" TEXT," + // 9: fileGroupName
                "\"FILE_SIZE_UNIT\" TEXT," + // 10: fileSizeUnit
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"LOCAL_PATH\" TEXT," + // 12: localPath
                "\"THUMBNAIL_URL\" TEXT," + // 13: thumbnailUrl
                "\"FILE_STATE\" INTEGER NOT NULL ," + // 14: fileState
                "\"DOWNLOAD_PERCENT\" INTEGER NOT NULL ," + // 15: downloadPercent
                "\"EDIT_ENABLE\" INTEGER NOT NULL ," + // 16: editEnable
                "\"SELECTED\" INTEGER NOT NULL ," + // 17: selected
                "\"CONTENT_TYPE\" INTEGER NOT NULL ," + // 18: contentType
                "\"RESULT_CODE\" INTEGER NOT NULL ," + // 19: resultCode
                "\"GROUP_NUM\" INTEGER NOT NULL ," + // 20: groupNum
                "\"LONGITUDE\" REAL NOT NULL ," + // 21: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 22: latitude
                "\"TYPE\" INTEGER NOT NULL ," + // 23: type
                "\"PARENT_TYPE\" TEXT," + // 24: parentType
                "\"FILE_IS_PRIVATE\" INTEGER NOT NULL );"); // 25: fileIsPrivate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true turns a missing table into a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_FILE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, LocalFileInfo entity) {
        // Clearing comes first because a null String field is skipped rather than bound. Without
        // the clear, a reused statement would keep the previous entity's value in that slot; after
        // it, the skipped slot is written as SQL NULL.
        stmt.clearBindings();
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(1, fileName);
        }
        // Primitive fields are bound unconditionally because they cannot be null, which matches
        // their NOT NULL columns.
        stmt.bindLong(2, entity.getFileId());
        stmt.bindLong(3, entity.getFileSize());
 
        String dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindString(4, dataSource);
        }
 
        String remotePath = entity.getRemotePath();
        if (remotePath != null) {
            stmt.bindString(5, remotePath);
        }
 
        String fileDate = entity.getFileDate();
        if (fileDate != null) {
            stmt.bindString(6, fileDate);
        }
 
        String fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindString(7, fileTime);
        }
 
        String videoTime = entity.getVideoTime();
        if (videoTime != null) {
            stmt.bindString(8, videoTime);
        }
        stmt.bindLong(9, entity.getFileTimeMillis());
 
        String fileGroupName = entity.getFileGroupName();
        if (fileGroupName != null) {
            stmt.bindString(10, fileGroupName);
        }
 
        String fileSizeUnit = entity.getFileSizeUnit();
        if (fileSizeUnit != null) {
            stmt.bindString(11, fileSizeUnit);
        }
        stmt.bindLong(12, entity.getStatus());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(13, localPath);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(14, thumbnailUrl);
        }
        stmt.bindLong(15, entity.getFileState());
        stmt.bindLong(16, entity.getDownloadPercent());
        // True is stored as 1 and false as 0; readEntity treats any non-zero value as true, so
        // true → 1 → true round-trips.
        stmt.bindLong(17, entity.getEditEnable() ? 1L: 0L);
        stmt.bindLong(18, entity.getSelected() ? 1L: 0L);
        stmt.bindLong(19, entity.getContentType());
        stmt.bindLong(20, entity.getResultCode());
        stmt.bindLong(21, entity.getGroupNum());
        // Index 22 holds longitude and index 23 holds latitude. Swapping these two bindDouble
        // lines would still compile and run, but it would store each coordinate in the other's
        // column.
        stmt.bindDouble(22, entity.getLongitude());
        stmt.bindDouble(23, entity.getLatitude());
        stmt.bindLong(24, entity.getType());
 
        String parentType = entity.getParentType();
        if (parentType != null) {
            stmt.bindString(25, parentType);
        }
        // The last parameter, 26, corresponds to column ordinal 25 (FILE_IS_PRIVATE) and
        // readEntity's offset + 25.
        stmt.bindLong(26, entity.getFileIsPrivate() ? 1L: 0L);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, LocalFileInfo entity) {
        stmt.clearBindings();
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(1, fileName);
        }
        stmt.bindLong(2, entity.getFileId());
        stmt.bindLong(3, entity.getFileSize());
 
        String dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindString(4, dataSource);
        }
 
        String remotePath = entity.getRemotePath();
        if (remotePath != null) {
            stmt.bindString(5, remotePath);
        }
 
        String fileDate = entity.getFileDate();
        if (fileDate != null) {
            stmt.bindString(6, fileDate);
        }
 
        String fileTime = entity.getFileTime();
        if (fileTime != null) {
            stmt.bindString(7, fileTime);
        }
 
        String videoTime = entity.getVideoTime();
        if (videoTime != null) {
            stmt.bindString(8, videoTime);
        }
        stmt.bindLong(9, entity.getFileTimeMillis());
 
        String fileGroupName = entity.getFileGroupName();
        if (fileGroupName != null) {
            stmt.bindString(10, fileGroupName);
        }
 
        String fileSizeUnit = entity.getFileSizeUnit();
        if (fileSizeUnit != null) {
            stmt.bindString(11, fileSizeUnit);
        }
        stmt.bindLong(12, entity.getStatus());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(13, localPath);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(14, thumbnailUrl);
        }
        stmt.bindLong(15, entity.getFileState());
        stmt.bindLong(16, entity.getDownloadPercent());
        stmt.bindLong(17, entity.getEditEnable() ? 1L: 0L);
        stmt.bindLong(18, entity.getSelected() ? 1L: 0L);
        stmt.bindLong(19, entity.getContentType());
        stmt.bindLong(20, entity.getResultCode());
        stmt.bindLong(21, entity.getGroupNum());
        stmt.bindDouble(22, entity.getLongitude());
        stmt.bindDouble(23, entity.getLatitude());
        stmt.bindLong(24, entity.getType());
 
        String parentType = entity.getParentType();
        if (parentType != null) {
            stmt.bindString(25, parentType);
        }
        stmt.bindLong(26, entity.getFileIsPrivate() ? 1L: 0L);
    }

    @Override
    public final String updateKeyAfterInsert(LocalFileInfo entity, long rowId) {
        return entity.getFileName();
    }
    
    @Override
    public String getKey(LocalFileInfo entity) {
        if(entity != null) {
            return entity.getFileName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalFileInfo entity) {
        // An entity counts as keyed exactly when its file name is non-null; the entity itself must
        // be non-null here, since it is dereferenced without a check.
        return entity.getFileName() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public LocalFileInfo readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so they must follow the LocalFileInfo constructor's
        // parameter order. A swap between neighbouring String or int arguments would compile and
        // silently put values into the wrong fields.
        LocalFileInfo entity = new LocalFileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileName
            cursor.getLong(offset + 1), // fileId
            cursor.getLong(offset + 2), // fileSize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dataSource
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remotePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // videoTime
            cursor.getLong(offset + 8), // fileTimeMillis
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileGroupName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fileSizeUnit
            cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // localPath
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // thumbnailUrl
            cursor.getInt(offset + 14), // fileState
            cursor.getInt(offset + 15), // downloadPercent
            cursor.getShort(offset + 16) != 0, // editEnable
            cursor.getShort(offset + 17) != 0, // selected
            cursor.getInt(offset + 18), // contentType
            cursor.getInt(offset + 19), // resultCode
            cursor.getInt(offset + 20), // groupNum
            cursor.getDouble(offset + 21), // longitude
            cursor.getDouble(offset + 22), // latitude
            cursor.getInt(offset + 23), // type
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // parentType
            cursor.getShort(offset + 25) != 0 // fileIsPrivate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalFileInfo entity, int offset) {
        // Because the key is overwritten too, reading a different row into an instance changes its
        // identity to that row's file name.
        entity.setFileName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFileId(cursor.getLong(offset + 1));
        entity.setFileSize(cursor.getLong(offset + 2));
        entity.setDataSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemotePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileTimeMillis(cursor.getLong(offset + 8));
        entity.setFileGroupName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileSizeUnit(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setLocalPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setThumbnailUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFileState(cursor.getInt(offset + 14));
        entity.setDownloadPercent(cursor.getInt(offset + 15));
        entity.setEditEnable(cursor.getShort(offset + 16) != 0);
        entity.setSelected(cursor.getShort(offset + 17) != 0);
        entity.setContentType(cursor.getInt(offset + 18));
        entity.setResultCode(cursor.getInt(offset + 19));
        entity.setGroupNum(cursor.getInt(offset + 20));
        entity.setLongitude(cursor.getDouble(offset + 21));
        entity.setLatitude(cursor.getDouble(offset + 22));
        entity.setType(cursor.getInt(offset + 23));
        entity.setParentType(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setFileIsPrivate(cursor.getShort(offset + 25) != 0);
     }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

}
