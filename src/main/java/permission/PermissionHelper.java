package permission;

import android.Manifest;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.lornenex.pro.dvr.sanxing.ui.SplashAct;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * The permission check of SplashAct, as PermissionsDispatcher generates it for a startUse that
 * needs the permissions, showRationale as the rationale and doNothing on denial (also when the
 * user chose not to be asked again).
 */
public final class PermissionHelper {
  private static final int REQUEST_START_USE = 0;

  /** Location gives the Wi-Fi SSID; shared storage is asked for only below Android 13. */
  private static final String[] PERMISSIONS_START_USE = Build.VERSION.SDK_INT < 33
      ? new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
      : new String[] {Manifest.permission.ACCESS_FINE_LOCATION};

  private PermissionHelper() {
  }

  public static void checkPermissions(SplashAct target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS_START_USE)) {
      target.startUse();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_START_USE)) {
      target.showRationale(new StartUsePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSIONS_START_USE, REQUEST_START_USE);
    }
  }

  public static void onPermissionResult(SplashAct target, int requestCode, int[] grantResults) {
    if (requestCode != REQUEST_START_USE) {
      return;
    }
    if (PermissionUtils.verifyPermissions(grantResults)) {
      target.startUse();
    } else {
      target.doNothing();
    }
  }

  private static final class StartUsePermissionRequest implements PermissionRequest {
    private final WeakReference<SplashAct> weakTarget;

    StartUsePermissionRequest(SplashAct target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SplashAct target = weakTarget.get();
      if (target != null) {
        ActivityCompat.requestPermissions(target, PERMISSIONS_START_USE, REQUEST_START_USE);
      }
    }

    @Override
    public void cancel() {
      SplashAct target = weakTarget.get();
      if (target != null) {
        target.doNothing();
      }
    }
  }
}
