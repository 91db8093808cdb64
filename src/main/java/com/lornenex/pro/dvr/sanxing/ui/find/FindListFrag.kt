/*
 * Shows a list of trips with map previews above a summary of total time, distance and average
 * speed, acting as the view that TravelStatPresenter calls back into through showStat, showItems,
 * refreshItem, removeItem, showLoading and showError. The unit and map-mode preferences are read
 * in onCreate and read again in onSupportVisible, and any change is pushed into the adapter and
 * triggers a refresh. Pull-to-refresh asks the presenter for filtered stats. Polylines are
 * requested only for the rows on screen, after a list arrives or a scroll comes to rest. The
 * adapter exists only once initToolbar has run, and adapter calls before that do nothing because
 * of the safe calls.
 */
package com.lornenex.pro.dvr.sanxing.ui.find

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.travel.TravelStatPresenter
import app.travel.TravelStatView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lornenex.dvr.control.entity.DeviceTravelInfo
import com.lornenex.dvr.control.entity.DeviceTravelStatInfo
import com.lornenex.pro.dvr.sanxing.R
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment
import com.lornenex.pro.dvr.sanxing.ui.ControlAct
import com.lornenex.pro.dvr.sanxing.widget.SwipeMenuRecyclerView
import com.lordenor.lib.widget.MyDividerItemDecoration
import request.RequestFailedException
import me.yokeyword.fragmentation.SupportActivity
import listener.OnItemClickListener

class FindListFrag : BaseMVPFragment<TravelStatView, TravelStatPresenter>(), TravelStatView {

    var adapter: FindListAdapter? = null

    /**
     * 0 selects the kilometre and km/h labels and any other value selects mile and mph, both here
     * and in the adapter through setUnitType.
     */
    private var speedUnit = 0
    /**
     * Defaults to 2 when "map_info" is absent and is handed to the adapter through setViewMode.
     */
    var mapType = 2

    /**
     * Lazy because requireContext() needs an attached fragment, and onCreate is its first use.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        requireContext().getSharedPreferences("app_info", Context.MODE_PRIVATE)
    }

    private val itemListener: ItemClickListener by lazy {
        ItemClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_find
    }

    override fun createPresenter(): TravelStatPresenter {
        return TravelStatPresenter(_mActivity)
    }

    @SuppressLint("SetTextI18n")
    override fun showStat(stat: DeviceTravelStatInfo) {
        // totalTravelTime is used as the format pattern, so the hour and min strings are filled
        // into placeholders carried by the stat value itself.
        requireView().findViewById<TextView>(R.id.tv_real_time).text =
            String.format(
                stat.totalTravelTime,
                resources.getString(R.string.hour),
                resources.getString(R.string.min)
            )
        val unitDistanceStr = if (speedUnit == 0) R.string.kiloMeter else R.string.mile
        // The distance and speed values arrive already formatted as strings, so only the unit
        // label is appended.
        requireView().findViewById<TextView>(R.id.tv_real_distance).text =
            stat.totalKilometerVal + resources.getString(unitDistanceStr)
        val unitSpeedStr = if (speedUnit == 0) R.string.kmh else R.string.mph
        requireView().findViewById<TextView>(R.id.tv_real_speed).text =
            stat.totalAvgSpeedVal + resources.getString(unitSpeedStr)

        // These labels are hidden every time stats are shown, leaving only the tv_real_* values
        // visible.
        requireView().findViewById<TextView>(R.id.tv_total_time).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_total_distance).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tv_avg_speed).visibility =
            View.GONE
    }

    /**
     * When a row is recycled, its map content is released: Google rows through clearMap and Baidu
     * rows through clearMapViews, both given the holder's adapter position.
     */
    private val recyclerListener =
        RecyclerView.RecyclerListener { holder ->
            if (holder is FindListAdapter.GoogleMapViewHolder) {
                holder.clearMap(holder.adapterPosition)
            } else if (holder is FindListAdapter.BaiduMapViewHolder) {
                holder.clearMapViews(holder.adapterPosition)
            }
        }

    private fun reportVisibleItems() {
        val layoutManager =
            requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycler_view_find_list).layoutManager
        if (layoutManager is LinearLayoutManager) {
            // post defers the lookup until after the pending layout, so the positions match the
            // new data rather than the old rows; if rows 0 to 3 are on screen, the presenter gets
            // loadVisiblePolylines(0, 3).
            requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycler_view_find_list).post {
                var firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                var lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                presenter.loadVisiblePolylines(
                    firstVisiblePosition,
                    lastVisiblePosition
                )
            }
        }
    }

    override fun showItems(dataList: MutableList<DeviceTravelInfo>) {
        adapter?.setTravelInfos(dataList)
        // Reporting right after new data lets the presenter load polylines for the first screen
        // without waiting for a scroll.
        reportVisibleItems()

    }

    override fun refreshItem(position: Int) {
        // This redraws only that row, and the change animation is turned off below, so the map
        // preview does not flicker.
        adapter?.notifyItemChanged(position)
    }


    override fun initToolbar() {
        super.initToolbar()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener {
                presenter.loadFilteredStats()
            }
        // Built here because the preferences from onCreate are already loaded, so the adapter
        // starts with the stored unit and map mode.
        adapter = FindListAdapter(this)
        adapter?.setUnitType(speedUnit)
        adapter?.setViewMode(mapType)
        adapter?.setClickListener(itemListener)
        val recyclerView: SwipeMenuRecyclerView =
            requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycler_view_find_list)
        recyclerView.setAdapter(adapter)
        recyclerView.setHasFixedSize(true)
        recyclerView.setRecyclerListener(recyclerListener)
        recyclerView.addItemDecoration(
            MyDividerItemDecoration(
                _mActivity,
                DividerItemDecoration.VERTICAL,
                ContextCompat.getDrawable(
                    _mActivity,
                    R.drawable.shape_item_divider_find_map_view
                )
            )
        )
        // 关闭里面条目的动画以及防止闪烁
        (requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycler_view_find_list).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(
            false
        )
        // Maps stay hidden from the start of a drag through the fling, and are shown again with
        // fresh polylines only once scrolling is idle.
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.recycler_view_find_list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {  // 闲置中
                        adapter?.setHideMaps(false)
                        reportVisibleItems()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {  // 拖动中
                        adapter?.setHideMaps(true)
                        // Any work still pending with the presenter is disposed of when a drag
                        // starts, so results for rows that are scrolling away are not applied.
                        presenter.dispose()
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {}   // 惯性滑动中
                }
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before the view exists, so these values are in place before initToolbar
        // creates the adapter.
        speedUnit = sharedPreferences.getInt("speed_info", 0)
        mapType = sharedPreferences.getInt("map_info", 2)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Starts the first load once the fragment is lazily initialised, and this fires the
        // refresh listener set in initToolbar.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    /**
     * Both preferences are read again whenever the fragment becomes visible. The adapter is
     * updated only on a change. If both values changed, autoRefresh() runs twice.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        val speedUnit = sharedPreferences.getInt("speed_info", 0)
        if (this.speedUnit != speedUnit) {
            this.speedUnit = speedUnit
            adapter?.setUnitType(speedUnit)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        }
        val mapType = sharedPreferences.getInt("map_info", 2)
        if (this.mapType != mapType) {
            this.mapType = mapType
            adapter?.setViewMode(mapType)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        }

    }

    override fun removeItem(position: Int) {
        adapter?.removeItem(position)
    }


    override fun showLoading(id: Int, isShow: Boolean) {
        super.showLoading(id, isShow)
        // When loading ends, the refresh indicator is stopped whatever the id, so a
        // pull-to-refresh never stays spinning.
        if (isShow == false) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        }

    }

    /**
     * A RequestFailedException skips the base error handling and only calls finishRefresh() on the refresh
     * layout.
     */
    override fun showError(code: Int, message: String?, e: Throwable?) {
        if (e !is RequestFailedException) {
            super.showError(code, message, e)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        }
    }

    /**
     * A click on the btn_item_del view calls loadDetail on the presenter. Any other view opens
     * ControlAct with target_fragment 8 and the trip's travelId, and an exception from starting it
     * is only printed.
     */
    private inner class ItemClickListener(private val findListFrag: FindListFrag) :
        OnItemClickListener<DeviceTravelInfo> {
        override fun onItemClick(entity: DeviceTravelInfo, position: Int, view: View) {
            if (view.id == R.id.btn_item_del) {
                findListFrag.presenter.loadDetail(position)
            } else {
                try {
                    val intent = Intent(findListFrag._mActivity, ControlAct::class.java)
                    intent.putExtra("target_fragment", 8)
                    intent.putExtra("travelId", entity.travelId)
                    findListFrag.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
