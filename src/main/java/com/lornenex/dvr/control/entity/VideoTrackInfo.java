/*
 * Plain data holder for one track point: latitude, longitude, speed and a flag, grouped by
 * video_id, the value that VideoTrackInfoDao's relation query filters on. The DAO fills it through
 * the six-argument constructor and the setters and reads it back through the getters. track_id
 * stays null until an insert assigns it.
 */
package com.lornenex.dvr.control.entity;

public class VideoTrackInfo {

    /**
     * Nullable so an unsaved point has no key; the DAO binds nothing for null, and the database
     * assigns the id.
     */
    private Long track_id;
    private double latitude;
    private double longitude;
    private boolean isZXS;
    /**
     * Must be non-null when saved, because the DAO unboxes it into a NOT NULL column.
     */
    private Long video_id;
    private float speed;

    public VideoTrackInfo() {
        
    }
    public VideoTrackInfo(Long track_id, double latitude, double longitude, boolean isZXS, Long video_id, float speed) {
        this.track_id = track_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isZXS = isZXS;
        this.video_id = video_id;
        this.speed = speed;
    }

    public Long getTrack_id() {
        return this.track_id;
    }

    public void setTrack_id(Long track_id) {
        this.track_id = track_id;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean getIsZXS() {
        return this.isZXS;
    }

    public void setIsZXS(boolean isZXS) {
        this.isZXS = isZXS;
    }

    public Long getVideo_id() {
        return this.video_id;
    }

    public void setVideo_id(Long video_id) {
        this.video_id = video_id;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
