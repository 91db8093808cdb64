/*
 * Checks video trimming from the player's cut button through VideoEditAct to the saved and shared
 * result, and tests EditService.trim and VideoCutViewBar on their own. It borrows a
 * PlayerAndPhotosTest instance for its album, player and share helpers, and calls that instance's
 * setUp and tearDown itself, because JUnit runs only this class's hooks. The output files'
 * durations are read from the MP4 movie header with mp4parser. The bar is driven with synthetic
 * touch gestures placed by the x helper.
 */
package com.lornenex.pro.dvr.sanxing.ui.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lornenex.app.media.view.VideoCutViewBar;
import com.lornenex.pro.dvr.sanxing.R;

import edit.EditService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Trimming a video (MediaPlayerFrag's cut button, VideoEditAct, EditService). */
@RunWith(RobolectricTestRunner.class)
public class VideoEditTest {
  /**
   * The helper instance whose album, controller and share helpers the tests use.
   */
  final PlayerAndPhotosTest screens = new PlayerAndPhotosTest();
  ActivityController<VideoEditAct> editor;

  @Before
  public void setUp() throws Exception {
    // Resets the album and FileProvider cache, just as for the player tests.
    screens.setUp();
  }

  @After
  public void tearDown() {
    if (editor != null) {
      editor.pause().stop().destroy();
    }
    // The editor is torn down before the player activity and camera.
    screens.tearDown();
  }

  static double seconds(File mp4) throws IOException {
    try (IsoFile iso = new IsoFile(mp4.getPath())) {
      MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
      // The duration in timescale units divided by the timescale gives seconds. For example, a
      // duration of 3000 at timescale 1000 is 3.0 s.
      return (double) header.getDuration() / header.getTimescale();
    }
  }

  static void drag(VideoCutViewBar bar, float from, float to) {
    // One gesture: a press at from, a move to to 50 ms later, and a release there at 100 ms, all
    // at y 10.
    long now = SystemClock.uptimeMillis();
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 10, 0));
  }

  /** The x on the bar of a time in the video, the bar being laid out as VideoCutViewBar draws it. */
  static float x(VideoCutViewBar bar, long millis) {
    // Each side of the track holds a 12 dp handle.
    float handle = 12 * bar.getResources().getDisplayMetrics().density;
    float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * handle;
    // For example, on a 1000 px bar with no padding and density 1, the handles take 12 px each and
    // leave 976 px. So 1000 ms of a 5000 ms clip sits at 12 + 195.2 = 207.2.
    return bar.getPaddingLeft() + handle + width * millis / bar.getVideoDuration();
  }

  @Test
  public void cutTrimsOneSecondThenSavesAndSharesIt() throws Exception {
    MediaPlayerFrag player = screens.openPlayer(screens.albumFile(PlayerAndPhotosTest.CLIP, PlayerAndPhotosTest.sample(), 1));
    player.requireView().findViewById(R.id.cut_btn).performClick();
    // The cut button starts VideoEditAct for a result. Its captured intent builds the editor, and
    // later goes back to the player as the result.
    ShadowActivity.IntentForResult cut = shadowOf(screens.controller.get()).getNextStartedActivityForResult();
    assertEquals(VideoEditAct.class.getName(), cut.intent.getComponent().getClassName());

    editor = Robolectric.buildActivity(VideoEditAct.class, cut.intent).setup();
    VideoEditAct act = editor.get();
    VideoCutViewBar bar = act.findViewById(R.id.video_crop_view_bar);
    // x() needs both the clip's length and a laid-out width, so the test waits for both.
    PlayerAndPhotosTest.await("video read", () -> bar.getVideoDuration() >= 5000 && bar.getWidth() > 0);
    // The labels open at the bar's first window: the whole 5 s clip.
    assertEquals("00:00", ((TextView) act.findViewById(R.id.tv_start_time)).getText().toString());
    assertEquals("00:05", ((TextView) act.findViewById(R.id.tv_end_time)).getText().toString());
    // The right edge from the end to 1 s, then the window on by 2 s: keep 2 s .. 3 s.
    float handle = 6 * bar.getResources().getDisplayMetrics().density;
    drag(bar, x(bar, bar.getVideoDuration()) + handle, x(bar, 1000) + handle);
    // The press at 0.5 s lands inside the 0 to 1 s window, so this drag moves the whole window by
    // 2 s.
    drag(bar, x(bar, 500), x(bar, 2500));
    assertEquals("00:02", ((TextView) act.findViewById(R.id.tv_start_time)).getText().toString());
    assertEquals("00:03", ((TextView) act.findViewById(R.id.tv_end_time)).getText().toString());

    // Finish trims the kept range, then closes the editor with RESULT_OK and shares the cut.
    act.findViewById(R.id.finishBtn).performClick();
    PlayerAndPhotosTest.await("trimmed", act::isFinishing);
    assertEquals(act.getString(R.string.finish), ShadowToast.getTextOfLatestToast());
    assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    Uri shared = screens.awaitSharedUri(act, "video/*");
    File result = File.createTempFile("shared", ".mp4");
    Files.write(result.toPath(), screens.read(shared));
    // The shared cut must last 1.0 s within 0.1 s.
    assertEquals(1.0, seconds(result), 0.1);
    // The cut is in the album's video folder too.
    Album.Row saved = null;
    for (Album.Row row : screens.album.rows) {
      // If several rows end in _EDIT.MP4, the last one found is kept.
      if (row.name.endsWith("_EDIT.MP4")) {
        saved = row;
      }
    }
    assertNotNull(saved);
    assertEquals(Environment.DIRECTORY_DCIM + "/" + act.getString(R.string.app_name) + "/normal/", saved.relativePath);
    assertArrayEquals(Files.readAllBytes(result.toPath()), Files.readAllBytes(saved.file.toPath()));

    // The player's caller hears of the edit.
    shadowOf(screens.controller.get()).receiveResult(cut.intent, Activity.RESULT_OK, null);
    // On the editor's OK result, the player activity sets result code 18 for its own caller.
    assertEquals(18, shadowOf(screens.controller.get()).getResultCode());
  }

  @Test
  public void trimStartsAtTheKeyFrameAtOrBeforeTheStart() throws Exception {
    File src = File.createTempFile("src", ".mp4");
    Files.write(src.toPath(), PlayerAndPhotosTest.sample());
    File out = File.createTempFile("out", ".mp4");
    // Key frames fall on whole seconds: a cut from 2.5 s starts at 2 s.
    EditService.trim(src.getPath(), 2500, 3500, out);
    // The cut runs from 2000 to 3500 ms, which gives 1.5 s.
    assertEquals(1.5, seconds(out), 0.1);
    // A start at 0 is already on a key frame, so the cut lasts exactly the asked 1 s.
    EditService.trim(src.getPath(), 0, 1000, out);
    assertEquals(1.0, seconds(out), 0.1);
    try {
      // Equal start and end must throw IOException, not produce a file.
      EditService.trim(src.getPath(), 3000, 3000, out);
      fail("an empty range gives no video");
    } catch (IOException expected) {
    }
  }

  @Test
  public void cutBarKeepsAtLeastOneSecondWithinTheVideo() throws Exception {
    File src = File.createTempFile("src", ".mp4");
    Files.write(src.toPath(), PlayerAndPhotosTest.sample());
    // The bar is built on the application context with no activity and driven directly.
    VideoCutViewBar bar = new VideoCutViewBar(RuntimeEnvironment.getApplication());
    List<String> heard = new ArrayList<>();
    bar.load();
    bar.setVideoPath(src.getPath());
    bar.setOnVideoCropViewBarListener(new VideoCutViewBar.OnVideoCropViewBarListener() {
      @Override public void onSeekTimeChanged(long seekTime) {
        heard.add("seek " + seekTime);
      }

      @Override public void onTouchEnd() {
      }

      @Override public void onRangeChanged(long seekTime, long cutDuration) {
        heard.add("range " + seekTime + " " + cutDuration);
      }

      @Override public void onTouchStart() {
        heard.add("start");
      }

      @Override public void onError(String errorMessage) {
        heard.add("error");
      }
    });
    // Laying the bar out at 1000 px wide gives x() a width to work with.
    bar.layout(0, 0, 1000, 40);
    // The whole clip fits the default window; the right edge cannot pass the left.
    long length = bar.getVideoDuration();
    float handle = 6 * bar.getResources().getDisplayMetrics().density;
    // Dragging the right edge all the way to 0 stops it at 1 s, which the listener hears as range
    // 0 1000.
    drag(bar, x(bar, length) + handle, x(bar, 0));
    // The window cannot be moved past the clip's end.
    drag(bar, x(bar, 500), x(bar, length));
    // The listener first hears the first window, then the drags.
    assertEquals(List.of("range 0 " + length, "start", "range 0 1000", "start", "seek " + (length - 1000)), heard);
  }
}
