/*
 * Loads a list of media control entries from a device service and hands it to an attached
 * MediaListView. loadList resets the load type on the shared mBuilder, then uses ifViewAttached to
 * fetch with the attached view. The fetch builds a network delegate from mBuilder for that view,
 * subscribes, and forwards each emitted list to showMediaList. The service is created lazily on
 * first use and then reused.
 */
package app.dvr.presenter;

import android.content.Context;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.pro.dvr.sanxing.control.entity.MediaControlInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import java.util.List;

import app.device.DeviceMediaControlService;
import app.device.MediaControlService;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.Observable;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MediaListPresenter extends BaseUrlPresenter<MediaListView> {
    /**
     * Holds the DeviceMediaControlService built by ServiceFactory; kotlin's lazy creates it on the
     * first getValue call and returns that same instance afterwards.
     */
    public final Lazy serviceLazy;

    public MediaListPresenter(Context context) {
        super(context, false);
        this.serviceLazy = LazyKt.lazy(new ServiceFactory());
    }

    public final MediaControlService getService() {
        return (MediaControlService) this.serviceLazy.getValue();
    }

    public final void loadList(final boolean force, final String pathType) {
        Intrinsics.checkNotNullParameter(pathType, "pathType");
        this.mBuilder.setLoadType(0);
        ifViewAttached(mediaListView -> fetchMediaList(force, pathType, mediaListView));
    }

    private class ServiceFactory extends Lambda<DeviceMediaControlService> implements Function0<DeviceMediaControlService> {
        ServiceFactory() {
            super(0);
        }

        @Override
        public DeviceMediaControlService invoke() {
            return new DeviceMediaControlService(MediaListPresenter.this.mBuilder);
        }
    }

    private final void fetchMediaList(boolean force, String pathType, final MediaListView view) {
        Observable<List<MediaControlInfo>> mediaControls = getService().getMediaControls(force, pathType);
        // The delegate is built only after loadList has set the load type, so it comes from the
        // builder in that state.
        AbNetDelegate delegate = this.mBuilder.build(view);
        mediaControls.subscribe(new ObserverCallback<List<MediaControlInfo>>(delegate) {
            @Override
            public void onNext(List<MediaControlInfo> list) {
                Intrinsics.checkNotNullParameter(list, "list");
                view.showMediaList(list);
            }
        });
    }
}
