package app.presenter;

import com.lornenex.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks that SettingsPresenter uses to hand results to the settings screen; each method
 * matches one presenter request.
 */
public interface SettingsView extends MvpView {
    void showRefreshed();

    void showDeviceName(String value);

    /**
     * Receives the value that was sent, with the caller's type as position.
     */
    void showSettingResult(String value, int position);

    void showSettingItems(List<DeviceSettingItemInfo> list);

    void showSettingList(ArrayList<SettingInfo> list);

    void showSettingsByCmd(ArrayList<SettingInfo> list, String cmd);
}
