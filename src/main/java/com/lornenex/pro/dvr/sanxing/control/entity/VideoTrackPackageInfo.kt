/*
 * Groups a track's polyline and markers in both Google and Baidu map option types; every field is
 * nullable and starts null.
 */
package com.lornenex.pro.dvr.sanxing.control.entity

import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

data class VideoTrackPackageInfo(
    var googlePolyLines: PolylineOptions? = null,
    var baiduPolyLines: com.baidu.mapapi.map.PolylineOptions? = null,
    var googleMarkerList: MutableList<MarkerOptions>? = null,
    var baiduMarkerList: MutableList<com.baidu.mapapi.map.MarkerOptions>? = null
)
