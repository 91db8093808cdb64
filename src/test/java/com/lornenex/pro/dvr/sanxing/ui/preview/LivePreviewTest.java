/*
 * Tests the live preview that ControlAct opens as fragment 0, run against CameraFixture, a fake
 * camera with a settings store (cam) and a card folder. setUp routes timed computation tasks onto
 * the main looper's clock and puts one movie on the card. Each test calls open(), then presses
 * controls and polls with await or click until the camera's stored values or the views change.
 * Because await only idles the looper without moving its clock, a throttled second press stays
 * blocked until a test calls idleFor(1 s). tearDown winds down the activity, then stops the camera
 * and undoes the scheduler hook.
 */
package com.lornenex.pro.dvr.sanxing.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lornenex.dvr.control.entity.CommonInfo;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import testing.CameraFixture;

@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {
  /**
   * New for each test; cam holds the values the app's commands set, card is the folder behind the
   * camera's files.
   */
  private CameraFixture camera;
  /**
   * Set only by open(), so it is null when a test fails before open() builds the activity.
   */
  private ActivityController<ControlAct> controller;

  @Before
  public void setUp() throws Exception {
    // The clicks' 1-second throttle times its window on the main looper's clock (see looperTimed).
    RxJavaPlugins.setComputationSchedulerHandler(LivePreviewTest::looperTimed);
    camera = new CameraFixture();
    // The only movie unless a test adds another; with this one file the change-camera button stays
    // hidden, and a second file makes it show.
    camera.addFile("Novatek/Movie/20240101120000_000100A.MP4", new byte[16]);
  }

  @After
  public void tearDown() {
    // Skipped when no activity was built, since pausing a null controller would throw and hide the
    // test's own failure.
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    camera.stop();
    // Drops the scheduler hook so later tests get RxJava's real computation scheduler again.
    RxJavaPlugins.reset();
  }

  /**
   * The computation scheduler, whose timed tasks wait on the main looper's clock instead of the
   * wall clock, so idleFor(1 s) ends a throttle window.
   */
  static Scheduler looperTimed(Scheduler real) {
    // Only timed work is redirected: a task with a positive delay is posted to the main looper, so
    // it runs only when the test advances that looper's clock, never by wall time.
    return new Scheduler() {
      @Override
      public Worker createWorker() {
        Worker worker = real.createWorker();
        Handler handler = new Handler(Looper.getMainLooper());
        return new Worker() {
          @Override
          public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // Immediate tasks still run on the real worker's thread, keeping background work off
            // the main thread.
            if (delay <= 0) {
              return worker.schedule(run);
            }
            // For example, a 1 s window becomes postDelayed(run, 1000), which runs once
            // idleFor(Duration.ofSeconds(1)) moves the clock that far.
            handler.postDelayed(run, unit.toMillis(delay));
            // Disposing the returned handle removes the posted task, so a cancelled timer never
            // fires.
            return Disposables.fromRunnable(() -> handler.removeCallbacks(run));
          }

          @Override
          public void dispose() {
            worker.dispose();
          }

          @Override
          public boolean isDisposed() {
            return worker.isDisposed();
          }
        };
      }
    };
  }

  /** Behind the device check, opens ControlAct 0 as DeviceInfoFrag does and waits until the live view plays. */
  private DeviceLivePreviewFrag open() throws Exception {
    // Must come before the activity is built, because the screen checks the device as it starts.
    camera.passDeviceCheck();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlAct.class).putExtra("target_fragment", 0);
    // setup() runs create, start and resume, so the preview begins loading before the fragment is
    // fetched.
    controller = Robolectric.buildActivity(ControlAct.class, intent).setup();
    DeviceLivePreviewFrag frag = (DeviceLivePreviewFrag) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
    // The voice button must be visible as well, because the tests press it and read its state.
    await(() -> frag.videoView.isPlaying() && view(frag, R.id.btn_enable_voice).getVisibility() == View.VISIBLE);
    return frag;
  }

  private static View view(DeviceLivePreviewFrag frag, int id) {
    return frag.getView().findViewById(id);
  }

  /** Presses a control, then runs the main looper until the condition holds, or a few seconds pass. */
  private static void click(View button, BooleanSupplier until) throws InterruptedException {
    button.performClick();
    await(until);
  }

  /**
   * Polls up to 100 times at about 50 ms each, roughly 5 s, so replies from the camera's threads
   * can arrive. It returns quietly on timeout and leaves the failure to the caller's assertions.
   */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // One last idle runs whatever was posted as the condition became true.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The next screen the preview started, or null. */
  private Intent started() throws InterruptedException {
    // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the array on
    // the same call that sees it non-null.
    Intent[] next = new Intent[1];
    await(() -> (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);
    return next[0];
  }

  @Test
  public void opensAndPlaysTheCamerasLiveLink() throws Exception {
    DeviceLivePreviewFrag frag = open();
    assertTrue(frag.videoView.isPlaying());
    // The player points at the fixture's own HTTP port on localhost, so the port changes from run
    // to run.
    assertEquals("http://127.0.0.1:" + camera.cam.httpPort() + "/liveview/movie", frag.videoView.getDataSource());
    // Prepared enabled the controls, playing hid the spinner.
    assertTrue(view(frag, R.id.btn_remote_media).isEnabled());
    assertEquals(View.INVISIBLE, frag.videoView.findViewById(R.id.video_progress).getVisibility());
    // The settings chain: clock, audio 8001, movie mode, live view on, recording on; one camera.
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), camera.cam.value("3005"));
    assertEquals("8001", camera.cam.value("2025"));
    assertEquals("1", camera.cam.value("2015"));
    assertEquals("1", camera.cam.value("2001"));
    assertEquals(View.VISIBLE, view(frag, R.id.iv_record_state).getVisibility());
    assertEquals("1080FHD", ((TextView) view(frag, R.id.tv_resolution)).getText().toString());
    assertTrue(view(frag, R.id.btn_enable_voice).isSelected());
    assertEquals(View.INVISIBLE, view(frag, R.id.btn_change_camera).getVisibility());
  }

  @Test
  public void pauseStopsThePlayerAndResumeReloadsMovieSettingsAndPlays() throws Exception {
    DeviceLivePreviewFrag frag = open();
    controller.pause();
    assertFalse(frag.videoView.isPlaying());
    // Recording was stopped meanwhile: the movie-settings reload turns it back on.
    camera.get("/?custom=1&cmd=2001&par=0");
    controller.resume();
    await(() -> frag.videoView.isPlaying() && "1".equals(camera.cam.value("2001")));
    assertTrue(frag.videoView.isPlaying());
    assertEquals("1", camera.cam.value("2001"));
    // The screen watches the network again.
    ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    // After the resume, the fragment's network callback is registered with the connectivity
    // service again.
    assertTrue(shadowOf(network).getNetworkCallbacks().contains(frag.getNetworkCallback()));
  }

  @Test
  public void statusEightJustAfterAResumeReplaysTheStoppedPlayer() throws Exception {
    DeviceLivePreviewFrag frag = open();
    controller.pause();
    controller.resume();
    // A replay stuck on the main thread is freed by an interrupt after 5 s.
    boolean[] stuck = {false};
    Thread main = Thread.currentThread();
    // If the replay blocks the main thread, this interrupt lands in await's Thread.sleep. That
    // throws, so the test ends instead of hanging, and stuck is set first.
    Thread watchdog = new Thread(() -> {
      try {
        Thread.sleep(5000);
        stuck[0] = true;
        main.interrupt();
      } catch (InterruptedException done) {
      }
    });
    watchdog.start();
    // Feeds the fragment's socket callback a message parsed from XML, the same form the camera
    // sends.
    frag.getSocketCallback().onSocketResult(new Persister().read(CommonInfo.class, "<Function><Cmd>3020</Cmd><Status>8</Status></Function>"));
    await(() -> frag.videoView.isPlaying());
    // Ends the watchdog early; its sleep throws, and the empty catch swallows the exception.
    watchdog.interrupt();
    assertFalse(stuck[0]);
    assertTrue(frag.videoView.isPlaying());
  }

  @Test
  public void voiceButtonTurnsTheRecordingSoundOffAndOn() throws Exception {
    DeviceLivePreviewFrag frag = open();
    View voice = view(frag, R.id.btn_enable_voice);
    click(voice, () -> !voice.isSelected());
    assertFalse(voice.isSelected());
    assertFalse(view(frag, R.id.btn_full_scree_enable_voice).isSelected());
    assertEquals("0", camera.cam.value("2007"));
    // A second press inside the throttle's second is dropped; after it, the sound comes back on.
    voice.performClick();
    // Idles without moving the clock, so the throttle window opened by the first press stays shut
    // and the second press is not sent.
    for (int i = 0; i < 5; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertEquals("0", camera.cam.value("2007"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    click(voice, voice::isSelected);
    assertTrue(voice.isSelected());
    assertEquals("1", camera.cam.value("2007"));
  }

  @Test
  public void takePictureSavesAPhotoOnTheCard() throws Exception {
    DeviceLivePreviewFrag frag = open();
    File photos = new File(camera.card, "Novatek/Photo");
    // list() is null until the camera creates the Photo folder, which is why the condition checks
    // for null first.
    click(view(frag, R.id.btn_taking_picture), () -> photos.list() != null && photos.list().length == 1);
    assertEquals(1, photos.list().length);
    assertTrue(photos.list()[0].endsWith(".JPG"));
  }

  @Test
  public void changeCameraShowsForTwoCamerasAndSwitchesToTheNext() throws Exception {
    camera.addFile("Novatek/Movie/20240101120000_000101B.MP4", new byte[16]);
    DeviceLivePreviewFrag frag = open();
    View change = view(frag, R.id.btn_change_camera);
    assertEquals(View.VISIBLE, change.getVisibility());
    click(change, () -> "1".equals(camera.cam.value("3028")));
    assertEquals("1", camera.cam.value("3028"));
    // Moves the clock past the throttle window so the second press is not dropped.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    click(change, () -> "0".equals(camera.cam.value("3028")));
    assertEquals("0", camera.cam.value("3028"));
  }

  @Test
  public void remoteMediaOpensTheCamerasFiles() throws Exception {
    DeviceLivePreviewFrag frag = open();
    view(frag, R.id.btn_remote_media).performClick();
    Intent next = started();
    assertEquals(ControlAct.class.getName(), next.getComponent().getClassName());
    assertEquals(1, next.getIntExtra("target_fragment", -1));
  }

  @Test
  public void remoteMediaWithoutACardShowsTheNoCardToast() throws Exception {
    DeviceLivePreviewFrag frag = open();
    // The card is removed only after open(), so the preview starts normally and only the button's
    // card check sees the change.
    camera.cam.setSdCardInserted(false);
    String noCard = frag.getString(R.string.no_sdcard);
    click(view(frag, R.id.btn_remote_media), () -> noCard.equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(noCard, ShadowToast.getTextOfLatestToast());
    // Confirms the press started no screen, not even one arriving late.
    assertNull(shadowOf(controller.get()).getNextStartedActivity());
  }

  @Test
  public void deviceSettingOpensTheSettingsScreen() throws Exception {
    DeviceLivePreviewFrag frag = open();
    view(frag, R.id.btn_device_setting).performClick();
    Intent next = started();
    assertEquals(ControlAct.class.getName(), next.getComponent().getClassName());
    assertEquals(6, next.getIntExtra("target_fragment", -1));
  }

  @Test
  public void fullScreenShowsItsControlsAndBackLeavesIt() throws Exception {
    DeviceLivePreviewFrag frag = open();
    ControlAct activity = controller.get();
    view(frag, R.id.btn_full_screen).performClick();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    // The system turns the screen as asked.
    RuntimeEnvironment.setQualifiers("+land");
    controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    assertEquals(View.VISIBLE, view(frag, R.id.ll_control_video_full_screen_view).getVisibility());
    assertEquals(View.VISIBLE, frag.videoView.getVideoToolbar().getVisibility());
    assertEquals(View.GONE, view(frag, R.id.ll_control_view).getVisibility());
    assertEquals(View.GONE, view(frag, R.id.btn_full_change_camera).getVisibility());

    // In full screen, back asks for portrait instead of finishing the activity.
    activity.onBackPressed();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    assertFalse(activity.isFinishing());
    RuntimeEnvironment.setQualifiers("+port");
    controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    assertEquals(View.GONE, view(frag, R.id.ll_control_video_full_screen_view).getVisibility());
    assertEquals(View.VISIBLE, view(frag, R.id.ll_control_view).getVisibility());
  }
}
