/*
 * Drives the device settings screen: it syncs date and time, loads the full settings list, loads
 * the options for one command, reads a name string, toggles a setting and sends a numeric value.
 * Every request follows the same order. It sets a load type on the shared mBuilder, waits for an
 * attached view and gets the lazily created SettingDataSourceImpl. It then builds a delegate for
 * the view and subscribes an observer that forwards results to SettingsView. The data source is
 * also used as a CommandService for raw commands, which the assignments show it to be.
 */
package app.presenter;

import android.content.Context;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.CommonInfo;
import com.lornenex.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import dvr.device.CommandService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.device.SettingDataSource;
import app.device.SettingDataSourceImpl;

public final class SettingsPresenter extends BaseUrlPresenter<SettingsView> {
    /**
     * Created on the first getService() call; it shares mBuilder with the presenter.
     */
    public final Lazy service = LazyKt.lazy(new Function0<SettingDataSourceImpl>() {
        @Override
        public final SettingDataSourceImpl invoke() {
            return new SettingDataSourceImpl(mBuilder);
        }
    });

    static {
        new Defaults(null);
    }

    public final void refresh() {
        // Load type 31 is set before the view check, so it changes even when no view is attached.
        mBuilder.setLoadType(31);
        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");
            SettingDataSource service = getService();
            // false is passed through to syncDateTime. On each emitted result the view only gets
            // showRefreshed, not the data.
            Observable<CommonInfo> refresh = service.syncDateTime(false);
            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<CommonInfo> observer = new ObserverCallback<CommonInfo>(build) {
                @Override
                public void onNext(CommonInfo t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    view.showRefreshed();
                }
            };
            refresh.subscribe(observer);
        });
    }

    public final SettingDataSource getService() {
        return (SettingDataSource) this.service.getValue();
    }

    // 按 Kotlin 默认参数调用 loadSettings，未给出 force 时为 true
    public static void loadSettings$default(SettingsPresenter presenter, boolean force, int mask, Object marker) {
        // For example, mask 1 with force false still calls loadSettings(true), while mask 0 passes
        // force unchanged.
        presenter.loadSettings((mask & 1) != 0 ? true : force);
    }

    public final void loadSettings(final boolean force) {
        // force picks load type 31; otherwise it is 0.
        this.mBuilder.setLoadType(force ? 31 : 0);

        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");

            // Resolution 0 is set first. Its result is discarded and only starts the menu value
            // request.
            Observable<Map<String, String>> queryItemStatus = getService().setResolution(0).flatMap(it -> {
                SettingDataSource service = getService();
                return service.getWifiMenuValues();
            });
            // The menu value map from the previous step becomes the item list that the view shows.
            Observable<List<DeviceSettingItemInfo>> saveItemMap = queryItemStatus.flatMap(it -> {
                SettingDataSource service = getService();
                Intrinsics.checkNotNullExpressionValue(it, "it");
                return service.getSettingInfoList(it);
            });
            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<List<DeviceSettingItemInfo>> observer = new ObserverCallback<List<DeviceSettingItemInfo>>(build) {
                @Override
                public void onNext(List<DeviceSettingItemInfo> list) {
                    view.showSettingItems(list);
                }
            };
            saveItemMap.subscribe(observer);
        });
    }

    public final void loadSettingsFor(final String cmd) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        mBuilder.setLoadType(0);
        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");
            Observable<ArrayList<SettingInfo>> options = getService().getSettingOptions(cmd);

            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<ArrayList<SettingInfo>> observer = new ObserverCallback<ArrayList<SettingInfo>>(build) {

                @Override
                public void onNext(ArrayList<SettingInfo> list) {
                    // cmd is passed back with the options so the view knows which setting they
                    // belong to.
                    view.showSettingsByCmd(list, cmd);
                }
            };
            options.subscribe(observer);
        });
    }

    public final void loadDeviceName() {
        mBuilder.setLoadType(0);
        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");
            // The string from getSoundSetting is what the view receives through showDeviceName.
            Observable<String> soundSetting = getService().getSoundSetting();

            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<String> observer = new ObserverCallback<String>(build) {

                @Override
                public void onNext(String t) {
                    view.showDeviceName(t);
                }
            };
            soundSetting.subscribe(observer);
        });
    }

    public final void applySetting(final String cmd, final String value, final int type) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        Intrinsics.checkNotNullParameter(value, "value");
        mBuilder.setLoadType(0);

        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");
            // value is the current state and is inverted before sending. "1" becomes "0", and
            // anything else, including "0" or an empty string, becomes "1".
            String sentValue = "1".equals(value) ? "0" : "1";

            // Command "11001" goes to setHardDecode instead of a device request. No observer is
            // subscribed, and the view is updated at once with the new value.
            if (Intrinsics.areEqual("11001", cmd)) {
                getService().setHardDecode(sentValue);
                view.showSettingResult(sentValue, type);
            } else {
                // SettingDataSource is assigned to CommandService here, so it is a CommandService
                // subtype.
                CommandService service = getService();
                Observable command = service.sendCustomCmd(cmd, sentValue, "");
                AbNetDelegate build = mBuilder.build(view);
                ObserverCallback<CommonInfo> observer = new ObserverCallback<CommonInfo>(build) {
                    @Override
                    public void onNext(CommonInfo t) {
                        // The view gets the sent value, not the device reply, with type as its
                        // position.
                        view.showSettingResult(sentValue, type);
                    }
                };
                command.subscribe(observer);
            }
        });
    }

    public final void loadSettingValues() {
        mBuilder.setLoadType(0);
        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");
            Observable<ArrayList<SettingInfo>> recordSettings = getService().getRecordSettings();

            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<ArrayList<SettingInfo>> observer = new ObserverCallback<ArrayList<SettingInfo>>(build) {
                @Override
                public void onNext(ArrayList<SettingInfo> list) {
                    view.showSettingList(list);
                }
            };
            recordSettings.subscribe(observer);
        });
    }

    public final void updateValue(final int value) {
        mBuilder.setLoadType(0);

        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");
            CommandService service = getService();
            // Sends command "10011" with the number as text; for example, 3 becomes "3".
            Observable command = service.sendCustomCmd("10011", String.valueOf(value), "");
            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<CommonInfo> observer = new ObserverCallback<CommonInfo>(build) {

                @Override
                public void onNext(CommonInfo t) {
                    // Results are only checked for null; the view is not told about success.
                    Intrinsics.checkNotNullParameter(t, "t");
                }
            };
            command.subscribe(observer);
        });
    }

    public SettingsPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public static final class Defaults {
        public Defaults() {
        }

        public Defaults(DefaultConstructorMarker marker) {
            this();
        }
    }
}
