package app.device;

import com.lornenex.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.TFInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dvr.device.CommandService;

import r3.f_2;

/**
 * Source of the device settings list, option lists, storage usage, sound and recording settings,
 * and the local hard-decode preference.
 */
public interface SettingDataSource extends CommandService {

    f_2<List<DeviceSettingItemInfo>> getSettingInfoList2(Map<String, String> info);

    f_2<List<TFInfo>> getTFInfoList();

    f_2<ArrayList<SettingInfo>> getSettingOptions(String info);

    void setHardDecode(String hardDecode);

    f_2<String> getSoundSetting();

    f_2<List<TFInfo>> getTFCardInfo();

    f_2<ArrayList<SettingInfo>> getRecordSettings();
}
