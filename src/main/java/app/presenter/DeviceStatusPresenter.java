/*
 * Checks whether the device can be reached, then reads its status in one reactive chain. refresh()
 * binds the helper service and compares the saved and current Wi-Fi SSIDs from the command
 * service. It then either starts loadStatus() or tells the view that the device is unavailable.
 * loadStatus() asks for the SD status, then the verify result, which it shows, then the device
 * version. A StatusObserver receives the chain and reports completion to the view.
 */
package app.presenter;

import android.content.Context;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.CommonInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import helper.ServiceBindHelper;

import dvr.device.CommandService;
import dvr.device.DeviceActionImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import result.StatusResult;

// 设备状态
public final class DeviceStatusPresenter extends BaseUrlPresenter<StatusView> {

    public static final class Defaults {
        public Defaults() {
        }

        public Defaults(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final Lazy service = LazyKt.lazy(new Function0<DeviceActionImpl>() {
        @Override
        public final DeviceActionImpl invoke() {
            return new DeviceActionImpl(mBuilder);
        }
    });

    static {
        new Defaults(null);
    }

    public DeviceStatusPresenter(Context context) {
        super(context, false);
    }

    public final CommandService getService() {
        return (CommandService) this.service.getValue();
    }

    public final void refresh() {
        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");

            ServiceBindHelper.ServiceBindState bindState = ServiceBindHelper.bindState;

            Context mContext = this.mContext;

            Intrinsics.checkNotNullExpressionValue(mContext, "mContext");

            // Binding happens on every refresh, before the SSID check.
            bindState.bind(mContext);

            // The whole test reduces to this: there is no saved SSID, or a current Wi-Fi SSID
            // exists. Only a saved SSID with no current one, for example saved "X" and current
            // null, reaches showUnavailable.
            if (getService().getSavedSsid() == null
                    || getService().getWifiSsid() != null && (Intrinsics.areEqual(getService().getSavedSsid(), getService().getWifiSsid()) || getService().getWifiSsid() != null)) {
                loadStatus(view);
            } else {
                view.showUnavailable();
            }
        });
    }

    /**
     * This method does not check that a view is attached; refresh() calls it from inside
     * ifViewAttached.
     */
    public final void loadStatus(final StatusView view) {
        CommandService service = this.getService();
        Observable<CommonInfo> sdStatus = service.getSdStatus();
        Function<CommonInfo, ObservableSource<Integer>> fetchDeviceInfo = it -> {
            // A status that is not an integer makes parseInt throw. RxJava turns that into an
            // error for the chain, just as in the negative case.
            String status = it.getStatus();
            Intrinsics.checkNotNullExpressionValue(status, "it.status");
            // 状态为负时以错误结束整条链
            return Integer.parseInt(status) < 0 ? Observable.<Integer>error(new StatusResult(0)) : getService().verifyDevice();
        };
        Observable<CommonInfo> map = sdStatus.flatMap(fetchDeviceInfo).flatMap((Integer result) -> {
            Intrinsics.checkNotNullExpressionValue(result, "result");
            int intValue = result.intValue();
            // Shown as soon as verifyDevice emits, before the version request starts.
            view.showResult(intValue);

            return getService().getDeviceVersion();
        });

        AbNetDelegate deleget = this.mBuilder.build(view);
        // StatusObserver ignores the version values; the view only hears showComplete once the
        // chain completes.
        ObserverCallback<CommonInfo> observer = new StatusObserver(view, deleget);
        map.subscribe(observer);

    }

}
