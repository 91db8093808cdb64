/*
 * Fetches the device's path list and shows it in an attached PathListView, optionally after a sync
 * step. loadPaths sets the load type on the shared mBuilder. fetchPaths then requests path infos
 * from the media control service and flat-maps each result through buildPathList: a normal load
 * passes the list straight on, while a forced one first goes through the delay service. The
 * resulting stream is subscribed with a delegate built from mBuilder for the view, and each
 * emitted list reaches showPaths. Both services are created lazily on first use.
 */
package app.dvr.presenter;

import android.content.Context;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.pro.dvr.sanxing.control.entity.PathInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import java.util.List;

import app.device.DeviceMediaControlService;
import app.device.MediaControlService;

import app.filemanager.DelayService;
import app.filemanager.LocalFileImpl;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PathListPresenter extends BaseUrlPresenter<PathListView> {
    /**
     * Lazily built LocalFileImpl, read through getDelayService as a DelayService; within this
     * class only forced path loads use it.
     */
    public final Lazy delayServiceLazy;
    public final Lazy pathServiceLazy;

    public PathListPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
        this.pathServiceLazy = LazyKt.lazy(new PathServiceFactory());
        this.delayServiceLazy = LazyKt.lazy(new LocalFileFactory());
    }

    public final MediaControlService getPathService() {
        return (MediaControlService) this.pathServiceLazy.getValue();
    }

    public final DelayService getDelayService() {
        return (DelayService) this.delayServiceLazy.getValue();
    }

    private class PathServiceFactory extends Lambda<DeviceMediaControlService> implements Function0<DeviceMediaControlService> {
        PathServiceFactory() {
            super(0);
        }

        @Override
        public DeviceMediaControlService invoke() {
            return new DeviceMediaControlService(PathListPresenter.this.mBuilder);
        }
    }

    private class LocalFileFactory extends Lambda<LocalFileImpl> implements Function0<LocalFileImpl> {
        LocalFileFactory() {
            super(0);
        }

        @Override
        public LocalFileImpl invoke() {
            // LocalFileImpl takes the builder non-null; the check throws before construction if
            // mBuilder is null.
            AbNetDelegate.Builder builder = PathListPresenter.this.mBuilder;
            Intrinsics.checkNotNullExpressionValue(builder, "mBuilder");
            return new LocalFileImpl(builder);
        }
    }

    public final void loadPaths(final boolean force) {
        this.mBuilder.setLoadType(force ? 31 : 0);
        ifViewAttached(pathListView -> fetchPaths(force, pathListView));
    }

    private final void fetchPaths(boolean force, final PathListView view) {
        // The lambda captures force and this so that the static helper can reach the delay
        // service.
        Observable flatMap = getPathService().getPathInfos(force).flatMap(list -> buildPathList(force, this, list));
        AbNetDelegate delegate = this.mBuilder.build(view);
        flatMap.subscribe(new ObserverCallback<List<PathInfo>>(delegate) {
            @Override
            public void onNext(List<PathInfo> tabList) {
                Intrinsics.checkNotNullParameter(tabList, "tabList");
                view.showPaths(tabList);
            }
        });
    }

    // A forced load waits for the delay service before emitting the list.
    private static final ObservableSource buildPathList(boolean force, PathListPresenter pathListPresenter, List<PathInfo> list) {
        // Non-forced case: the list is wrapped as-is, with no extra request.
        if (!force) {
            return Observable.just(list);
        }
        // The delay syncs the device's file list into the database (cmds 3035, 10012). The list is
        // emitted once for each value the delay emits.
        return pathListPresenter.getDelayService().syncFromDevice(true).flatMap(l -> emitPathList(list, l));
    }

    /**
     * The Long from the delay is ignored; only the captured path list goes downstream.
     */
    private static final ObservableSource emitPathList(List list, Long l) {
        return Observable.just(list);
    }

}
