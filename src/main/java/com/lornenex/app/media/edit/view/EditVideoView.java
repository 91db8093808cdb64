/*
 * A GSY standard video player for the edit screen that uses its own layout and redraws the start
 * button on each state update: hidden while playing, an error image in the error state, a play
 * image otherwise. After each redraw it reports whether the player is playing to the optional
 * PlayState callback.
 */
package com.lornenex.app.media.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import com.lornenex.pro.dvr.sanxing.R;


public class EditVideoView extends StandardGSYVideoPlayer {

    public PlayState playState;

    public EditVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditVideoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_edit_video;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void updateStartImage() {
        // The button image is only touched when it is an ImageView; the callback below fires
        // either way.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = ((ImageView) mStartButton);
            if (mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING) {
                imageView.setVisibility(View.GONE);
            } else {
                if (CURRENT_STATE_ERROR == mCurrentState) {
                    imageView.setImageResource(R.drawable.video_click_error_selector);
                } else {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                }
            }
        }
        // Runs on every call whether or not the state changed, so the callback can receive the
        // same value repeatedly.
        if (playState != null) {
            playState.onPlayState(mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING);
        }
    }

    public void setPlayState(PlayState playState) {
        this.playState = playState;
    }

    public interface PlayState {
        void onPlayState(Boolean isPlaying);
    }
}
