/*
 * Holds one listener per playback event and lets a subclass fire them through final notify
 * methods, each a no-op while its listener is null. Setting a listener replaces the previous one,
 * and resetListeners clears all five at once, after which every notify call does nothing until
 * listeners are set again. LiveVideoPlayer calls the notify methods from its event handler thread.
 */
package com.lornenex.app.media.player;

public abstract class MediaPlayerBase {
    private PreparingListener mOnPreparingListener;
    private PreparedListener mOnPreparedListener;
    private PlayingListener mOnPlayingListener;
    private StopListener mOnStopListener;
    private ErrorListener mOnErrorListener;

    /**
     * Both codes and the message pass through unchanged; nothing here interprets them.
     */
    public final void notifyOnError(int framework_err, int impl_err, String msg) {
        if (this.mOnErrorListener != null) {
            this.mOnErrorListener.onError(framework_err, impl_err, msg);
        }
    }

    public final void notifyOnPlaying() {
        if (this.mOnPlayingListener != null) {
            this.mOnPlayingListener.onPlaying();
        }
    }

    public final void notifyOnPrepared() {
        if (this.mOnPreparedListener != null) {
            this.mOnPreparedListener.onPrepared();
        }
    }

    public final void notifyOnPreparing() {
        if (this.mOnPreparingListener != null) {
            this.mOnPreparingListener.onPreparing();
        }
    }

    public final void notifyOnStop() {
        if (this.mOnStopListener != null) {
            this.mOnStopListener.onPlayStop();
        }
    }

    /**
     * Clears all five listeners; LiveVideoPlayer.release calls this after releasing the native
     * player.
     */
    public void resetListeners() {
        this.mOnPlayingListener = null;
        this.mOnPreparingListener = null;
        this.mOnPreparedListener = null;
        this.mOnErrorListener = null;
        this.mOnStopListener = null;
    }

    public final void setOnErrorListener(ErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public final void setOnPlayingListener(PlayingListener onPlayingListener) {
        this.mOnPlayingListener = onPlayingListener;
    }

    public final void setOnPreparedListener(PreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    public final void setOnPreparingListener(PreparingListener onPreparingListener) {
        this.mOnPreparingListener = onPreparingListener;
    }

    public final void setOnStopListener(StopListener stopListener) {
        this.mOnStopListener = stopListener;
    }
}
