// Stand-in for GSYVideoPlayer: decodes and draws no video; it times a clip from the file's length and fires the player callbacks on the main Looper.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * The full screen part. Full screen is only a flag here: landscape sets it and fires
 * onEnterFullscreen, portrait or back clears it and fires onQuitFullscreen; no window is made.
 */
public abstract class GSYBaseVideoPlayer extends GSYVideoView {

    protected ImageView mFullscreenButton;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Uses the layout's ImageView with id "fullscreen"; without one a bare button is added. */
    @Override
    protected void init(Context context) {
        super.init(context);
        View fullscreen = viewNamed("fullscreen");
        if (fullscreen instanceof ImageView) {
            mFullscreenButton = (ImageView) fullscreen;
        } else {
            mFullscreenButton = new ImageView(context);
            addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                mIfCurrentIsFullscreen = true;
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
                }
            }
        } else {
            onBackFullscreen();
        }
    }

    /** Leaves full screen; false when not in it. */
    public boolean onBackFullscreen() {
        if (!mIfCurrentIsFullscreen) {
            return false;
        }
        mIfCurrentIsFullscreen = false;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
        return true;
    }
}
