/*
 * Drives the app's top-level screens under Robolectric: the splash screen's permission flow into
 * MainActivity, the bottom bar's four tabs, and ControlAct's choice of fragment from its
 * target_fragment extra. The splash tests poll the main looper for the next started activity, so a
 * start that follows posted or background work is still seen. The tab and ControlAct tests idle
 * the looper after each step so fragment transactions have committed before they look at the
 * fragments. Each test builds its own activities and acts on them only through clicks, intents and
 * permission results.
 */
package com.lornenex.pro.dvr.sanxing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lordenor.lib.widget.bottom.BottomNavigationView;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.device.ConnectHelpFrag;
import com.lornenex.pro.dvr.sanxing.ui.device.DeviceInfoFrag;
import com.lornenex.pro.dvr.sanxing.ui.device.SettingDeviceFrag;
import com.lornenex.pro.dvr.sanxing.ui.find.FindInfoFrag;
import com.lornenex.pro.dvr.sanxing.ui.preview.DeviceLivePreviewFrag;
import com.lornenex.pro.dvr.sanxing.ui.preview.MediaPlayerFrag;
import com.lornenex.pro.dvr.sanxing.ui.preview.PhotoListPreviewFrag;
import com.lornenex.pro.dvr.sanxing.ui.find.FindListFrag;
import com.lornenex.pro.dvr.sanxing.ui.media.MediaTabParentFrag;
import com.lornenex.pro.dvr.sanxing.ui.person.AboutFrag;
import com.lornenex.pro.dvr.sanxing.ui.person.MapSwitchFrag;
import com.lornenex.pro.dvr.sanxing.ui.person.PersonInfoFrag;
import com.lornenex.pro.dvr.sanxing.ui.person.ShowWebFrag;
import com.lornenex.pro.dvr.sanxing.ui.person.SpeedUnitFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
  /** Every permission the manifest asks for. */
  static String[] manifestPermissions() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission list, which
    // the granting test hands over whole.
    return app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
  }

  /** Runs the main looper until the activity has started one of the app's screens, or a few seconds pass. */
  static Intent awaitStarted(ShadowActivity activity) throws InterruptedException {
    // At most 60 rounds with a 50 ms sleep each, about three seconds plus idle time; the null
    // return is what the denial test expects.
    for (int i = 0; i < 60; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      // Drains every intent started so far; intents without a component are passed over, so only
      // an explicit start of one of the app's screens ends the wait.
      for (Intent next = activity.getNextStartedActivity(); next != null; next = activity.getNextStartedActivity()) {
        if (next.getComponent() != null) {
          return next;
        }
      }
      // The pause gives work off the main thread time to post back before the next idle.
      Thread.sleep(50);
    }
    return null;
  }

  @Test
  public void grantedPermissionsLeadFromSplashToMain() throws Exception {
    // Granted before the activity is built, so the splash already holds every permission when it
    // starts.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(manifestPermissions());
    SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
    Intent next = awaitStarted(shadowOf(splash));
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    // After handing over to MainActivity the splash finishes itself.
    assertTrue(splash.isFinishing());
  }

  @Test
  public void deniedPermissionLeavesTheSplashScreen() throws Exception {
    SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
    // The splash asked for its permissions during setup; the last request supplies the request
    // code and names to answer with.
    ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
    int[] denied = new int[request.requestedPermissions.length];
    java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
    // Answers every requested permission with PERMISSION_DENIED by calling the callback directly,
    // as the system would after the dialog.
    splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
    assertNull(awaitStarted(shadowOf(splash)));
    // Nothing started and not finishing means the splash stays on screen.
    assertFalse(splash.isFinishing());
  }

  @Test
  public void bottomBarSwitchesTheFourTabs() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Lets the first tab's fragment transaction commit before any click.
    shadowOf(Looper.getMainLooper()).idle();
    Class<?>[] tabs = {DeviceInfoFrag.class, FindListFrag.class, MediaTabParentFrag.class, PersonInfoFrag.class};
    BottomNavigationView bar = main.findViewById(R.id.navigation_bar);
    // The order 1, 2, 3, 0 clicks every tab once and ends on the first, so returning to tab 0 from
    // another tab is checked too.
    for (int tab : new int[] {1, 2, 3, 0}) {
      bar.getChildAt(tab).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      for (int i = 0; i < tabs.length; i++) {
        // main.fragments is indexed like the bar's children and the tabs array.
        Fragment shown = (Fragment) main.fragments[i];
        assertTrue(tabs[i].isInstance(shown));
        // Exactly the clicked tab is visible and the other three are hidden; the message names the
        // tab and the click.
        assertEquals("tab " + i + " after clicking " + tab, i == tab, !shown.isHidden());
      }
    }
  }

  @Test
  public void controlActOpensTheScreenItsNumberNames() {
    // Pairs of target_fragment number and expected fragment class; 9 and 42 expect nothing in the
    // container.
    Object[][] targets = {
        {0, DeviceLivePreviewFrag.class}, {1, MediaTabParentFrag.class}, {2, ShowWebFrag.class},
        {3, AboutFrag.class}, {4, MediaPlayerFrag.class}, {5, PhotoListPreviewFrag.class},
        {6, SettingDeviceFrag.class}, {7, ConnectHelpFrag.class}, {8, FindInfoFrag.class},
        {10, MapSwitchFrag.class}, {11, SpeedUnitFrag.class}, {9, null}, {42, null}};
    // What the screens that open them have stored or pass on: the camera's SSID, a trip's id.
    RuntimeEnvironment.getApplication().getSharedPreferences("device", 0).edit().putString("wifi_ssid", "CARDV").commit();
    for (Object[] target : targets) {
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlAct.class)
          .putExtra("target_fragment", (int) target[0]).putExtra("travelId", "1");
      // setup takes the activity through create, start and resume with this intent.
      ActivityController<ControlAct> controller = Robolectric.buildActivity(ControlAct.class, intent).setup();
      shadowOf(Looper.getMainLooper()).idle();
      Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
      // For an unmapped number the container holds neither a fragment nor any child view.
      if (target[1] == null) {
        assertNull(shown);
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.fl_content)).getChildCount());
      } else {
        assertEquals(target[1], shown.getClass());
        // Resumed shows the fragment's transaction ran to the end, not only that it was added.
        assertTrue(shown.isResumed());
      }
      // Each activity is torn down before the next one is built.
      controller.pause().stop().destroy();
    }
  }
}
