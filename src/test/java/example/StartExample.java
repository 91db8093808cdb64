package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lordenor.lib.widget.bottom.BottomNavigationView;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.MainActivity;
import com.lornenex.pro.dvr.sanxing.ui.SplashAct;

import dashcam.DashCam;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would: the dash-cam stand-in on this machine with a few sample files,
 * the app pointed at it, the launcher screen with its permissions granted, then each main tab in
 * turn, printing what it shows. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  @Test
  public void run() throws Exception {
    File card = Files.createTempDirectory("card").toFile();
    for (String name : new String[] {"Movie/20240101120000_000100A.MP4", "Movie/RO/20240101120500_000101A.MP4",
        "Photo/20240101121000_000103A.JPG"}) {
      File file = new File(card, "Novatek/" + name);
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), new byte[1024]);
    }
    DashCam cam = new DashCam(card);
    cam.start("127.0.0.1", 0, 0);
    // This must be set before SplashAct is built; the address comes from cam.httpPort() after
    // start rather than being fixed.
    System.setProperty("dvr.host", "127.0.0.1:" + cam.httpPort());
    System.out.println("dash-cam stand-in at " + System.getProperty("dvr.host"));
    try {
      String pkg = RuntimeEnvironment.getApplication().getPackageName();
      // The list comes from the installed package info, so it always matches what the manifest
      // requests.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
          .getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
      SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
      Intent next = null;
      for (int i = 0; i < 60 && (next == null || next.getComponent() == null); i++) {
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(splash).getNextStartedActivity();
        Thread.sleep(50);
      }
      System.out.println("splash screen opened " + next.getComponent().getShortClassName());
      // Building MainActivity from the splash screen's own intent keeps any extras it was given.
      MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
      BottomNavigationView bar = main.findViewById(R.id.navigation_bar);
      for (int tab = 0; tab < 4; tab++) {
        bar.getChildAt(tab).performClick();
        // Idling runs the click's fragment switch before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This relies on fragments[tab] matching the bar's child order.
        Fragment shown = (Fragment) main.fragments[tab];
        StringBuilder texts = new StringBuilder();
        collectTexts(shown.getView(), texts);
        System.out.println("tab " + tab + " (" + ((TextView) bar.getChildAt(tab)).getText() + ", "
            + shown.getClass().getSimpleName() + "):" + texts);
      }
    } finally {
      cam.stop();
    }
  }

  private static void collectTexts(View view, StringBuilder out) {
    // A GONE or INVISIBLE view is skipped together with its whole subtree.
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Empty text is skipped, so a view with text "OK" adds " [OK]".
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append(" [").append(((TextView) view).getText()).append(']');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }
}
