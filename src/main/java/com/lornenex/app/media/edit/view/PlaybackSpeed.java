/*
 * Three playback rates, half, normal and double speed, each tagged with a type of -1, 0 or 1.
 */
package com.lornenex.app.media.edit.view;

public enum PlaybackSpeed {

    SPEED_L1(-1, 0.5f),
    SPEED_L2(0, 1.0f),
    SPEED_L3(1, 2.0f);

    private int type;
    private float speed;

    PlaybackSpeed(int type, float speed) {
        this.type = type;
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
