// Stand-in for GSYVideoPlayer: decodes and draws no video; it times a clip from the file's length and fires the player callbacks on the main Looper.
package com.shuyu.gsyvideoplayer.player;

/** Names a playback engine; the stand-in player plays the same way whichever is chosen. */
public interface IPlayerManager {
}
