/*
 * Sends a slider's final position to the SettingDeviceFrag presenter only when the finger lifts,
 * so dragging sends no intermediate values.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.widget.SeekBar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final SettingDeviceFrag frag;

    public SeekBarListener(SettingDeviceFrag fragment) {
        this.frag = fragment;
    }

    @Override
    public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(@NotNull SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(@NotNull SeekBar seekBar) {
        // Progress is read at release time.
        frag.getPresenter().updateValue(seekBar.getProgress());
    }
}
