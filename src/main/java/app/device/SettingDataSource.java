/*
 * Declares the reactive operations behind the device settings screens: building the settings list
 * from a value map, option lists per command, storage card rows, sound and record settings, and a
 * stored hard-decode preference. Each read returns an Observable.
 */
package app.device;

import com.lornenex.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.TFInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dvr.device.CommandService;

import io.reactivex.Observable;

public interface SettingDataSource extends CommandService {

    Observable<List<DeviceSettingItemInfo>> getSettingInfoList(Map<String, String> info);

    Observable<List<TFInfo>> getTFInfoList();

    Observable<ArrayList<SettingInfo>> getSettingOptions(String info);

    void setHardDecode(String hardDecode);

    Observable<String> getSoundSetting();

    Observable<List<TFInfo>> getTFCardInfo();

    Observable<ArrayList<SettingInfo>> getRecordSettings();
}
