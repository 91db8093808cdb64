/*
 * Drives ControlAct under Robolectric to check the video player screen and the photo preview
 * screen end to end. Each test first builds its inputs: a clip served by a CameraFixture, files
 * copied into the phone album through MyFileUtil.copyToMediaStore, or GPS rows written to the
 * device_info_db database. It then opens the activity with the intent extras its caller uses and
 * steps the main looper so that loading and timed playback can proceed. setUp gives every test a
 * fresh Album and an empty FileProvider root cache, and tearDown takes down the activity and the
 * camera when either was created. Shares are checked by following the chooser intent to its
 * FileProvider uri and reading the file's bytes straight from disk.
 */
package com.lornenex.pro.dvr.sanxing.ui.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.lornenex.app.media.view.UcamVideoPlayer;
import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.DaoMaster;
import com.lornenex.dvr.control.entity.DeviceTrackInfo;
import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lornenex.dvr.util.LibSQLiteOpenHelper;
import com.lornenex.dvr.util.MyFileUtil;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testing.CameraFixture;

/**
 * Playing a camera or phone video (ControlAct 4, MediaPlayerFrag) with its GPS track,
 * snapshot and share; paging, deleting and sharing photos (ControlAct 5, PhotoListPreviewFrag).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAndPhotosTest {
  /**
   * The clip name used by both the camera and the album tests; VideoEditTest reads it as
   * PlayerAndPhotosTest.CLIP.
   */
  static final String CLIP = "20240101120000_000100A.MP4";

  final Application app = RuntimeEnvironment.getApplication();
  /**
   * Set only by tests that serve files from a camera; it stays null otherwise, so tearDown skips
   * it.
   */
  CameraFixture camera;
  /**
   * Later assertions query this album for rows by display name, and VideoEditTest walks its rows.
   */
  Album album;
  /**
   * Assigned by openPlayer, openPhotos or the trip test; tearDown destroys it if set.
   */
  ActivityController<ControlAct> controller;

  @Before
  public void setUp() throws Exception {
    // Each test gets its own album, so rows from an earlier test cannot satisfy a lookup.
    album = Album.install();
    // FileProvider keeps its roots in a static cache, which would still name an earlier test's
    // folders: each test has its own.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
  }

  @After
  public void tearDown() {
    if (controller != null) {
      // The activity goes down in lifecycle order. A test that fails before opening it leaves the
      // field null.
      controller.pause().stop().destroy();
    }
    if (camera != null) {
      camera.stop();
    }
  }

  /**
   * Returns the bytes of the sample clip from the test resources. Tests compare shared and saved
   * files against a fresh call.
   */
  static byte[] sample() throws Exception {
    try (InputStream in = PlayerAndPhotosTest.class.getResourceAsStream("/sample.mp4")) {
      // If the resource is missing, getResourceAsStream returns null and this line throws a
      // NullPointerException.
      return in.readAllBytes();
    }
  }

  /** Runs the main looper until the condition holds, or fails after a few seconds. */
  static void await(String what, BooleanSupplier condition) throws InterruptedException {
    // 200 rounds of at most 50 ms sleep each give about 10 s of wall time before the assertion
    // fails.
    for (int i = 0; i < 200; i++) {
      // Runs the main-looper tasks that are due now, including callbacks posted from background
      // threads, before the condition is checked.
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      // idle() does not move other threads, so the real sleep gives loading and network work time
      // to finish.
      Thread.sleep(50);
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  /** Plays the looper's clock on by the given time, as playback goes on. */
  static void play(long millis) {
    // Moves the paused looper's clock forward and runs every task that falls due in that span, so
    // timed playback updates fire as if the time had passed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** A clip on the camera's card as the device file list gives it (LocalFileImpl.saveDvrFiles). */
  LocalFileInfo cameraClip() throws Exception {
    // The fixture serves the sample under the same folder that the remote path names. The player
    // therefore fetches the real 5 s clip.
    camera = new CameraFixture();
    camera.passDeviceCheck();
    camera.addFile("Novatek/Movie/" + CLIP, sample());
    LocalFileInfo info = new LocalFileInfo();
    // These content type and type values copy the device list.
    // missingClipFailsToPlayAndTakesNoSnapshot leaves them unset.
    info.setContentType(2);
    info.setType(1);
    info.setFileName(CLIP);
    // The remote path is built on BaseUrlPresenter.baseUrl(), so requests go to the fixture. The
    // thumbnail url is that path plus a query.
    info.setRemotePath(BaseUrlPresenter.baseUrl() + "Novatek/Movie/" + CLIP);
    info.setThumbnailUrl(info.getRemotePath() + "?custom=1&cmd=4001");
    return info;
  }

  /** A file in the phone's album as the album scan gives it (LocalFileImpl.loadFilesFromMediaStore). */
  LocalFileInfo albumFile(String name, byte[] content, int type) throws Exception {
    // Writes the content to a temp file, which copyToMediaStore then copies into the album under
    // the app-name folder.
    File temp = File.createTempFile("src", name);
    Files.write(temp.toPath(), content);
    String path = MyFileUtil.copyToMediaStore(app, temp.getPath(), name, app.getString(R.string.app_name), type);
    Uri uri = Uri.parse("content://media" + path);
    LocalFileInfo info = new LocalFileInfo();
    info.setFileId(Long.parseLong(uri.getLastPathSegment()));
    info.setFileName(name);
    info.setType(type);
    // The local path holds the content uri as a string. photoMissingFromTheAlbumStays parses it
    // back to delete the row.
    info.setLocalPath(uri.toString());
    return info;
  }

  /**
   * Builds a 64×48 bitmap of one colour and compresses it as JPEG at quality 90. The share tests
   * rely on the same colour giving the same bytes.
   */
  static byte[] jpeg(int color) {
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    return out.toByteArray();
  }

  /** Opens ControlAct as MediaListFrag does for a video: target 4 with media_info. */
  MediaPlayerFrag openPlayer(LocalFileInfo info) {
    Intent intent = new Intent(app, ControlAct.class).putExtra("target_fragment", 4).putExtra("media_info", info);
    controller = Robolectric.buildActivity(ControlAct.class, intent).setup();
    // The idle lets the activity's fragment transaction run, so that findFragmentById can see the
    // fragment.
    shadowOf(Looper.getMainLooper()).idle();
    // The cast throws ClassCastException if the container holds a different fragment.
    return (MediaPlayerFrag) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
  }

  static UcamVideoPlayer player(MediaPlayerFrag frag) {
    return frag.requireView().findViewById(R.id.media_video_player);
  }

  static UcamVideoPlayer awaitPrepared(MediaPlayerFrag frag) throws InterruptedException {
    UcamVideoPlayer player = player(frag);
    // The PLAYING state shows the clip was prepared and started. A clip that never starts fails
    // here after await's time limit.
    await("prepared", () -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
    return player;
  }

  static BaiduMap map(MediaPlayerFrag frag) {
    // The map is a child fragment of the player, so it is found through the player's child
    // fragment manager.
    SupportMapFragment map = (SupportMapFragment) frag.getChildFragmentManager().findFragmentById(R.id.vs_baidu_map_view);
    return map.getBaiduMap();
  }

  /** The file the chooser the activity started shares. */
  Uri awaitSharedUri(Activity activity, String type) throws InterruptedException {
    // A one-element array lets the lambda keep the intent it found. getNextStartedActivity removes
    // each intent it returns, so a second read would miss it.
    Intent[] started = new Intent[1];
    await("share chooser", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
    assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
    Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(type, send.getType());
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The authority must be the package name plus ".fileProvider". read() maps only that
    // provider's paths.
    assertEquals(app.getPackageName() + ".fileProvider", uri.getAuthority());
    return uri;
  }

  /**
   * The bytes of a file shared through the app's FileProvider, read from the folder its paths
   * (res/xml/file_paths.xml) name: the provider's own stream cannot be closed under Robolectric.
   */
  byte[] read(Uri uri) throws Exception {
    // The first path segment names a root from file_paths.xml, and the rest is the path under that
    // root. For example, cache/a/b.jpg resolves to getCacheDir()/a/b.jpg.
    List<String> segments = uri.getPathSegments();
    File root;
    switch (segments.get(0)) {
      case "cache":
        root = app.getCacheDir();
        break;
      case "external_files":
        root = app.getExternalFilesDir(null);
        break;
      default:
        // Any other first segment falls back to the external storage directory.
        root = Environment.getExternalStorageDirectory();
    }
    return Files.readAllBytes(new File(root, String.join("/", segments.subList(1, segments.size()))).toPath());
  }

  @Test
  public void playsACameraVideoToItsEnd() throws Exception {
    MediaPlayerFrag frag = openPlayer(cameraClip());
    UcamVideoPlayer player = awaitPrepared(frag);
    // The length comes from the served file: the sample is 5 s long.
    assertEquals(5000, player.getDuration());
    // The camera clip shows the download icon but hides share and cut.
    View download = frag.requireView().findViewById(R.id.downorstop);
    assertEquals(View.VISIBLE, download.getVisibility());
    assertEquals(View.INVISIBLE, frag.requireView().findViewById(R.id.share_btn).getVisibility());
    assertEquals(View.INVISIBLE, frag.requireView().findViewById(R.id.cut_btn).getVisibility());
    // 5500 ms passes the 5000 ms end by 500 ms, so playback reaches AUTO_COMPLETE.
    play(5500);
    assertEquals(GSYVideoView.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
    // At completion the player shows its thumbnail again.
    assertEquals(View.VISIBLE, player.findViewById(R.id.iv_thumb).getVisibility());
    // The download icon is the download control: a tap asks the list for the download (result 2).
    assertEquals(R.id.snapShot, ((View) download.getParent()).getId());
    ((View) download.getParent()).performClick();
    assertEquals(2, shadowOf(controller.get()).getResultCode());
  }

  @Test
  public void playsAPhoneVideoToItsEnd() throws Exception {
    MediaPlayerFrag frag = openPlayer(albumFile(CLIP, sample(), 1));
    UcamVideoPlayer player = awaitPrepared(frag);
    assertEquals(5000, player.getDuration());
    // No download control shows: the control's only content is the hidden download icon.
    android.view.ViewGroup download = frag.requireView().findViewById(R.id.snapShot);
    assertEquals(1, download.getChildCount());
    assertEquals(View.INVISIBLE, download.findViewById(R.id.downorstop).getVisibility());
    assertEquals(View.VISIBLE, frag.requireView().findViewById(R.id.share_btn).getVisibility());
    assertEquals(View.VISIBLE, frag.requireView().findViewById(R.id.cut_btn).getVisibility());
    // 2000 ms into the clip it is still playing. The next 3500 ms bring the total to 5500 ms, past
    // the end.
    play(2000);
    assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
    play(3500);
    assertEquals(GSYVideoView.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
  }

  @Test
  public void resumingLaterAfterTheEditorKeepsThePlace() throws Exception {
    MediaPlayerFrag frag = openPlayer(albumFile(CLIP, sample(), 1));
    awaitPrepared(frag);
    // The cut button starts the editor. The pause and resume below stand for leaving for it and
    // coming back.
    frag.requireView().findViewById(R.id.cut_btn).performClick();
    // Back from the editor the clip plays again from its start.
    controller.pause().resume();
    // Playback restarts after the editor, so the test waits for PLAYING again before advancing the
    // clock.
    UcamVideoPlayer player = awaitPrepared(frag);
    play(2000);
    // Leaving and coming back later goes on where it was.
    controller.pause().resume();
    assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
    // The position follows the looper clock, so 2000 ms of play from the restart reads exactly
    // 2000.
    assertEquals(2000, player.getCurrentPositionWhenPlaying());
  }

  /** Track rows as TravelTrackRepository.flushTracks stores them: one a second from start. */
  void storeTrack(String start, int seconds, double latitude) throws Exception {
    // Uses the same pattern as the time prefix of CLIP and the time column of the track rows.
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    // Parsing and formatting both use the default time zone, so the row times round-trip. For
    // example, storeTrack("20240101120000", 20, 3107.0) writes rows 20240101120000 to
    // 20240101120019 with the third value running from 3107.0 to 3108.9.
    long time = format.parse(start).getTime();
    List<DeviceTrackInfo> rows = new ArrayList<>();
    for (int i = 0; i < seconds; i++) {
      rows.add(new DeviceTrackInfo(format.format(time + i * 1000L), 12128.0 + i * 0.1, latitude + i * 0.1, "N", "E",
          30.0, 12.0, start, "GPS_" + start + ".TXT", 4096));
    }
    // insertOrReplaceInTx writes all rows in one transaction and replaces any row with the same
    // key.
    new DaoMaster(new LibSQLiteOpenHelper(app, "device_info_db", null).getWritableDatabase()).newSession()
        .getDeviceTrackInfoDao().insertOrReplaceInTx(rows);
  }

  @Test
  public void trackFollowsPlayback() throws Exception {
    // Sets map_info to 2 in the app_info preferences. The test then expects a normal map type.
    app.getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putInt("map_info", 2).commit();
    // The trip runs on past the clip's 5 s; an earlier trip ends just before it starts.
    storeTrack("20240101115950", 10, 2200.0);
    // Twenty rows from the clip's start cover its 5 s and more.
    storeTrack("20240101120000", 20, 3107.0);
    MediaPlayerFrag frag = openPlayer(cameraClip());
    awaitPrepared(frag);
    BaiduMap map = map(frag);
    // Three overlays are expected: the line, then a start marker and an end marker, as the next
    // assertions check.
    await("track drawn", () -> map.getOverlays().size() == 3);
    assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
    List<LatLng> points = ((Polyline) map.getOverlays().get(0)).getPoints();
    // One point a second of the clip, from the clip's own start time.
    assertEquals(5, points.size());
    for (LatLng point : points) {
      // Every point must fall between 31 and 32. That excludes the earlier trip, whose values
      // start at 2200.0.
      assertTrue(point.toString(), point.latitude > 31 && point.latitude < 32);
    }
    assertEquals(points.get(0), ((Marker) map.getOverlays().get(1)).getPosition());
    assertEquals(points.get(4), ((Marker) map.getOverlays().get(2)).getPosition());
    // After 2 s a fourth overlay, the current-position marker, sits on point 2, one point per
    // second played.
    play(2000);
    Marker now = (Marker) map.getOverlays().get(3);
    assertEquals(points.get(2), now.getPosition());
    play(2000);
    assertEquals(points.get(4), now.getPosition());
    // After 4 s the same marker sits on point 4, and the count is still 4, so the marker is moved
    // rather than added on each tick.
    assertEquals(4, map.getOverlays().size());
  }

  @Test
  public void clipWithoutTrackLeavesTheMapBlank() throws Exception {
    // Only one point from the clip's start: too few for a line.
    storeTrack("20240101120004", 1, 3107.0);
    MediaPlayerFrag frag = openPlayer(cameraClip());
    awaitPrepared(frag);
    // The whole clip plays, so any drawing tied to playback would already have happened.
    play(5500);
    BaiduMap map = map(frag);
    assertTrue(map.getOverlays().isEmpty());
    // With no track the map type stays MAP_TYPE_NONE, not the normal type set when a track is
    // drawn.
    assertEquals(BaiduMap.MAP_TYPE_NONE, map.getMapType());
  }

  @Test
  public void snapshotIsSavedToTheAlbum() throws Exception {
    MediaPlayerFrag frag = openPlayer(cameraClip());
    awaitPrepared(frag);
    // The camera icon takes a snapshot of the playing clip.
    frag.requireView().findViewById(R.id.camera_icon).performClick();
    await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
    String toast = ShadowToast.getTextOfLatestToast();
    // The toast is the success text, a dash, then the saved file name ending in ".JPG". The part
    // after the prefix is the name looked up in the album.
    String prefix = app.getString(R.string.set_success) + "-";
    assertTrue(toast, toast.startsWith(prefix) && toast.endsWith(".JPG"));
    Album.Row saved = album.named(toast.substring(prefix.length()));
    assertNotNull(saved);
    assertTrue(saved.image);
    assertEquals(Environment.DIRECTORY_DCIM + "/" + app.getString(R.string.app_name) + "/pictures/", saved.relativePath);
    assertTrue(saved.file.length() > 0);
  }

  @Test
  public void missingClipFailsToPlayAndTakesNoSnapshot() throws Exception {
    // The fixture passes the device check but holds no file, so the remote path is not served.
    camera = new CameraFixture();
    camera.passDeviceCheck();
    LocalFileInfo missing = new LocalFileInfo();
    missing.setFileName(CLIP);
    missing.setRemotePath(BaseUrlPresenter.baseUrl() + "Novatek/Movie/" + CLIP);
    MediaPlayerFrag frag = openPlayer(missing);
    // A clip the camera does not have fails to play; the camera button then saves nothing.
    await("error", () -> player(frag).getCurrentState() == GSYVideoView.CURRENT_STATE_ERROR);
    frag.requireView().findViewById(R.id.camera_icon).performClick();
    // A single idle runs any snapshot work already posted. No toast and no album row may follow.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowToast.getTextOfLatestToast());
    assertTrue(album.rows.isEmpty());
  }

  @Test
  public void shareSendsThePhoneVideo() throws Exception {
    MediaPlayerFrag frag = openPlayer(albumFile(CLIP, sample(), 1));
    // Shares without waiting for playback. The bytes must equal the sample, so the file is shared
    // whole and unchanged.
    frag.requireView().findViewById(R.id.share_btn).performClick();
    Uri shared = awaitSharedUri(controller.get(), "video/*");
    assertArrayEquals(sample(), read(shared));
  }

  /** Opens ControlAct as MediaListFrag.onFilesLoaded does: target 5 with file_list and position. */
  PhotoListPreviewFrag openPhotos(ArrayList<LocalFileInfo> list, int position) {
    Intent intent = new Intent(app, ControlAct.class).putExtra("target_fragment", 5)
        .putParcelableArrayListExtra("file_list", list).putExtra("position", position);
    controller = Robolectric.buildActivity(ControlAct.class, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return (PhotoListPreviewFrag) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
  }

  static ViewPager pager(PhotoListPreviewFrag frag) {
    return frag.requireView().findViewById(R.id.view_pager_photo_preview);
  }

  /** The page the pager shows now. */
  static PhotoPreviewFrag shownPage(PhotoListPreviewFrag frag) {
    // Idling first lets page changes from setCurrentItem settle.
    shadowOf(Looper.getMainLooper()).idle();
    for (Fragment page : frag.getChildFragmentManager().getFragments()) {
      // The pager's fragment adapter marks only the current page's menu as visible, which singles
      // out the page shown.
      if (page instanceof PhotoPreviewFrag && page.isMenuVisible()) {
        return (PhotoPreviewFrag) page;
      }
    }
    return null;
  }

  ArrayList<LocalFileInfo> threePhotos() throws Exception {
    // Three red, green and blue photos, a minute apart, added with type 6. Their names sort in
    // time order.
    return new ArrayList<>(Arrays.asList(albumFile("20240101120000_000001A.JPG", jpeg(Color.RED), 6),
        albumFile("20240101120100_000002A.JPG", jpeg(Color.GREEN), 6),
        albumFile("20240101120200_000003A.JPG", jpeg(Color.BLUE), 6)));
  }

  @Test
  public void pagesThroughPhotos() throws Exception {
    // Position 1 opens the pager on the middle photo.
    PhotoListPreviewFrag frag = openPhotos(threePhotos(), 1);
    assertEquals(3, pager(frag).getAdapter().getCount());
    PhotoPreviewFrag page = shownPage(frag);
    assertEquals("20240101120100_000002A.JPG", page.fileInfo.getFileName());
    ImageView image = page.requireView().findViewById(R.id.image_view);
    // The image loads asynchronously, so the test waits for its drawable.
    await("photo shown", () -> image.getDrawable() != null);
    pager(frag).setCurrentItem(2);
    assertEquals("20240101120200_000003A.JPG", shownPage(frag).fileInfo.getFileName());
    pager(frag).setCurrentItem(0);
    assertEquals("20240101120000_000001A.JPG", shownPage(frag).fileInfo.getFileName());
  }

  @Test
  public void deletingPhotosRemovesFilesAndPagesThenCloses() throws Exception {
    // All three photos go into the album, but the screen gets only the first two. The third shows
    // that unlisted files survive.
    ArrayList<LocalFileInfo> photos = threePhotos();
    // The file is taken before deletion so its absence can be checked afterwards.
    File second = album.named("20240101120100_000002A.JPG").file;
    PhotoListPreviewFrag frag = openPhotos(new ArrayList<>(photos.subList(0, 2)), 1);
    View confirm = frag.requireView().findViewById(R.id.btn_photo_confirm_del);
    // Delete only shows the confirm button; nothing is removed until that button is clicked.
    frag.requireView().findViewById(R.id.btn_photo_del).performClick();
    assertEquals(View.VISIBLE, confirm.getVisibility());
    confirm.performClick();
    // After the confirm the pager drops from 2 pages to 1, and the album row and the file are
    // gone.
    await("page removed", () -> pager(frag).getAdapter().getCount() == 1);
    assertFalse(second.exists());
    assertNull(album.named("20240101120100_000002A.JPG"));
    assertNotNull(album.named("20240101120000_000001A.JPG"));
    assertEquals(View.INVISIBLE, confirm.getVisibility());
    assertEquals("20240101120000_000001A.JPG", shownPage(frag).fileInfo.getFileName());
    // The result carries code 3 and a del_list naming only the deleted photo.
    assertEquals(3, shadowOf(controller.get()).getResultCode());
    assertEquals(Arrays.asList("20240101120100_000002A.JPG"),
        shadowOf(controller.get()).getResultIntent().getStringArrayListExtra("del_list"));

    // Deleting the only page left finishes the activity.
    frag.requireView().findViewById(R.id.btn_photo_del).performClick();
    confirm.performClick();
    await("pager closed", () -> controller.get().isFinishing());
    // After both deletes, only the unlisted third photo remains in the album.
    assertTrue(album.rows.size() == 1 && album.named("20240101120200_000003A.JPG") != null);
  }

  @Test
  public void photoMissingFromTheAlbumStays() throws Exception {
    ArrayList<LocalFileInfo> photos = threePhotos();
    // Removed from the album behind the screen's back: the delete finds nothing to remove.
    album.delete(Uri.parse(photos.get(0).getLocalPath()), null, null);
    PhotoListPreviewFrag frag = openPhotos(photos, 0);
    frag.requireView().findViewById(R.id.btn_photo_del).performClick();
    frag.requireView().findViewById(R.id.btn_photo_confirm_del).performClick();
    // There is nothing to wait for, so the main looper is idled 10 times with 50 ms sleeps, about
    // 0.5 s, to let any background delete run before asserting that nothing changed.
    for (int i = 0; i < 10; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // All three pages stay. The album holds 2 rows: 3 added, minus the one removed outside the
    // screen.
    assertEquals(3, pager(frag).getAdapter().getCount());
    assertEquals(2, album.rows.size());
    assertFalse(controller.get().isFinishing());
  }

  @Test
  public void sharesThePhotoShown() throws Exception {
    // Position 2 is the blue photo, so the shared bytes must equal jpeg(Color.BLUE).
    PhotoListPreviewFrag frag = openPhotos(threePhotos(), 2);
    frag.requireView().findViewById(R.id.btn_photo_share).performClick();
    Uri shared = awaitSharedUri(controller.get(), "image/*");
    assertArrayEquals(jpeg(Color.BLUE), read(shared));
  }

  @Test
  public void tripPhotosShareButCannotBeDeleted() throws Exception {
    // FindInfoFrag's album: the trip's photos as files in DCIM on the phone's storage, opened with
    // "files" and the position.
    File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + app.getString(R.string.app_name) + "/pictures");
    dir.mkdirs();
    ArrayList<File> files = new ArrayList<>();
    for (int color : new int[] {Color.RED, Color.GREEN}) {
      // Names are built from the list size: the first is 20240101120000_000000A.JPG and the second
      // is 20240101120001_000001A.JPG.
      File file = new File(dir, "2024010112000" + files.size() + "_00000" + files.size() + "A.JPG");
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(jpeg(color));
      }
      files.add(file);
    }
    // The ArrayList of File goes in as a Serializable extra under "files", with no album rows
    // behind it.
    Intent intent = new Intent(app, ControlAct.class).putExtra("target_fragment", 5)
        .putExtra("files", files).putExtra("position", 1);
    controller = Robolectric.buildActivity(ControlAct.class, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();
    PhotoListPreviewFrag frag = (PhotoListPreviewFrag) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
    // For these files the delete button is hidden, but share works.
    assertEquals(View.INVISIBLE, frag.requireView().findViewById(R.id.btn_photo_del).getVisibility());
    // Position 1 opens on the green photo's file.
    assertEquals(files.get(1), shownPage(frag).file);
    frag.requireView().findViewById(R.id.btn_photo_share).performClick();
    Uri shared = awaitSharedUri(controller.get(), "image/*");
    assertArrayEquals(jpeg(Color.GREEN), read(shared));
  }
}
