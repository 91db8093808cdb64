package app.travel;

import android.content.Context;

import app.device.DeviceTravelService;
import app.device.TravelTrackRepository;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import m4.f_2;
import m4.g_2;

public final class TravelInfoPresenter extends BaseUrlPresenter<TravelInfoView> {

    /**
     * c() reads this presenter's mBuilder when it runs, not when the field is assigned.
     */
    public final f_2 lazyService = g_2.a(new y4.a_2<TravelTrackRepository>() {
        @Override
        public TravelTrackRepository c() {
            AbNetDelegate.Builder mBuilder = TravelInfoPresenter.this.mBuilder;
            return new TravelTrackRepository(mBuilder);
        }
    });

    public final DeviceTravelService getService() {
        return (DeviceTravelService) lazyService.getValue();
    }

    public TravelInfoPresenter(Context context) {
        super(context, true);
    }

    public final int getMapType() {
        return getService().getMapType();
    }

    public final void fetchTravelInfo(final String travelId) {
        // The load type is set on the shared builder before loadTravelInfo calls build(view).
        mBuilder.setLoadType(31);
        // The request only starts inside the ifViewAttached callback.
        ifViewAttached(view -> loadTravelInfo(TravelInfoPresenter.this, travelId, view));
    }

    private void loadTravelInfo(TravelInfoPresenter presenter, final String travelId, final TravelInfoView view) {
        r3.f_2<DeviceTravelInfo> observable = presenter.getService().getTravelInfo(travelId);
        AbNetDelegate mMDelegate = presenter.mBuilder.build(view);
        observable.a(new ObserverCallback<DeviceTravelInfo>(mMDelegate) {
            @Override
            public void onNext(DeviceTravelInfo info) {
                view.showInfo(info);
            }
        });
    }
}
