// Stand-in for GSYVideoPlayer: decodes and draws no video; it times a clip from the file's length and fires the player callbacks on the main Looper.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The playback part. startPlayLogic reads the length of the file the url names (a path or file://
 * url on disk, a content:// url, or an http(s) url, read off the main thread): an MP4's own
 * duration from its movie header, or else BYTES_PER_SECOND bytes taken as one second of video, at
 * least one second. Then, on the main Looper, it
 * fires onPrepared, a progress call every TICK_MILLIS of Looper time, and onAutoComplete at the
 * end (or starts over when looping). A missing or empty file fires onPlayError.
 */
public abstract class GSYVideoView extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final long BYTES_PER_SECOND = 100_000L;
    public static final long TICK_MILLIS = 500L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTick = this::onProgressTick;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    /**
     * Nothing in this class sets it true, because this stub has no full-screen mode, so
     * clickStartIcon takes the non-fullscreen callbacks unless a subclass sets it.
     */
    protected boolean mIfCurrentIsFullscreen = false;
    protected View mStartButton;

    protected String mUrl;
    protected String mTitle = "";
    protected boolean mCache;
    protected boolean mLooping;
    protected long mSeekOnStart;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    private int mDuration;
    private int mPosition;
    // Bumped on each start and release, so a length that arrives late for an old start is dropped.
    private int mPlayCount;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout to inflate into the player, or 0 for none. */
    public abstract int getLayoutId();

    /**
     * Inflates getLayoutId() and uses its view with id "start" as the start button; without one a
     * bare button is added.
     */
    protected void init(Context context) {
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
        mStartButton = viewNamed("start");
        if (mStartButton == null) {
            mStartButton = new ImageView(context);
            addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mStartButton.setOnClickListener(v -> clickStartIcon());
    }

    /** The view of this player's layout whose id has this resource name, or null. */
    protected View viewNamed(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * cacheWithPlay is only kept in mCache, which nothing here reads, so no caching happens; the
     * library plays through its cache proxy when it is true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title == null ? "" : title;
        return true;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /** Milliseconds; 0 until prepared. */
    public int getDuration() {
        return mDuration;
    }

    public int getCurrentPositionWhenPlaying() {
        return mPosition;
    }

    /**
     * Only the progress counter moves, and only once a duration is known; the library seeks the
     * media player itself. Example: with duration 4000, seekTo(9000) gives position 4000.
     */
    public void seekTo(long position) {
        if (mDuration > 0) {
            mPosition = (int) Math.max(0, Math.min(position, mDuration));
        }
    }

    /** Gives a blank bitmap the size of the player. */
    public void taskShotPic(GSYVideoShotListener listener) {
        // The library grabs the rendered frame, but here nothing is drawn. A width or height of 0
        // before layout is raised to 1 because createBitmap throws on 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        listener.getBitmap(bitmap);
    }

    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYVideoView previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        mHandler.removeCallbacks(mProgressTick);
        final int playCount = ++mPlayCount;
        mDuration = 0;
        mPosition = 0;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        final String url = mUrl;
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            long duration = durationOf(context, url);
            mHandler.post(() -> onDurationKnown(playCount, duration));
        }).start();
    }

    /** Milliseconds of video in the file the url names; 0 when there is no such file. */
    private static long durationOf(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return 0;
        }
        HttpURLConnection connection = null;
        try {
            long length;
            InputStream in;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                if (connection.getResponseCode() >= 400) {
                    return 0;
                }
                length = connection.getContentLengthLong();
                in = connection.getInputStream();
            } else if (url.startsWith("content:")) {
                in = context.getContentResolver().openInputStream(Uri.parse(url));
                if (in == null) {
                    return 0;
                }
                // Counted only when the content is not an MP4.
                length = -1;
            } else {
                File file = new File(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
                if (!file.isFile()) {
                    return 0;
                }
                length = file.length();
                in = new FileInputStream(file);
            }
            try (DataInputStream data = new DataInputStream(new BufferedInputStream(in))) {
                long duration = mp4Duration(data, Long.MAX_VALUE);
                if (duration > 0) {
                    return duration;
                }
            } catch (IOException e) {
                // not an MP4: timed by its length
            }
            if (length < 0) {
                length = 0;
                try (InputStream content = context.getContentResolver().openInputStream(Uri.parse(url))) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = content.read(buffer)) > 0; ) {
                        length += read;
                    }
                }
            }
            // Example: a 250,000-byte file that is not an MP4 times as 2500 ms; a 50,000-byte one
            // gives 500, which is raised to 1000. The library takes the duration from its decoder
            // instead.
            return length <= 0 ? 0 : Math.max(1000L, length * 1000L / BYTES_PER_SECOND);
        } catch (Exception e) {
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The duration in milliseconds from the movie header (moov/mvhd) of the MP4 boxes in the next
     * size bytes of in; 0 when there is none.
     */
    private static long mp4Duration(DataInputStream in, long size) throws IOException {
        long read = 0;
        while (read + 8 <= size) {
            long boxSize = in.readInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            in.readFully(type);
            long header = 8;
            if (boxSize == 1) {
                boxSize = in.readLong();
                header = 16;
            }
            String name = new String(type, StandardCharsets.US_ASCII);
            if (name.equals("moov")) {
                return mp4Duration(in, boxSize == 0 ? Long.MAX_VALUE : boxSize - header);
            }
            if (name.equals("mvhd")) {
                int version = in.readByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                return timescale == 0 ? 0 : duration * 1000 / timescale;
            }
            if (boxSize < header) {
                return 0;
            }
            for (long left = boxSize - header; left > 0; ) {
                long skipped = in.skip(left);
                if (skipped <= 0) {
                    in.readByte();
                    skipped = 1;
                }
                left -= skipped;
            }
            read += boxSize;
        }
        return 0;
    }

    private void onDurationKnown(int playCount, long duration) {
        if (playCount != mPlayCount) {
            return;
        }
        if (duration <= 0) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            }
            return;
        }
        mDuration = (int) Math.min(Integer.MAX_VALUE, duration);
        mPosition = (int) Math.min(Math.max(0, mSeekOnStart), mDuration);
        mSeekOnStart = 0;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
        if (playCount == mPlayCount && mCurrentState == CURRENT_STATE_PLAYING) {
            mHandler.postDelayed(mProgressTick, TICK_MILLIS);
        }
    }

    private void onProgressTick() {
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            return;
        }
        final int playCount = mPlayCount;
        mPosition = (int) Math.min(mDuration, mPosition + TICK_MILLIS);
        if (mGSYVideoProgressListener != null) {
            // secProgress is fixed at 100, as if the whole clip were buffered, while the library
            // passes the buffered percentage. Example: position 1500 of 4000 reports progress 37.
            mGSYVideoProgressListener.onProgress((int) (mPosition * 100L / mDuration), 100, mPosition, mDuration);
        }
        if (playCount != mPlayCount || mCurrentState != CURRENT_STATE_PLAYING) {
            return;
        }
        if (mPosition < mDuration) {
            mHandler.postDelayed(mProgressTick, TICK_MILLIS);
        } else if (mLooping) {
            mPosition = 0;
            mHandler.postDelayed(mProgressTick, TICK_MILLIS);
        } else {
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
            }
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mHandler.removeCallbacks(mProgressTick);
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * seek is ignored here because the position just stays where pause left it. In the library,
     * seek true makes the player seek back to the paused position.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
            mHandler.postDelayed(mProgressTick, TICK_MILLIS);
        }
    }

    /** Stops and goes back to the normal state; fires onComplete if it was started. */
    public void onCompletion() {
        mHandler.removeCallbacks(mProgressTick);
        mPlayCount++;
        if (mCurrentState != CURRENT_STATE_NORMAL) {
            setStateAndUi(CURRENT_STATE_NORMAL);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onComplete(mUrl, mTitle, this);
            }
        }
    }

    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                    }
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                    }
                }
                onVideoResume(false);
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                if (mVideoAllCallBack != null) {
                    if (mCurrentState == CURRENT_STATE_ERROR) {
                        mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
                    }
                }
                startPlayLogic();
                break;
        }
    }
}
