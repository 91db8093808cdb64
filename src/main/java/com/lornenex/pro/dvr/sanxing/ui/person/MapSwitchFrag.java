/*
 * Lets the user pick between two map providers with a radio group, where 1 stands for the Google
 * button and 2 for the Baidu button throughout. Clicks go to the presenter's switchMap. The view
 * methods setMapTypeChecked and showGoogleMapWarning mark the chosen button and start that
 * provider's SDK, or ask for confirmation before switching to Google.
 */
package com.lornenex.pro.dvr.sanxing.ui.person;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.google.android.gms.maps.MapsInitializer;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;

import util.AppContextHolder;

import java.util.Objects;


import y2.MapSwitchPresenter;

public final class MapSwitchFrag extends BaseMVPFragment<MapSwitchPresenter.MapSwitchView, MapSwitchPresenter>
        implements MapSwitchPresenter.MapSwitchView {

    @Override
    public int getLayoutId() {
        return R.layout.frag_setting_map;
    }

    @Override
    public MapSwitchPresenter createPresenter() {
        return new MapSwitchPresenter(_mActivity);
    }

    /**
     * Any view other than switch_google maps to 2, so one listener serves both buttons; the group
     * is then checked by the clicked id, which keeps the radio state in step with the tap.
     */
    public final View.OnClickListener createMapOptionListener() {
        return view -> {
            // the presenter's default value is used for the second argument
            getPresenter().switchMap(view.getId() == R.id.switch_google ? 1 : 2, false);
            ((RadioGroup) getView().findViewById(R.id.radio_group_map_switch)).check(view.getId());
        };
    }

    @Override
    public void setMapTypeChecked(int checkedMapType) {
        // SDK initialization runs on a new thread so it stays off the UI thread; the radio buttons
        // below are set at once, before it finishes.
        new Thread(() -> {
            if (1 == checkedMapType) {
                MapsInitializer.initialize(requireContext().getApplicationContext());
            } else {
                // The Baidu SDK gets the app's external files directory as its storage path and is
                // then set to BD09LL, so it works in that coordinate system.
                SDKInitializer.initialize(Objects.requireNonNull(requireContext().getExternalFilesDir(null)).getAbsolutePath(), AppContextHolder.getContext());
                SDKInitializer.setCoordType(CoordType.BD09LL);
            }
        }).start();
        ((RadioButton) getView().findViewById(R.id.switch_google)).setChecked(1 == checkedMapType);
        ((RadioButton) getView().findViewById(R.id.switch_baidu)).setChecked(2 == checkedMapType);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        ((RadioButton) getView().findViewById(R.id.switch_google)).setOnClickListener(createMapOptionListener());
        ((RadioButton) getView().findViewById(R.id.switch_baidu)).setOnClickListener(createMapOptionListener());
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //fetch the map switch type
        getPresenter().loadMapType();
    }

    @Override
    public void showGoogleMapWarning(int checkedMapType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
        // Cancelling puts the check back on the Baidu button; confirming calls switchMap again for
        // the same type with true instead of the false used on the first click.
        builder.setMessage("当前手机不支持Google地图服务，确定要切换吗");
        builder.setNegativeButton("取消", (dialog, which) -> {
            ((RadioGroup) getView().findViewById(R.id.radio_group_map_switch)).check(R.id.switch_baidu);
            dialog.dismiss();
        }).setPositiveButton("确定",
                (dialog, which) -> getPresenter().switchMap(checkedMapType, true)).show();
    }

}
