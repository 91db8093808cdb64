/*
 * Stores DeviceTravelInfo objects as rows of the DEVICE_TRAVEL_INFO SQLite table through greenDAO.
 * Each row is keyed by a string travelId that the caller supplies. Each field has a fixed ordinal
 * in Properties: createTable lays out the columns in that order, readEntity reads column
 * offset+ordinal, and bindValues binds parameter ordinal+1. Adding, removing or moving a column
 * therefore means changing all of these places together. String and Date fields may be null and
 * round-trip as SQL NULL. The double, long and int fields live in NOT NULL columns and are read
 * back without null checks.
 */
package com.lornenex.dvr.control.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import java.util.Date;

import org.greenrobot.greendao.database.DatabaseStatement;

public class DeviceTravelInfoDao extends AbstractDao<DeviceTravelInfo, String> {

    public static final String TABLENAME = "DEVICE_TRAVEL_INFO";

    /**
     * Properties of entity DeviceTravelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, with the primary-key flag set to true, is the only key column. Each ordinal
         * must equal the column's position in createTable and the cursor offset used by both
         * readEntity methods.
         */
        public final static Property TravelId = new Property(0, String.class, "travelId", true, "TRAVEL_ID");
        public final static Property CreateTime = new Property(1, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property StartTime = new Property(3, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, String.class, "endTime", false, "END_TIME");
        public final static Property RestTime = new Property(5, String.class, "restTime", false, "REST_TIME");
        public final static Property TravelTime = new Property(6, String.class, "travelTime", false, "TRAVEL_TIME");
        public final static Property TotalTime = new Property(7, String.class, "totalTime", false, "TOTAL_TIME");
        public final static Property ItemTravelTime = new Property(8, String.class, "itemTravelTime", false, "ITEM_TRAVEL_TIME");
        public final static Property TravelStartTime = new Property(9, String.class, "travelStartTime", false, "TRAVEL_START_TIME");

        /**
         * Ordinals 10 to 13 are primitive doubles held in NOT NULL REAL columns, so readEntity
         * reads them with no isNull check and bindValues always binds them.
         */
        public final static Property AvgSpeedUnitKMH = new Property(10, double.class, "avgSpeedUnitKMH", false, "AVG_SPEED_UNIT_KMH");
        public final static Property AvgSpeedUnitMPH = new Property(11, double.class, "avgSpeedUnitMPH", false, "AVG_SPEED_UNIT_MPH");
        public final static Property KilometerUnitKMH = new Property(12, double.class, "kilometerUnitKMH", false, "KILOMETER_UNIT_KMH");
        public final static Property KilometerUnitMPH = new Property(13, double.class, "kilometerUnitMPH", false, "KILOMETER_UNIT_MPH");

        /**
         * These three are String-typed like the display fields above, so SQL comparisons on them
         * are textual, not numeric.
         */
        public final static Property HighestSpeed = new Property(14, String.class, "highestSpeed", false, "HIGHEST_SPEED");
        public final static Property TotalElevation = new Property(15, String.class, "totalElevation", false, "TOTAL_ELEVATION");
        public final static Property HighestElevation = new Property(16, String.class, "highestElevation", false, "HIGHEST_ELEVATION");
        /**
         * TravelTimeVal, KilometerVal, AvgSpeedVal and TravelState are numeric NOT NULL columns,
         * so SQL can compare or aggregate them numerically, unlike the text fields.
         */
        public final static Property TravelTimeVal = new Property(17, long.class, "travelTimeVal", false, "TRAVEL_TIME_VAL");
        public final static Property KilometerVal = new Property(18, double.class, "kilometerVal", false, "KILOMETER_VAL");
        public final static Property AvgSpeedVal = new Property(19, double.class, "avgSpeedVal", false, "AVG_SPEED_VAL");
        public final static Property TravelState = new Property(20, int.class, "travelState", false, "TRAVEL_STATE");
    }


    public DeviceTravelInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public DeviceTravelInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "DEVICE_TRAVEL_INFO", so running it on a database that already has the table does
        // nothing. With false, execSQL fails if the table is already present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_TRAVEL_INFO\" (" + //
                "\"TRAVEL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: travelId
                "\"CREATE_TIME\" INTEGER," + // 1: createTime
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"START_TIME\" TEXT," + // 3: startTime
                "\"END_TIME\" TEXT," + // 4: endTime
                "\"REST_TIME\" TEXT," + // 5: restTime
                "\"TRAVEL_TIME\" TEXT," + // 6: travelTime
                "\"TOTAL_TIME\" TEXT," + // 7: totalTime
                "\"ITEM_TRAVEL_TIME\" TEXT," + // 8: itemTravelTime
                "\"TRAVEL_START_TIME\" TEXT," + // 9: travelStartTime

                "\"AVG_SPEED_UNIT_KMH\" REAL NOT NULL ," + // 10: avgSpeedUnitKMH
                "\"AVG_SPEED_UNIT_MPH\" REAL NOT NULL ," + // 11: avgSpeedUnitMPH
                "\"KILOMETER_UNIT_KMH\" REAL NOT NULL ," + // 12: kilometerUnitKMH
                "\"KILOMETER_UNIT_MPH\" REAL NOT NULL ," + // 13: kilometerUnitMPH

                "\"HIGHEST_SPEED\" TEXT," + // 14: highestSpeed
                "\"TOTAL_ELEVATION\" TEXT," + // 15: totalElevation
                "\"HIGHEST_ELEVATION\" TEXT," + // 16: highestElevation
                "\"TRAVEL_TIME_VAL\" INTEGER NOT NULL ," + // 17: travelTimeVal
                "\"KILOMETER_VAL\" REAL NOT NULL ," + // 18: kilometerVal
                "\"AVG_SPEED_VAL\" REAL NOT NULL ," + // 19: avgSpeedVal
                "\"TRAVEL_STATE\" INTEGER NOT NULL );"); // 20: travelState
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; true turns
        // that case into a no-op. Either way every stored travel row is discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_TRAVEL_INFO\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(DeviceTravelInfo entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getTravelId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(DeviceTravelInfo entity) {
        // Unlike getKey, this dereferences entity, so the entity must be non-null. A null travelId
        // means the entity has no identity to update or delete by.
        return entity.getTravelId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to issue UPDATE statements for these entities, not just
        // inserts and deletes.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public DeviceTravelInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from the row's columns starting at offset, so the same code works
        // when these columns do not begin at cursor column 0. For example, with offset 3 travelId
        // comes from column 3 and travelState from column 23. CREATE_TIME holds epoch milliseconds
        // and is turned back into a Date. Nullable columns become null when SQL NULL.
        DeviceTravelInfo entity = new DeviceTravelInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // travelId
                cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // createTime
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // restTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // travelTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // totalTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // itemTravelTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // travelStartTime
                cursor.getDouble(offset + 10), // avgSpeedUnitKMH
                cursor.getDouble(offset + 11), // avgSpeedUnitMPH
                cursor.getDouble(offset + 12), // kilometerUnitKMH
                cursor.getDouble(offset + 13), // kilometerUnitMPH
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // highestSpeed
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // totalElevation
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // highestElevation
                cursor.getLong(offset + 17), // travelTimeVal
                cursor.getDouble(offset + 18), // kilometerVal
                cursor.getDouble(offset + 19), // avgSpeedVal
                cursor.getInt(offset + 20) // travelState
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DeviceTravelInfo entity, int offset) {
        // Uses the same column mapping as the constructor-based readEntity but overwrites every
        // field of an existing entity, including its key. Any column change has to be applied to
        // both methods.
        entity.setTravelId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRestTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTravelTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTotalTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setItemTravelTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTravelStartTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // These columns are declared NOT NULL in createTable, which is why no isNull check guards
        // them.
        entity.setAvgSpeedUnitKMH(cursor.getDouble(offset + 10));
        entity.setAvgSpeedUnitMPH(cursor.getDouble(offset + 11));
        entity.setKilometerUnitKMH(cursor.getDouble(offset + 12));
        entity.setKilometerUnitMPH(cursor.getDouble(offset + 13));
        entity.setHighestSpeed(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTotalElevation(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setHighestElevation(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTravelTimeVal(cursor.getLong(offset + 17));
        entity.setKilometerVal(cursor.getDouble(offset + 18));
        entity.setAvgSpeedVal(cursor.getDouble(offset + 19));
        entity.setTravelState(cursor.getInt(offset + 20));
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the TRAVEL_ID column at offset, so a key is available without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final String updateKeyAfterInsert(DeviceTravelInfo entity, long rowId) {
        // The key is the caller's travelId, not SQLite's rowId, so rowId is ignored and the entity
        // is returned unchanged. travelId must be set before insert, otherwise the NOT NULL
        // primary key rejects the row.
        return entity.getTravelId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceTravelInfo entity) {
        // The statement is reused across entities and a null field skips its bind call. Without
        // this clear, that parameter would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        // Statement parameters are 1-based, so each index is the property ordinal plus one:
        // travelId (ordinal 0) binds to 1 and travelState (ordinal 20) to 21.
        String travelId = entity.getTravelId();
        if (travelId != null) {
            stmt.bindString(1, travelId);
        }

        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // The Date is stored as milliseconds since the epoch, which readEntity turns back with
            // new Date(long).
            stmt.bindLong(2, createTime.getTime());
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }

        String restTime = entity.getRestTime();
        if (restTime != null) {
            stmt.bindString(6, restTime);
        }

        String travelTime = entity.getTravelTime();
        if (travelTime != null) {
            stmt.bindString(7, travelTime);
        }

        String totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindString(8, totalTime);
        }

        String itemTravelTime = entity.getItemTravelTime();
        if (itemTravelTime != null) {
            stmt.bindString(9, itemTravelTime);
        }

        String travelStartTime = entity.getTravelStartTime();
        if (travelStartTime != null) {
            stmt.bindString(10, travelStartTime);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindDouble(11, entity.getAvgSpeedUnitKMH());
        stmt.bindDouble(12, entity.getAvgSpeedUnitMPH());
        stmt.bindDouble(13, entity.getKilometerUnitKMH());
        stmt.bindDouble(14, entity.getKilometerUnitMPH());
        String highestSpeed = entity.getHighestSpeed();
        if (highestSpeed != null) {
            stmt.bindString(15, highestSpeed);
        }

        String totalElevation = entity.getTotalElevation();
        if (totalElevation != null) {
            stmt.bindString(16, totalElevation);
        }

        String highestElevation = entity.getHighestElevation();
        if (highestElevation != null) {
            stmt.bindString(17, highestElevation);
        }
        stmt.bindLong(18, entity.getTravelTimeVal());
        stmt.bindDouble(19, entity.getKilometerVal());
        stmt.bindDouble(20, entity.getAvgSpeedVal());
        // The int travelState is passed to bindLong, which widens it to long for the INTEGER
        // column.
        stmt.bindLong(21, entity.getTravelState());
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceTravelInfo entity) {
        // Makes the same bindings as the SQLiteStatement overload, written against greenDAO's
        // DatabaseStatement wrapper. A change to the column list must be made in both overloads.
        stmt.clearBindings();

        String travelId = entity.getTravelId();
        if (travelId != null) {
            stmt.bindString(1, travelId);
        }

        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(2, createTime.getTime());
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }

        String restTime = entity.getRestTime();
        if (restTime != null) {
            stmt.bindString(6, restTime);
        }

        String travelTime = entity.getTravelTime();
        if (travelTime != null) {
            stmt.bindString(7, travelTime);
        }

        String totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindString(8, totalTime);
        }

        String itemTravelTime = entity.getItemTravelTime();
        if (itemTravelTime != null) {
            stmt.bindString(9, itemTravelTime);
        }

        String travelStartTime = entity.getTravelStartTime();
        if (travelStartTime != null) {
            stmt.bindString(10, travelStartTime);
        }

        // These four speed and distance doubles need no null check because they are primitives
        // bound into NOT NULL REAL columns.
        stmt.bindDouble(11, entity.getAvgSpeedUnitKMH());
        stmt.bindDouble(12, entity.getAvgSpeedUnitMPH());
        stmt.bindDouble(13, entity.getKilometerUnitKMH());
        stmt.bindDouble(14, entity.getKilometerUnitMPH());

        String highestSpeed = entity.getHighestSpeed();
        if (highestSpeed != null) {
            stmt.bindString(15, highestSpeed);
        }

        String totalElevation = entity.getTotalElevation();
        if (totalElevation != null) {
            stmt.bindString(16, totalElevation);
        }

        String highestElevation = entity.getHighestElevation();
        if (highestElevation != null) {
            stmt.bindString(17, highestElevation);
        }
        stmt.bindLong(18, entity.getTravelTimeVal());
        stmt.bindDouble(19, entity.getKilometerVal());
        stmt.bindDouble(20, entity.getAvgSpeedVal());
        stmt.bindLong(21, entity.getTravelState());
    }

}
