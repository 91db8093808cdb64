/*
 * Flips a two-state device setting by sending the opposite of its current value under a command
 * the caller gives, then hands the sent value back to the view. The command service is created
 * lazily with the presenter's shared builder. Each call sets load type 95, waits for an attached
 * view, builds a delegate and subscribes.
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

public final class ToggleCommandPresenter extends BaseUrlPresenter<ToggleCommandPresenter.ToggleView> {
    public final Lazy service = LazyKt.lazy(new Function0<DeviceActionImpl>() {
        @Override
        public final DeviceActionImpl invoke() {
            return new DeviceActionImpl(mBuilder);
        }
    });

    public interface ToggleView extends MvpView {
        void showToggleResult(String value, int type);
    }

    public final CommandService getService() {
        return (CommandService) this.service.getValue();
    }

    /**
     * value is the current state, and type is only echoed back to the view.
     */
    public final void runToggle(final String cmd, final String value, final int type) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        Intrinsics.checkNotNullParameter(value, "value");
        mBuilder.setLoadType(95);
        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");
            // Only "0" turns into "1"; any other value, such as "1" or "2", is sent as "0". This
            // is the mirror of SettingsPresenter.applySetting, which tests for "1".
            String sentValue = "0".equals(value) ? "1" : "0";
            CommandService service = getService();
            Observable command = service.sendCustomCmd(cmd, sentValue, "");
            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<CommonInfo> observer = new ObserverCallback<CommonInfo>(build) {
                @Override
                public void onNext(CommonInfo t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    // The view gets what was sent, not the reply's contents.
                    view.showToggleResult(sentValue, type);
                }
            };
            command.subscribe(observer);
        });
    }

    public ToggleCommandPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
