/*
 * Stores the chosen speed unit in the "app_info" preferences while a view is attached and reports
 * the outcome to that view: savePreferences when the write succeeds, showError with the key
 * "speed_info" when it does not.
 */
package y2;

import android.content.Context;

import com.lornenex.dvr.base.BasePresenter;
import com.lordenor.lib.mvp.MvpConfig;

import kotlin.jvm.internal.Intrinsics;

/**
 * The speed unit of the trips, kept as "speed_info" in the "app_info" preferences: 0 km/h (the
 * default), 1 mph.
 */
public final class SpeedUnitPresenter extends BasePresenter<SpeedUnitView> {

    public SpeedUnitPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void setSpeedUnit(int speedUnit) {
        ifViewAttached(view -> {
            // commit rather than apply, because its boolean result picks which of the two
            // callbacks the view gets.
            boolean saved = mContext.getSharedPreferences("app_info", Context.MODE_PRIVATE)
                    .edit().putInt("speed_info", speedUnit).commit();
            if (saved) {
                view.savePreferences();
            } else {
                view.showError(MvpConfig.NONE, "speed_info", null);
            }
        });
    }
}
