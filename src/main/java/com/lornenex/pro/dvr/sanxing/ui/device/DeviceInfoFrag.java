/*
 * Device tab: the Start button asks the presenter to refresh device status, and the presenter
 * answers through the StatusView callbacks. A completed check opens ControlAct on the live
 * preview. A board value of zero or more switches to a white status bar and shows the matching
 * board image, while a negative value shows the center icon. Unavailability and most errors send
 * the user to system Wi-Fi settings through a launcher registered in onCreate, and the help area
 * opens ControlAct on the connect help screen.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.common.base.VerifyException;
import com.lornenex.dvr.control.entity.DeviceBoard;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;

import org.simpleframework.xml.core.ElementException;

import com.bumptech.glide.Glide;

import java.util.Objects;

import app.presenter.DeviceStatusPresenter;
import app.presenter.StatusView;

import com.gyf.immersionbar.ImmersionBar;

public final class DeviceInfoFrag extends BaseMVPFragment<StatusView, DeviceStatusPresenter> implements StatusView {

  /**
   * Assigned in onCreate, so it is null if a callback launches it before that.
   */
  public ActivityResultLauncher<Intent> wifiSettingsLauncher;

  @Override
  public int getLayoutId() {
    return R.layout.frag_device;
  }

  @Override
  public DeviceStatusPresenter createPresenter() {
    return new DeviceStatusPresenter(_mActivity);
  }

  @Override
  public void showUnavailable() {
    // The settings result is ignored by onSettingResult.
    wifiSettingsLauncher.launch(new Intent(Settings.ACTION_WIFI_SETTINGS));
  }

  @Override
  public void showResult(int device) {

    // Any value of zero or more takes the board-image path; a negative value only reveals
    // center_icon.
    if (device >= 0) {
      ImmersionBar.with(this)
          .transparentStatusBar()
          .statusBarColor(R.color.white)
          .statusBarDarkFont(true)
          .init();
      Objects.requireNonNull(getView()).findViewById(R.id.status_bar).setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white));
      Objects.requireNonNull(getView()).findViewById(R.id.iv_device_img).setVisibility(View.VISIBLE);
      Glide.with(this)
          .load(R.drawable.shape_white_background)
          .into((ImageView) Objects.requireNonNull(getView()).findViewById(R.id.appCompatImageView));

      // The nested conditional picks the image of the first of five DeviceBoard values equal to
      // device.
      Glide.with(this).asBitmap()
          .load(device == DeviceBoard.SINGLE_82.getValue() ? R.drawable.ic_danlu_82 :
              device == DeviceBoard.DOUBLE_82.getValue() ? R.drawable.ic_shuanglu_82 :
                  device == DeviceBoard.SINGLE_85.getValue() ? R.drawable.ic_single_85 :
                      device == DeviceBoard.DOUBLE_95.getValue() ? R.drawable.ic_double_95 :
                          device == DeviceBoard.DOUBLE_98_82.getValue() ? R.drawable.ic_4k_98_82 :
                              -1)
          .into(((AppCompatImageView) Objects.requireNonNull(getView()).findViewById(R.id.iv_device_img)));
    } else {
      ((ImageView)Objects.requireNonNull(getView()).findViewById(R.id.center_icon)).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void initToolbar() {
    // super first sets the base toolbar and status bar; getView is non-null because onViewCreated
    // calls this.
    super.initToolbar();
    ((Button)Objects.requireNonNull(getView()).findViewById(R.id.btn_start)).setOnClickListener((view) -> {
      onStartClick(this, view);
    });
    ((RelativeLayout)Objects.requireNonNull(getView()).findViewById(R.id.help_parent)).setOnClickListener((view) -> {
      onHelpClick(this, view);
    });
  }

  public static final void onStartClick(DeviceInfoFrag fragment, View view) {
    // The outcome comes back through this fragment's StatusView callbacks.
    fragment.getPresenter().refresh();
  }

  public static final void onHelpClick(DeviceInfoFrag fragment, View view) {
    Intent intent = new Intent(fragment._mActivity, ControlAct.class);
    // 7 selects ConnectHelpFrag in ControlAct's switch.
    intent.putExtra("target_fragment", 7);
    fragment.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registration must happen no later than onCreate; AndroidX throws IllegalStateException if it
    // is done once the fragment is started.
    this.wifiSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), DeviceInfoFrag::onSettingResult);
  }

  /**
   * The result from Wi-Fi settings is discarded, so nothing here re-checks the device status.
   */
  public static final void onSettingResult(ActivityResult result) {
  }

  @Override
  public void showComplete() {
    // 仅 p85w 机型修改按钮文字
    if ("p82w".equals("p85w")) {
      ((Button) Objects.requireNonNull(getView()).findViewById(R.id.btn_start)).setText(getResources().getString(R.string.connect));
    }
    Intent intent = new Intent(_mActivity, ControlAct.class);
    // 0 selects DeviceLivePreviewFrag in ControlAct's switch.
    intent.putExtra("target_fragment", 0);
    startActivity(intent);
  }

  @Override
  public void showError(int reqId, String errMsg, Throwable err) {
    // ElementException and VerifyException are shown as a toast. Any other error, null included,
    // opens Wi-Fi settings.
    if (!(err instanceof ElementException) && !(err instanceof VerifyException)) {
      if (err != null) {
        err.printStackTrace();
      }
      wifiSettingsLauncher.launch(new Intent(Settings.ACTION_WIFI_SETTINGS));
    } else super.showError(reqId, errMsg, err);
  }
}
