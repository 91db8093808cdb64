/*
 * Drives a travel list screen. It loads a travel list, pushes it to TravelStatView, then chains
 * into getTravelStat so that the same subscription delivers totals to showStat. Deleting a row
 * runs hideTravel, then removeItem, then a fresh totals query. Polyline data for a visible range
 * is loaded according to the map type and reported row by row through refreshItem. Both services
 * are built in the constructor from the shared mBuilder, whose load type each public entry point
 * sets before building its delegate, and only the filtered load keeps its Disposable for
 * dispose().
 */
package app.travel;

import android.content.Context;

import app.device.DeviceTravelService;
import app.device.TravelTrackRepository;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lornenex.dvr.control.entity.DeviceTravelStatInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import dvr.device.CommandService;
import dvr.device.DeviceActionImpl;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

public final class TravelStatPresenter extends BaseUrlPresenter<TravelStatView> {

    /**
     * Built with the same builder and also handed to the travel repository; loadStatsWithFilter
     * compares its getSavedSsid and getWifiSsid values.
     */
    public CommandService statSource;

    public DeviceTravelService travelService;

    /**
     * Within this class it is set only from the filtered load's onSubscribe, so it holds the
     * latest filtered subscription, or null if none has started.
     */
    public Disposable disposable;

    public static final class Companion {
        private Companion() {
        }
    }

    public TravelStatPresenter(Context context) {
        super(context, true);
        AbNetDelegate.Builder mBuilder = this.mBuilder;
        this.statSource = new DeviceActionImpl(mBuilder);
        // statSource must be assigned before this line because the repository receives it.
        this.travelService = new TravelTrackRepository(mBuilder, this.statSource);
    }

    /**
     * Hides the travel at position, removes that row from the view, then shows refreshed totals.
     */
    public final void loadDetail(final int position) {
        mBuilder.setLoadType(0);
        ifViewAttached(view -> removeStat(TravelStatPresenter.this, position, view));
    }

    /**
     * Lists every travel with no SSID check; the filtered load also falls back to this when it
     * fails.
     */
    public final void loadStats() {
        mBuilder.setLoadType(47);
        ifViewAttached(view -> loadStatList(TravelStatPresenter.this, view));
    }

    public final void loadFilteredStats() {
        mBuilder.setLoadType(47);
        ifViewAttached(view -> loadStatsWithFilter(TravelStatPresenter.this, view));
    }

    public final int getMapType() {
        return this.travelService.getMapType();
    }

    /**
     * firstPosition and lastPosition are passed unchanged to the polyline query chosen by map type.
     */
    public final void loadVisiblePolylines(final int firstPosition, final int lastPosition) {
        mBuilder.setLoadType(0);
        ifViewAttached(view -> fetchPolylines(TravelStatPresenter.this, firstPosition, lastPosition, view));
    }

    /**
     * Cancels the stored filtered subscription if there is one, then removes it from
     * mCompositeDisposable; the other loads keep no handle here.
     */
    public final void dispose() {
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        mCompositeDisposable.delete(this.disposable);
    }

    private void reloadStats() {
        loadStats();
    }

    private void setDisposable(Disposable it) {
        this.disposable = it;
    }

    private void removeStat(TravelStatPresenter presenter, final int position, final TravelStatView view) {
        // Once the hidden index emits, the row is removed and the stream switches to getTravelStat.
        // As a result, onNext receives stat info, not the index.
        Observable observable = presenter.travelService.hideTravel(position).flatMap(integer -> removeItemThenNext(view, position, presenter, integer));
        AbNetDelegate mMDelegate = presenter.mBuilder.build(view);
        observable.subscribe(new ObserverCallback<DeviceTravelStatInfo>(mMDelegate) {
            @Override
            public void onNext(DeviceTravelStatInfo data) {
                view.showStat(data);
            }
        });
    }

    private void loadStatList(TravelStatPresenter presenter, final TravelStatView view) {
        // flatMap shows the list first and then switches to the totals query, so onNext receives
        // the totals, not the list.
        Observable observable = presenter.travelService.getTravelListAll().flatMap(result -> showStatList(view, presenter, result));
        AbNetDelegate mMDelegate = presenter.mBuilder.build(view);
        observable.subscribe(new ObserverCallback<DeviceTravelStatInfo>(mMDelegate) {
            @Override
            public void onNext(DeviceTravelStatInfo data) {
                view.showStat(data);
            }
        });
    }

    private void loadStatsWithFilter(TravelStatPresenter presenter, final TravelStatView view) {
        DeviceTravelService deviceTravelService = presenter.travelService;
        CommandService commandService = presenter.statSource;
        Observable<List<DeviceTravelInfo>> source;
        // The filtered list is used only when both SSIDs are non-null and equal. Otherwise every
        // travel is listed.
        if (commandService.getSavedSsid() != null && commandService.getWifiSsid() != null && Intrinsics.areEqual(commandService.getSavedSsid(), commandService.getWifiSsid())) {
            source = deviceTravelService.getTravelList();
        } else {
            source = deviceTravelService.getTravelListAll();
        }
        Observable observable = source.flatMap(list -> showFilteredStats(view, presenter, list));
        AbNetDelegate mMDelegate = presenter.mBuilder.build(view);

        // Unlike the other loads, this callback overrides onError and onSubscribe.
        observable.subscribe(new ObserverCallback<DeviceTravelStatInfo>(mMDelegate) {
            @Override
            public void onNext(DeviceTravelStatInfo data) {
                view.showStat(data);
            }

            @Override
            public void onError(Throwable throwable) {
                // The error is not passed to super.onError; instead the unfiltered load starts,
                // which resets the load type the way loadStats does.
                reloadStats();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // The handle is stored before super.onSubscribe so that dispose() can cancel this
                // stream.
                setDisposable(disposable);
                super.onSubscribe(disposable);
            }
        });
    }

    /**
     * num, the value hideTravel emitted, is not used; the row at the original position is removed
     * and the totals query becomes the next stage.
     */
    private static ObservableSource removeItemThenNext(TravelStatView view, int position, TravelStatPresenter presenter, Integer num) {
        view.removeItem(position);
        DeviceTravelService deviceTravelService = presenter.travelService;
        return deviceTravelService.getTravelStat();
    }

    private static ObservableSource showStatList(TravelStatView view, TravelStatPresenter presenter, List<DeviceTravelInfo> list) {
        // Turns loading off for the load type the entry point set, then shows the rows; the
        // returned totals query then feeds showStat.
        view.showLoading(presenter.mBuilder.loadType, false);
        view.showItems(list);
        DeviceTravelService deviceTravelService = presenter.travelService;
        return deviceTravelService.getTravelStat();
    }

    /**
     * Does the same steps as showStatList for the list that loadStatsWithFilter chose: loading
     * off, rows shown, then the totals query.
     */
    private static ObservableSource showFilteredStats(TravelStatView view, TravelStatPresenter presenter, List<DeviceTravelInfo> list) {
        view.showLoading(presenter.mBuilder.loadType, false);
        view.showItems(list);
        DeviceTravelService deviceTravelService = presenter.travelService;
        return deviceTravelService.getTravelStat();
    }

    private static void fetchPolylines(TravelStatPresenter presenter, int firstPosition, int lastPosition, final TravelStatView view) {
        Observable<Integer> observable;
        // Map type 1 uses loadGooglePolylines. Any other value uses loadBaiduPolylines.
        if (presenter.getMapType() == 1) {
            observable = presenter.travelService.loadGooglePolylines(firstPosition, lastPosition);
        } else {
            observable = presenter.travelService.loadBaiduPolylines(firstPosition, lastPosition);
        }
        AbNetDelegate mMDelegate = presenter.mBuilder.build(view);
        observable.subscribe(new ObserverCallback<Integer>(mMDelegate) {
            @Override
            public void onNext(Integer data) {
                // Each emitted Integer is used as a row position and refreshed on its own, so one
                // query can update several rows.
                view.refreshItem(data);
            }
        });
    }
}
