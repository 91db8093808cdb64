/*
 * Extends the GSY standard player with its own layout, a small play/pause icon wired to the start
 * action, and a top bar whose visibility tracks fullscreen state and orientation. The base class
 * calls the overridden hooks on taps, pauses, hides and state changes, and each of them adjusts
 * the top bar or the icons.
 */
package com.lornenex.app.media.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import com.lornenex.pro.dvr.sanxing.R


import com.shuyu.gsyvideoplayer.player.IjkPlayerManager

class UcamVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun init(context: Context) {
        super.init(context)

        IjkPlayerManager.setLogLevel(5)

        // Clicks on the small state icon go to clickStartIcon, so the icon set in updateStartImage
        // works as a play/pause control.
        findViewById<ImageView>(R.id.iv_small_state).setOnClickListener {
            clickStartIcon()
        }
    }

    override fun onClickUiToggle() {
        super.onClickUiToggle()
        // Only fullscreen taps flip the top bar; showing sets visibility directly, while hiding
        // goes through setViewShowState.
        if (mIfCurrentIsFullscreen) {
            if (findViewById<LinearLayout>(R.id.layout_top_view).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.layout_top_view).visibility = View.VISIBLE
            } else {
                setViewShowState(findViewById<LinearLayout>(R.id.layout_top_view), View.GONE)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Portrait hides the top bar and any other orientation shows it, whatever the fullscreen
        // flag.
        if (newConfig!!.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setViewShowState(findViewById<LinearLayout>(R.id.layout_top_view), View.GONE)
        } else {
            setViewShowState(findViewById<LinearLayout>(R.id.layout_top_view), View.VISIBLE)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_media_video_view
    }

    override fun updateStartImage() {
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            // Playing hides the thumbnail and the big start button and shows pause on the small
            // icon; error only swaps the big button's image; other states show play.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                setViewShowState(findViewById<ImageView>(R.id.iv_thumb), GONE)
                setViewShowState(imageView, GONE)
                findViewById<ImageView>(R.id.iv_small_state).setImageResource(R.drawable.ic_small_pause)
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_error_selector)
            } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                // On completion the thumbnail returns and, in fullscreen, a hidden top bar
                // reappears.
                setViewShowState(findViewById<ImageView>(R.id.iv_thumb), View.VISIBLE)
                if (mIfCurrentIsFullscreen && findViewById<LinearLayout>(R.id.layout_top_view).visibility == View.GONE) {
                    setViewShowState(findViewById<LinearLayout>(R.id.layout_top_view), View.VISIBLE)
                }
                findViewById<ImageView>(R.id.iv_small_state).setImageResource(R.drawable.ic_small_play)
            } else {
                findViewById<ImageView>(R.id.iv_small_state).setImageResource(R.drawable.ic_small_play)
            }
        }
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        // The top bar is hidden along with the base widgets.
        setViewShowState(findViewById<LinearLayout>(R.id.layout_top_view), GONE)
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        // A pause in fullscreen brings back a hidden top bar.
        if (mIfCurrentIsFullscreen) {
            if (findViewById<LinearLayout>(R.id.layout_top_view).visibility == View.GONE) {
                setViewShowState(findViewById<LinearLayout>(R.id.layout_top_view), View.VISIBLE)
            }
        }
    }

}
