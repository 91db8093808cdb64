/*
 * Holds the values of one DEVICE_TRACK_INFO row: a creation time, longitude and latitude with
 * their latTag and lonTag, speed, elevation, travelId, and a track file name and length. It is a
 * Serializable bean with no logic of its own. DeviceTrackInfoDao builds it through the id-carrying
 * constructor when reading, and fills it through the setters when refreshing or after an insert.
 */
package com.lornenex.dvr.control.entity;

import java.io.Serializable;

public class DeviceTrackInfo implements Serializable {

    /**
     * Fixed serialization version. Changing it makes forms serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = -859393446647963570L;

    /**
     * Unique ID for the track
     */
    private Long trackId;
    /**
     * Stored in a UNIQUE column, so two saved rows cannot share the same non-null createTime.
     */
    private String createTime;
    /**
     * The primitive fields stay 0 unless set, and the DAO always writes them to NOT NULL columns.
     */
    private double longitude;
    private double latitude;
    private String latTag;
    private String lonTag;
    private double speed;
    private double elevation;
    private String travelId;
    private String trackFileName;
    private long fileLength;

    /**
     * Leaves trackId and every object field null, and every number at 0, until the setters fill
     * them.
     */
    public DeviceTrackInfo() {
    }

    /**
     * Constructor without an id: trackId stays null, so an insert lets the database assign it.
     */
    public DeviceTrackInfo(String createTime, double longitude, double latitude, String latTag, String lonTag,
                           double speed, double elevation, String travelId, String trackFileName, long fileLength) {
        this.createTime = createTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.latTag = latTag;
        this.lonTag = lonTag;
        this.speed = speed;
        this.elevation = elevation;
        this.travelId = travelId;
        this.trackFileName = trackFileName;
        this.fileLength = fileLength;
    }

    /**
     * Constructor with an explicit trackId; DeviceTrackInfoDao.readEntity calls it with the value
     * of the _id column.
     */
    public DeviceTrackInfo(Long trackId, String createTime, double longitude, double latitude, String latTag,
                           String lonTag, double speed, double elevation, String travelId, String trackFileName,
                           long fileLength) {
        this.trackId = trackId;
        this.createTime = createTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.latTag = latTag;
        this.lonTag = lonTag;
        this.speed = speed;
        this.elevation = elevation;
        this.travelId = travelId;
        this.trackFileName = trackFileName;
        this.fileLength = fileLength;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getElevation() {
        return elevation;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getLatTag() {
        return latTag;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLonTag() {
        return lonTag;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getSpeed() {
        return speed;
    }

    public String getTrackFileName() {
        return trackFileName;
    }

    public Long getTrackId() {
        return trackId;
    }

    public String getTravelId() {
        return travelId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setLatTag(String latTag) {
        this.latTag = latTag;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLonTag(String lonTag) {
        this.lonTag = lonTag;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setTrackFileName(String trackFileName) {
        this.trackFileName = trackFileName;
    }

    /**
     * The DAO also calls this after an insert to store the id the database generated.
     */
    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public void setTravelId(String travelId) {
        this.travelId = travelId;
    }
}
