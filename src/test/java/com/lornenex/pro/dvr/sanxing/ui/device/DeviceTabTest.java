package com.lornenex.pro.dvr.sanxing.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;
import com.lornenex.pro.dvr.sanxing.ui.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testing.CameraFixture;

@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
  private CameraFixture camera;
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    camera = new CameraFixture();
  }

  @After
  public void tearDown() {
    camera.stop();
  }

  private SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("device", 0);
  }

  /** Opens the app's first tab and taps one of its views. */
  private DeviceInfoFrag openTabAndTap(int viewId) {
    if (main == null) {
      main = Robolectric.buildActivity(MainActivity.class).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
    }
    DeviceInfoFrag tab = (DeviceInfoFrag) main.fragments[0];
    tab.getView().findViewById(viewId).performClick();
    return tab;
  }

  /** Runs the main looper until the condition holds, or a few seconds pass. */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The next screen the activity started, after waiting a little for it. */
  private Intent awaitStarted() throws InterruptedException {
    ShadowActivity activity = shadowOf(main);
    Intent[] next = new Intent[1];
    await(() -> (next[0] = activity.getNextStartedActivity()) != null);
    return next[0];
  }

  @Test
  public void startOnTheCamerasWifiReachesTheCheckAndShowsItsRefusal() throws Exception {
    CameraFixture.joinWifi(CameraFixture.SSID);
    DeviceInfoFrag tab = openTabAndTap(R.id.btn_start);
    await(() -> ShadowToast.getLatestToast() != null);
    // 8004 answered: the camera's record is stored under the SSID the phone is on.
    assertEquals(CameraFixture.SSID, prefs().getString("wifi_ssid", null));
    assertEquals("02:00:00:00:00:01", tab.getPresenter().getService().getDeviceInfo().getMAC());
    // 8003's answer is refused: the screen says why, passes nothing and opens nothing.
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("com.lornenex.dvr.API_KEY"));
    assertFalse(prefs().contains("certification"));
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void awayFromTheCameraStartOpensTheWifiSettings() throws Exception {
    prefs().edit().putString("wifi_ssid", CameraFixture.SSID).commit();
    // A saved camera and no Wi-Fi: unavailable.
    openTabAndTap(R.id.btn_start);
    assertEquals(Settings.ACTION_WIFI_SETTINGS, awaitStarted().getAction());
    // On the camera's Wi-Fi with its card out: the SD status ends the chain.
    camera.cam.setSdCardInserted(false);
    CameraFixture.joinWifi(CameraFixture.SSID);
    openTabAndTap(R.id.btn_start);
    assertEquals(Settings.ACTION_WIFI_SETTINGS, awaitStarted().getAction());
    // On another Wi-Fi, where the camera does not answer.
    camera.stop();
    CameraFixture.joinWifi("HOME-WIFI");
    openTabAndTap(R.id.btn_start);
    assertEquals(Settings.ACTION_WIFI_SETTINGS, awaitStarted().getAction());
  }

  @Test
  public void helpOpensTheConnectHelpWithItsLocalesImage() throws Exception {
    openTabAndTap(R.id.help_parent);
    Intent help = awaitStarted();
    assertEquals(ControlAct.class.getName(), help.getComponent().getClassName());
    ControlAct act = Robolectric.buildActivity(ControlAct.class, help).setup().get();
    ConnectHelpFrag frag = (ConnectHelpFrag) act.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    ImageView image = frag.getView().findViewById(R.id.iv_readme);
    await(() -> image.getDrawable() != null);
    // The phone's language is English: the English picture, as its colour tells.
    Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
    Bitmap english = BitmapFactory.decodeResource(act.getResources(), R.drawable.readme_en);
    assertEquals(english.getPixel(0, 0), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
  }
}
