// Stand-in for GSYVideoPlayer: decodes and draws no video; it times a clip from the file's length and fires the player callbacks on the main Looper.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Collects options and sets them on a player. The stand-in has no gestures, animation, wifi
 * prompt or enlarge icon, so those options are accepted and not passed on.
 */
public class GSYVideoOptionBuilder {

    private String mUrl;
    private String mVideoTitle = "";
    private boolean mCacheWithPlay;
    private boolean mLooping;
    private View mThumbImageView;
    private VideoAllCallBack mVideoAllCallBack;
    private GSYVideoProgressListener mGSYVideoProgressListener;

    public GSYVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        mCacheWithPlay = cacheWithPlay;
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean looping) {
        mLooping = looping;
        return this;
    }

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        mThumbImageView = view;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
        return this;
    }

    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWigetFull(boolean isTouchWigetFull) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedShowWifiTip(boolean needShowWifiTip) {
        return this;
    }

    public GSYVideoOptionBuilder setEnlargeImageRes(int enlargeImageRes) {
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        if (mThumbImageView != null) {
            player.setThumbImageView(mThumbImageView);
        }
        player.setUp(mUrl, mCacheWithPlay, mVideoTitle);
        player.setLooping(mLooping);
        player.setVideoAllCallBack(mVideoAllCallBack);
        player.setGSYVideoProgressListener(mGSYVideoProgressListener);
    }
}
