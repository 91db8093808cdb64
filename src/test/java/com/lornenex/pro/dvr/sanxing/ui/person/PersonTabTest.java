package com.lornenex.pro.dvr.sanxing.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lordenor.lib.widget.AppToolbar;
import com.lordenor.lib.widget.bottom.BottomNavigationView;
import com.lornenex.dvr.control.entity.DaoMaster;
import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lornenex.dvr.util.LibSQLiteOpenHelper;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;
import com.lornenex.pro.dvr.sanxing.ui.MainActivity;
import com.lornenex.pro.dvr.sanxing.ui.SplashAct;
import com.lornenex.pro.dvr.sanxing.ui.find.FindListAdapter;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The person tab: the FAQ page, About, the map switch and the speed unit, and what the splash screen and the trips read back. */
@RunWith(RobolectricTestRunner.class)
public class PersonTabTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private MainActivity main;

  /** The app opens on its main screen; the user picks the person tab in the bottom bar. */
  @Before
  public void openPersonTab() {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    showTab(main, 3);
  }

  @Test
  public void faqOpensTheShippedPageAndBackClosesIt() throws Exception {
    ControlAct web = open(main, ((Fragment) main.fragments[3]).requireView(), R.id.item_person_0);
    WebView page = web.findViewById(R.id.web_view);
    assertEquals("file:///android_asset/faq.html", shadowOf(page).getLastLoadedUrl());
    try (InputStream in = web.getAssets().open("faq.html")) {
      assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<h1>FAQ</h1>"));
    }
    web.onBackPressed();
    assertTrue(web.isFinishing());
  }

  @Test
  public void backStepsBackThroughAFollowedPageBeforeClosing() {
    ControlAct web = open(main, ((Fragment) main.fragments[3]).requireView(), R.id.item_person_0);
    WebView page = web.findViewById(R.id.web_view);
    String faq = "file:///android_asset/faq.html";
    String other = "file:///android_asset/other.html";
    // The page's client loads a link to another of the app's own pages in place.
    assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link(other)));
    assertEquals(other, shadowOf(page).getLastLoadedUrl());
    // What the web engine keeps (Robolectric's has no history of its own): the two pages shown.
    shadowOf(page).pushEntryToHistory(faq);
    shadowOf(page).pushEntryToHistory(other);
    web.onBackPressed();
    assertFalse(web.isFinishing());
    assertEquals(faq, page.getUrl());
    web.onBackPressed();
    assertTrue(web.isFinishing());
  }

  @Test
  public void aboutShowsTheVersionAndThatItIsTheLatest() {
    ControlAct about = about();
    assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_app_ver)).getText().toString());
    assertEquals(Color.WHITE, ((AppToolbar) about.findViewById(R.id.toolbar)).getToolbarTitle().getCurrentTextColor());
    about.findViewById(R.id.item_person_0).performClick();
    assertEquals(app.getString(R.string.app_already_lastest), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void mapSwitchesToGoogleAfterItsWarningAndBackToBaidu() throws Exception {
    storeTrip();
    ControlAct maps = open(about(), null, R.id.item_person_3);
    assertTrue(((RadioButton) maps.findViewById(R.id.switch_baidu)).isChecked());

    maps.findViewById(R.id.switch_google).performClick();
    AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(warning.isShowing());
    assertEquals(2, prefs().getInt("map_info", 2));
    warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(1, prefs().getInt("map_info", 2));
    assertTrue(((RadioButton) maps.findViewById(R.id.switch_google)).isChecked());
    // The trips tab already open reads the choice again, and so does a new start of the app.
    assertTrue(firstTrip(main) instanceof FindListAdapter.GoogleMapViewHolder);
    assertTrue(firstTrip(relaunch()) instanceof FindListAdapter.GoogleMapViewHolder);
    assertFalse(SDKInitializer.isInitialized());

    maps.findViewById(R.id.switch_baidu).performClick();
    idle();
    assertEquals(2, prefs().getInt("map_info", 1));
    assertTrue(((RadioButton) maps.findViewById(R.id.switch_baidu)).isChecked());
    assertTrue(firstTrip(relaunch()) instanceof FindListAdapter.BaiduMapViewHolder);
    assertTrue(SDKInitializer.isInitialized());
    assertEquals(CoordType.BD09LL, SDKInitializer.getCoordType());
  }

  @Test
  public void cancellingTheGoogleWarningKeepsBaidu() {
    ControlAct maps = open(about(), null, R.id.item_person_3);
    maps.findViewById(R.id.switch_google).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(prefs().contains("map_info"));
    assertTrue(((RadioButton) maps.findViewById(R.id.switch_baidu)).isChecked());
    assertFalse(((RadioButton) maps.findViewById(R.id.switch_google)).isChecked());
  }

  @Test
  public void speedUnitSwitchesToMphAndBackReadByTheTrips() throws Exception {
    storeTrip();
    ControlAct units = open(about(), null, R.id.item_person_4);
    // Nothing stored yet is km/h, as the trips read it.
    assertTrue(((RadioButton) units.findViewById(R.id.switch_kmh)).isChecked());

    units.findViewById(R.id.switch_mph).performClick();
    idle();
    assertEquals(1, prefs().getInt("speed_info", 0));
    assertTrue(tripUnitsRead(main, "mi", "mph"));

    showTab(main, 3);
    units.findViewById(R.id.switch_kmh).performClick();
    idle();
    assertEquals(0, prefs().getInt("speed_info", 1));
    assertTrue(tripUnitsRead(main, "km", "km/h"));
  }

  @Test
  public void aSpeedUnitThatCannotBeStoredLeavesTheOldOneChecked() throws Exception {
    ControlAct units = open(about(), null, R.id.item_person_4);
    // The phone cannot write the preferences: a folder stands where their file goes.
    File file = app.getSharedPreferencesPath("app_info");
    file.delete();
    new File(file, "folder").mkdirs();
    new File(file.getPath() + ".bak").createNewFile();
    units.findViewById(R.id.switch_mph).performClick();
    idle();
    assertTrue(((RadioButton) units.findViewById(R.id.switch_kmh)).isChecked());
  }

  // ---- the app's own paths, as a user takes them ----

  private ControlAct about() {
    return open(main, ((Fragment) main.fragments[3]).requireView(), R.id.item_person_1);
  }

  /** Clicks a row and opens the ControlAct screen the click starts. */
  private static ControlAct open(Activity from, View root, int row) {
    (root != null ? root.findViewById(row) : from.findViewById(row)).performClick();
    Intent next = shadowOf(from).getNextStartedActivity();
    assertEquals(ControlAct.class.getName(), next.getComponent().getClassName());
    ControlAct screen = Robolectric.buildActivity(ControlAct.class, next).setup().get();
    idle();
    return screen;
  }

  private static void showTab(MainActivity main, int tab) {
    ((BottomNavigationView) main.findViewById(R.id.navigation_bar)).getChildAt(tab).performClick();
    idle();
  }

  /** Starts the app again from its splash screen, with its permissions granted, and returns the main screen it opens. */
  private MainActivity relaunch() throws Exception {
    SDKInitializer.initialize(null, null); // forget an earlier start's Baidu set-up
    String[] permissions = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    shadowOf(app).grantPermissions(permissions);
    SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
    Intent[] next = new Intent[1];
    assertTrue(await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
    assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
  }

  /** Shows the trips tab and returns the stored trip's row once it is listed. */
  private static RecyclerView.ViewHolder firstTrip(MainActivity main) throws Exception {
    showTab(main, 1);
    RecyclerView list = ((Fragment) main.fragments[1]).requireView().findViewById(R.id.recycler_view_find_list);
    FindListAdapter adapter = (FindListAdapter) list.getAdapter();
    int wanted = adapter.viewMode == 2 ? 1 : 2;
    assertTrue(await(() -> list.findViewHolderForAdapterPosition(0) != null
        && list.findViewHolderForAdapterPosition(0).getItemViewType() == wanted));
    settle();
    return list.findViewHolderForAdapterPosition(0);
  }

  /** Shows the trips tab and waits until its totals and the stored trip's row are in the given units. */
  private static boolean tripUnitsRead(MainActivity main, String distance, String speed) throws Exception {
    showTab(main, 1);
    View tab = ((Fragment) main.fragments[1]).requireView();
    RecyclerView list = tab.findViewById(R.id.recycler_view_find_list);
    boolean read = await(() -> {
      RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
      return row != null
          && text(row.itemView, R.id.tv_kilometers).endsWith(distance)
          && text(row.itemView, R.id.tv_avg_speed).endsWith(speed)
          && text(tab, R.id.tv_real_distance).endsWith(distance)
          && text(tab, R.id.tv_real_speed).endsWith(speed);
    });
    settle();
    return read;
  }

  private static WebResourceRequest link(String url) {
    return new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return true; }
      @Override public String getMethod() { return "GET"; }
      @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    };
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** One trip as the trips screen leaves it in the app's database: 10 km at 40 km/h (6.21 mi at 24.85 mph). */
  private void storeTrip() {
    DeviceTravelInfo trip = new DeviceTravelInfo("20240101120000", new Date(1704110400000L), "20240101120000.TXT",
        "12:00:00", "12:15:00", "0", "0%1s15%2s", "0%1s15%2s", "0%1s15%2s", "2024-01-01 12:00",
        40.0, 24.85, 10.0, 6.21, "50", "0", "0", 900000L, 10.0, 40.0, 0);
    try (LibSQLiteOpenHelper db = new LibSQLiteOpenHelper(app, "device_info_db", null)) {
      new DaoMaster(db.getWritableDatabase()).newSession().getDeviceTravelInfoDao().insert(trip);
    }
  }

  private SharedPreferences prefs() {
    return app.getSharedPreferences("app_info", Context.MODE_PRIVATE);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The user looks at the list for a moment: its pull-to-refresh header finishes closing. */
  private static void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  /** Runs the main looper and its clock (the refresh layout animates) until done, or a few seconds pass. */
  private static boolean await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (done.getAsBoolean()) {
        return true;
      }
      Thread.sleep(30);
    }
    return false;
  }
}
