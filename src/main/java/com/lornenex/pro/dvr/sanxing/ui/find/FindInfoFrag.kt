/*
 * Shows one recorded trip: its track on either a Baidu or a Google map, a line chart, summary
 * figures in metric or imperial units, and a grid of the trip's files in a bottom sheet. onCreate
 * reads the trip id from the activity intent and the saved unit choice, and onLazyInitView asks
 * the presenter for the trip. The result arrives through showInfo, the TravelInfoView callback.
 * initToolbar styles the chart, inflates only the map stub that matches the presenter's map type,
 * and wires the buttons, bottom sheet and album list. Track options and map handles are kept in
 * fields so that drawTrack can draw once both have arrived, whichever comes first.
 */
package com.lornenex.pro.dvr.sanxing.ui.find

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus.Builder as BaiduMapStatusBuilder
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker as BaiduMarker
import com.baidu.mapapi.map.MarkerOptions as BaiduMarkerOptions
import com.baidu.mapapi.map.PolylineOptions as BaiduPolylineOptions
import com.baidu.mapapi.map.SupportMapFragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker as GoogleMarker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lornenex.dvr.control.entity.DeviceTravelInfo
import com.lornenex.pro.dvr.sanxing.R
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment
import com.lornenex.pro.dvr.sanxing.ui.ControlAct
import com.lornenex.pro.dvr.sanxing.widget.AppGoogleParentLayout
import com.lornenex.pro.dvr.sanxing.widget.MediaGridLayoutDivider
import com.lordenor.lib.widget.AppToolbar
import java.io.File
import java.text.DecimalFormat
import listener.OnItemClickListener
import app.travel.TravelInfoPresenter
import app.travel.TravelInfoView

/**
 * Implements TravelInfoView to receive the loaded trip, and OnMapReadyCallback because the Google
 * map is handed over asynchronously rather than returned.
 */
class FindInfoFrag : BaseMVPFragment<TravelInfoView, TravelInfoPresenter>(), TravelInfoView,
    OnMapReadyCallback {

    companion object

    /**
     * Comes from the hosting activity's "travelId" intent extra, and its only use is the presenter
     * request.
     */
    private var travelId: String? = null
    /**
     * Lazy because requireContext only works once the fragment is attached; onCreate reads the
     * "speed_info" key from it.
     */
    private val sharedPreferences by lazy { requireContext().getSharedPreferences("app_info", Context.MODE_PRIVATE) }
    /**
     * A single instance is handed to the album adapter; it keeps a reference to this fragment so
     * it can read the adapter's files and start the next activity.
     */
    private val albumItemClickListener by lazy { AlbumItemClickListener(this) }

    override fun getLayoutId(): Int = R.layout.frag_find_info

    override fun createPresenter(): TravelInfoPresenter = TravelInfoPresenter(_mActivity)
    /**
     * Set in onMapReady; null until the Google map is ready, and it stays null when the Baidu map
     * is in use.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Set synchronously in initToolbar when the map type is 2.
     */
    private var baiduMap: BaiduMap? = null
    /**
     * showInfo fills only the options pair that matches the map type, so the other pair stays
     * null.
     */
    private var googlePolylineOptions: PolylineOptions? = null
    private var googleMarkerOptions: List<MarkerOptions>? = null
    private var baiduPolylineOptions: BaiduPolylineOptions? = null
    private var baiduMarkerOptions: List<BaiduMarkerOptions>? = null

    /**
     * The zoom stays fixed at 18, and drawTrack sets a new target before each build.
     */
    private val mapStatusBuilder = BaiduMapStatusBuilder().apply {
        zoom(18f)
    }

    /**
     * Null until initToolbar creates it, so showInfo's null-safe setFiles call does nothing if it
     * runs earlier.
     */
    var albumAdapter: FindAlbumListAdapter? = null

    /**
     * Filled by drawTrack and used by the track-image button to show or hide the markers.
     */
    private val googleMarkers = mutableListOf<GoogleMarker>()
    private val baiduMarkers = mutableListOf<BaiduMarker>()

    /**
     * Set in initToolbar and read by the album button, the navigation icon and the back handler.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    // 1 表示英制单位，否则使用公制单位
    private var speedUnit = 0
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // A missing extra sends the activity back, but onCreate goes on to read the unit setting.
        travelId = _mActivity.intent.getStringExtra("travelId")
        if (travelId == null) {
            _mActivity.onBackPressedSupport()
        }
        // The default 0 means metric units when the setting has never been saved.
        speedUnit = sharedPreferences.getInt("speed_info", 0)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        presenter.fetchTravelInfo(travelId!!)
    }

    @SuppressLint("SetTextI18n")
    override fun showInfo(deviceTravelInfo: DeviceTravelInfo) {
        // Any exception, such as a missing view id, is only printed, and every field after the
        // failing line stays unset.
        try {
            // 2 表示百度地图，否则使用谷歌地图
            if (presenter.getMapType() == 2) {
                // Markers are taken as a whole list of options and added to the map later in
                // drawTrack.
                baiduPolylineOptions = deviceTravelInfo.baiduPolylineOptions
                baiduMarkerOptions = deviceTravelInfo.baiduMarkerOptionList
            } else {
                googlePolylineOptions = deviceTravelInfo.polylineOptions
                googleMarkerOptions = deviceTravelInfo.googleMarkerOptionList
            }
            // Does nothing yet if the map is not ready; onMapReady repeats the call.
            drawTrack()
            val chart = requireView().findViewById<LineChart>(R.id.chart1)
            // Only the maxima are set here; initChart pins the left minimum at 0.
            chart.getAxisLeft().setAxisMaxValue(deviceTravelInfo.chartInfo.leftMaxValue)
            chart.getAxisRight().setAxisMaxValue(deviceTravelInfo.chartInfo.rightMaxValue)
            chart.data = deviceTravelInfo.chartInfo.chartData
            // Both axes animate for 2000 ms, and invalidate then redraws the chart with the new
            // data.
            chart.animateXY(2000, 2000)
            chart.invalidate()
            requireView().findViewById<AppToolbar>(R.id.toolbar).toolbarTitle?.text = deviceTravelInfo.travelStartTime
            requireView().findViewById<TextView>(R.id.tv_list_title).text =
                String.format(getString(R.string.youji_title), deviceTravelInfo.travelStartTime)
            if(speedUnit == 1){
                // The imperial branch uses the entity's precomputed MPH values, except for the
                // highest speed, which it converts itself.
                requireView().findViewById<TextView>(R.id.tv_averSpeed).text = "${deviceTravelInfo.avgSpeedUnitMPH}"
                requireView().findViewById<TextView>(R.id.tv_totalDistance).text = "${deviceTravelInfo.kilometerUnitMPH}"
                requireView().findViewById<TextView>(R.id.table_average_speed).text = "${deviceTravelInfo.avgSpeedUnitMPH}${resources.getString(R.string.mph)}"
                // Converts km/h to mph by dividing by 1.609344 and keeps two decimals, so 100 km/h
                // becomes 100 / 1.609344 = 62.137…, shown as "62.14".
                requireView().findViewById<TextView>(R.id.table_highest_speed).text= "${DecimalFormat("##0.00").format(deviceTravelInfo.highestSpeed.toDouble() / 1.609344)}${resources.getString(R.string.mph)}"
                requireView().findViewById<TextView>(R.id.table_licheng).text = "${deviceTravelInfo.kilometerUnitMPH}${resources.getString(R.string.mile)}"
            }else{
                // The metric branch shows the precomputed KMH values and the raw highest speed.
                requireView().findViewById<TextView>(R.id.tv_averSpeed).text = "${deviceTravelInfo.avgSpeedUnitKMH}"
                requireView().findViewById<TextView>(R.id.tv_totalDistance).text = "${deviceTravelInfo.kilometerUnitKMH}"
                requireView().findViewById<TextView>(R.id.table_average_speed).text = "${deviceTravelInfo.avgSpeedUnitKMH}${resources.getString(R.string.kmh)}"
                requireView().findViewById<TextView>(R.id.table_highest_speed).text= "${deviceTravelInfo.highestSpeed}${resources.getString(R.string.kmh)}"
                requireView().findViewById<TextView>(R.id.table_licheng).text = "${deviceTravelInfo.kilometerUnitKMH}${resources.getString(R.string.kiloMeter)}"
            }
            requireView().findViewById<TextView>(R.id.tv_driveTime).text = deviceTravelInfo.totalTime
            requireView().findViewById<TextView>(R.id.start_time).text = deviceTravelInfo.startTime
            requireView().findViewById<TextView>(R.id.complete_time).text = deviceTravelInfo.endTime
            requireView().findViewById<TextView>(R.id.relax_time).text = deviceTravelInfo.restTime
            requireView().findViewById<TextView>(R.id.drivie_time).text = deviceTravelInfo.travelTime
            requireView().findViewById<TextView>(R.id.total_time).text = deviceTravelInfo.totalTime
            // Elevations always get an "m" suffix, whatever unit setting is in force.
            requireView().findViewById<TextView>(R.id.table_plus_altitude).text = "${deviceTravelInfo.totalElevation}m"
            requireView().findViewById<TextView>(R.id.table_max_altitude).text = "${deviceTravelInfo.highestElevation}m"

            albumAdapter?.setFiles(deviceTravelInfo.fileList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Sets up styling and interaction only, with no data. showInfo supplies the axis values
     * and chart data later.
     */
    private fun initChart() {
        // Requires the view to exist, which is why it is called from initToolbar.
        val chart = requireView().findViewById<LineChart>(R.id.chart1)

        chart.setBackgroundColor(Color.WHITE)
        chart.setDescription("")

        // 启用触摸手势
        chart.setTouchEnabled(true)
        // 禁用拖动
        chart.isDragEnabled = false
        // 禁用缩放
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)

        chart.setDrawGridBackground(false)

        val xAxis = chart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        val leftAxis = chart.axisLeft
        // Six labels, not forced, so the library may adjust the count to get rounder steps.
        leftAxis.setLabelCount(6, false)
        leftAxis.setTextColor(Color.BLACK)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.setDrawGridLines(false)
        leftAxis.setGridColor(Color.WHITE)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
        // The left axis starts at zero, and its upper bound comes later from
        // chartInfo.leftMaxValue.
        leftAxis.setAxisMinValue(0f)
        // The right axis stays visible, and showInfo sets its maximum from
        // chartInfo.rightMaxValue.
        chart.axisRight.setEnabled(true)

        chart.legend.setEnabled(false)
        // 修改右轴
        val rightAxis = chart.axisRight
        rightAxis.setDrawZeroLine(false)
        rightAxis.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
    }

    override fun initToolbar() {
        super.initToolbar()
        // Charts and maps are set up here rather than in onCreate because both need requireView.
        initChart()
        if (presenter.getMapType() == 2) {
            // Only one of the two stubs is inflated, so only one map SDK's fragment exists, and it
            // is looked up by the same id.
            requireView().findViewById<ViewStub>(R.id.vs_baidu_map_view).inflate()
            val baiduMapFragment = childFragmentManager.findFragmentById(R.id.vs_baidu_map_view) as SupportMapFragment
            // The Baidu map is available at once, so no callback is needed and drawTrack can use
            // it as soon as the data arrives.
            baiduMapFragment.getMapView().showZoomControls(false)
            baiduMap = baiduMapFragment.getBaiduMap()
        } else {
            requireView().findViewById<ViewStub>(R.id.vs_google_map_view).inflate()
            val googleMapFragment = childFragmentManager.findFragmentById(R.id.vs_google_map_view) as com.google.android.gms.maps.SupportMapFragment
            // Google delivers its map later through onMapReady on this fragment.
            googleMapFragment.getMapAsync(this)
        }


        requireView().findViewById<AppGoogleParentLayout>(R.id.fl_google_map_parent).setMScrollerView(requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view))

        // Starting as selected means markers are shown. Each click sets visibility to the inverse
        // of the current state and then flips it: selected → markers hidden, button unselected;
        // the next click shows them and reselects the button.
        requireView().findViewById<ImageButton>(R.id.btn_track_img_state).isSelected = true
        requireView().findViewById<ImageButton>(R.id.btn_track_img_state).setOnClickListener {
            if (presenter.getMapType() == 2) {
                baiduMarkers.forEach { it.isVisible = !requireView().findViewById<ImageButton>(R.id.btn_track_img_state).isSelected }
            } else {
                googleMarkers.forEach { it.isVisible = !requireView().findViewById<ImageButton>(R.id.btn_track_img_state).isSelected }
            }

            requireView().findViewById<ImageButton>(R.id.btn_track_img_state).isSelected =
                !requireView().findViewById<ImageButton>(R.id.btn_track_img_state).isSelected
        }

        // BottomSheetBehavior.from throws if bottom_view's layout params do not carry a
        // BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById(R.id.bottom_view))

        bottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the indicator
                // flips 180° once the sheet is past halfway.
                if (slideOffset < 0.5f) {
                    requireView().findViewById<ImageView>(R.id.trails_indicator).rotation = 0F
                } else {
                    requireView().findViewById<ImageView>(R.id.trails_indicator).rotation = 180F
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recycler_view_album).setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.recycler_view_album).addItemDecoration(
            MediaGridLayoutDivider(
                _mActivity
            )
        )

        // Created after the RecyclerView setup and before showInfo can fill it; files reach it
        // only through setFiles.
        albumAdapter = FindAlbumListAdapter(this).apply {
            setItemClickListener(this@FindInfoFrag.albumItemClickListener)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_album).adapter = albumAdapter


        requireView().findViewById<FrameLayout>(R.id.fl_album).setOnClickListener {
            // Any state other than expanded, such as dragging or settling, counts as not expanded,
            // so a tap then expands the sheet.
            val isExpanded = bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED

            if (isExpanded) bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            else bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // The navigation icon first collapses an open sheet, and only when the sheet is already
        // collapsed does it leave the screen.
        toolbar?.setNavigationOnClickListener {
            val isExpanded = bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
            if (isExpanded) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                _mActivity.onBackPressedSupport()
            }
        }

        // Each tap toggles the map container between the 500 and 260 height dimensions, and the
        // selected state means the taller one.
        requireView().findViewById<ImageButton>(R.id.btn_zoom_map).setOnClickListener {
            requireView().findViewById<ImageButton>(R.id.btn_zoom_map).isSelected =
                !requireView().findViewById<ImageButton>(R.id.btn_zoom_map).isSelected

            val layoutParams = if (requireView().findViewById<ImageButton>(R.id.btn_zoom_map).isSelected) {
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelOffset(R.dimen.find_map_view_height_500)
                )
            } else {
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelOffset(R.dimen.find_map_view_height_260)
                )
            }

            requireView().findViewById<AppGoogleParentLayout>(R.id.fl_google_map_parent).layoutParams = layoutParams
        }
    }

    /**
     * Same rule as the navigation icon; returning true consumes the back press so the sheet just
     * collapses.
     */
    override fun onBackPressedSupport(): Boolean {
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        return super.onBackPressedSupport()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // Traffic stays on only until drawTrack finds track data, which switches it off.
        googleMap.isTrafficEnabled = true
        drawTrack()
    }

    /**
     * Runs from both showInfo and onMapReady, because the track data and the Google map
     * arrive independently. Each early return below waits for the missing half, so whichever of
     * the two arrives last does the drawing.
     */
    private fun drawTrack() {
        if (presenter.getMapType() == 2) {
            val travel = baiduPolylineOptions ?: return
            val map = baiduMap ?: return
            // The marker list is rebuilt on each call, so the toggle button acts only on markers
            // from the latest draw.
            baiduMarkers.clear()
            // The Baidu camera centres on the first track point at zoom 18, while the Google
            // branch uses the middle point.
            mapStatusBuilder.target(travel.points[0])
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()))
            map.addOverlay(travel)
            baiduMarkerOptions?.forEach { baiduMarkers.add(map.addOverlay(it) as com.baidu.mapapi.map.Marker) }
        } else {
            // Cleared before the early returns, so the list stays empty while the map or the data
            // is still missing.
            googleMarkers.clear()
            val travel = googlePolylineOptions ?: return
            val map = googleMap ?: return
            map.setTrafficEnabled(false)
            // An empty track moves no camera and draws no line, but its markers are still added
            // below.
            if (travel.points.size > 0) {
                val latLng = travel.points
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLng[travel.points.size / 2],
                        17f
                    )
                )
                map.mapType = GoogleMap.MAP_TYPE_NORMAL
                map.addPolyline(travel)
            }
            // Each returned marker is kept so the track-image button can toggle its visibility.
            googleMarkerOptions?.forEach { googleMarkers.add(map.addMarker(it) as GoogleMarker) }
        }
    }

    /**
     * Opens the tapped file from the album grid.
     */
    class AlbumItemClickListener(private val frag: FindInfoFrag) :
        OnItemClickListener<File> {
        override fun onItemClick(entity: File, position: Int, itemView: View) {
            // Hands ControlAct the target_fragment value 5, the adapter's full file list and the
            // tapped position, so the next screen can page through all files starting at the
            // chosen one.
            val intent = Intent(frag._mActivity, ControlAct::class.java).apply {
                putExtra("target_fragment", 5)
                putExtra("files", frag.albumAdapter?.getFiles())
                putExtra("position", position)
            }
            frag.startActivity(intent)
        }
    }
}
