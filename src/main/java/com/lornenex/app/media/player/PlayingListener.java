/*
 * Called by MediaPlayerBase.notifyOnPlaying when the player reports playing.
 */
package com.lornenex.app.media.player;

public interface PlayingListener {
    void onPlaying();
}
