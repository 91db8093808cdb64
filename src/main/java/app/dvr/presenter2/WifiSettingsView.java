/*
 * Callbacks the settings presenter uses to update its screen, plus a helper that supplies a
 * default camera number.
 */
package app.dvr.presenter2;

import com.lordenor.lib.mvp.MvpView;

public interface WifiSettingsView extends MvpView {

    void hideProgress();

    void selectOption(String optionId);

    void showCompleted(int cameraNum);

    void setAudioEnabled(boolean enabled);

    void setMotionEnabled(boolean enabled);

    void showCameraNum(int cameraNum);

    void showLiveViewLink(String liveViewLink);

    final class WifiSettingsViewDefaults {
        // Default-argument form of showCameraNum: bit 0 of the mask selects the default value 1.
        public static void showCameraNumDefault(WifiSettingsView wifiSettingsView, int value, int mask, Object marker) {
            // A non-null marker throws UnsupportedOperationException; both callers in the
            // presenter pass null.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showCameraNum");
            }
            // The passed value is replaced only when bit 0 is set: (view, 0, 1, null) shows 1,
            // while (view, 5, 0, null) shows 5.
            if ((mask & 1) != 0) {
                value = 1;
            }
            wifiSettingsView.showCameraNum(value);
        }
    }
}
