/*
 * Configures a connected device and reads its menu settings by chaining device commands as RxJava
 * Observables, pushing results to a WifiSettingsView. Each entry point sets, or lets its callback
 * set, a load type on the shared mBuilder. Inside ifViewAttached it builds a chain on the lazily
 * created device API and subscribes with an ObserverCallback built from mBuilder for that view.
 * The static helpers are the chain steps: most ignore their input and only issue the next command,
 * while some update the view first. fetchMapSettings is the common last step, marking the option
 * that matches the current value of setting "2002".
 */
package app.dvr.presenter2;

import android.content.Context;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.CmdMode;
import com.lornenex.dvr.control.entity.CommonInfo;
import com.lornenex.dvr.control.entity.PreviewVideoUrlInfo;
import com.lornenex.dvr.control.entity.WiFiMenuInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import dvr.device.CommandService;
import dvr.device.DeviceActionImpl;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import exception.EmptyCommonInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public final class WifiSettingsPresenter extends BaseUrlPresenter<WifiSettingsView> {

    /**
     * Created on the first getDeviceApi call from the inherited mBuilder; every chain below goes
     * through this one instance.
     */
    public final Lazy deviceApiLazy;

    public WifiSettingsPresenter(Context context) {
        super(context, true);
        this.deviceApiLazy = LazyKt.lazy(new Function0<DeviceActionImpl>() {
            @Override
            public DeviceActionImpl invoke() {
                AbNetDelegate.Builder mBuilder = WifiSettingsPresenter.this.mBuilder;
                Intrinsics.checkNotNullExpressionValue(mBuilder, "mBuilder");
                return new DeviceActionImpl(mBuilder);
            }
        });
    }

    public final CommandService getDeviceApi() {
        return (CommandService) this.deviceApiLazy.getValue();
    }

    public final Observable<WiFiMenuInfo> fetchMapSettings(final Map<String, String> mapValue, final WifiSettingsView view) {
        // The view update runs inside map, so it happens when the returned Observable is
        // subscribed and emits, not when fetchMapSettings is called. The menu info itself passes
        // through unchanged.
        Observable<WiFiMenuInfo> map = getDeviceApi().getWifiMenuInfo().map(info -> WifiSettingsPresenter.applyMenuOptions(mapValue, view, info));
        Intrinsics.checkNotNullExpressionValue(map, "mDeviceInfo.getSettingIn\u2026         it\n            }");
        return map;
    }

    // Tells the view which option of setting "2002" is currently selected.
    public static WiFiMenuInfo applyMenuOptions(Map mapValue, WifiSettingsView view, WiFiMenuInfo it) {
        Intrinsics.checkNotNullParameter(mapValue, "$mapValue");
        Intrinsics.checkNotNullParameter(view, "$view");
        Iterable itemList = it.getItemList();
        Intrinsics.checkNotNullExpressionValue(itemList, "it.itemList");
        // Every item whose cmd is "2002" is scanned, and every option whose index equals the map's
        // "2002" value is selected. Duplicate matches therefore call selectOption more than once,
        // and no match calls it never. For example, if the map holds "1" for "2002", an option
        // whose index equals "1" has its id passed. areEqual is null-safe: with no "2002" key the
        // lookup gives null, and only an option with a null index would match.
        for (Object itemElement : itemList) {
            WiFiMenuInfo.ItemBean item = (WiFiMenuInfo.ItemBean) itemElement;
            if (Intrinsics.areEqual(item.getCmd(), "2002")) {
                Iterable options = item.getMenuList().getOption();
                Intrinsics.checkNotNullExpressionValue(options, "item.menuList.option");
                for (Object optionElement : options) {
                    WiFiMenuInfo.ItemBean.MenuListBean.OptionBean option = (WiFiMenuInfo.ItemBean.MenuListBean.OptionBean) optionElement;
                    if (Intrinsics.areEqual(mapValue.get("2002"), option.getIndex())) {
                        String id = option.getId();
                        Intrinsics.checkNotNullExpressionValue(id, "option.id");
                        view.selectOption(id);
                    }
                }
            }
        }
        return it;
    }

    public final void loadCameraNumber() {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> WifiSettingsPresenter.requestCameraNumber(this, view));
    }

    public static void requestCameraNumber(WifiSettingsPresenter this$0, final WifiSettingsView view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        // The chain reads the menu values, marks the selected option, then reads the cycle count.
        // The camera number shown below is that cycle count's value.
        Observable observable = this$0.getDeviceApi().getWifiMenuValues()
                .flatMap(map -> markOptionsFromValues(this$0, view, map))
                .flatMap(info -> requestCycleCountAfterMenu(this$0, info));
        observable.subscribe(new ObserverCallback<CommonInfo>(this$0.mBuilder.build(view)) {
            public void onNext(CommonInfo it) {
                Intrinsics.checkNotNullParameter(it, "it");
                view.hideProgress();
                // Non-numeric text makes Integer.parseInt throw NumberFormatException inside
                // onNext. With no value, the default helper called with mask 1 shows camera number
                // 1.
                if (it.getValue() != null) {
                    String value = it.getValue();
                    Intrinsics.checkNotNullExpressionValue(value, "it.value");
                    view.showCameraNum(Integer.parseInt(value));
                    return;
                }
                Intrinsics.checkNotNullExpressionValue(view, "view");
                WifiSettingsView.WifiSettingsViewDefaults.showCameraNumDefault(view, 0, 1, null);
            }
        });
    }

    public static ObservableSource<WiFiMenuInfo> markOptionsFromValues(WifiSettingsPresenter this$0, WifiSettingsView view, Map it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        return this$0.fetchMapSettings(it, view);
    }

    /**
     * The menu info is ignored; this step only orders the cycle-count request after option
     * marking.
     */
    public static ObservableSource<CommonInfo> requestCycleCountAfterMenu(WifiSettingsPresenter this$0, WiFiMenuInfo it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDeviceApi().getCycleCount();
    }

    /**
     * cameraNum is never sent to the device. It is only echoed to showCompleted once the board
     * status check completes.
     */
    public final void applyResult(final int cameraNum) {
        this.mBuilder.setLoadType(31);
        ifViewAttached(view -> WifiSettingsPresenter.requestBoardStatus(this, cameraNum, view));
    }

    public static void requestBoardStatus(WifiSettingsPresenter this$0, int cameraNum, final WifiSettingsView view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        // A status of "0" becomes an EmptyCommonInfo error. That error ends the stream before
        // onComplete, so showCompleted is reached only when the status is anything else and the
        // stream completes.
        Observable observable = this$0.getDeviceApi().getBoardStatus().flatMap(info -> failOnZeroStatus(info));
        observable.subscribe(new ObserverCallback<CommonInfo>(this$0.mBuilder.build(view)) {
            public void onNext(CommonInfo t) {
                Intrinsics.checkNotNullParameter(t, "t");
            }

            // Emitted items are ignored, and completion alone triggers showCompleted with the
            // caller's value.
            public void onComplete() {
                super.onComplete();
                view.showCompleted(cameraNum);
            }
        });
    }

    /**
     * Only the exact string "0" fails; a null value or any other string is passed on unchanged
     * through just.
     */
    public static ObservableSource<CommonInfo> failOnZeroStatus(CommonInfo it) {
        if (Intrinsics.areEqual(it.getValue(), "0")) {
            return Observable.error(new EmptyCommonInfo());
        }
        return Observable.just(it);
    }

    public final void loadWifiSettings() {
        this.mBuilder.setLoadType(63);
        ifViewAttached(view -> WifiSettingsPresenter.requestWifiSettings(this, view));
    }

    public static void requestWifiSettings(WifiSettingsPresenter this$0, final WifiSettingsView view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        // Order: default on (clock sync), audio on, cycle count, movie mode, device
        // status, preview URL, resolution 1, menu values, option marking. Each view update happens
        // between device commands, so moving a step changes when it appears.
        Observable observable = this$0.getDeviceApi().setDefaultOn(true)
                .flatMap(info -> enableAudio(this$0, info))
                .flatMap(info -> requestCycleCount(this$0, info))
                .flatMap(info -> showCameraNumThenMovieMode(view, this$0, info))
                .flatMap(info -> requestDeviceStatus(this$0, info))
                .flatMap(info -> requestPreviewUrl(this$0, info))
                .flatMap(info -> showLiveViewThenResolution(view, this$0, info))
                .flatMap(info -> requestMenuValues(this$0, info))
                .flatMap(map -> showSwitchesThenMarkOptions(view, this$0, map));
        // Emitted items are ignored. An error in any step ends the chain, so no later command is
        // sent and onComplete, and with it hideProgress, is not reached; ObserverCallback receives
        // the error instead.
        observable.subscribe(new ObserverCallback<WiFiMenuInfo>(this$0.mBuilder.build(view)) {
            public void onNext(WiFiMenuInfo t) {
                Intrinsics.checkNotNullParameter(t, "t");
            }

            public void onComplete() {
                super.onComplete();
                view.hideProgress();
            }
        });
    }

    /**
     * Like the other single-command steps below, this step ignores the previous result. It exists
     * only to send the next command after the previous one emits.
     */
    public static ObservableSource<CommonInfo> enableAudio(WifiSettingsPresenter this$0, CommonInfo it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDeviceApi().setAudioEnabled(true);
    }

    public static ObservableSource<CommonInfo> requestCycleCount(WifiSettingsPresenter this$0, CommonInfo it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDeviceApi().getCycleCount();
    }

    public static ObservableSource<CommonInfo> showCameraNumThenMovieMode(WifiSettingsView view, WifiSettingsPresenter this$0, CommonInfo it) {
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Shows the cycle count's value as the camera number before switching the device to movie
        // mode. A null value shows 1 through the default helper, and non-numeric text throws
        // NumberFormatException from parseInt.
        if (it.getValue() != null) {
            String value = it.getValue();
            Intrinsics.checkNotNullExpressionValue(value, "it.value");
            view.showCameraNum(Integer.parseInt(value));
        } else {
            WifiSettingsView.WifiSettingsViewDefaults.showCameraNumDefault(view, 0, 1, null);
        }
        return this$0.getDeviceApi().setCameraMode(CmdMode.MODE_MOVIE);
    }

    public static ObservableSource<CommonInfo> requestDeviceStatus(WifiSettingsPresenter this$0, CommonInfo it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDeviceApi().getDeviceStatus();
    }

    public static ObservableSource<PreviewVideoUrlInfo> requestPreviewUrl(WifiSettingsPresenter this$0, CommonInfo it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDeviceApi().getPreviewUrl();
    }

    public static ObservableSource<CommonInfo> showLiveViewThenResolution(WifiSettingsView view, WifiSettingsPresenter this$0, PreviewVideoUrlInfo it) {
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The live-view link is shown before the resolution command is sent, and a null link fails
        // the check with an exception.
        String movieLiveViewLink = it.getMovieLiveViewLink();
        Intrinsics.checkNotNullExpressionValue(movieLiveViewLink, "it.movieLiveViewLink");
        view.showLiveViewLink(movieLiveViewLink);
        return this$0.getDeviceApi().setResolution(1);
    }

    public static ObservableSource<Map<String, String>> requestMenuValues(WifiSettingsPresenter this$0, CommonInfo it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDeviceApi().getWifiMenuValues();
    }

    public static ObservableSource<WiFiMenuInfo> showSwitchesThenMarkOptions(WifiSettingsView view, WifiSettingsPresenter this$0, Map it) {
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Each switch is on only when its key maps to exactly "1"; a missing key or any other
        // value turns it off.
        view.setAudioEnabled(Intrinsics.areEqual(it.get("2007"), "1"));
        view.setMotionEnabled(Intrinsics.areEqual(it.get("2001"), "1"));
        Intrinsics.checkNotNullExpressionValue(it, "mapValue");
        return this$0.fetchMapSettings(it, view);
    }

    public final void loadMovieSettings() {
        this.mBuilder.setLoadType(63);
        ifViewAttached(view -> WifiSettingsPresenter.requestMovieSettings(this, view));
    }

    public static void requestMovieSettings(WifiSettingsPresenter this$0, final WifiSettingsView view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        // The chain switches to movie mode, reads the menu values, then updates audio and marks
        // options, possibly setting resolution 1 in between.
        Observable observable = this$0.getDeviceApi().setCameraMode(CmdMode.MODE_MOVIE)
                .flatMap(info -> requestMenuValuesForMovie(this$0, info))
                .flatMap(map -> showAudioThenMarkOptions(view, this$0, map));
        observable.subscribe(new ObserverCallback<WiFiMenuInfo>(this$0.mBuilder.build(view)) {
            public void onNext(WiFiMenuInfo t) {
                Intrinsics.checkNotNullParameter(t, "t");
            }

            public void onComplete() {
                super.onComplete();
                view.hideProgress();
            }
        });
    }

    public static ObservableSource<Map<String, String>> requestMenuValuesForMovie(WifiSettingsPresenter this$0, CommonInfo it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDeviceApi().getWifiMenuValues();
    }

    public static ObservableSource<WiFiMenuInfo> showAudioThenMarkOptions(final WifiSettingsView view, final WifiSettingsPresenter this$0, final Map it) {
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        view.setAudioEnabled(Intrinsics.areEqual(it.get("2007"), "1"));
        // Resolution 1 is sent before marking options only when "2001" maps to exactly "0",
        // including no other value and not a missing key. The map read earlier is captured and
        // reused; it is not read again after the resolution change.
        if (Intrinsics.areEqual(it.get("2001"), "0")) {
            return this$0.getDeviceApi().setResolution(1).flatMap(info -> markOptionsAfterResolution(this$0, it, view, info));
        }
        Intrinsics.checkNotNullExpressionValue(it, "mapValue");
        return this$0.fetchMapSettings(it, view);
    }

    /**
     * The resolution result is ignored; this step only delays option marking until after
     * setResolution emits.
     */
    public static ObservableSource<WiFiMenuInfo> markOptionsAfterResolution(WifiSettingsPresenter this$0, Map mapValue, WifiSettingsView view, CommonInfo i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullExpressionValue(mapValue, "mapValue");
        return this$0.fetchMapSettings(mapValue, view);
    }

    public final void setAudio(final boolean enabled) {
        ifViewAttached(view -> WifiSettingsPresenter.sendAudioSwitch(this, enabled, view));
    }

    public static void sendAudioSwitch(WifiSettingsPresenter this$0, final boolean enabled, final WifiSettingsView view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        // Set inside the attached-view callback, so this load type is the one the build(view) call
        // below reads from the shared builder.
        this$0.mBuilder.setLoadType(0);
        // Mask 4 leaves the third argument at its default value.
        Observable observable = this$0.getDeviceApi().sendCustomCmd("2007", enabled ? "0" : "1", "");
        observable.subscribe(new ObserverCallback<CommonInfo>(this$0.mBuilder.build(view)) {
            public void onNext(CommonInfo t) {
                Intrinsics.checkNotNullParameter(t, "t");
                view.setAudioEnabled(!enabled);
            }
        });
    }

    public final void refreshRecord() {
        ifViewAttached(view -> WifiSettingsPresenter.requestRecordRefresh(this, view));
    }

    public static void requestRecordRefresh(WifiSettingsPresenter this$0, final WifiSettingsView view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        this$0.mBuilder.setLoadType(0);
        // A board status of exactly "0" becomes an EmptyCommonInfo error, and getCameraInfo is not
        // sent. Otherwise the camera info is requested and its result is discarded in onNext.
        Observable observable = this$0.getDeviceApi().getBoardStatus().flatMap(info -> requestCameraInfoUnlessZero(this$0, info));
        observable.subscribe(new ObserverCallback<CommonInfo>(this$0.mBuilder.build(view)) {
            public void onNext(CommonInfo t) {
                Intrinsics.checkNotNullParameter(t, "t");
            }
        });
    }

    public static ObservableSource<CommonInfo> requestCameraInfoUnlessZero(WifiSettingsPresenter this$0, CommonInfo status) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (Intrinsics.areEqual(status.getValue(), "0")) {
            return Observable.error(new EmptyCommonInfo());
        }
        return this$0.getDeviceApi().getCameraInfo();
    }

    public final void loadCommon() {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> WifiSettingsPresenter.sendCycleCommand(this, view));
    }

    public static void sendCycleCommand(WifiSettingsPresenter this$0, WifiSettingsView view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        this$0.getDeviceApi().cycleCommand().subscribe(new ObserverCallback<CommonInfo>(this$0.mBuilder.build(view)) {
            public void onNext(CommonInfo it) {
                // The result is not used.
            }
        });
    }
}
