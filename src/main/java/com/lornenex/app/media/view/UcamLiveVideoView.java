/*
 * A FrameLayout that shows a live stream: it inflates its layout, puts a YqSurfaceView in the
 * surface container and creates a LiveVideoPlayer with itself registered for all five player
 * events. When the surface is created the player receives it; player events then update
 * mPlayState, show or hide the loading spinner, and are forwarded to caller listeners for
 * preparing, prepared, playing and error. Callers must call setDataSource before play or rePlay,
 * which otherwise throw, and release drops the data source again.
 */
package com.lornenex.app.media.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.lornenex.app.media.player.ErrorListener;
import com.lornenex.app.media.player.LiveVideoPlayer;
import com.lornenex.app.media.player.PlayingListener;
import com.lornenex.app.media.player.PreparedListener;
import com.lornenex.app.media.player.PreparingListener;
import com.lornenex.app.media.player.StopListener;
import com.lordenor.lib.widget.AppToolbar;

import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import com.lornenex.pro.dvr.sanxing.R;

public final class UcamLiveVideoView extends FrameLayout implements IGSYSurfaceListener, PreparingListener, PreparedListener, PlayingListener, ErrorListener, StopListener {

    private String mDataSource;
    private ViewGroup mTextureViewContainer;
    private YqSurfaceView mSurfaceView;
    private PreparingListener mOnPreparingListener;
    private PreparedListener mOnPreparedListener;
    private PlayingListener mOnPlayingListener;
    private ErrorListener mOnErrorListener;
    private LiveVideoPlayer mMediaPlayer;
    private ProgressBar mLoadingView;

    public UcamLiveVideoView(Context context) {
        this(context, null);
    }

    public UcamLiveVideoView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UcamLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor chains here, so all of them need API 21; the view and surface are
     * built before the player, and the player only gets a surface once the holder reports it
     * created.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UcamLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
        initMedia();
    }

    /**
     * STATE_NONE is never assigned, so it is 0, and mPlayState starts at 0 until the first player
     * event.
     */
    private int STATE_NONE;
    private final int STATE_PREPARING = 1;
    private final int STATE_PREPARED = 2;
    private final int STATE_PLAYING = 3;
    private final int STATE_STOPPED = 4;
    private final int STATE_ERROR = 5;
    private int mPlayState = STATE_NONE;
    private AppToolbar mVideoToolbar;

    private void initMedia() {
        mMediaPlayer = new LiveVideoPlayer(getContext());
        mMediaPlayer.setOnPreparingListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnPlayingListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnStopListener(this);
    }

    private void initView(Context context) {
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
        FrameLayout.inflate(context, R.layout.video_layout, this);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mLoadingView = findViewById(R.id.video_progress);
        mVideoToolbar = findViewById(R.id.video_toolbar);
        mSurfaceView = new YqSurfaceView(context);
        mSurfaceView.setSurfaceListener(this);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        if (mTextureViewContainer != null) {
            mTextureViewContainer.addView(mSurfaceView, layoutParams);
        }
    }

    /**
     * Clears only the caller listeners; this view stays registered on mMediaPlayer.
     */
    private void resetListeners() {
        mOnPlayingListener = null;
        mOnPreparingListener = null;
        mOnPreparedListener = null;
        mOnErrorListener = null;
    }

    public final String getDataSource() {
        return mDataSource;
    }

    public final AppToolbar getVideoToolbar() {
        return mVideoToolbar;
    }

    /**
     * Only STATE_PLAYING counts, so a preparing or prepared stream reports false.
     */
    public final boolean isPlaying() {
        return mPlayState == STATE_PLAYING;
    }

    /**
     * The caller is notified before the state becomes STATE_ERROR and the spinner hides.
     */
    @Override
    public void onError(int framework_err, int impl_err, String msg) {
        if (mOnErrorListener != null) mOnErrorListener.onError(framework_err, impl_err, msg);
        Log.e("MediaPlayer", "fail code:[" + framework_err + "],tag:[" + impl_err + "]," + msg);
        mPlayState = STATE_ERROR;
        stopLoading();
    }

    @Override
    public void onPlayStop() {
        mPlayState = STATE_STOPPED;
    }

    @Override
    public void onPlaying() {
        if (mOnPlayingListener != null) mOnPlayingListener.onPlaying();
        mPlayState = STATE_PLAYING;
        stopLoading();
    }

    @Override
    public void onPrepared() {
        if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
        mPlayState = STATE_PREPARED;
    }

    @Override
    public void onPreparing() {
        if (mOnPreparingListener != null) mOnPreparingListener.onPreparing();
        mPlayState = STATE_PREPARING;
        startLoading();
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        // A null surface, or one arriving before the player exists, is ignored and not kept for
        // later.
        if (surface == null || mMediaPlayer == null) return;
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        return true;
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    public void onSurfaceUpdated(Surface surface) {
    }

    /**
     * Throws NullPointerException with the given message when no data source is set; the spinner
     * shown here hides on onPlaying or onError.
     */
    public final void play() {
        Objects.requireNonNull(mDataSource, "url must be not null,use setDatasource(url).");
        if (mMediaPlayer != null)
            mMediaPlayer.start();
        startLoading();
    }

    /**
     * The worker stops the player while it reports playing; stop() marks it STOPPED at once. The
     * caller blocks on the latch until the loop ends, then starts again.
     */
    public final void rePlay() {
        // The calling thread blocks on the latch, and start runs in finally, so it runs even if
        // the wait is interrupted. Example: in STATE_PREPARED isPlaying is false, the loop body
        // runs once, the latch opens and start is called at once.
        Objects.requireNonNull(mDataSource, "url must be not null,use setDatasource(url).");
        Objects.requireNonNull(mMediaPlayer, "mediaPlayer must be init");
        startLoading();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(() -> {
            do {
                if (isPlaying()) {
                    if (null != mMediaPlayer)
                        stop();
                }
            } while (isPlaying());
            countDownLatch.countDown();
        }).start();
        try {
            countDownLatch.await();
        } catch (Exception ignored) {
        } finally {
            if (null != mMediaPlayer)
                mMediaPlayer.start();
        }
    }

    /**
     * State returns to 0 and the data source to null, so play and rePlay throw until setDataSource
     * runs again.
     */
    public final void release() {
        if (null != mMediaPlayer) mMediaPlayer.release();
        mPlayState = STATE_NONE;
        mDataSource = null;
        resetListeners();
    }

    /**
     * The URL is kept for the null checks in play and rePlay and passed to the player right away.
     */
    public final void setDataSource(@NonNull String url) {
        mDataSource = url;
        if (null != mMediaPlayer) mMediaPlayer.setDataSource(mDataSource);
    }

    public final void setVideoToolbar(AppToolbar appToolbar) {
        this.mVideoToolbar = appToolbar;
    }

    public final void setOnErrorListener(ErrorListener errorListener) {
        mOnErrorListener = errorListener;
    }

    public final void setOnPlayingListener(PlayingListener playingListener) {
        mOnPlayingListener = playingListener;
    }

    public final void setOnPreparedListener(PreparedListener preparedListener) {
        mOnPreparedListener = preparedListener;
    }

    public final void setOnPreparingListener(PreparingListener preparingListener) {
        mOnPreparingListener = preparingListener;
    }

    /**
     * Only an INVISIBLE spinner becomes VISIBLE; for example a GONE spinner gives isGone true, so
     * nothing changes and it stays GONE.
     */
    public final void startLoading() {
        boolean isGone = mLoadingView != null && mLoadingView.getVisibility() != View.INVISIBLE;
        if (!isGone && null != mLoadingView) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * State is set to STOPPED at once, without waiting for onPlayStop, which is what ends rePlay's
     * worker loop.
     */
    public final void stop() {
        if (mMediaPlayer != null) mMediaPlayer.stop();
        mPlayState = STATE_STOPPED;
    }

    /**
     * Only a VISIBLE spinner becomes INVISIBLE, never GONE, so startLoading can show it again.
     */
    public final void stopLoading() {
        boolean isVisible = mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
        if (isVisible && null != mLoadingView) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }
}
