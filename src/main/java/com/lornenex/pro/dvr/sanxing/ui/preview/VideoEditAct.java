/*
 * Lets the user choose a time window of a video, previews only that window in a looping player,
 * asks the presenter to trim it, and then shares the trimmed file. onCreate reads the path and
 * name from the intent extras. On Android Q and later, a path that does not start with the package
 * name goes to presenter fetchFileInfo, and showFileInfo later replaces videoPath before the cut
 * bar and player are built. Otherwise they are built at once. The cut bar listener writes
 * startTime and duration, which the progress listener, the time labels and the done button all
 * read.
 */
package com.lornenex.pro.dvr.sanxing.ui.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import com.bumptech.glide.Glide;
import com.lornenex.app.media.edit.view.EditVideoView;
import com.lornenex.app.media.view.VideoCutViewBar;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMvpActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import app.dvr.presenter.VideoEditPresenter;
import app.dvr.presenter.VideoEditView;

import kotlin.text.StringsKt;

import util.TimeUtil;
import util.ToastUtil;

import java.io.File;
import java.util.Objects;

public final class VideoEditAct extends BaseMvpActivity<VideoEditView, VideoEditPresenter> implements VideoEditView {

    private static final String TAG = "VideoEditAct";

    public VideoCutViewBar videoCutViewBar;
    public EditVideoView editVideoView;

    public TextView mTvStartTime;
    public TextView mTvEndTime;
    public Button mBtnBack;
    public Button mBtnDone;
    public Button mBtnSkip;

    /**
     * Window start in the same unit as duration, milliseconds. The crop listener writes it;
     * playback looping, labels and trimming read it.
     */
    public long startTime;
    // Length of the cut in milliseconds
    public long duration = 15000L;

    /**
     * Created once in initLoadingDialog, which onCreate runs first. showLoading uses it without a
     * null check, so that order must hold.
     */
    public AlertDialog loadingDialog;

    /**
     * Both extras are required: when extras are present, onCreate throws from requireNonNull if
     * either key is missing.
     */
    public static final String VIDEO_PATH_KEY = "video-file-path";
    public static final String VIDEO_NAME = "video_file_name";

    public String videoPath = "";
    public String videoName = "";

    @Override
    public VideoEditPresenter createPresenter() {
        return new VideoEditPresenter(this);
    }

    /**
     * Builds the dialog only while none exists, so later calls reuse it. It is not cancelable, so
     * only the close icon dismisses it. The transparent window background lets the inflated
     * layout's own shape show.
     */
    public final void initLoadingDialog() {
        if (loadingDialog == null) {
            final View dialogView =
                LayoutInflater.from(this).inflate(R.layout.layout_progress_alert_dialog, null, false);
            final TextView title = dialogView.findViewById(R.id.tv_dialog_title);
            final ImageView ivClose = dialogView.findViewById(R.id.iv_dialog_close);
            ivClose.setOnClickListener(v -> {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            });
            title.setText(getResources().getString(R.string.show_loding));
            loadingDialog = new AlertDialog.Builder(this).create();
            if (loadingDialog != null) {
                loadingDialog.setCancelable(false);
            }
            if (loadingDialog != null) {
                loadingDialog.setView(dialogView);
            }
            if (loadingDialog != null && loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Loads the bar, gives it the path and the listener, then builds the player. videoPath must
     * already hold its final value, which is why showFileInfo calls this again after replacing it.
     */
    public final void initVideoCropBar() {
        if (videoCutViewBar != null) {
            videoCutViewBar.load();
        }
        if (videoCutViewBar != null) {
            videoCutViewBar.setVideoPath(videoPath);
        }
        if (videoCutViewBar != null) {
            videoCutViewBar.setOnVideoCropViewBarListener(cropListener);
        }
        initVideoPlayer();
    }

    /**
     * The thumbnail comes from the same path through Glide. Touch gestures are off, so only the
     * cut bar moves the position. Playback starts right after build.
     */
    public final void initVideoPlayer() {
        ImageView imageView = new ImageView(this);

        // set image
        Glide.with(this)
            .load(videoPath)
            .fitCenter()
            .into(imageView);

        // set video
        new GSYVideoOptionBuilder()
            .setUrl(videoPath)
            .setThumbImageView(imageView)
            .setIsTouchWiget(false)
            .setIsTouchWigetFull(false)
            .setNeedShowWifiTip(false)
            .setCacheWithPlay(true)
            .setLooping(true)
            .setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onClickStartError(final String message, Object... aObjs) {
                    super.onClickStartError(message, aObjs);
                    Log.e(TAG, "onClickStartError: ");
                }

                @Override
                public void onAutoComplete(final String message, Object... aObjs) {
                    super.onAutoComplete(message, aObjs);
                    // When playback reaches the file's end, it restarts from the window start, not
                    // from zero.
                    editVideoView.setSeekOnStart(startTime);
                    editVideoView.startPlayLogic();
                }

                @Override
                public void onPrepared(final String message, Object... aObjs) {
                    super.onPrepared(message, aObjs);
                    // Labels are first filled once the player is prepared.
                    updateTimeLabels();
                }
            })
            .setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
                // this.duration is the window length; the lambda's own duration parameter shadows
                // it. With startTime 5000 and duration 15000, reaching position 20000 seeks back
                // to 5000 and resumes. A zero start seeks to 1 instead.
                if (currentPosition >= this.duration + startTime) {
                    if (startTime == 0) {
                        editVideoView.seekTo(1);
                    } else {
                        editVideoView.seekTo(startTime);
                    }
                    GSYVideoManager.onResume(true);
                }
            })
            .build(editVideoView);
        editVideoView.startPlayLogic();
    }

    /**
     * Shares the video file and closes the screen.
     */
    public final void shareVideo(final String videoPath) {
        File videoFile = new File(videoPath);
        // From Android N, a content URI is built through FileProvider with the authority package
        // name plus ".fileProvider", which must match the provider declared in the manifest. Older
        // versions use a plain file URI.
        final Uri fileUri =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(
                this, getPackageName() + ".fileProvider", videoFile)
                : Uri.fromFile(videoFile);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.alert_share)));
        // The screen closes as soon as the chooser is launched.
        finish();
    }

    // Update labels
    public final void updateTimeLabels() {
        // formatTime receives whole seconds. With startTime 5500 and duration 15000, it receives 5
        // and 20.
        mTvStartTime.setText(TimeUtil.formatTime(startTime / 1000));
        mTvEndTime.setText(TimeUtil.formatTime((duration + startTime) / 1000));
    }

    @Override
    public void showFileInfo(String videoPath) {
        // Replaces the path from the intent before the cut bar and player are built, so both use
        // the new path.
        this.videoPath = videoPath;
        initVideoCropBar();
    }

    @Override
    public void showTrimResult(String videoPath) {
        ToastUtil.show(this, getResources().getString(R.string.finish));
        // The result is set before shareVideo calls finish, so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        shareVideo(videoPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_edit);
        initLoadingDialog();
        videoCutViewBar = findViewById(R.id.video_crop_view_bar);
        editVideoView = findViewById(R.id.video_view_trimmer);
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mBtnDone = findViewById(R.id.finishBtn);
        mBtnSkip = findViewById(R.id.btn_skip);
        mBtnBack = findViewById(R.id.cancelBtn);
        // The skip button is hidden, so its share-without-trim listener only runs if something
        // makes the button visible.
        mBtnSkip.setVisibility(View.GONE);
        Bundle extData = getIntent().getExtras();
        if (extData != null) {
            videoPath = Objects.requireNonNull(extData.getString(VIDEO_PATH_KEY));
            videoName = Objects.requireNonNull(extData.getString(VIDEO_NAME));
        } else {
            finish();
        }
        // From Android Q on, a path that does not start with the package name is passed to the presenter first
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            initVideoCropBar();
        } else {
            // The prefix test ignores case.
            if (!StringsKt.startsWith(videoPath, getPackageName(), true)) {
                getPresenter().fetchFileInfo(videoPath, videoName);
            } else {
                initVideoCropBar();
            }
        }

        // 完成
        mBtnDone.setOnClickListener(v -> {
            // Pauses playback, then trims from startTime to startTime plus duration. For example,
            // a start of 5000 and a duration of 15000 trims 5000 to 20000.
            GSYVideoManager.onPause();
            getPresenter().trimVideo(videoPath, startTime, duration + startTime);
        });

        // 不裁剪直接分享
        mBtnSkip.setOnClickListener(v -> {
            shareVideo(videoPath);
        });

        // Navigate out of activity
        mBtnBack.setOnClickListener(v -> {
            finish();
        });
    }

    public final VideoCutViewBar.OnVideoCropViewBarListener cropListener =
        new VideoCutViewBar.OnVideoCropViewBarListener() {
        @Override
        public void onSeekTimeChanged(long seekTime) {
            // Moves only the start; the window length stays the same. Playback jumps to the new
            // start.
            startTime = seekTime;
            editVideoView.seekTo(startTime);
            GSYVideoManager.onResume(true);
            updateTimeLabels();
        }

        @Override
        public void onTouchEnd() {
        }

        @Override
        public void onRangeChanged(long seekTime, long cutDuration) {
            // Updates both start and length, then jumps to the new start and refreshes the labels.
            startTime = seekTime;
            duration = cutDuration;
            editVideoView.seekTo(startTime);
            GSYVideoManager.onResume(true);
            updateTimeLabels();
        }

        @Override
        public void onTouchStart() {
            // Pauses while the user drags. The seek and range callbacks resume playback.
            GSYVideoManager.onPause();
        }

        @Override
        public void onError(String errorMessage) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoCutViewBar != null) {
            // The bar is released and cleared so it is not used after teardown. releaseAllVideos
            // frees the player.
            videoCutViewBar.release();
            videoCutViewBar = null;
        }
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps player playback in step with the activity lifecycle.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void showLoading(int reference, boolean show) {
        if (show) {
            // Shows the dialog only when it is not already showing. Dismissal is unconditional.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            loadingDialog.dismiss();
        }
    }
}
