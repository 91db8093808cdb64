/*
 * Called by MediaPlayerBase.notifyOnPrepared when the player reports prepared.
 */
package com.lornenex.app.media.player;

public interface PreparedListener {
    void onPrepared();
}
