/*
 * Called by MediaPlayerBase.notifyOnStop when the player reports stopped playback.
 */
package com.lornenex.app.media.player;

public interface StopListener {
    void onPlayStop();
}
