/*
 * Sends one on/off command to the device and reports the new switch state to the view once the
 * device answers. The command service is created lazily with the presenter's shared builder. Each
 * call sets load type 95 before building a delegate for the attached view.
 */
package app.presenter;

import android.content.Context;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.CommonInfo;
import com.lordenor.lib.mvp.MvpView;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import dvr.device.CommandService;
import dvr.device.DeviceActionImpl;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// 开关类命令
public final class SwitchPresenter extends BaseUrlPresenter<SwitchPresenter.SwitchView> {
    public final Lazy service = LazyKt.lazy(new Function0<DeviceActionImpl>() {
        @Override
        public final DeviceActionImpl invoke() {
            return new DeviceActionImpl(mBuilder);
        }
    });

    public final CommandService getService() {
        return (CommandService) this.service.getValue();
    }

    public interface SwitchView extends MvpView {
        void setSwitchState(boolean switchState);
    }

    public SwitchPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void applySwitch(final boolean enable) {
        mBuilder.setLoadType(95);
        ifViewAttached(view -> {
            CommandService service = getService();
            // Command "2007" takes inverted values: enable true sends "0", and false sends "1".
            Observable command = service.sendCustomCmd("2007", enable ? "0" : "1", "");
            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<CommonInfo> observer = new ObserverCallback<CommonInfo>(build) {
                @Override
                public void onNext(CommonInfo t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    // Also inverted: after enable true the view is set to false, so the shown
                    // state follows the value sent, where "0" maps to false.
                    view.setSwitchState(!enable);
                }
            };
            command.subscribe(observer);
        });
    }
}
