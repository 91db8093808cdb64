/*
 * Called by MediaPlayerBase.notifyOnPreparing when the player starts preparing.
 */
package com.lornenex.app.media.player;

public interface PreparingListener {
    void onPreparing();
}
