package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lornenex.dvr.control.entity.DaoMaster;
import com.lornenex.dvr.control.entity.DaoSession;
import com.lornenex.dvr.control.entity.DeviceInfo;
import com.lornenex.dvr.control.entity.DvrInfoCmdInfo;
import com.lornenex.dvr.control.entity.DvrInfoCmdList;
import com.lornenex.dvr.util.LibSQLiteOpenHelper;

import dashcam.DashCam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.simpleframework.xml.core.Persister;

/**
 * The test's side of the host: the dash-cam stand-in on this machine with a card folder, the app
 * pointed at it (dvr.host), the phone on the camera's Wi-Fi, and what a passed device check leaves
 * behind, for the jobs that run behind the check.
 */
public final class CameraFixture {
  public static final String SSID = "CARDV-STANDIN";

  public final File card;
  public final DashCam cam;

  public CameraFixture() throws IOException {
    card = Files.createTempDirectory("card").toFile();
    cam = new DashCam(card);
    // The app's status socket from the test before may still be closing on port 3333.
    for (int tries = 1; ; tries++) {
      try {
        cam.start("127.0.0.1", 0, 3333);
        break;
      } catch (java.net.BindException e) {
        if (tries == 40) {
          throw e;
        }
        try {
          Thread.sleep(250);
        } catch (InterruptedException interrupted) {
          throw new IOException(interrupted);
        }
      }
    }
    System.setProperty("dvr.host", "127.0.0.1:" + cam.httpPort());
  }

  /** Puts a file on the camera's card, e.g. "Novatek/Movie/20240101120000_000100A.MP4". */
  public File addFile(String path, byte[] content) throws IOException {
    File file = new File(card, path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content);
    return file;
  }

  public void stop() {
    cam.stop();
  }

  /** The phone reports this SSID as its current Wi-Fi network. */
  public static void joinWifi(String ssid) {
    Context context = RuntimeEnvironment.getApplication();
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID(ssid);
    shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
  }

  /**
   * Stores what a passed device check leaves: the camera's details (8004) and its command list
   * (3002) tagged with the SSID, and the prefs "device": wifi_ssid and certification.
   */
  public void passDeviceCheck() throws Exception {
    joinWifi(SSID);
    Context context = RuntimeEnvironment.getApplication();
    DaoSession session = new DaoMaster(new LibSQLiteOpenHelper(context, "device_info_db", null).getWritableDatabase()).newSession();
    DeviceInfo info = new Persister().read(DeviceInfo.class, get("/?custom=1&cmd=8004"));
    info.setSsId(SSID);
    session.getDeviceInfoDao().insertOrReplace(info);
    for (String cmd : new Persister().read(DvrInfoCmdList.class, get("/?custom=1&cmd=3002")).getCmd()) {
      DvrInfoCmdInfo row = new DvrInfoCmdInfo();
      row.setCmd(cmd);
      row.setSsid(SSID);
      session.getDvrInfoCmdInfoDao().insert(row);
    }
    context.getSharedPreferences("device", Context.MODE_PRIVATE).edit()
        .putString("wifi_ssid", SSID).putBoolean("certification", true).commit();
  }

  /** The body of a GET on the stand-in. */
  public String get(String pathAndQuery) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + cam.httpPort() + pathAndQuery).openConnection();
    try (InputStream in = connection.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } finally {
      connection.disconnect();
    }
  }
}
