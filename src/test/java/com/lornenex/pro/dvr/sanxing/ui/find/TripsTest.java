package com.lornenex.pro.dvr.sanxing.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.lordenor.lib.widget.bottom.BottomNavigationView;
import com.lornenex.dvr.control.entity.DaoMaster;
import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lornenex.dvr.util.LibSQLiteOpenHelper;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;
import com.lornenex.pro.dvr.sanxing.ui.MainActivity;
import com.lornenex.pro.dvr.sanxing.widget.SwipeHorizontalMenuLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import testing.CameraFixture;

/**
 * The trips (MainActivity tab 1, ControlAct 8) against the stand-in camera with two trips' GPS
 * files, each made from a known route: one point a second due north from 48°08' N 11°34' E at a
 * constant speed, so the trip's distance is speed times time (a knot is a minute of latitude an
 * hour, 1.852 km/h).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class TripsTest {
  /** Trip A: 2024-01-01 08:00:00, 600 s at 40 knots. Trip B: 2024-01-02 09:00:00, 1200 s at 30 knots. */
  static final String A = "20240101080000", B = "20240102090000";
  static final double KMH_A = 40 * 1.852, KMH_B = 30 * 1.852;
  static final double KM_A = KMH_A * 600 / 3600, KM_B = KMH_B * 1200 / 3600;
  static final double MILE = 1.609344;

  CameraFixture camera;
  Context app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // What the platform does at start for the provider okdownload's manifest adds (Robolectric
    // creates manifest providers only when one is asked for).
    Robolectric.setupContentProvider(OkDownloadProvider.class);
    // The phone's free space, which okdownload checks before it writes.
    ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000);
    camera = new CameraFixture();
    camera.addFile("GPS/" + A + ".TXT", route(A, 600, 40));
    camera.addFile("GPS/" + B + ".TXT", route(B, 1200, 30));
    camera.passDeviceCheck();
  }

  @After
  public void tearDown() {
    camera.stop();
  }

  /** A GPS file: a header line, then date, latitude, N, longitude, E, speed in knots, elevation. */
  static byte[] route(String start, int seconds, double knots) throws Exception {
    java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
    long t0 = format.parse(start).getTime();
    StringBuilder file = new StringBuilder("GPS track\n");
    for (int s = 0; s <= seconds; s++) {
      file.append(String.format(Locale.US, "%s,%.4f,N,%010.4f,E,%.2f,%.1f\n",
          format.format(new java.util.Date(t0 + s * 1000L)), 4808 + knots * s / 3600, 1134.0, knots, 500 + s / 10.0));
    }
    return file.toString().getBytes("US-ASCII");
  }

  static String two(double x) {
    return String.format(Locale.US, "%.2f", x);
  }

  /** Runs the main looper (and its clock) until the condition holds, or fails after about 15 seconds. */
  static void await(String what, BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (done.getAsBoolean()) {
        return;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** MainActivity's trips tab, once its list shows trips (rows with a travel) and its refresh header has closed. */
  FindListFrag openTrips(int rows) throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((BottomNavigationView) main.findViewById(R.id.navigation_bar)).getChildAt(1).performClick();
    FindListFrag frag = (FindListFrag) main.fragments[1];
    await(rows + " trips", () -> frag.getAdapter() != null && frag.getAdapter().getItemCount() == rows
        && frag.getAdapter().getTravelInfos().get(0).getCreateTime() != null && list(frag).getChildCount() == rows
        && !text(frag.requireView(), R.id.tv_real_distance).isEmpty()
        && ((SmartRefreshLayout) frag.requireView().findViewById(R.id.refresh_layout)).getState() == RefreshState.None);
    return frag;
  }

  static RecyclerView list(FindListFrag frag) {
    return frag.requireView().findViewById(R.id.recycler_view_find_list);
  }

  static View row(FindListFrag frag, int position) {
    return list(frag).findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void refreshOnTheCameraWifiListsItsTripsWithRouteDistanceAndSpeed() throws Exception {
    FindListFrag frag = openTrips(2);
    // Newest first: trip B, then trip A.
    assertEquals("2024-01-02", text(row(frag, 0), R.id.tv_travel_time));
    assertEquals("0h20min", text(row(frag, 0), R.id.tv_duration));
    assertEquals(two(KM_B) + "km", text(row(frag, 0), R.id.tv_kilometers));
    assertEquals(two(KMH_B) + "km/h", text(row(frag, 0), R.id.tv_avg_speed));
    assertEquals("0h10min", text(row(frag, 1), R.id.tv_duration));
    assertEquals(two(KM_A) + "km", text(row(frag, 1), R.id.tv_kilometers));
    assertEquals(two(KMH_A) + "km/h", text(row(frag, 1), R.id.tv_avg_speed));
    // The totals: both trips' time and distance, the mean of their average speeds.
    View root = frag.requireView();
    assertEquals("0h30min", text(root, R.id.tv_real_time));
    assertEquals(two(KM_A + KM_B) + "km", text(root, R.id.tv_real_distance));
    assertEquals(two((KMH_A + KMH_B) / 2) + "km/h", text(root, R.id.tv_real_speed));
    // Each row draws its track on the Baidu map stand-in (map_info 2 by default).
    await("the row maps", () -> ((android.view.ViewGroup) row(frag, 1).findViewById(R.id.fl_map_parent)).getChildCount() == 1);
    com.baidu.mapapi.map.TextureMapView map = (com.baidu.mapapi.map.TextureMapView)
        ((android.view.ViewGroup) row(frag, 1).findViewById(R.id.fl_map_parent)).getChildAt(0);
    assertEquals(601, ((Polyline) map.getMap().getOverlays().get(0)).getPoints().size());
    // The camera keeps its files; the app's downloaded copies are gone once parsed.
    assertTrue(new File(camera.card, "GPS/" + A + ".TXT").isFile());
    await("the downloads deleted", () -> new File(app.getExternalFilesDir(null), "gps").listFiles().length == 0);
  }

  @Test
  public void milesAfterSwitchingTheSpeedUnit() throws Exception {
    FindListFrag frag = openTrips(2);
    app.getSharedPreferences("app_info", 0).edit().putInt("speed_info", 1).commit();
    MainActivity main = (MainActivity) frag.requireActivity();
    BottomNavigationView bar = main.findViewById(R.id.navigation_bar);
    bar.getChildAt(3).performClick();
    bar.getChildAt(1).performClick();
    await("rows in miles", () -> text(row(frag, 0), R.id.tv_kilometers).endsWith("mi"));
    assertEquals(two(KM_B / MILE) + "mi", text(row(frag, 0), R.id.tv_kilometers));
    assertEquals(two(KMH_B / MILE) + "mph", text(row(frag, 0), R.id.tv_avg_speed));
    assertEquals(two(KM_A / MILE) + "mi", text(row(frag, 1), R.id.tv_kilometers));
    assertEquals(two(KMH_A / MILE) + "mph", text(row(frag, 1), R.id.tv_avg_speed));
    View root = frag.requireView();
    assertEquals(two((KM_A + KM_B) / MILE) + "mi", text(root, R.id.tv_real_distance));
    assertEquals(two((KMH_A + KMH_B) / 2 / MILE) + "mph", text(root, R.id.tv_real_speed));
    // The trip's detail: its highest speed in mph, its distance in miles.
    View detail = openTripA(frag).requireView();
    assertEquals(two(KMH_A / MILE) + "mph", text(detail, R.id.table_highest_speed));
    assertEquals(two(KM_A / MILE) + "mi", text(detail, R.id.table_licheng));
  }

  @Test
  public void offTheCameraWifiTheStoredTripsAreListed() throws Exception {
    openTrips(2).requireActivity().finish();
    camera.stop();
    CameraFixture.joinWifi("HOME");
    FindListFrag frag = openTrips(2);
    assertEquals(two(KM_B) + "km", text(row(frag, 0), R.id.tv_kilometers));
    assertEquals(two(KM_A) + "km", text(row(frag, 1), R.id.tv_kilometers));
  }

  @Test
  public void aCameraWithoutGpsFilesStillListsTheStoredTrips() throws Exception {
    openTrips(2).requireActivity().finish();
    new File(camera.card, "GPS/" + A + ".TXT").delete();
    new File(camera.card, "GPS/" + B + ".TXT").delete();
    FindListFrag frag = openTrips(2);
    assertEquals(two(KM_A + KM_B) + "km", text(frag.requireView(), R.id.tv_real_distance));
  }

  @Test
  public void hidingATripLeavesOneAndUpdatesTheTotals() throws Exception {
    FindListFrag frag = openTrips(2);
    View first = row(frag, 0);
    ((SwipeHorizontalMenuLayout) first.findViewById(R.id.swipe)).openMenu();
    first.findViewById(R.id.btn_item_del).performClick();
    await("one trip", () -> frag.getAdapter().getItemCount() == 1 && text(frag.requireView(), R.id.tv_real_time).equals("0h10min"));
    assertFalse(((SwipeHorizontalMenuLayout) first.findViewById(R.id.swipe)).isMenuOpen());
    assertEquals(two(KM_A) + "km", text(frag.requireView(), R.id.tv_real_distance));
    assertEquals(two(KMH_A) + "km/h", text(frag.requireView(), R.id.tv_real_speed));
    // A late tap on the removed row, or on its delete, does nothing.
    first.performClick();
    first.findViewById(R.id.btn_item_del).performClick();
    assertEquals(1, frag.getAdapter().getItemCount());
    // Hidden, not deleted: the trip stays stored with state 1 and is not listed again.
    DeviceTravelInfo hidden = new DaoMaster(new LibSQLiteOpenHelper(app, "device_info_db", null).getWritableDatabase())
        .newSession().getDeviceTravelInfoDao().load(B);
    assertEquals(1, hidden.getTravelState());
    frag.requireActivity().finish();
    CameraFixture.joinWifi("HOME");
    FindListFrag lone = openTrips(1);
    assertEquals(A, lone.getAdapter().getTravelInfos().get(0).getTravelId());
    // The lone row gets its map line, on the Baidu map and on the Google map alike.
    await("the lone row's Baidu map", () -> row(lone, 0).findViewById(R.id.map_load_progress).getVisibility() == View.GONE);
    assertEquals(1, ((android.view.ViewGroup) row(lone, 0).findViewById(R.id.fl_map_parent)).getChildCount());
    lone.requireActivity().finish();
    app.getSharedPreferences("app_info", 0).edit().putInt("map_info", 1).commit();
    FindListFrag google = openTrips(1);
    await("the lone row's Google map", () -> row(google, 0).findViewById(R.id.map_load_progress).getVisibility() == View.GONE);
    assertEquals(601, google.getAdapter().getTravelInfos().get(0).getPolylineOptions().getPoints().size());
  }

  @Test
  public void aTripUnderAHundredthOfAMileShowsItsMilesFromItsKilometres() throws Exception {
    // One second at 12 knots: stored as 0.01 km and 0.00 mi.
    camera.addFile("GPS/20240103100000.TXT", route("20240103100000", 1, 12));
    app.getSharedPreferences("app_info", 0).edit().putInt("speed_info", 1).commit();
    FindListFrag frag = openTrips(3);
    assertEquals("0.01mi", text(row(frag, 0), R.id.tv_kilometers));
    assertEquals(two(12 * 1.852 / MILE) + "mph", text(row(frag, 0), R.id.tv_avg_speed));
  }

  /** Taps trip A's row and opens the screen it asks for. */
  FindInfoFrag openTripA(FindListFrag frag) throws Exception {
    row(frag, 1).findViewById(R.id.view_map_click).performClick();
    Intent intent = shadowOf(frag.requireActivity()).getNextStartedActivity();
    assertEquals(ControlAct.class.getName(), intent.getComponent().getClassName());
    assertEquals(8, intent.getIntExtra("target_fragment", -1));
    assertEquals(A, intent.getStringExtra("travelId"));
    ControlAct act = Robolectric.buildActivity(ControlAct.class, intent).setup().get();
    FindInfoFrag info = (FindInfoFrag) act.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    await("the trip's stats", () -> !text(info.requireView(), R.id.tv_totalDistance).isEmpty());
    return info;
  }

  static BaiduMap map(FindInfoFrag info) {
    return ((SupportMapFragment) info.getChildFragmentManager().findFragmentById(R.id.vs_baidu_map_view)).getBaiduMap();
  }

  static List<Marker> markers(BaiduMap map) {
    List<Marker> markers = new ArrayList<>();
    for (Overlay o : map.getOverlays()) {
      if (o instanceof Marker) {
        markers.add((Marker) o);
      }
    }
    return markers;
  }

  /** A photo the camera took during trip A, saved where the app saves photos. */
  File photoAt(String time) throws Exception {
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getString(R.string.app_name) + "/pictures");
    dir.mkdirs();
    File photo = new File(dir, time + "_000101A.JPG");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return photo;
  }

  @Test
  public void aTripsDetailShowsItsStatsChartAndTrack() throws Exception {
    FindInfoFrag info = openTripA(openTrips(2));
    View root = info.requireView();
    assertEquals(two(KMH_A), text(root, R.id.tv_averSpeed));
    assertEquals(two(KM_A), text(root, R.id.tv_totalDistance));
    assertEquals("00:10:00", text(root, R.id.tv_driveTime));
    assertEquals("2024-01-01 08:00:00", text(root, R.id.start_time));
    assertEquals("2024-01-01 08:10:00", text(root, R.id.complete_time));
    assertEquals("00:00:00", text(root, R.id.relax_time));
    assertEquals("560.00m", text(root, R.id.table_max_altitude));
    assertEquals(two(KMH_A) + "km/h", text(root, R.id.table_highest_speed));
    assertEquals(two(KM_A) + "km", text(root, R.id.table_licheng));
    // The chart: speed and elevation at every 60th point, labelled with the time.
    LineData data = ((LineChart) root.findViewById(R.id.chart1)).getData();
    assertEquals(11, data.getXVals().size());
    assertEquals("08:01:00", data.getXVals().get(1));
    Entry speed = ((LineDataSet) data.getDataSetByIndex(0)).getEntryForIndex(10);
    assertEquals(KMH_A, speed.getVal(), 0.01);
    assertEquals(10, speed.getXIndex());
    assertEquals(560.0, ((LineDataSet) data.getDataSetByIndex(1)).getEntryForIndex(10).getVal(), 0.01);
    // The track on the Baidu map stand-in: 601 points due north from the start, then start and end markers.
    BaiduMap map = map(info);
    List<LatLng> points = ((Polyline) map.getOverlays().get(0)).getPoints();
    assertEquals(601, points.size());
    assertEquals(48 + 8 / 60.0, points.get(0).latitude, 1e-6);
    assertEquals(11 + 34 / 60.0, points.get(600).longitude, 1e-6);
    assertEquals(48 + (8 + 40 * 600 / 3600.0) / 60, points.get(600).latitude, 1e-6);
    assertEquals(2, markers(map).size());
  }

  @Test
  public void theAlbumShowsTheTripsPhotosAndOpensOne() throws Exception {
    File during = photoAt("20240101080500");
    photoAt("20240101090000");  // taken after the trip
    FindInfoFrag info = openTripA(openTrips(2));
    View root = info.requireView();
    assertEquals(List.of(during), info.getAlbumAdapter().getFiles());
    // The photo is also a marker on the track, where the car was at 08:05:00.
    List<Marker> markers = markers(map(info));
    assertEquals(3, markers.size());
    assertEquals(48 + (8 + 40 * 300 / 3600.0) / 60, markers.get(0).getPosition().latitude, 1e-6);
    // Expand the album, then open its photo.
    root.findViewById(R.id.fl_album).performClick();
    BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(root.findViewById(R.id.bottom_view));
    await("the album expanded", () -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
    RecyclerView album = root.findViewById(R.id.recycler_view_album);
    await("the album's photo", () -> album.getChildCount() == 1);
    album.getChildAt(0).performClick();
    Intent intent = shadowOf(info.requireActivity()).getNextStartedActivity();
    assertEquals(5, intent.getIntExtra("target_fragment", -1));
    assertEquals(List.of(during), intent.getSerializableExtra("files"));
    assertEquals(0, intent.getIntExtra("position", -1));
  }

  @Test
  public void theMapZoomsAndItsMarkersHideAndShow() throws Exception {
    FindInfoFrag info = openTripA(openTrips(2));
    View root = info.requireView();
    View mapParent = root.findViewById(R.id.fl_google_map_parent);
    View zoom = root.findViewById(R.id.btn_zoom_map);
    zoom.performClick();
    assertEquals(info.getResources().getDimensionPixelOffset(R.dimen.find_map_view_height_500), mapParent.getLayoutParams().height);
    zoom.performClick();
    assertEquals(info.getResources().getDimensionPixelOffset(R.dimen.find_map_view_height_260), mapParent.getLayoutParams().height);
    View markersButton = root.findViewById(R.id.btn_track_img_state);
    List<Marker> markers = markers(map(info));
    markersButton.performClick();
    assertFalse(markers.get(0).isVisible() || markers.get(1).isVisible());
    markersButton.performClick();
    assertTrue(markers.get(0).isVisible() && markers.get(1).isVisible());
  }
}
