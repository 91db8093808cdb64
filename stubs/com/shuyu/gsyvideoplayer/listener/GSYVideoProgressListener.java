// Stand-in for GSYVideoPlayer: decodes and draws no video; it times a clip from the file's length and fires the player callbacks on the main Looper.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {

    /** progress and secProgress are percentages; currentPosition and duration are milliseconds. */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
