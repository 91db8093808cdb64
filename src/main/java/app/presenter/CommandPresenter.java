/*
 * Sends one custom command to the device and reports back to the attached view with a number the
 * caller supplies. The device-action service is created lazily on first use and shares the
 * presenter's request builder. Each call builds a fresh network delegate from that builder for the
 * view, then subscribes to the command.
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

// 简单命令封装
public final class CommandPresenter extends BaseUrlPresenter<CommandPresenter.CommandView> {
    /**
     * Built on the first getService() call; the DeviceActionImpl gets the same mBuilder that the
     * presenter later builds delegates from.
     */
    public final Lazy service = LazyKt.lazy(new Function0<DeviceActionImpl>() {
        @Override
        public final DeviceActionImpl invoke() {
            return new DeviceActionImpl(mBuilder);
        }
    });

    public final CommandService getService() {
        return (CommandService) this.service.getValue();
    }

    /**
     * The type argument is never sent to the device; it only comes back through showCommandResult,
     * so the view can tell which control the answer belongs to. Nothing is sent when no view is
     * attached.
     */
    public final void runCommand(final String cmd, final String value, final int type) {
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        Intrinsics.checkNotNullParameter(value, "value");
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");
            CommandService service = getService();
            Observable command = service.sendCustomCmd(cmd, value, "");
            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<CommonInfo> observer = new ObserverCallback<CommonInfo>(build) {
                @Override
                public void onNext(CommonInfo t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    // Runs for each CommonInfo the command emits, and ignores the reply's
                    // contents.
                    view.showCommandResult(type);
                }
            };
            command.subscribe(observer);
        });
    }

    public interface CommandView extends MvpView {
        void showCommandResult(int i);
    }

    public CommandPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
