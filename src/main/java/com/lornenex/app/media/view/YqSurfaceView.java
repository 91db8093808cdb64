/*
 * Holder callbacks only arrive after setSurfaceListener has run, and each passes the holder's
 * current Surface to the listener.
 */
package com.lornenex.app.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;

/**
 * SurfaceView that forwards its holder callbacks to an IGSYSurfaceListener listener.
 */
public final class YqSurfaceView extends SurfaceView implements SurfaceHolder.Callback2 {

    public IGSYSurfaceListener surfaceListener;

    public YqSurfaceView(Context context) {
        super(context);
    }

    public YqSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * The view registers itself as the holder callback here; a null listener would make every
     * later callback throw.
     */
    public final void setSurfaceListener(IGSYSurfaceListener surfaceListener) {
        getHolder().addCallback(this);
        this.surfaceListener = surfaceListener;
    }

    /**
     * Width and height are the new surface size reported by the holder.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceListener.onSurfaceSizeChanged(holder.getSurface(), width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceListener.onSurfaceAvailable(holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The listener's boolean result is discarded.
        surfaceListener.onSurfaceDestroyed(holder.getSurface());
    }

    /**
     * Redraw requests are ignored; nothing is forwarded.
     */
    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }
}
