/*
 * Stores the speed unit, 0 for km/h and 1 for mph, in the app_info shared preferences under
 * speed_info. initToolbar reads the stored value into speedUnit and checks the matching button; a
 * change goes to the presenter, savePreferences writes speedUnit back, and showError undoes the
 * last change on screen.
 */
package com.lornenex.pro.dvr.sanxing.ui.person;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;

import kotlin.Lazy;
import kotlin.LazyKt;


import y2.SpeedUnitPresenter;
import y2.SpeedUnitView;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SpeedUnitFrag extends BaseMVPFragment<SpeedUnitView, SpeedUnitPresenter>
        implements SpeedUnitView {

    /**
     * initToolbar overwrites this starting 1 with the stored value, which defaults to 0 when
     * nothing has been saved.
     */
    public int speedUnit = 1;
    public final Lazy sharedPreferencesLazy = LazyKt.lazy(new SharedPrefsLazy());

    @Override
    public int getLayoutId() {
        return R.layout.frag_speed_unit;
    }

    @Override
    public SpeedUnitPresenter createPresenter() {
        Context context = requireContext();
        return new SpeedUnitPresenter(context);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        speedUnit = getAppPrefs().getInt("speed_info",
                0);
        RadioGroup radioGroup = getView().findViewById(R.id.radio_group_speed_switch);
        // The group is checked before the listener is attached, so showing the stored unit does
        // not send it back to the presenter.
        radioGroup.check(speedUnit == 0 ? R.id.switch_kmh : R.id.switch_mph);
        ((RadioGroup) getView().
                findViewById(R.id.radio_group_speed_switch)).
                setOnCheckedChangeListener((group, checkedId) -> {
                    final int newSpeedUnit = checkedId == R.id.switch_kmh ? 0 : 1;
                    // The presenter is called only on a real change, which also keeps the re-check
                    // in showError from reaching it.
                    if (speedUnit != newSpeedUnit) {
                        speedUnit = newSpeedUnit;
                        getPresenter().setSpeedUnit(speedUnit);
                    }
                });

    }

    @Override
    public void savePreferences() {
        getAppPrefs().edit().putInt("speed_info", speedUnit).apply();
    }

    @Override
    public void showError(int errorCode, String detailsDescription, Throwable throwable) {
        // The unit could not be stored: back to the one picked before.
        speedUnit = speedUnit == 0 ? 1 : 0;
        // Flipping works because there are only two units and the presenter is only called on a
        // change: e.g. 0 to 1 fails, speedUnit returns to 0, and the check below fires the
        // listener, which sees no change and stays quiet.
        RadioGroup radioGroup = getView().findViewById(R.id.radio_group_speed_switch);
        radioGroup.check(speedUnit == 0 ? R.id.switch_kmh : R.id.switch_mph);
    }

    public final SharedPreferences getAppPrefs() {
        return (SharedPreferences) sharedPreferencesLazy.getValue();
    }

    /**
     * Evaluated on the first getValue, because requireContext needs the fragment attached; later
     * calls reuse the same SharedPreferences instance.
     */
    private final class SharedPrefsLazy extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {

        SharedPrefsLazy() {
            super(0);
        }

        @Override
        public final SharedPreferences invoke() {
            return SpeedUnitFrag.this
                    .requireContext()
                    .getSharedPreferences("app_info", Context.MODE_PRIVATE);
        }
    }
}
