/*
 * Shows a device's live video stream and acts as the view that a presenter calls back with the
 * stream link, record state, camera count and audio state. User clicks go back to the presenter
 * through RxJava click streams that let one click per second through, and routed results open a
 * control screen. The player's callbacks gate the buttons: they are disabled while the stream
 * prepares and enabled once it is ready. A full-screen toggle switches between portrait and
 * landscape layouts. Lifecycle methods bind a socket service on start, register its callback on
 * resume, unregister it on pause and unbind on destroy.
 */
package com.lornenex.pro.dvr.sanxing.ui.preview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.RequestBuilder;
import com.gyf.immersionbar.BarHide;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.app.media.player.ErrorListener;
import com.lornenex.app.media.player.PreparedListener;
import com.lornenex.app.media.player.PreparingListener;
import com.lornenex.app.media.view.UcamLiveVideoView;
import com.lornenex.dvr.control.entity.CommonInfo;
import com.lornenex.dvr.control.entity.ISocketService;
import com.lornenex.dvr.util.ClickSubscribe;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;
import com.lordenor.lib.widget.AppToolbar;

import kotlin.text.StringsKt;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;

import io.reactivex.disposables.CompositeDisposable;

import com.gyf.immersionbar.BarProperties;
import com.gyf.immersionbar.ImmersionBar;

import exception.EmptyCommonInfo;
import exception.SilentException;

import app.dvr.presenter2.WifiSettingsPresenter;
import app.dvr.presenter2.WifiSettingsView;

import helper.ServiceBindHelper;

import util.DisplayUtils;
import util.ToastUtil;

/**
 * Also serves as the player's preparing, prepared and error listener; initToolbar attaches all
 * three to the video view, so player state changes arrive here.
 */
public final class DeviceLivePreviewFrag extends BaseMVPFragment<WifiSettingsView, WifiSettingsPresenter> implements WifiSettingsView, PreparingListener, PreparedListener, ErrorListener {

    /**
     * Assigned in initToolbar; every later use checks it for null, so calls made before the layout
     * is set up do nothing to the player.
     */
    public UcamLiveVideoView videoView;

    /**
     * Set when handleCommonInfo sees status "8"; the next hideProgress consumes it, calling rePlay
     * once instead of play and then resetting it.
     */
    public boolean needsReplay = false;
    /**
     * Becomes true once showLiveViewLink has delivered a link; onResume then asks for movie
     * settings instead of wifi settings.
     */
    public boolean sourceSet = false;
    /**
     * Holds every click subscription made in initToolbar; onDestroy clears it so no click still
     * reaches the presenter.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.frag_live_preview;
    }

    @Override
    public void selectOption(String size) {
        // The view may be gone, for example after the fragment's view is destroyed, so the label
        // is only updated when it is found.
        TextView resolution = (TextView) (getView() == null ? null : getView().findViewById(R.id.tv_resolution));
        if (resolution != null) {
            resolution.setText(size);
        }
    }

    @Override
    public void setMotionEnabled(boolean on) {
        // Routes the presenter's motion flag to the same indicator that handleCommonInfo turns on.
        setRecordState(on);
    }

    @Override
    public void showCameraNum(int size) {
        // INVISIBLE rather than GONE keeps the button's layout space.
        // setFullScreenControlsVisibility reads this state to decide whether the full-screen
        // camera button may be shown.
        if (size > 1) {
            ((ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_change_camera))).setVisibility(View.VISIBLE);
        } else {
            ((ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_change_camera))).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLiveViewLink(String link) {
        if (videoView != null) {
            // The flag is set even when there is no player yet, so onResume switches to loading
            // movie settings either way.
            videoView.setDataSource(link);
        }
        sourceSet = true;
    }

    /**
     * Called by the ImmersionBar bar listener set in toggleFullScreen, so it runs with the current
     * bar layout after going full screen.
     */
    public final void updateVideoMargin(BarProperties insets) {
        // Only a landscape-left screen with a navigation bar gets the margin; other cases keep the
        // layout params onConfigurationChanged set.
        if (insets.isLandscapeLeft() && insets.hasNavigationBar()) {
            ConstraintLayout.LayoutParams params =
                    new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            int margin = DisplayUtils.dpToPx(_mActivity, 8f);
            // The start margin is 8 dp plus the navigation bar width. For example, if dpToPx
            // returns 16 and the bar is 96 px wide, the margin is 112 px, which keeps the video
            // clear of the bar.
            params.setMarginStart(margin + insets.getNavigationBarWidth());
            FrameLayout videoContainer = (FrameLayout) (getView() == null ? null : getView().findViewById(R.id.fl_control_video_view));
            if (videoContainer != null) {
                videoContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * Decides the direction from the current orientation. Landscape goes back to portrait with
     * bars shown; anything else goes to landscape with bars hidden. The layout switch then happens
     * in onConfigurationChanged.
     */
    public final void toggleFullScreen() {
        Configuration orientation = getResources().getConfiguration();
        if (orientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The bars are restored before the orientation request so the portrait layout is not
            // drawn under a hidden status bar.
            ImmersionBar.with(this).fullScreen(false).hideBar(BarHide.FLAG_SHOW_BAR).init();
            _mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        // The bar listener runs updateVideoMargin with the new bar properties, placing the video
        // beside a left-side navigation bar.
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).setOnBarListener(barInfo -> updateVideoMargin(barInfo)).init();
        _mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public WifiSettingsPresenter createPresenter() {
        // The presenter gets the host activity as its context; the base class decides when this is
        // called.
        return new WifiSettingsPresenter(_mActivity);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        // If the voice button is still INVISIBLE, it is made VISIBLE here. The nested expression
        // evaluates to View.VISIBLE whenever the first check holds, so the first audio state
        // received reveals the button.
        if ((getView() == null ? null : getView().findViewById(R.id.btn_enable_voice)).getVisibility() == View.INVISIBLE) {
            ((ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_enable_voice))).setVisibility((((ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_enable_voice))).getVisibility() == View.INVISIBLE ? false : true) ? View.INVISIBLE : View.VISIBLE);
        }
        ImageButton voice = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_enable_voice));
        if (voice != null) {
            // The normal and full-screen voice buttons share one selected state. The click
            // handlers in initToolbar send this state to the presenter.
            voice.setSelected(enabled);
        }
        ImageButton fullScreenVoice = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_full_scree_enable_voice));
        if (fullScreenVoice != null) {
            fullScreenVoice.setSelected(enabled);
        }
    }

    @Override
    public void hideProgress() {
        // A replay flag set by status "8" is used once: rePlay runs and the flag resets, so later
        // calls go back to plain play.
        if (needsReplay) {
            needsReplay = false;
            if (videoView != null) {
                videoView.rePlay();
            }
        } else {
            if (videoView != null) {
                videoView.play();
            }
        }
    }

    /**
     * Hides or shows the portrait chrome together: the status bar spacer, the app toolbar and both
     * control rows. onConfigurationChanged pairs it with the opposite call to
     * setFullScreenControlsVisibility.
     */
    public final void setControlsVisibility(int visibility) {
        View statusBar = getView() == null ? null : getView().findViewById(R.id.status_bar);
        if (statusBar != null) {
            statusBar.setVisibility(visibility);
        }
        ViewGroup toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
        LinearLayout controlView = (LinearLayout) (getView() == null ? null : getView().findViewById(R.id.ll_control_view));
        if (controlView != null) {
            controlView.setVisibility(visibility);
        }
        LinearLayout controlVideoView = (LinearLayout) (getView() == null ? null : getView().findViewById(R.id.ll_control_video_view));
        if (controlVideoView != null) {
            controlVideoView.setVisibility(visibility);
        }
    }

    public final void setFullScreenControlsVisibility(int visibility) {
        LinearLayout fullScreenControls = (LinearLayout) (getView() == null ? null : getView().findViewById(R.id.ll_control_video_full_screen_view));
        if (fullScreenControls != null) {
            fullScreenControls.setVisibility(visibility);
        }
        // The player's own toolbar acts as the full-screen title bar; its navigation click leaves
        // full screen, as wired in initToolbar.
        ViewGroup toolbar = videoView == null ? null : videoView.getVideoToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
        ImageButton fullScreenVoice = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_full_scree_enable_voice));
        if (fullScreenVoice != null) {
            fullScreenVoice.setVisibility(visibility);
        }
        // The full-screen camera button follows the visibility change only when the portrait
        // camera button is VISIBLE. With one camera, showCameraNum has made that button INVISIBLE,
        // so the full-screen one is left unchanged.
        int cameraVis = ((ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_change_camera))).getVisibility();
        if (cameraVis == View.VISIBLE) {
            ImageButton fullChangeCamera = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_full_change_camera));
            if (fullChangeCamera != null) {
                fullChangeCamera.setVisibility(visibility);
            }
        }
    }

    public final void setRecordState(boolean recording) {
        if (recording) {
            ((ImageView) (getView() == null ? null : getView().findViewById(R.id.iv_record_state))).setVisibility(View.VISIBLE);
            TextView resolution = (TextView) (getView() == null ? null : getView().findViewById(R.id.tv_resolution));
            if (resolution != null) {
                resolution.setVisibility(View.VISIBLE);
            }
            // Glide loads the flash drawable as an animated GIF into the record indicator, which
            // was made visible just above.
            RequestBuilder requestBuilder = Glide.with(this).asGif().load(R.drawable.flash);
            requestBuilder.into((ImageView) (getView() == null ? null : getView().findViewById(R.id.iv_record_state)));
        } else {
            ((ImageView) (getView() == null ? null : getView().findViewById(R.id.iv_record_state))).setVisibility(View.GONE);
            TextView resolution = (TextView) (getView() == null ? null : getView().findViewById(R.id.tv_resolution));
            if (resolution != null) {
                resolution.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called with false in onResume and onPreparing and with true in onPrepared, so the buttons
     * work only while a stream is ready.
     */
    public final void setControlsEnabled(boolean enabled) {
        ImageButton fullScreen = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_full_screen));
        if (fullScreen != null) {
            fullScreen.setEnabled(enabled);
        }
        ImageButton voice = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_enable_voice));
        if (voice != null) {
            voice.setEnabled(enabled);
        }
        ImageButton changeCamera = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_change_camera));
        if (changeCamera != null) {
            changeCamera.setEnabled(enabled);
        }
        ImageButton remoteMedia = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_remote_media));
        if (remoteMedia != null) {
            remoteMedia.setEnabled(enabled);
        }
        ImageButton takingPicture = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_taking_picture));
        if (takingPicture != null) {
            takingPicture.setEnabled(enabled);
        }
        ImageButton takingPictureFullScreen = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_taking_picture_full_screen));
        if (takingPictureFullScreen != null) {
            takingPictureFullScreen.setEnabled(enabled);
        }
        ImageButton deviceSetting = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_device_setting));
        if (deviceSetting != null) {
            deviceSetting.setEnabled(enabled);
        }
        ImageButton deviceSettingFullScreen = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_device_setting_full_screen));
        if (deviceSettingFullScreen != null) {
            deviceSettingFullScreen.setEnabled(enabled);
        }
        ImageButton fullChangeCamera = (ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_full_change_camera));
        if (fullChangeCamera != null) {
            fullChangeCamera.setEnabled(enabled);
        }
    }

    public final void bindSocketService() {
        // The same intent from getServiceIntent gets the action and package before binding; the
        // package narrows the match to this app's package.
        getServiceIntent().setAction("android.intent.action.SocketService");
        getServiceIntent().setPackage(getAppPackage());
        // BIND_AUTO_CREATE creates the service if needed. The result of bindService is stored as
        // the bound flag on ServiceBindHelper's companion, a flag shared by the whole class rather
        // than this instance.
        ServiceBindHelper.Companion.setBound(_mActivity.bindService(getServiceIntent(), getServiceConnection(),
                Context.BIND_AUTO_CREATE));
    }

    public final void unbindSocketService() {
        if (ServiceBindHelper.Companion.isBound()) {
            // The flag is cleared before unbinding, so even if unbindService throws, later calls
            // will not try again and onStart will bind afresh.
            ServiceBindHelper.Companion.setBound(false);
            try {
                _mActivity.unbindService(getServiceConnection());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initToolbar() {
        // The app toolbar must be set before getToolbar is read below.
        setToolbar((AppToolbar) findViewById(R.id.toolbar));
        ImmersionBar.with(this).statusBarView(R.id.status_bar).statusBarDarkFont(false).init();
        if (getToolbar() != null) {
            // The toolbar's back arrow goes through the activity's back handling, which reaches
            // onBackPressedSupport, so in landscape it leaves full screen first.
            getToolbar().setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());

        }
        videoView = (UcamLiveVideoView) findViewById(R.id.live_video);
        if (videoView != null) {
            Toolbar videoToolbar = videoView.getVideoToolbar();
            if (videoToolbar != null) {
                // In full screen the player's toolbar arrow leaves full screen instead of going
                // back.
                videoToolbar.setNavigationOnClickListener(v -> toggleFullScreen());
            }
        }
        ((ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_full_screen))).setOnClickListener(v -> toggleFullScreen());
        Observable takingPictureR = Observable.create(
                new ClickSubscribe((getView() == null ? null : getView().findViewById(R.id.btn_taking_picture))));
        // throttleFirst lets the first click through and drops the rest for one second, so a
        // double tap sends one request.
        disposables.add(takingPictureR.throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            getPresenter().refreshRecord();
        }));

        Observable takingFullScreenPictureR = Observable.create(
                new ClickSubscribe((getView() == null ? null : getView().findViewById(R.id.btn_taking_picture_full_screen))));
        disposables.add(takingFullScreenPictureR.throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            getPresenter().refreshRecord();
        }));
        Observable voiceR = Observable.create(
                new ClickSubscribe((getView() == null ? null : getView().findViewById(R.id.btn_enable_voice))));
        disposables.add(voiceR.throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            // Sends the voice button's current selected state, which setAudioEnabled last set; how
            // that state is used is up to the presenter.
            getPresenter().setAudio(
                    ((ImageButton) (getView() == null ? null : getView().findViewById(R.id.btn_enable_voice))).isSelected());
        }));
        Observable fullVoiceR = Observable.create(
                new ClickSubscribe((getView() == null ? null : getView().findViewById(R.id.btn_full_scree_enable_voice))));
        disposables.add(fullVoiceR.throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            getPresenter().setAudio(((ImageButton)(getView() == null ? null : getView().findViewById(R.id.btn_full_scree_enable_voice))).isSelected()
            );
        }));

        Observable photos = Observable.create(
                new ClickSubscribe((getView() == null ? null : getView().findViewById(R.id.btn_remote_media))));
        disposables.add(photos.throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            // Sends the button's view id; the presenter is expected to echo it back to
            // showCompleted, which maps it to a target screen.
            getPresenter().applyResult(
                    ((ImageButton)(getView() == null ? null : getView().findViewById(R.id.btn_remote_media))).getId());
        }));
        Observable fullPhotos = Observable.create(
                new ClickSubscribe((getView() == null ? null : getView().findViewById(R.id.btn_remote_media_full_screen))));
        disposables.add(fullPhotos.throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            // Uses the portrait button's id, so full-screen and portrait clicks are routed the
            // same way in showCompleted.
            getPresenter().applyResult(
                    ((ImageButton)(getView() == null ? null : getView().findViewById(R.id.btn_remote_media))).getId());
        }));

        Observable settings = Observable.create(
                new ClickSubscribe((getView() == null ? null : getView().findViewById(R.id.btn_device_setting))));
        disposables.add(settings.throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            getPresenter().applyResult(
                    ((ImageButton)(getView() == null ? null : getView().findViewById(R.id.btn_device_setting))).getId());
        }));

        Observable fullSettings = Observable.create(
                new ClickSubscribe((getView() == null ? null : getView().findViewById(R.id.btn_device_setting_full_screen))));
        disposables.add(fullSettings.throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            // Again the portrait button's id, so both settings buttons open the same target.
            getPresenter().applyResult(
                    ((ImageButton)(getView() == null ? null : getView().findViewById(R.id.btn_device_setting))).getId());
        }));
        Observable changeCameraR = Observable.create(
                new ClickSubscribe((getView() == null ? null : getView().findViewById(R.id.btn_change_camera))));
        disposables.add(changeCameraR.throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            // A camera change goes through loadCommon; the result comes back in handleCommonInfo.
            getPresenter().loadCommon();
        }));
        Observable changeFullCameraR = Observable.create(
                new ClickSubscribe((getView() == null ? null : getView().findViewById(R.id.btn_full_change_camera))));
        disposables.add(changeFullCameraR.throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            getPresenter().loadCommon();
        }));

        if (videoView != null) {
            // The listeners are attached after the click wiring; onPreparing and onPrepared then
            // switch setControlsEnabled.
            videoView.setOnPreparingListener(this);
        }
        if (videoView != null) {
            videoView.setOnPreparedListener(this);
        }
        if (videoView != null) {
            videoView.setOnErrorListener(this);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // In landscape, back only leaves full screen and consumes the event; the fragment is not
        // popped.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleFullScreen();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the resources rather than newConfig; both describe the new
        // configuration after the super call.
        Configuration orientation = getResources().getConfiguration();
        if (orientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setControlsVisibility(View.GONE);
            setFullScreenControlsVisibility(View.VISIBLE);
            if (videoView != null) {
                // In landscape the player fills its parent; updateVideoMargin may later add a
                // start margin to the container.
                videoView.setLayoutParams(
                        new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            FrameLayout videoContainer = (FrameLayout) (getView() == null ? null : getView().findViewById(R.id.fl_control_video_view));
            if (videoContainer == null) {
                // Without the container there is nothing more to resize, so the method ends.
                return;
            }
            videoContainer.setLayoutParams(
                    new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            setControlsVisibility(View.VISIBLE);
            setFullScreenControlsVisibility(View.GONE);
            Window window = _mActivity.getWindow();
            if (window != null) {
                // Clears the window's full-screen flag so the status bar can show again in
                // portrait.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Portrait keeps the video area at 16:9 of the screen width.
            if (videoView != null) {
                // Height is widthPixels * 9 / 16 with integer division; for a 1080 px wide screen
                // that is 9720 / 16 = 607 px.
                videoView.setLayoutParams(
                        new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDisplayMetrics().widthPixels * 9 / 16));
            }
            FrameLayout videoContainer = (FrameLayout) (getView() == null ? null : getView().findViewById(R.id.fl_control_video_view));
            if (videoContainer == null) {
                return;
            }
            videoContainer.setLayoutParams(
                    new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDisplayMetrics().widthPixels * 9 / 16));
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the base class tears down, then the click subscriptions
        // are cleared and the service is unbound.
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
        disposables.clear();
        unbindSocketService();
    }

    @Override
    public void onError(int frameworkErr, int implErr, String msg) {
        // Reports the player's error code and message to the analytics service, then leaves the
        // preview with the disconnect hint.
        MobclickAgent.reportError(_mActivity, "播放失败，错误码(" + implErr + ")," + "详情：" + msg);
        String hint = _mActivity.getResources().getString(R.string.txt_disconnect_hint);
        backHome(hint);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter's pending work is cleared on pause; onResume starts new loads.
        getPresenter().mCompositeDisposable.clear();
        if (videoView != null) {
            if (videoView != null) {
                videoView.stop();
            }
        }
        // Only unregisters if onResume registered, keeping registration and unregistration paired.
        if (isRegistered()) {
            setRegistered(false);
            ISocketService socketService = getSocketService();
            if (socketService != null) {
                socketService.unregisterCallback(getSocketCallback());
            }
        }
    }

    @Override
    public void onPrepared() {
        setControlsEnabled(true);
    }

    @Override
    public void onPreparing() {
        setControlsEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buttons stay disabled until the player reports onPrepared.
        setControlsEnabled(false);
        // Before any link arrives, resume loads wifi settings; after showLiveViewLink it loads
        // movie settings.
        if (sourceSet) {
            getPresenter().loadMovieSettings();
        } else {
            getPresenter().loadWifiSettings();
        }
        if (ServiceBindHelper.Companion.isBound() && !isRegistered()) {
            ISocketService socketService = getSocketService();
            // Registration counts only if the service exists and registerCallback returns true;
            // otherwise the next resume tries again.
            setRegistered(socketService == null ? false : socketService.registerCallback(getSocketCallback()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bound flag prevents a second bind when the fragment starts again while still bound.
        if (!ServiceBindHelper.Companion.isBound()) {
            bindSocketService();
        }
    }

    @Override
    public void showCompleted(int functionId) {
        Intent intent = null;
        int target = 0;
        // Ids not listed here leave intent null, so nothing starts. The target number is passed as
        // the "target_fragment" extra to ControlAct.
        switch (functionId) {
            case R.id.btn_device_setting:
                target = 6;
                intent = new Intent(_mActivity, ControlAct.class);
                break;
            case R.id.btn_remote_media:
                target = 1;
                intent = new Intent(_mActivity, ControlAct.class);
                break;
        }
        if (intent != null) {
            intent.putExtra("target_fragment", target);
            startActivity(intent);
        }
    }

    @Override
    public void showError(int code, String msg, Throwable e) {
        // Each exception type is handled its own way: silent ones are only printed, a missing
        // common info shows the no-SD-card toast, a socket timeout goes back home, and other
        // errors depend on the message text.
        if (e instanceof SilentException) {
            e.printStackTrace();
        } else if (e instanceof EmptyCommonInfo) {
            ToastUtil.show(_mActivity, getResources().getString(R.string.no_sdcard));
        } else if (e instanceof SocketTimeoutException) {
            BaseMVPFragment.backHomeDefault(this, null, 1, null);
        } else if (!StringsKt.contains(msg, "8073", false)) {
            if (StringsKt.contains(msg, "Cmd", false)) {
                MobclickAgent.reportError(_mActivity, e);
            } else {
                super.showError(code, msg, e);
            }
        }
    }

    @Override
    public void showLoading(int functionId, boolean on) {
        super.showLoading(functionId, on);
        switch (functionId) {
            // For id 47 loading starts and stops with the flag; for id 63 only the start is shown
            // here, and any other id gets only the base handling.
            case 47: {
                if (on) {
                    if (videoView != null) {
                        videoView.startLoading();
                    }
                } else {
                    if (videoView != null) {
                        videoView.stopLoading();
                    }
                }
                break;
            }
            case 63: {
                if (on) {
                    if (videoView != null) {
                        videoView.startLoading();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void handleCommonInfo(CommonInfo commonInfo) {
        super.handleCommonInfo(commonInfo);
        String status = commonInfo.getStatus();
        if (status == null) {
            return;
        }
        // The switch on hashCode followed by equals matches exact strings. For "1" the hash is the
        // char code 49; for "11" it is 49 * 31 + 49 = 1568.
        switch (status.hashCode()) {
            case 1568:
                if (!status.equals("11")) {
                    return;
                }
                break;
            case 49:
                if (!status.equals("1")) {
                    return;
                }
                break;
            case 50:
                if (!status.equals("2")) {
                    return;
                }
                break;
            case 56:
                if (!status.equals("8")) {
                    return;
                }
                // The stream is replayed instead of played on the next start.
                needsReplay = true;
                // The camera count is reloaded; showCameraNum then updates the change-camera
                // button.
                getPresenter().loadCameraNumber();
                return;
            // Any other status, including a hash collision that fails equals, leaves the record
            // indicator as it is.
            default:
                return;
        }
        // Reached only for "11", "1" or "2", which all turn the recording indicator on.
        setRecordState(true);
    }
}
