/*
 * Shows a video's timeline as a track with a kept window and lets the user move or resize that
 * window by touch. setVideoPath reads the length once, from MediaMetadataRetriever or else from
 * the MP4 tracks; until a positive length is known, every touch is refused. Drawing and
 * hit-testing share barLeft, barWidth and timeToX, so a handle is touched where it is drawn. A
 * drag picks its target on ACTION_DOWN, changes startTime and cutDuration by pixel deltas on each
 * move, and reports to the listener on release. Paint colours are set in load(), which should run
 * before the bar is shown.
 */
package com.lornenex.app.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;

/**
 * The range bar of the video editor. The bar stands for the whole video; the window on it is the
 * part to keep. Dragging the window moves its start (onSeekTimeChanged); dragging either edge
 * changes start and length (onRangeChanged). Every drag begins with onTouchStart and ends with
 * onTouchEnd. The window starts at 0 and is at most DEFAULT_CUT_MS long.
 */
public class VideoCutViewBar extends View {

    /**
     * Both limits are in milliseconds: the window begins no longer than 15 s, and an edge drag
     * cannot make it shorter than 1 s.
     */
    public static final long DEFAULT_CUT_MS = 15000L;
    public static final long MIN_CUT_MS = 1000L;

    /**
     * What the current gesture is changing; it is chosen on ACTION_DOWN and reset on release.
     */
    private static final int TARGET_NONE = 0;
    private static final int TARGET_WINDOW = 1;
    private static final int TARGET_LEFT = 2;
    private static final int TARGET_RIGHT = 3;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Width in pixels of each handle; the track is inset by this much on both sides so the handles
     * fit outside the window.
     */
    private final float handleWidth;

    private OnVideoCropViewBarListener listener;
    private String videoPath;
    private long videoDuration;
    private long startTime;
    private long cutDuration = DEFAULT_CUT_MS;

    private int touchTarget = TARGET_NONE;
    private float lastX;

    public VideoCutViewBar(Context context) {
        this(context, null);
    }

    public VideoCutViewBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCutViewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12 dp in pixels, e.g. 24 px at density 2.
        handleWidth = 12 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Sets up the drawing; the video itself is read by setVideoPath.
     */
    public void load() {
        trackPaint.setColor(Color.DKGRAY);
        windowPaint.setColor(Color.WHITE);
        windowPaint.setStyle(Paint.Style.STROKE);
        // The window outline is a third as thick as a handle.
        windowPaint.setStrokeWidth(handleWidth / 3);
        handlePaint.setColor(Color.WHITE);
        invalidate();
    }

    /**
     * Reads the video's length and puts the window at its start.
     */
    public void setVideoPath(String path) {
        videoPath = path;
        videoDuration = readDuration(path);
        startTime = 0;
        // A 60000 ms video gets a 15000 ms window and an 8000 ms video gets 8000 ms; an unreadable
        // one keeps 15000 ms but takes no touches.
        cutDuration = videoDuration > 0 ? Math.min(DEFAULT_CUT_MS, videoDuration) : DEFAULT_CUT_MS;
        if (videoDuration <= 0 && listener != null) {
            listener.onError("cannot read " + path);
        }
        invalidate();
    }

    /**
     * Tells the new listener what the bar already has: the read error, or the first window as a
     * drag of its edges would.
     */
    public void setOnVideoCropViewBarListener(OnVideoCropViewBarListener listener) {
        this.listener = listener;
        if (videoPath != null && videoDuration <= 0) {
            listener.onError("cannot read " + videoPath);
        } else if (videoPath != null) {
            listener.onRangeChanged(startTime, cutDuration);
        }
    }

    public void release() {
        // Every callback checks for a null listener, so after release the bar still draws and
        // drags but reports nothing.
        listener = null;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getCutDuration() {
        return cutDuration;
    }

    /**
     * The length in milliseconds from the platform's reader, or else from the MP4's own header;
     * 0 when neither can tell.
     */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                return Long.parseLong(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        try {
            Movie movie = MovieCreator.build(path);
            long duration = 0;
            for (Track track : movie.getTracks()) {
                // A track's duration is in its own timescale units, e.g. 900000 at timescale 90000
                // is 900000 * 1000 / 90000 = 10000 ms; the longest track gives the length.
                duration = Math.max(duration, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
                track.close();
            }
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private float barLeft() {
        return getPaddingLeft() + handleWidth;
    }

    private float barWidth() {
        // A 1000 px view without padding and with 24 px handles gives 952 px; the floor of 1 keeps
        // later divisions from dividing by zero before layout.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleWidth);
    }

    private float timeToX(long time) {
        // With barWidth 952 and a 10000 ms video, 5000 ms maps to 24 + 476 = 500 px.
        return barLeft() + (videoDuration <= 0 ? 0 : barWidth() * time / videoDuration);
    }

    private long dxToTime(float dx) {
        // The inverse scale of timeToX without the offset: 95.2 px on a 952 px bar of a 10000 ms
        // video is 1000 ms.
        return (long) (dx * videoDuration / barWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // The track first, then the window outline, then one handle just left of the window and
        // one just right of it.
        rect.set(barLeft(), top, barLeft() + barWidth(), bottom);
        canvas.drawRect(rect, trackPaint);
        float left = timeToX(startTime);
        float right = timeToX(startTime + cutDuration);
        rect.set(left, top, right, bottom);
        canvas.drawRect(rect, windowPaint);
        rect.set(left - handleWidth, top, left, bottom);
        canvas.drawRect(rect, handlePaint);
        rect.set(right, top, right + handleWidth, bottom);
        canvas.drawRect(rect, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means no later events of that gesture arrive here.
        if (videoDuration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float left = timeToX(startTime);
                float right = timeToX(startTime + cutDuration);
                // Handles are tested before the window, and their strips lie outside it, so a
                // touch on a boundary pixel goes to the window.
                if (x >= left - handleWidth && x < left) {
                    touchTarget = TARGET_LEFT;
                } else if (x > right && x <= right + handleWidth) {
                    touchTarget = TARGET_RIGHT;
                } else if (x >= left && x <= right) {
                    touchTarget = TARGET_WINDOW;
                } else {
                    // A tap beside the window moves the window's start there.
                    touchTarget = TARGET_WINDOW;
                    // dxToTime of the offset from the bar's left is the time under the finger;
                    // minus startTime it becomes a delta that moveWindow clamps.
                    moveWindow(dxToTime(x - barLeft()) - startTime);
                }
                lastX = x;
                // Keeps a scrolling parent from taking over the gesture once the drag starts.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onTouchStart();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves are applied as deltas from the previous event, so the window follows the
                // finger rather than jumping to it.
                long dt = dxToTime(x - lastX);
                lastX = x;
                if (touchTarget == TARGET_WINDOW) {
                    moveWindow(dt);
                } else if (touchTarget == TARGET_LEFT) {
                    long end = startTime + cutDuration;
                    // The right end stays fixed: with start 2000, length 5000 and dt -3000, start
                    // becomes max(0, min(6000, -1000)) = 0 and length 7000.
                    startTime = Math.max(0, Math.min(end - MIN_CUT_MS, startTime + dt));
                    cutDuration = end - startTime;
                } else if (touchTarget == TARGET_RIGHT) {
                    // The right edge stops at the video's end and at 1000 ms past the start.
                    cutDuration = Math.max(MIN_CUT_MS, Math.min(videoDuration - startTime, cutDuration + dt));
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The target is read before it is reset so the listener hears about the drag that
                // just ended.
                int target = touchTarget;
                touchTarget = TARGET_NONE;
                if (listener != null) {
                    if (target == TARGET_WINDOW) {
                        listener.onSeekTimeChanged(startTime);
                    } else if (target != TARGET_NONE) {
                        listener.onRangeChanged(startTime, cutDuration);
                    }
                    listener.onTouchEnd();
                }
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveWindow(long dt) {
        // The window stays inside the video: with a 20000 ms video, a 15000 ms window at 3000 and
        // dt 4000, start becomes min(5000, 7000) = 5000.
        startTime = Math.max(0, Math.min(videoDuration - cutDuration, startTime + dt));
        invalidate();
    }

    /**
     * What the editor hears from the bar. Times are in milliseconds.
     */
    public interface OnVideoCropViewBarListener {
        void onSeekTimeChanged(long seekTime);

        void onTouchEnd();

        void onRangeChanged(long seekTime, long cutDuration);

        void onTouchStart();

        void onError(String errorMessage);
    }
}
