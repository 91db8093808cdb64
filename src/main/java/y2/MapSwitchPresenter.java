package y2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lornenex.dvr.base.BasePresenter;
import com.lordenor.lib.mvp.MvpView;

import kotlin.jvm.internal.Intrinsics;

/**
 * The map the app draws tracks on, kept as "map_info" in the "app_info" preferences: 1 Google,
 * 2 Baidu (the default). This is the only place that writes it; the splash screen and the trips
 * read it.
 */
public final class MapSwitchPresenter extends BasePresenter<MapSwitchPresenter.MapSwitchView> {
    public static final int MAP_GOOGLE = 1;
    public static final int MAP_BAIDU = 2;

    public MapSwitchPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("app_info", Context.MODE_PRIVATE);
    }

    public final int getMapType() {
        return getSharedPreferences().getInt("map_info", MAP_BAIDU);
    }

    public final void loadMapType() {
        ifViewAttached(view -> view.setMapTypeChecked(getMapType()));
    }

    /**
     * Stores mapType and shows it. Google without Play Services asks first through
     * showGoogleMapWarning, whose confirmation calls this again with force true.
     */
    public final void switchMap(int mapType, boolean force) {
        ifViewAttached(view -> {
            if (mapType == getMapType()) {
                view.setMapTypeChecked(mapType);
                return;
            }
            if (mapType == MAP_GOOGLE && !force && GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(mContext) != ConnectionResult.SUCCESS) {
                view.showGoogleMapWarning(mapType);
                return;
            }
            getSharedPreferences().edit().putInt("map_info", mapType).commit();
            view.setMapTypeChecked(mapType);
        });
    }

    public interface MapSwitchView extends MvpView {
        void setMapTypeChecked(int mapType);

        void showGoogleMapWarning(int mapType);
    }
}
