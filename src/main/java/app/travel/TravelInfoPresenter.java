/*
 * Loads one travel record for display. fetchTravelInfo sets the builder's load type and, through
 * ifViewAttached, subscribes to the service's getTravelInfo(travelId) with a callback built from
 * mBuilder for that view. Each DeviceTravelInfo the stream emits is forwarded to showInfo. The
 * service is created lazily, the first time getService or getMapType needs it.
 */
package app.travel;

import android.content.Context;

import app.device.DeviceTravelService;
import app.device.TravelTrackRepository;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import io.reactivex.Observable;

public final class TravelInfoPresenter extends BaseUrlPresenter<TravelInfoView> {

    /**
     * The repository is created on the first getValue and then reused, so getService and
     * getMapType share one TravelTrackRepository built from the same mBuilder that the presenter
     * configures before each request.
     */
    public final Lazy lazyService = LazyKt.lazy(new Function0<TravelTrackRepository>() {
        @Override
        public TravelTrackRepository invoke() {
            AbNetDelegate.Builder mBuilder = TravelInfoPresenter.this.mBuilder;
            return new TravelTrackRepository(mBuilder);
        }
    });

    public final DeviceTravelService getService() {
        // The cast holds because the lazy block returns a TravelTrackRepository, a type this
        // package also assigns to DeviceTravelService fields.
        return (DeviceTravelService) lazyService.getValue();
    }

    public TravelInfoPresenter(Context context) {
        super(context, true);
    }

    public final int getMapType() {
        return getService().getMapType();
    }

    public final void fetchTravelInfo(final String travelId) {
        // The load type is set on the shared builder before loadTravelInfo builds the delegate
        // from it.
        mBuilder.setLoadType(31);
        ifViewAttached(view -> loadTravelInfo(TravelInfoPresenter.this, travelId, view));
    }

    private void loadTravelInfo(TravelInfoPresenter presenter, final String travelId, final TravelInfoView view) {
        Observable<DeviceTravelInfo> observable = presenter.getService().getTravelInfo(travelId);
        AbNetDelegate mMDelegate = presenter.mBuilder.build(view);
        observable.subscribe(new ObserverCallback<DeviceTravelInfo>(mMDelegate) {
            @Override
            public void onNext(DeviceTravelInfo info) {
                view.showInfo(info);
            }
        });
    }
}
