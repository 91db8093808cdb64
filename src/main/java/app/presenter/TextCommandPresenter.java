/*
 * Sends a text to the device as command "3004" and, once that answers, sends command "3018" with
 * empty arguments. Both run as one chain, subscribed through a delegate built from the shared
 * mBuilder. Replies are only null-checked, and the view, whose interface declares no methods, is
 * never called back. The command service is created lazily on first use.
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

public final class TextCommandPresenter extends BaseUrlPresenter<TextCommandPresenter.TextView2> {
    public final Lazy service = LazyKt.lazy(new Function0<DeviceActionImpl>() {
        @Override
        public final DeviceActionImpl invoke() {
            return new DeviceActionImpl(mBuilder);
        }
    });

    public final CommandService getService() {
        return (CommandService) this.service.getValue();
    }

    public final void sendTextCommand(final String text) {
        // Rejects a null text before anything is sent; the reported parameter name is "txt".
        Intrinsics.checkNotNullParameter(text, "txt");
        // Unlike the other requests in these presenters, no load type is set here, so build(view)
        // uses whatever the builder last held.
        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");
            CommandService service = getService();
            // The text goes in the third argument; the value argument is empty.
            Observable flatMap = service.sendCustomCmd("3004",
                "",
                text).flatMap(it -> {
                    Observable queryAfterSend = getService().sendCustomCmd("3018",
                        "",
                        "");
                    return queryAfterSend;
                });
            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<CommonInfo> observer = new ObserverCallback<CommonInfo>(build) {
                @Override
                public void onNext(CommonInfo t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                }
            };
            flatMap.subscribe(observer);
        });
    }

    public TextCommandPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public interface TextView2 extends MvpView {
    }
}
