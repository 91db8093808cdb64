/*
 * Routes taps on device-setting rows. Switch-type rows send their current value straight to the
 * presenter of the owning SettingDeviceFrag. Other rows either ask that presenter to load data or
 * open a sub-screen through the fragment's start. Results come back through the fragment's view
 * callbacks.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.view.View;

import com.lornenex.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.dvr.control.entity.ItemType;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

import listener.OnItemClickListener;

import me.yokeyword.fragmentation.ISupportFragment;

public final class ItemClickListener implements OnItemClickListener<DeviceSettingItemInfo> {

    private final SettingDeviceFrag frag;

    public ItemClickListener(SettingDeviceFrag fragment) {
        this.frag = fragment;
    }

    @Override
    public void onItemClick(@NotNull DeviceSettingItemInfo entity, int position, @NotNull View view) {

        String itemId = entity.getItemId();
        // A row with this id is dropped before the type check, so it never applies a setting or
        // navigates.
        if (Intrinsics.areEqual(itemId, "10011")) return;

        if (entity.getType() == ItemType.TXT_SWITCH || entity.getType() == ItemType.TXT_SWITCH_CONTENT) {
            // The position goes along so that showSettingResult can later update this same row in
            // place.
            frag.getPresenter().applySetting(itemId, entity.getItemValue(), position);
        } else {
            // Only the cases that open a screen set dst. The others leave it null and rely on
            // presenter callbacks.
            ISupportFragment dst = null;
            switch (itemId) {
                case "2007":
                    frag.getPresenter().loadDeviceName();
                    break;
                case "3004":
                    dst = new SettingWiFiPwdFrag();
                    break;
                case "3005":
                    frag.getPresenter().refresh();
                    break;
                case "10010":
                    dst = new SettingTFInfoFrag();
                    break;
                case "1004":
                    dst = new DeviceVersionInfoFrag();
                    break;
                case "10000_":
                    frag.getPresenter().loadSettingValues();
                    break;
                default:
                    // Any id not listed above is passed to the presenter as is.
                    frag.getPresenter().loadSettingsFor(itemId);
            }
            if (dst != null) {
                // These screens open with start, not startForResult, so returning from them does
                // not reach onFragmentResult or reload settings.
                frag.start(dst);
            }
        }
    }
}
