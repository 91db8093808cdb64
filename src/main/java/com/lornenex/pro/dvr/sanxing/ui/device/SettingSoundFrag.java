/*
 * Shows the sound prompt setting as one on/off switch. The starting state comes from a "value"
 * string argument, and the icon is on only when that string is "1". A tap on the sound_content row
 * sends the icon's current selected state to SwitchPresenter.applySwitch. setSwitchState then
 * shows the state the presenter reports and sets RESULT_OK as the fragment result with no data.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.presenter.SwitchPresenter;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;


/**
 * 声音提示设置
 *
 */
public final class SettingSoundFrag extends BaseMVPFragment<SwitchPresenter.SwitchView, SwitchPresenter>
        implements SwitchPresenter.SwitchView {

    public static final Companion Companion = new Companion();

    /**
     * "0" is the default, so the switch shows as off when no arguments are given.
     */
    public String value = "0";

    public static final class Companion {

        public SettingSoundFrag newInstance(@NonNull String value) {
            SettingSoundFrag fragment = new SettingSoundFrag();
            Bundle bundle = new Bundle();
            bundle.putString("value", value);
            fragment.setArguments(bundle);

            return fragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without the key also falls back to "0".
            value = bundle.getString("value", "0");
        }
    }

    @Override
    public boolean needsSocket() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_setting_sound;
    }

    @Override
    public SwitchPresenter createPresenter() {
        return new SwitchPresenter(_mActivity);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        ((ImageView) getView().findViewById(R.id.iv_sound_setting_switch)).
                setSelected("1".equals(value));

        getView().findViewById(R.id.sound_content).setOnClickListener(v -> {
            // Sends the current state, not the toggled one; the presenter works out the new state
            // and reports it back through setSwitchState.
            getPresenter().applySwitch(((ImageView) getView().findViewById(R.id.iv_sound_setting_switch)).
                    isSelected());
        });
    }

    @Override
    public void setSwitchState(boolean switchState) {
        ((ImageView) getView().findViewById(R.id.iv_sound_setting_switch)).setSelected(switchState);
        // The result carries no bundle, so the caller learns only that the setting changed, not
        // its new value.
        setFragmentResult(RESULT_OK, null);
    }
}
