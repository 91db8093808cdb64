/*
 * getSettingInfoList keeps the caller's value map and, once the device's Wi-Fi menu arrives,
 * stores it and emits the ordered rows of the settings screen. getSettingOptions, getSoundSetting
 * and getRecordSettings later read those two fields. getTFInfoList seeds the shared storage-card
 * list with placeholder rows, and getTFCardInfo overwrites the first five values with sizes
 * formatted by formatFileSize, so the seeding call must come first. The hard-decode flag lives in
 * shared preferences under key "11001" rather than in the value map. Every list is built inside an
 * Observable, and failures either reach onError or are only printed, depending on the method.
 */
package app.device;

import android.util.Log;

import com.lornenex.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.dvr.control.entity.ItemType;
import com.lornenex.dvr.control.entity.WiFiMenuInfo;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.TFInfo;
import com.lordenor.lib.net.AbNetDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dvr.device.DeviceActionImpl;

import io.reactivex.Observable;

/**
 * Builds the device settings screens from a key-to-value map of the device's current settings and
 * the device's option menu. Both fields are filled by getSettingInfoList, so the other option
 * methods expect that call to have run first.
 */
public final class SettingDataSourceImpl extends DeviceActionImpl implements SettingDataSource {
    /**
     * Shared storage-card rows; getTFInfoList appends them and getTFCardInfo updates them in place
     * by position, so callers receive the same list object each time.
     */
    public final List<TFInfo> tfInfoList;
    /**
     * The device's option menu, set only when the Observable from getSettingInfoList is subscribed
     * and the menu arrives; it is null before that, so getSettingOptions then ends in onError.
     */
    public WiFiMenuInfo mWifiSettingOptionList;
    /**
     * Command-to-value map, replaced on every getSettingInfoList call; switch values are compared
     * with "1", and missing keys are read as "0" or zero by the methods below.
     */
    public Map<String, String> mSettingValue;

    public SettingDataSourceImpl(AbNetDelegate.Builder funBuilder) {
        super(funBuilder);
        tfInfoList = new ArrayList<>();
    }

    @Override
    public Observable<ArrayList<SettingInfo>> getSettingOptions(String cmd) {
        return Observable.create(emitter -> {
            try {
                ArrayList<SettingInfo> list = new ArrayList<>();
                String selectedIndex = mSettingValue.get(cmd);
                if (selectedIndex == null) selectedIndex = "0";
                String switchValue = mSettingValue.get("10014");
                Log.i("TAG", "getCommonSettingList: " + switchValue);
                for (WiFiMenuInfo.ItemBean info : mWifiSettingOptionList.getItemList()) {
                    // Every menu item with a matching command contributes all its options, so a
                    // command listed twice in the menu adds its options twice.
                    if (cmd.equals(info.getCmd())) {
                        for (WiFiMenuInfo.ItemBean.MenuListBean.OptionBean option : info.getMenuList().getOption()) {
                            // Null ids and indexes become empty strings, but the selected flag
                            // compares against the raw index, so an option with a null index is
                            // never selected.
                            list.add(new SettingInfo(option.getId() == null ? "" : option.getId(), info.getCmd(), option.getIndex() == null ? "" : option.getIndex(), selectedIndex.equals(option.getIndex()), false));
                        }
                    }
                }
                // For command "10008" the list also starts with a row holding the "10014" switch
                // value, defaulting to "0", inserted at position 0 before the options.
                if (cmd.equals("10008")) {
                    String value = mSettingValue.get("10014");
                    Log.i("TAG", "开关状态：" + value);
                    if (value == null) value = "0";
                    list.add(0, new SettingInfo("", "10014", value, false, false));
                }
                emitter.onNext(list);
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }


    @Override
    public Observable<List<TFInfo>> getTFInfoList() {
        return Observable.create(emitter -> {
            List<String> list = new ArrayList<>();
            list.add(getStringRes(R.string.txt_total_capacity));
            list.add(getStringRes(R.string.txt_free_space));
            list.add(getStringRes(R.string.txt_cycling_video_space));
            list.add(getStringRes(R.string.CaptureWaringvideoSpace));
            list.add(getStringRes(R.string.CaptureWaringImagesSpace));
            list.add(getStringRes(R.string.Go_formate_TF));
            // The first two rows take ids -1 and -2 with a last argument of 0; the remaining four
            // take ids 0 to 3 with 1.
            tfInfoList.add(new TFInfo(-1, list.get(0), getStringRes(R.string.Gettin_info), 0));
            tfInfoList.add(new TFInfo(-2, list.get(1), getStringRes(R.string.Gettin_info), 0));
            tfInfoList.add(new TFInfo(0, list.get(2), getStringRes(R.string.Gettin_info), 1));
            tfInfoList.add(new TFInfo(1, list.get(3), getStringRes(R.string.Gettin_info), 1));
            tfInfoList.add(new TFInfo(2, list.get(4), getStringRes(R.string.Gettin_info), 1));
            tfInfoList.add(new TFInfo(3, list.get(5), "", 1));
            emitter.onNext(tfInfoList);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<List<DeviceSettingItemInfo>> getSettingInfoList(Map<String, String> info) {

        this.mSettingValue = info;
        return getWifiMenuInfo()
                .flatMap(it -> {
                    //将wifi选项赋值
                    mWifiSettingOptionList = it;
                    return Observable.create(emitter -> {
                        try {
                            List<DeviceSettingItemInfo> list = new ArrayList<>();
                            // Dividers get the ids "0", "2", "4", "5" and "6", which keeps them
                            // distinct from each other and from the command rows.
                            list.add(new DeviceSettingItemInfo("0", null, null, false, 0, null, ItemType.DIVIDER));
                            list.add(new DeviceSettingItemInfo("3004", getStringRes(R.string.setting_set_passphrase),
                                    null, false, 0, null, ItemType.TXT_ARROW));
                            list.add(new DeviceSettingItemInfo("2", null, null, false, 0, null, ItemType.DIVIDER));

                            String[] contentStr = {getStringRes(R.string.Voice_prompt), getStringRes(R.string.take_picture_reation_video)};
                            String[] cmd = {"10000_", "10006"};
                            String[] explain = {getStringRes(R.string.setting_explain_relating_vedio)};
                            int i = 0;
                            // Runs twice: i=1 adds the "10000_" arrow row with no explanation, and
                            // i=2 adds the "10006" switch row using explain[0]. That switch is on
                            // when the map holds "1" and shows "0" when the key is absent.
                            do {
                                i++;
                                String title = contentStr[i - 1];
                                DeviceSettingItemInfo info1;
                                if (i > 1) {
                                    // A command of "11001" takes its value from shared
                                    // preferences, where setHardDecode writes it, instead of from
                                    // the map.
                                    if (cmd[i - 1].equals("11001")) {
                                        String value = getSharedPreferences()
                                                .getString("11001", "0");

                                        if (value == null)
                                            value = "0";
                                        info1 = new DeviceSettingItemInfo(
                                                cmd[i - 1],
                                                title,
                                                explain[i - 2],
                                                value.equals("1"),
                                                0,
                                                value,
                                                ItemType.TXT_SWITCH_CONTENT);

                                    } else {

                                        info1 = new DeviceSettingItemInfo(
                                                cmd[i - 1],
                                                title,
                                                explain[i - 2],
                                                "1".equals(info.get(cmd[i - 1])),

                                                0,
                                                info.get(cmd[i - 1]) == null ? "0" : info.get(cmd[i - 1]),
                                                ItemType.TXT_SWITCH_CONTENT);
                                    }
                                } else {
                                    info1 = new DeviceSettingItemInfo(
                                            cmd[i - 1],
                                            title,
                                            null,
                                            false,
                                            0,
                                            null,
                                            ItemType.TXT_ARROW);
                                }

                                list.add(info1);
                            } while (i <= 1);

                            list.add(new DeviceSettingItemInfo(
                                    "2007",
                                    getStringRes(R.string.record_sound_control),
                                    null,
                                    false,
                                    0,
                                    null,
                                    ItemType.TXT_ARROW));
                            list.add(new DeviceSettingItemInfo(
                                    "2002",
                                    getStringRes(R.string.machine_Resolution_command),
                                    null,
                                    false,
                                    0,
                                    null,
                                    ItemType.TXT_ARROW_CONTENT));
                            list.add(new DeviceSettingItemInfo(
                                    "3008",
                                    getStringRes(R.string.machine_language),
                                    null,
                                    false,
                                    0,
                                    null,
                                    ItemType.TXT_ARROW));
                            list.add(new DeviceSettingItemInfo(
                                    "2011",
                                    getStringRes(R.string.g_sensible),
                                    getStringRes(R.string.setting_explain_impact_sensible),
                                    false,
                                    0,
                                    null,
                                    ItemType.TXT_ARROW_CONTENT));
                            // Adds rows only for the menu commands "2003" and "10007" and ignores
                            // the rest. These rows appear only if the device menu lists them,
                            // after the fixed rows and in menu order.
                            for (WiFiMenuInfo.ItemBean itemInfo : mWifiSettingOptionList.getItemList()) {
                                // The probe row is compared with existing rows through
                                // DeviceSettingItemInfo's equals, so a command already present is
                                // not added again.
                                if (!list.contains(new DeviceSettingItemInfo(itemInfo.getCmd(), null, null, false, 0, null, ItemType.TXT))) {
                                    String cmd1 = itemInfo.getCmd();
                                    switch (cmd1) {
                                        case "2003":
                                            list.add(new DeviceSettingItemInfo(
                                                    itemInfo.getCmd(),
                                                    getStringRes(R.string.setting_cyclic_rec),
                                                    null,
                                                    false,
                                                    0,
                                                    null,
                                                    ItemType.TXT_ARROW));
                                            break;
                                        case "10007":
                                            list.add(new DeviceSettingItemInfo(
                                                    itemInfo.getCmd(),
                                                    getStringRes(R.string.machine_parkMonitor_command),
                                                    getStringRes(R.string.setting_explain_monitor),
                                                    "1".equals(info.get("10007")),
                                                    0,
                                                    info.get("10007") == null ? "0" : info.get("10007"),
                                                    ItemType.TXT_SWITCH_CONTENT));
                                            break;
                                    }
                                }
                            }

                            list.add(new DeviceSettingItemInfo(
                                    "10008",
                                    getStringRes(R.string.machine_gesture_tk),
                                    null,
                                    false,
                                    0,
                                    null,
                                    ItemType.TXT_ARROW));
                            list.add(new DeviceSettingItemInfo(
                                    "3005",
                                    getStringRes(R.string.get_time_to_device),
                                    null,
                                    false,
                                    0,
                                    null,
                                    ItemType.TXT));
                            // A non-numeric volume value makes parseInt throw; the catch below
                            // only prints it, so no list is emitted and the stream simply
                            // completes.
                            list.add(new DeviceSettingItemInfo(
                                    "10011",
                                    getStringRes(R.string.volume),
                                    null,
                                    false,
                                    info.get("10011") == null ? 0 : Integer.parseInt(info.get("10011")),
                                    null,
                                    ItemType.VOLUME));
                            list.add(new DeviceSettingItemInfo("4", null, null, false, 0, null, ItemType.DIVIDER));
                            list.add(new DeviceSettingItemInfo(
                                    "10010",
                                    getStringRes(R.string.tf_manager),
                                    null,
                                    false,
                                    0,
                                    null,
                                    ItemType.TXT_ARROW));
                            list.add(new DeviceSettingItemInfo("5", null, null, false, 0, null, ItemType.DIVIDER));
                            list.add(new DeviceSettingItemInfo("1004", getStringRes(R.string.machine_version_check),
                                    null, false, 0, null, ItemType.TXT));

                            list.add(new DeviceSettingItemInfo("6", null, null, false, 0, null, ItemType.DIVIDER));

                            emitter.onNext(list);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // onComplete runs in finally, so subscribers always see completion,
                            // even when building the list failed.
                            emitter.onComplete();
                        }
                    });
                });
    }


    @Override
    public void setHardDecode(String hardDecode) {
        getSharedPreferences().edit().putString("11001", hardDecode).apply();
    }

    @Override
    public Observable<String> getSoundSetting() {

        return Observable.create(emitter -> {
            // Read from the map given to getSettingInfoList. A missing value gives "0".
            String soundSetting = mSettingValue.get("2007");
            emitter.onNext(soundSetting == null ? "0" : soundSetting);
            emitter.onComplete();
        });

    }

    @Override
    public Observable<List<TFInfo>> getTFCardInfo() {
        return getTfCardInfo()
                .map(it -> {
                    List<String> list = new ArrayList<>();
                    list.add(getStringRes(R.string.txt_total_capacity));
                    list.add(getStringRes(R.string.txt_free_space));
                    list.add(getStringRes(R.string.txt_cycling_video_space));
                    list.add(getStringRes(R.string.CaptureWaringvideoSpace));
                    list.add(getStringRes(R.string.CaptureWaringImagesSpace));
                    list.add(getStringRes(R.string.Go_formate_TF));
                    tfInfoList.get(0).setItemValue(formatFileSize(it.getDiskSize()) == null ? "" : formatFileSize(it.getDiskSize()));
                    tfInfoList.get(1).setItemValue(formatFileSize(it.getFreeSize()) == null ? "" : formatFileSize(it.getFreeSize()));
                    tfInfoList.get(2).setItemValue(formatFileSize(it.getNormal()) == null ? "" : formatFileSize(it.getNormal()));
                    tfInfoList.get(3).setItemValue(formatFileSize(it.getEmrVideo()) == null ? "" : formatFileSize(it.getEmrVideo()));
                    tfInfoList.get(4).setItemValue(formatFileSize(it.getEmrImage()) == null ? "" : formatFileSize(it.getEmrImage()));

                    // Returns the shared list itself, so references emitted earlier also show the
                    // new values.
                    return tfInfoList;
                });
    }

    /**
     * Looks up a string resource through the inherited context, so the labels follow the app's
     * current language resources.
     */
    public final String getStringRes(int resStr) {
        return context.getResources().getString(resStr);
    }

    /**
     * Scales a byte count by powers of 1024 and prints two decimals in English number format.
     * Example: 1536 gives exp 1 and "1.50 kB", and 5000000 gives exp 2 and "4.77 MB". Values under
     * 1024, negatives included, print as whole bytes, such as "512 B".
     */
    public final String formatFileSize(long b) {
        if (b < 1024) {
            return b + " " + "B";
        }
        double size = (double) b;
        // exp is the whole number of 1024 steps; for the largest long it is 6, which selects the
        // last letter "E" of the prefix string.
        int exp = (int) (Math.log(size) / Math.log(1024));
        // The index is exp-1 because exp is at least 1 once b is 1024 or more.
        String prefix = "kMGTPE".charAt(exp - 1) + "";
        return String.format(Locale.ENGLISH, "%.2f %sB", size / Math.pow(1024, exp), prefix);
    }

    @Override
    public Observable<ArrayList<SettingInfo>> getRecordSettings() {

        return Observable.create(it -> {
            try {
                ArrayList<SettingInfo> settingInfoArrayList = new ArrayList<>();
                String[] cmd = {"10000", "10001", "10003", "10002", "10004"};
                String[] names = new String[5];

                names[0] = getStringRes(R.string.txt_gps);
                names[1] = getStringRes(R.string.tx_pzpz);
                names[2] = getStringRes(R.string.txt_sspz);
                names[3] = getStringRes(R.string.txt_sjpz);
                names[4] = getStringRes(R.string.monitoring);
                int i = 0;
                // The loop body runs for i = 1 to 5, reading names and commands at i-1.
                do {
                    i++;
                    settingInfoArrayList.add(new SettingInfo(names[i - 1], cmd[i - 1],
                            mSettingValue.get(cmd[i - 1]) == null ? "0" : mSettingValue.get(cmd[i - 1]), false, false));
                } while (i <= 4);

                it.onNext(settingInfoArrayList);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                it.onComplete();
            }
        });
    }

}
