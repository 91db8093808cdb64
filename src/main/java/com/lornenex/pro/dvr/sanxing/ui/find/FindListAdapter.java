/*
 * Feeds a RecyclerView with a list of trips (DeviceTravelInfo). Each row shows the start time,
 * duration, distance and average speed, and either a Baidu TextureMapView or a Google MapView with
 * the trip's route. An entry with a null createTime gets a blank row instead. getItemViewType
 * picks the holder from createTime and viewMode, and onCreateViewHolder builds it. Each holder's
 * bind then reads travelInfos, unitType and hideMaps from the adapter at bind time. Row, map and
 * delete taps all go to one clickListener, and Baidu map views are also kept in a lazily built LRU
 * cache keyed by position.
 */
package com.lornenex.pro.dvr.sanxing.ui.find;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseViewHolder;
import com.lornenex.pro.dvr.sanxing.widget.SwipeHorizontalMenuLayout;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

import kotlin.concurrent.ThreadsKt;

import listener.OnItemClickListener;

public final class FindListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    static {
        new Companion();
    }

    /**
     * Its resources supply the unit suffixes (mile, mph, km, km/h) appended in
     * FindViewHolder.bind.
     */
    public final FindListFrag fragment;
    /**
     * Gets row taps, map-overlay taps (forwarded as row taps) and delete-button taps, with the
     * clicked view as the third argument. While null, every tap is ignored.
     */
    public OnItemClickListener<DeviceTravelInfo> clickListener;
    /**
     * Only BaiduMapViewHolder.bind checks this, and only at bind time. Map views already added to
     * rows stay.
     */
    public boolean hideMaps;
    /**
     * Use getMapViewCache rather than this field, because the field stays null until that getter
     * first runs.
     */
    public LruCache<Integer, TextureMapView> mapViewCache;

    /**
     * One builder is shared by every Baidu row. Each bind overwrites its target before build(), so
     * the zoom stays 18 and only the center changes.
     */
    public final MapStatus.Builder mapStatusBuilder = new MapStatus.Builder().zoom(18.0f);

    /**
     * The list is stored as given. removeItem changes it in place, so the caller's list changes
     * too.
     */
    public List<DeviceTravelInfo> travelInfos;
    /**
     * 1 selects miles and mph. Any other value selects km and km/h.
     */
    public int unitType;
    /**
     * 2 (the default) gives Baidu rows through view type 1. Any other value gives Google rows
     * through view type 2.
     */
    public int viewMode = 2;

    public FindListAdapter(FindListFrag fragment) {
        this.fragment = fragment;
    }

    /**
     * Row whose map is a Baidu TextureMapView created in code and placed into the fl_map_parent
     * container.
     */
    public final class BaiduMapViewHolder extends FindViewHolder {
        public final FrameLayout mapContainer;

        public BaiduMapViewHolder(final View view) {
            super(view);
            final View mapContainer = findView(R.id.fl_map_parent);
            Objects.requireNonNull(mapContainer);
            this.mapContainer = (FrameLayout) mapContainer;
        }

        /**
         * A negative position (for example NO_POSITION) does nothing. Otherwise MapViewsClearer
         * empties the container, so the next bind builds a fresh map view.
         */
        public final void clearMapViews(final int adapterPosition) {
            if (adapterPosition < 0) {
                return;
            }
            // Runs the view removal on a new thread
            ThreadsKt.thread(true, false, null, null, -1, new MapViewsClearer(this));
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // With maps hidden, only the texts are bound, and the spinner keeps whatever
            // visibility it had before.
            if (FindListAdapter.this.getHideMaps()) {
                return;
            }
            PolylineOptions baiduPolylineOptions;
            // A map is built only into an empty container. A holder that already holds a map view
            // keeps it until clearMapViews empties the container.
            if (this.mapContainer.getChildCount() == 0) {
                baiduPolylineOptions = FindListAdapter.this.getTravelInfos().get(position).getBaiduPolylineOptions();
                // The spinner shows when the route is missing or has no points. With at least one
                // point it is hidden and a map is built.
                this.getLoadProgress().setVisibility((baiduPolylineOptions != null && baiduPolylineOptions.getPoints().size() > 0) ? View.GONE : View.VISIBLE);
                if (baiduPolylineOptions != null && baiduPolylineOptions.getPoints().size() > 0) {
                    try {
                        final TextureMapView textureMapView = new TextureMapView(this.itemView.getContext());
                        textureMapView.setId(View.generateViewId());
                        textureMapView.getMap().getUiSettings().setAllGesturesEnabled(false);
                        textureMapView.showZoomControls(false);
                        // The Baidu map centers on the route's first point, while the Google row
                        // uses the middle point.
                        mapStatusBuilder.target(baiduPolylineOptions.getPoints().get(0));
                        final MapStatusUpdate newMapStatus = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build());
                        textureMapView.getMap().setMapStatus(newMapStatus);
                        textureMapView.getMap().addOverlay(baiduPolylineOptions);
                        this.mapContainer.addView(textureMapView);
                        // Cached under the adapter position. Once more than 20 views are cached,
                        // the least recently used one is destroyed.
                        FindListAdapter.this.getMapViewCache().put(position, textureMapView);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Row for entries with a null createTime. It binds nothing and has no click wiring.
     */
    public final class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(final View view) {
            super(view);
        }

        @Override
        public void bind(int position) {
        }
    }

    /**
     * Base row shared by both map holders. It binds the trip texts and wires the row, the map
     * overlay and the swipe menu's delete button to clickListener.
     */
    public class FindViewHolder extends BaseViewHolder {
        public final Button deleteButton;
        public TextView durationView;
        public final ProgressBar loadProgress;
        public final View mapClickView;
        public final SwipeHorizontalMenuLayout swipeLayout;
        public TextView travelTimeView;

        public TextView kilometersView;
        public TextView avgSpeedView;

        /**
         * The position is read when the tap happens, not when the row was bound, so the item
         * matches the row's current place after moves or removals.
         */
        private void dispatchItemClick(final FindListAdapter findListAdapter, final FindViewHolder findViewHolder, final View view) {
            final OnItemClickListener<DeviceTravelInfo> clickListener = findListAdapter.getClickListener();
            // A row being removed has no position any more, and its tap is dropped.
            if (clickListener != null && findViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                final List<DeviceTravelInfo> travelInfos = findListAdapter.getTravelInfos();
                final DeviceTravelInfo deviceTravelInfo = travelInfos.get(findViewHolder.getAdapterPosition());
                final int adapterPosition = findViewHolder.getAdapterPosition();
                clickListener.onItemClick(deviceTravelInfo, adapterPosition, view);
            }
        }

        /**
         * A tap on the overlay above the map replays a click on the row itself. The listener then
         * receives the row view, not the overlay, and the map never takes the tap.
         */
        private void clickItemView(final View view, final View clicked) {
            view.performClick();
        }

        /**
         * The swipe menu is closed first. The delete button is passed as the view, which lets the
         * listener tell a delete from a row tap.
         */
        private void onDeleteClick(final FindViewHolder findViewHolder, final FindListAdapter findListAdapter, final View view) {
            findViewHolder.swipeLayout.closeMenu();
            final OnItemClickListener<DeviceTravelInfo> clickListener = findListAdapter.getClickListener();
            // A row being removed has no position any more, and its tap is dropped.
            if (clickListener != null && findViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                final List<DeviceTravelInfo> travelInfos = findListAdapter.getTravelInfos();
                final DeviceTravelInfo deviceTravelInfo = travelInfos.get(findViewHolder.getAdapterPosition());
                final int adapterPosition = findViewHolder.getAdapterPosition();
                clickListener.onItemClick(deviceTravelInfo, adapterPosition, view);
            }
        }

        public FindViewHolder(final View view) {
            super(view);
            // The map overlay, swipe layout, delete button and spinner must exist in the layout,
            // or construction throws. The four text views may be missing and are null-checked in
            // bind.
            final View mapClickView = this.findView(R.id.view_map_click);
            Objects.requireNonNull(mapClickView);
            this.mapClickView = mapClickView;
            final View swipeLayout = this.findView(R.id.swipe);
            Objects.requireNonNull(swipeLayout);
            this.swipeLayout = (SwipeHorizontalMenuLayout) swipeLayout;
            final View deleteButton = this.findView(R.id.btn_item_del);
            Objects.requireNonNull(deleteButton);
            this.deleteButton = (Button) deleteButton;
            final View loadProgress = this.findView(R.id.map_load_progress);
            Objects.requireNonNull(loadProgress);
            this.loadProgress = (ProgressBar) loadProgress;
            this.travelTimeView = (TextView) this.findView(R.id.tv_travel_time);
            this.durationView = (TextView) this.findView(R.id.tv_duration);
            this.kilometersView = (TextView) this.findView(R.id.tv_kilometers);
            this.avgSpeedView = (TextView) this.findView(R.id.tv_avg_speed);
            // Listeners are set once per holder. Each one resolves the item at tap time, so
            // recycled holders need no rewiring.
            view.setOnClickListener(clicked -> dispatchItemClick(FindListAdapter.this, this, clicked));
            this.mapClickView.setOnClickListener(clicked -> clickItemView(view, clicked));
            this.deleteButton.setOnClickListener(clicked -> onDeleteClick(this, FindListAdapter.this, clicked));
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(int position) {
            final List<DeviceTravelInfo> travelInfos = FindListAdapter.this.getTravelInfos();
            final DeviceTravelInfo deviceTravelInfo = travelInfos.get(position);
            final TextView travelTimeView = this.travelTimeView;
            if (travelTimeView != null) {
                travelTimeView.setText(deviceTravelInfo.getTravelStartTime());
            }
            final TextView durationView = this.durationView;
            if (durationView != null) {
                final Resources resources = this.itemView.getContext().getResources();
                // The item's travel-time string is used as the format pattern, with the hour and
                // minute unit strings filled in, in that order.
                final String s = String.format(deviceTravelInfo.getItemTravelTime(),
                        resources.getString(R.string.hour), resources.getString(R.string.min));
                durationView.setText(s);
            }
            final Resources fragmentResources = FindListAdapter.this.getFragment().getResources();
            if (FindListAdapter.this.getUnitType() == 1) {
                // A zero MPH distance counts as absent. Both values are then converted from the km
                // figures and shown with two decimals.
                if (deviceTravelInfo.getKilometerUnitMPH() == 0.0) {
                    try {
                        // 1.609344 km make one mile. For example, 16.09344 km gives 10.0, shown as
                        // "10.00" followed by the mile string, and 0.5 would show as "0.50".
                        final double kilometers = deviceTravelInfo.getKilometerUnitKMH() / 1.609344;
                        final double avgSpeed = deviceTravelInfo.getAvgSpeedUnitKMH() / 1.609344;
                        final TextView kilometersView = this.kilometersView;
                        if (kilometersView != null) {
                            kilometersView.setText(new DecimalFormat("##0.00").format(kilometers) + fragmentResources.getString(R.string.mile));
                        }
                        final TextView avgSpeedView = this.avgSpeedView;
                        if (avgSpeedView != null) {
                            avgSpeedView.setText(new DecimalFormat("##0.00").format(avgSpeed) + fragmentResources.getString(R.string.mph));
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    // MPH figures that are present are shown with Java's default double text, so
                    // 10.0 appears as "10.0", not "10.00".
                    final TextView kilometersView = this.kilometersView;
                    if (kilometersView != null) {
                        kilometersView.setText(deviceTravelInfo.getKilometerUnitMPH() + fragmentResources.getString(R.string.mile));
                    }
                    final TextView avgSpeedView = this.avgSpeedView;
                    if (avgSpeedView != null) {
                        avgSpeedView.setText(deviceTravelInfo.getAvgSpeedUnitMPH() + fragmentResources.getString(R.string.mph));
                    }
                }
            }
            else {
                // Every unitType other than 1 ends here. The km figures are shown as raw doubles
                // with the km and km/h suffixes.
                final TextView kilometersView = this.kilometersView;
                if (kilometersView != null) {
                    kilometersView.setText(deviceTravelInfo.getKilometerUnitKMH() + fragmentResources.getString(R.string.kiloMeter));
                }
                final TextView avgSpeedView = this.avgSpeedView;
                if (avgSpeedView != null) {
                    avgSpeedView.setText(deviceTravelInfo.getAvgSpeedUnitKMH() + fragmentResources.getString(R.string.kmh));
                }
            }
        }

        public final ProgressBar getLoadProgress() {
            return this.loadProgress;
        }
    }

    /**
     * Row with a Google MapView. The map arrives asynchronously, so both bind and onMapReady call
     * showRoute, and only the one that finds both the map and a center draws.
     */
    public final class GoogleMapViewHolder extends FindViewHolder implements OnMapReadyCallback {
        /**
         * The middle point of the route last bound. It is reset to null on every bind.
         */
        public com.google.android.gms.maps.model.LatLng centerLatLng;
        /**
         * Null until onMapReady supplies the map.
         */
        public GoogleMap googleMap;
        public final MapView mapView;
        public com.google.android.gms.maps.model.PolylineOptions polylineOptions;

        public GoogleMapViewHolder(final View view) {
            super(view);
            final View mapView = this.findView(R.id.google_map_view_find);
            Objects.requireNonNull(mapView);
            this.mapView = (MapView) mapView;
        }

        /**
         * Clearing removes the polyline and also hides the map tiles (MAP_TYPE_NONE). showRoute
         * sets MAP_TYPE_NORMAL again.
         */
        public final void clearMap(final int adapterPosition) {
            if (adapterPosition < 0) {
                return;
            }
            final GoogleMap googleMap = this.googleMap;
            if (googleMap == null) {
                return;
            }
            googleMap.clear();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        }

        /**
         * Does nothing until both the map and a center are set. MAP_TYPE_NORMAL restores the tiles
         * hidden by clearMap.
         */
        public final void showRoute() {
            final GoogleMap googleMap = this.googleMap;
            if (googleMap == null) {
                return;
            }
            if (centerLatLng == null) {
                return;
            }
            try {
                googleMap.setTrafficEnabled(false);
                // The camera moves straight to the middle point at zoom 16, with no animation.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16.0f));
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.addPolyline(polylineOptions);
                final StringBuilder sb = new StringBuilder();
                sb.append("setMapLocation: 地图已加载");
                // The log line ends with the adapter position.
                sb.append(this.getAdapterPosition());
                Log.i("FindListAdapter", sb.toString());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final MapView mapView = this.mapView;
            // onCreate runs with no saved state on every bind. getMapAsync then hands the map to
            // onMapReady.
            mapView.onCreate(null);
            mapView.getMapAsync(this);
            final List<DeviceTravelInfo> travelInfos = FindListAdapter.this.getTravelInfos();
            final DeviceTravelInfo deviceTravelInfo = travelInfos.get(position);
            final ProgressBar loadProgress = this.getLoadProgress();
            int visibility;
            if (deviceTravelInfo.getPolylineOptions() != null && deviceTravelInfo.getPolylineOptions().getPoints().size() > 0) {
                // The spinner shows only while the item has no route points.
                visibility = View.GONE;
            }
            else {
                visibility = View.VISIBLE;
            }
            loadProgress.setVisibility(visibility);
            // A row rebound to an item with no route yet draws nothing until that route is set.
            centerLatLng = null;
            if (deviceTravelInfo.getPolylineOptions() != null && deviceTravelInfo.getPolylineOptions().getPoints().size() > 0) {
                this.polylineOptions = deviceTravelInfo.getPolylineOptions();
                // With 5 points, index 5 / 2 = 2 is the exact middle. With 4 points, integer
                // division also gives index 2, the later of the two middle points.
                final List<com.google.android.gms.maps.model.LatLng> points = this.polylineOptions.getPoints();
                // Centers the camera on the middle point of the route
                centerLatLng = points.get(this.polylineOptions.getPoints().size() / 2);
                // If the map is not ready yet, this returns at once, and onMapReady draws the
                // route later using the fields set here.
                this.showRoute();
            }
        }

        @Override
        public void onMapReady(final GoogleMap googleMap) {
            if (googleMap == null) {
                return;
            }
            this.googleMap = googleMap;
            this.showRoute();
        }
    }

    public final FindListFrag getFragment() {
        return fragment;
    }

    /**
     * The lock makes the first calls, even if they come at once, share one cache.
     */
    public final LruCache<Integer, TextureMapView> getMapViewCache() {
        LruCache<Integer, TextureMapView> cache;
        synchronized (this) {
            if (this.mapViewCache == null) {
                // Created lazily. It counts map views, well above the rows on screen and in the
                // list's caches, and destroys each view it evicts: one of a row long scrolled away.
                final int maxSize = 20;
                this.mapViewCache = new LruCache<Integer, TextureMapView>(maxSize) {
                    @Override
                    protected void entryRemoved(boolean evicted, Integer key, TextureMapView oldValue, TextureMapView newValue) {
                        if (evicted) {
                            oldValue.onDestroy();
                        }
                    }
                };
            }
            cache = this.mapViewCache;
        }
        return cache;
    }

    public final List<DeviceTravelInfo> getTravelInfos() {
        return travelInfos;
    }

    public final OnItemClickListener<DeviceTravelInfo> getClickListener() {
        return clickListener;
    }

    public final int getUnitType() {
        return unitType;
    }

    public final boolean getHideMaps() {
        return hideMaps;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder type binds itself. EmptyViewHolder ignores the position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        final List<DeviceTravelInfo> travelInfos = this.travelInfos;
        int size;
        // A null list counts as zero rows, so RecyclerView asks for no view types or binds before
        // setTravelInfos.
        if (travelInfos == null) {
            size = 0;
        }
        else {
            size = travelInfos.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(final int position) {
        final List<DeviceTravelInfo> travelInfos = this.travelInfos;
        int viewType;
        // A null createTime always gives the blank row (type 3), whatever viewMode is.
        if (travelInfos.get(position).getCreateTime() == null) {
            viewType = 3;
        }
        else if (this.viewMode == 2) {
            viewType = 1;
        }
        else {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        BaseViewHolder baseViewHolder;
        // Type 2 builds a Google row and type 3 a blank row. Any other type, including 1, builds a
        // Baidu row.
        if (viewType != 2) {
            if (viewType != 3) {
                final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_baidu_map_view, parent, false);
                baseViewHolder = new BaiduMapViewHolder(itemView);
            }
            else {
                final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_map_empty, parent, false);
                baseViewHolder = new EmptyViewHolder(itemView);
            }
            return baseViewHolder;
        }
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_google_map_view, parent, false);
        return new GoogleMapViewHolder(itemView);
    }

    public final void removeItem(final int position) {
        try {
            // If the position is out of range or the list cannot change, the exception is printed
            // and nothing is notified.
            this.travelInfos.remove(position);
            this.notifyItemRemoved(position);
            // An empty entry keeps the empty view shown
            if (travelInfos.isEmpty()) {
                travelInfos.add(new DeviceTravelInfo());
                this.notifyItemInserted(0);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes every row. The viewMode, unitType and hideMaps setters do not refresh, so call
     * this after them for existing rows to reflect the change.
     */
    public final void setTravelInfos(List<DeviceTravelInfo> travelInfos) {
        this.travelInfos = travelInfos;
        notifyDataSetChanged();
    }

    public final void setClickListener(OnItemClickListener<DeviceTravelInfo> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Applies only when RecyclerView next asks for view types, because no refresh is triggered
     * here.
     */
    public final void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public final void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public final void setHideMaps(boolean hideMaps) {
        this.hideMaps = hideMaps;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
