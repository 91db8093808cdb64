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

import r3.f_2;

import s3.c_2;

import z4.i_2;

/**
 * Loads travel lists, totals and event counts for one view. Every public load first sets
 * mBuilder's load type, then builds the delegate from it.
 */
public final class TravelStatPresenter extends BaseUrlPresenter<TravelStatView> {

    public CommandService statSource;

    public DeviceTravelService travelService;

    /**
     * This is the subscription of the latest filtered-list load, kept so dispose() can stop it.
     */
    public c_2 disposable;

    public static final class Companion {
        private Companion() {
        }
    }

    public TravelStatPresenter(Context context) {
        super(context, true);
        AbNetDelegate.Builder mBuilder = this.mBuilder;
        this.statSource = new DeviceActionImpl(mBuilder);
        AbNetDelegate.Builder mBuilder2 = this.mBuilder;
        // statSource is created first because the repository receives it.
        this.travelService = new TravelTrackRepository(mBuilder2, this.statSource);
    }

    /**
     * Counts travels for position, removes that row from the view, then shows refreshed totals.
     */
    public final void loadDetail(final int position) {
        mBuilder.setLoadType(0);
        ifViewAttached(view -> removeStat(TravelStatPresenter.this, position, view));
    }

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
     * startDate and endDate are passed unchanged to the count query chosen by map type.
     */
    public final void loadStatCount(final int startDate, final int endDate) {
        mBuilder.setLoadType(0);
        ifViewAttached(view -> fetchStatCount(TravelStatPresenter.this, startDate, endDate, view));
    }

    /**
     * Stops the last filtered-list subscription, then removes it from mCompositeDisposable.
     */
    public final void dispose() {
        c_2 disposable = this.disposable;
        if (disposable != null) {
            disposable.b();
        }
        mCompositeDisposable.c(this.disposable);
    }

    private void reloadStats() {
        loadStats();
    }

    private void setDisposable(c_2 it) {
        this.disposable = it;
    }

    private void removeStat(TravelStatPresenter presenter, final int position, final TravelStatView view) {
        final int i = position;
        // Once the count emits, the row is removed and the stream switches to getTravelStat. As a
        // result, onNext receives stat info, not the count.
        f_2 observable = presenter.travelService.countTravels(i).i(integer -> removeItemThenNext(view, i, presenter, integer));
        AbNetDelegate mMDelegate = presenter.mBuilder.build(view);
        observable.a(new ObserverCallback<DeviceTravelStatInfo>(mMDelegate) {
            @Override
            public void onNext(DeviceTravelStatInfo data) {
                view.showStat(data);
            }
        });
    }

    private void loadStatList(TravelStatPresenter presenter, final TravelStatView view) {
        f_2 observable = presenter.travelService.getTravelListAll().i(result -> showStatList(view, presenter, result));
        AbNetDelegate mMDelegate = presenter.mBuilder.build(view);
        observable.a(new ObserverCallback<DeviceTravelStatInfo>(mMDelegate) {
            @Override
            public void onNext(DeviceTravelStatInfo data) {
                view.showStat(data);
            }
        });
    }

    private void loadStatsWithFilter(TravelStatPresenter presenter, final TravelStatView view) {
        DeviceTravelService deviceTravelService = presenter.travelService;
        CommandService commandService = presenter.statSource;
        f_2<List<DeviceTravelInfo>> source;
        // The filtered list is used only when both SSIDs are non-null and i_2.a returns true for
        // them. Otherwise every travel is listed.
        if (commandService.getSavedSsid() != null && commandService.getWifiSsid() != null && i_2.a(commandService.getSavedSsid(), commandService.getWifiSsid())) {
            source = deviceTravelService.getTravelList();
        } else {
            source = deviceTravelService.getTravelListAll();
        }
        f_2 observable = source.i(list -> showFilteredStats(view, presenter, list));
        AbNetDelegate mMDelegate = presenter.mBuilder.build(view);

        observable.a(new ObserverCallback<DeviceTravelStatInfo>(mMDelegate) {
            @Override
            public void onNext(DeviceTravelStatInfo data) {
                view.showStat(data);
            }

            // Any error reloads through loadStats with the full list instead of passing the error
            // to super. That reload does not override onError, so it cannot loop back here.
            @Override
            public void onError(Throwable throwable) {
                reloadStats();
            }

            // Keeps the subscription so dispose() can cancel this load. The super call still runs.
            @Override
            public void onSubscribe(c_2 disposable) {
                setDisposable(disposable);
                super.onSubscribe(disposable);
            }
        });
    }

    private static r3.i_2 removeItemThenNext(TravelStatView view, int position, TravelStatPresenter presenter, Integer num) {
        view.removeItem(position);
        DeviceTravelService deviceTravelService = presenter.travelService;
        return deviceTravelService.getTravelStat();
    }

    private static r3.i_2 showStatList(TravelStatView view, TravelStatPresenter presenter, List<DeviceTravelInfo> list) {
        // When the list arrives, showLoading is called with false for the current load type, then
        // the items are shown and totals requested.
        view.showLoading(presenter.mBuilder.loadType, false);
        view.showItems(list);
        DeviceTravelService deviceTravelService = presenter.travelService;
        return deviceTravelService.getTravelStat();
    }

    private static r3.i_2 showFilteredStats(TravelStatView view, TravelStatPresenter presenter, List<DeviceTravelInfo> list) {
        view.showLoading(presenter.mBuilder.loadType, false);
        view.showItems(list);
        DeviceTravelService deviceTravelService = presenter.travelService;
        return deviceTravelService.getTravelStat();
    }

    private static void fetchStatCount(TravelStatPresenter presenter, int startDate, int endDate, final TravelStatView view) {
        f_2<Integer> observable;
        // Map type 1 uses countPeriodEvents. Any other value uses countEvents.
        if (presenter.getMapType() == 1) {
            observable = presenter.travelService.countPeriodEvents(startDate, endDate);
        } else {
            observable = presenter.travelService.countEvents(startDate, endDate);
        }
        AbNetDelegate mMDelegate = presenter.mBuilder.build(view);
        observable.a(new ObserverCallback<Integer>(mMDelegate) {
            @Override
            public void onNext(Integer data) {
                view.showCount(data);
            }
        });
    }
}
