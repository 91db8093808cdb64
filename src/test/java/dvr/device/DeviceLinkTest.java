package dvr.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Looper;
import android.util.Log;

import app.exception.ApiException;
import app.presenter.DeviceStatusPresenter;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.CommonInfo;
import com.lornenex.dvr.control.entity.DaoMaster;
import com.lornenex.dvr.control.entity.DeviceBoard;
import com.lornenex.dvr.control.entity.DvrFileInfo;
import com.lornenex.dvr.control.entity.DvrInfoCmdInfoDao;
import com.lornenex.dvr.control.entity.DvrInfoCmdList;
import com.lornenex.dvr.control.entity.ISocketCallback;
import com.lornenex.dvr.control.entity.ISocketService;
import com.lornenex.dvr.control.entity.TFCardInfo;
import com.lornenex.dvr.control.entity.WiFiMenuInfo;
import com.lornenex.dvr.service.SocketService;
import com.lornenex.dvr.util.LibSQLiteOpenHelper;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;
import com.lornenex.pro.dvr.sanxing.ui.MainActivity;

import g3.SocketManager;
import helper.ServiceBindHelper;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import n2.CmdNotSupportedException;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import testing.CameraFixture;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
  /**
   * The digits in the file name are what the file list turns into its TIME, 2024/01/01 12:00:00.
   */
  private static final String VIDEO = "Novatek/Movie/20240101120000_000100A.MP4";
  private static final String PHOTO = "Novatek/Photo/20240101120500_000101A.JPG";
  private static final String TRACK = "Novatek/GPS/20240101120000_000100.TXT";

  private CameraFixture camera;
  private DeviceActionImpl service;

  @Before
  public void setUp() throws Exception {
    camera = new CameraFixture();
    // 125 s gives a 36-byte file, so 36 is the size later expected for the normal count and for
    // SIZE.
    camera.addFile(VIDEO, movie(125));
    camera.addFile(PHOTO, new byte[300]);
    camera.addFile(TRACK, new byte[40]);
    camera.passDeviceCheck();
    // The service as the presenters make it.
    service = (DeviceActionImpl) new DeviceStatusPresenter(RuntimeEnvironment.getApplication()).getService();
  }

  @After
  public void tearDown() {
    camera.stop();
    SocketManager.getInstance().disconnect();
    ServiceBindHelper.bindState.setBound(false);
  }

  /** An MP4 whose movie header says it lasts this many seconds. */
  private static byte[] movie(int seconds) {
    // The moov box is 36 bytes and holds a 28-byte mvhd: version/flags, creation and modification
    // times (all 0), timescale 1000, then duration.
    ByteBuffer mp4 = ByteBuffer.allocate(36);
    mp4.putInt(36).put("moov".getBytes()).putInt(28).put("mvhd".getBytes());
    // The duration is in timescale units: 125 s gives 125000 / 1000 = 125 s, which is 02:05 when
    // shown as mm:ss.
    mp4.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
    return mp4.array();
  }

  /** Runs the main looper until the condition holds, or a few seconds pass. */
  private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
    // There are at most seconds × 20 rounds of 50 ms, so 5 gives about 5 s; a timeout does not
    // fail here, and the caller's assertions decide.
    for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // A last idle runs tasks posted during the final sleep, so work finished just as the condition
    // turned true still reaches the main thread.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The chain's one value, once it has come back on the main thread. */
  private static <T> T value(Observable<T> chain) throws InterruptedException {
    TestObserver<T> observer = chain.test();
    await(observer::isTerminated, 5);
    observer.assertNoErrors();
    // If the chain has not ended within 5 s and holds no value, get(0) throws
    // IndexOutOfBoundsException instead of a clear failure.
    return observer.values().get(0);
  }

  private static Throwable error(Observable<?> chain) throws InterruptedException {
    TestObserver<?> observer = chain.test();
    await(observer::isTerminated, 5);
    observer.assertNoValues();
    // Fails if the chain emitted anything, so a chain that errors only after a value is not
    // accepted.
    return observer.errors().get(0);
  }

  @Test
  public void gatedCommandsReachTheCameraBehindTheCheck() throws Exception {
    CommonInfo set = value(service.sendCustomCmd("2007", "0", ""));
    assertEquals("0", set.getStatus());
    assertEquals("0", camera.cam.value("2007"));
    // 3014 reads the set back.
    assertEquals("0", value(service.getWifiMenuValues()).get("2007"));
    // The camera switch, before the camera count (8073) is known, goes to the first camera.
    camera.get("/?custom=1&cmd=3028&par=1");
    assertEquals("0", value(service.cycleCommand()).getStatus());
    assertEquals("0", camera.cam.value("3028"));
  }

  @Test
  public void theCommandListGatesCheckedCommandsOnly() throws Exception {
    // This removes 3015 and 3035 from the stored command list, leaving the rest of the passed
    // check in place.
    new DaoMaster(new LibSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "device_info_db", null).getWritableDatabase())
        .newSession().getDvrInfoCmdInfoDao().queryBuilder()
        .where(DvrInfoCmdInfoDao.Properties.Cmd.in("3015", "3035")).buildDelete().executeDeleteWithoutDetachingEntities();
    assertTrue(error(service.getDvrFileListInfo()) instanceof CmdNotSupportedException);
    // The SD status is sent without the check.
    assertEquals("0", value(service.getSdStatus()).getStatus());
  }

  @Test
  public void theVersionLandsInTheDevicePrefs() throws Exception {
    assertEquals("SX85W_V1.0.0", value(service.getDeviceVersion()).getString());
    // The version is checked in the "device" prefs (mode 0 is MODE_PRIVATE), not only in the
    // returned value.
    assertEquals("SX85W_V1.0.0", RuntimeEnvironment.getApplication().getSharedPreferences("device", 0).getString("device_version", null));
  }

  @Test
  public void withoutACardTheListsAreNotAsked() throws Exception {
    camera.cam.setSdCardInserted(false);
    assertTrue(error(service.getDvrFileList()) instanceof ApiException);
    assertTrue(error(service.getGpsFileInfo()) instanceof ApiException);
    // The card info does not error without a card; it reports status -1.
    assertEquals(-1, value(service.getTfCardInfo()).getStatus());
  }

  @Test
  public void eachReplyShapeParses() throws Exception {
    // DeviceInfo (8004): the record kept under the SSID, the board as its number.
    assertEquals(DeviceBoard.SINGLE_85.getValue(), (int) value(service.fetchDeviceInfo()));
    assertEquals("02:00:00:00:00:01", service.getDeviceInfo().getMAC());
    // CommonInfo (3035, 8073 with a Value).
    CommonInfo sd = value(service.getSdStatus());
    assertEquals("3035", sd.getCmd());
    assertEquals("0", sd.getStatus());
    assertEquals("1", value(service.getCycleCount()).getValue());
    // DvrInfoCmdList (3002): read only behind a passed check, so by its class here.
    List<String> cmds = new Persister().read(DvrInfoCmdList.class, camera.get("/?custom=1&cmd=3002")).getCmd();
    assertTrue(cmds.contains("3015") && cmds.contains("2007"));
    // WiFiMenuInfo (3031) and WiFiMenuValueInfo (3014).
    WiFiMenuInfo.ItemBean size = value(service.getWifiMenuInfo()).getItemList().get(0);
    assertEquals("MOVIE_SIZE", size.getName());
    assertEquals("2002", size.getCmd());
    assertEquals("1080FHD", size.getMenuList().getOption().get(0).getId());
    assertEquals("0", size.getMenuList().getOption().get(0).getIndex());
    Map<String, String> values = value(service.getWifiMenuValues());
    assertEquals("2", values.get("2011"));
    assertEquals("0", values.get("3028"));
    // PreviewVideoUrlInfo (2019).
    assertEquals(BaseUrlPresenter.baseUrl() + "liveview/movie", value(service.getPreviewUrl()).getMovieLiveViewLink());
    // TFCardInfo (10010): the video counts as normal, the photo as its own.
    TFCardInfo card = value(service.getTfCardInfo());
    // 36 is the length of movie(125); the 40-byte track does not count here.
    assertEquals(36, card.getNormal());
    assertEquals(300, card.getEmrImage());
    // DvrFileListInfo (3015).
    List<DvrFileInfo> files = value(service.getDvrFileListInfo()).getALLFile();
    // Of the three card files, two are listed, with the video first.
    assertEquals(2, files.size());
    DvrFileInfo.FileBean video = files.get(0).getFile();
    assertEquals("20240101120000_000100A.MP4", video.getNAME());
    // The card path comes back with an A: drive and backslash separators.
    assertEquals("A:\\Novatek\\Movie\\20240101120000_000100A.MP4", video.getFPATH());
    assertEquals(36, video.getSIZE());
    assertEquals("2024/01/01 12:00:00", video.getTIME());
    // DeviceGPSFileInfo (3035, then 10015).
    assertEquals(List.of("A:\\Novatek\\GPS\\20240101120000_000100.TXT"), value(service.getGpsFileInfo()).getFile());
    // The video's length (4005 on its URL), as mm:ss.
    assertEquals("02:05", value(service.fetchUrlValues(BaseUrlPresenter.baseUrl() + VIDEO + "?custom=1&cmd=4005")).get("Length"));
  }

  /** Throws the callee's exception unchecked, as a binder call to a client whose process died does. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void sneak(Throwable e) throws T {
    // T is inferred as RuntimeException at the call site, and the cast is erased. The checked
    // DeadObjectException is therefore thrown without the compiler asking for a throws clause.
    throw (T) e;
  }

  @Test
  public void socketServicePollsOnceForTwoClientsAndOutlivesADeadOne() throws Exception {
    // The binder comes straight from onBind, with no bindService, so both callbacks register in
    // the same process.
    ISocketService binder = (ISocketService) Robolectric.buildService(SocketService.class).create().get().onBind(new Intent());
    // heard[0] counts exit callbacks and heard[1] counts result callbacks of the live client.
    int[] heard = new int[2];
    // Two clients register before the first poll result; the second one's process dies.
    binder.registerCallback(new ISocketCallback.Stub() {
      @Override public void onSocketIsExit(CommonInfo info) { heard[0]++; }
      @Override public void onSocketResult(CommonInfo info) { heard[1]++; }
    });
    binder.registerCallback(new ISocketCallback.Stub() {
      @Override public void onSocketIsExit(CommonInfo info) { DeviceLinkTest.<RuntimeException>sneak(new DeadObjectException()); }
      @Override public void onSocketResult(CommonInfo info) { DeviceLinkTest.<RuntimeException>sneak(new DeadObjectException()); }
    });
    await(() -> heard[0] > 0, 5);
    // This pumps about 1 s more without waiting for anything, so a second delivery from a repeated
    // poll would show in the count.
    await(() -> false, 1);
    // Exactly one call, though two clients registered and the second threw.
    assertEquals(1, heard[0]);
    // The live client still hears the camera's pushes.
    await(() -> {
      // Each round pushes status 9 again, since a push made before the socket is up would be
      // missed.
      camera.cam.pushStatus(9);
      return heard[1] > 0;
    }, 5);
    assertTrue(heard[1] > 0);
  }

  @Test
  public void socketServiceRelaysAPushToABoundFragment() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The socket service as the app binds it (action and package), and a screen that needs it.
    ServiceController<SocketService> socketService = Robolectric.buildService(SocketService.class).create();
    // The service must have gone to the foreground on create for this notification to exist.
    assertNotNull(shadowOf(socketService.get()).getLastForegroundNotification());
    Intent bind = new Intent("android.intent.action.SocketService").setPackage(app.getPackageName());
    // With this mapping, a bindService with the app's action and package gets the service's real
    // binder.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, SocketService.class), socketService.get().onBind(bind));
    ServiceBindHelper.bindState.setBound(true);
    ControlAct settings = Robolectric.buildActivity(ControlAct.class,
        new Intent(app, ControlAct.class).putExtra("target_fragment", 6)).setup().get();
    // Clearing the log here means only messages logged after the screen is set up can satisfy the
    // checks below.
    ShadowLog.clear();
    // The heartbeat (3016) starts the socket after 3 s; the camera then pushes "card in".
    await(() -> {
      camera.cam.pushStatus(9);
      return ShadowLog.getLogsForTag("BaseMVPFragment").stream().anyMatch(l -> l.msg.contains("SD卡已插入"));
    }, 15);
    // The message has to be logged at ERROR level, not just present.
    assertTrue(ShadowLog.getLogsForTag("BaseMVPFragment").stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("SD卡已插入")));
    // Status 3 sends the screen back home and ends the socket.
    await(() -> {
      camera.cam.pushStatus(3);
      return settings.isFinishing();
    }, 5);
    assertTrue(settings.isFinishing());
    assertEquals(app.getString(R.string.DisConnect_Carcam), ShadowToast.getTextOfLatestToast());
    assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    // The service stops itself only after the screen reacts, so it gets a wait of its own.
    await(() -> shadowOf(socketService.get()).isStoppedBySelf(), 5);
    assertTrue(shadowOf(socketService.get()).isStoppedBySelf());
  }
}
