// Stand-in for GSYVideoPlayer: decodes and draws no video; it times a clip from the file's length and fires the player callbacks on the main Looper.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/** Knows the one player now playing and passes lifecycle calls to it. */
public class GSYVideoManager {

    private static GSYVideoManager instance;

    private GSYVideoView listener;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** The player now playing, or null. */
    public GSYVideoView listener() {
        return listener;
    }

    public void setListener(GSYVideoView listener) {
        this.listener = listener;
    }

    /** Leaves full screen if the current player is in it; true when it was. */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoView player = instance().listener;
        return player instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) player).onBackFullscreen();
    }

    public static void onPause() {
        GSYVideoView player = instance().listener;
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        onResume(true);
    }

    public static void onResume(boolean seek) {
        GSYVideoView player = instance().listener;
        if (player != null) {
            player.onVideoResume(seek);
        }
    }

    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYVideoView player = manager.listener;
        manager.listener = null;
        if (player != null) {
            player.onCompletion();
        }
    }
}
