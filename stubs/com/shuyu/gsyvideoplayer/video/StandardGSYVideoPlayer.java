// Stand-in for GSYVideoPlayer: decodes and draws no video; it times a clip from the file's length and fires the player callbacks on the main Looper.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * The controls part: the start button, the thumbnail (put into the layout's ViewGroup with id
 * "thumb", else into the player) and a tap on the player toggling the controls. Without a layout
 * (getLayoutId() 0) there are only the bare buttons the base classes add.
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    protected View mThumbImageView;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setOnClickListener(v -> onClickUiToggle());
    }

    public void setThumbImageView(View view) {
        if (mThumbImageView != null && mThumbImageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mThumbImageView.getParent()).removeView(mThumbImageView);
        }
        mThumbImageView = view;
        View thumb = viewNamed("thumb");
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (thumb instanceof ViewGroup) {
            ((ViewGroup) thumb).removeAllViews();
            ((ViewGroup) thumb).addView(view, params);
        } else {
            addView(view, 0, params);
        }
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        boolean playing = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
        setViewShowState(mThumbImageView, playing ? View.INVISIBLE : View.VISIBLE);
        if (state == CURRENT_STATE_PAUSE) {
            changeUiToPauseShow();
        } else {
            setViewShowState(mStartButton, state == CURRENT_STATE_PREPAREING ? View.INVISIBLE : View.VISIBLE);
        }
        updateStartImage();
    }

    /** Sets the start button's look for the state; the stand-in has no images of its own. */
    protected void updateStartImage() {
    }

    protected void onClickUiToggle() {
        if (mStartButton.getVisibility() == View.VISIBLE) {
            hideAllWidget();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            changeUiToPauseShow();
        } else {
            setViewShowState(mStartButton, View.VISIBLE);
            updateStartImage();
        }
    }

    protected void hideAllWidget() {
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    protected void changeUiToPauseShow() {
        setViewShowState(mStartButton, View.VISIBLE);
        updateStartImage();
    }
}
