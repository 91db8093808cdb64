// Stand-in for the Baidu map SDK: keeps what it is given; draws nothing.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** A fragment whose view is a MapView; its BaiduMap is that view's map. */
public class SupportMapFragment extends Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getMapView();
    }

    public MapView getMapView() {
        if (mapView == null) {
            mapView = new MapView(requireContext());
        }
        return mapView;
    }

    public BaiduMap getBaiduMap() {
        return getMapView().getMap();
    }
}
