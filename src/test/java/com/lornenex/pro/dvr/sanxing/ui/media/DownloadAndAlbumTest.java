package com.lornenex.pro.dvr.sanxing.ui.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lornenex.dvr.service.DownloadFileService;
import app.download.DownloadDelegate;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;
import com.lornenex.pro.dvr.sanxing.ui.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.lornenex.dvr.util.MyFileUtil;
import com.lordenor.lib.widget.bottom.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import testing.CameraFixture;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndAlbumTest {
  /**
   * Card paths that setUp seeds, in this order; tests rely on it when they pair names[i] with
   * VIDEOS[i].
   */
  static final String[] VIDEOS = {
      "Novatek/Movie/20240101120000_000100A.MP4",
      "Novatek/Movie/20240101121000_000101A.MP4",
      "Novatek/Movie/20240101122000_000102A.MP4"};

  CameraFixture fx;
  Application app;
  /**
   * Set by downloadFromCamera so a test can drive the activity's lifecycle, as the closing test
   * does.
   */
  ActivityController<ControlAct> screen;
  /**
   * Keyed by the bare file name; being a LinkedHashMap, its key order follows VIDEOS, so names[1]
   * is the file at VIDEOS[1].
   */
  final Map<String, byte[]> sent = new LinkedHashMap<>();

  /**
   * The phone's MediaStore for the test (Robolectric has none): the "media" authority keeps its
   * rows in an SQLite table and each row's content in a file of a temp folder.
   */
  public static class MediaProvider extends ContentProvider {
    /**
     * In-memory database from SQLiteDatabase.create(null); rows last only as long as this provider
     * instance.
     */
    SQLiteDatabase db;
    /**
     * Each row's content is the file in this folder named by the row's _id.
     */
    File dir;

    @Override
    public boolean onCreate() {
      try {
        dir = Files.createTempDirectory("media").toFile();
      } catch (java.io.IOException e) {
        throw new RuntimeException(e);
      }
      db = SQLiteDatabase.create(null);
      db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, collection TEXT, _display_name TEXT,"
          + " mime_type TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0, _size INTEGER DEFAULT 0, date_added INTEGER)");
      return true;
    }

    static String where(Uri uri, String selection) {
      List<String> s = uri.getPathSegments();
      String where = "collection = '" + s.get(1) + "'" + (s.size() > 3 ? " AND _id = " + s.get(3) : "");
      return selection == null ? where : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // Only the images and video collections (not their thumbnails).
      if (!"media".equals(uri.getPathSegments().get(2))) return null;
      return db.query("files", projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      // Works on a copy so the caller's ContentValues gain no extra columns.
      ContentValues row = new ContentValues(values);
      row.put("collection", uri.getPathSegments().get(1));
      // nanoTime grows with each insert, so later rows get larger date_added values.
      row.put("date_added", System.nanoTime());
      // The returned item URI ends in the new row id, which openFile uses as the content file's
      // name.
      return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      int n = db.update("files", values, where(uri, selection), args);
      // After the update, each matched row's _size is set from its file's length, so the size
      // reflects what was written through openFile.
      try (Cursor c = db.query("files", new String[] {"_id"}, where(uri, selection), args, null, null, null)) {
        while (c.moveToNext()) {
          db.execSQL("UPDATE files SET _size = " + new File(dir, c.getString(0)).length() + " WHERE _id = " + c.getLong(0));
        }
      }
      return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      // Content files are removed before the rows, while their ids can still be queried.
      try (Cursor c = db.query("files", new String[] {"_id"}, where(uri, selection), args, null, null, null)) {
        while (c.moveToNext()) {
          new File(dir, c.getString(0)).delete();
        }
      }
      return db.delete("files", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      // Mode "w" parses to create-and-truncate, so a writer creates the row's file; reading a row
      // that was never written throws FileNotFoundException.
      return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    fx = new CameraFixture();
    // Fixed seed, so the video bytes are the same on every run.
    Random random = new Random(8);
    for (String path : VIDEOS) {
      byte[] bytes = new byte[300_000];
      random.nextBytes(bytes);
      fx.addFile(path, bytes);
      sent.put(new File(path).getName(), bytes);
    }
    // MediaStore URIs use the "media" authority, so the app's ContentResolver calls reach
    // MediaProvider.
    Robolectric.setupContentProvider(MediaProvider.class, "media");
    // The phone's storage has room (Robolectric's StatFs reports none).
    ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
  }

  @After
  public void tearDown() {
    fx.stop();
  }

  /**
   * The host's part of binding: Android would create DownloadFileService for the dialog's bind
   * (action android.intent.action.download.service); Robolectric needs it registered.
   */
  void hostDownloadService() {
    // The package is set so the shadow can match this exact intent when the dialog binds.
    Intent intent = new Intent("android.intent.action.download.service").setPackage(app.getPackageName());
    DownloadFileService service = Robolectric.buildService(DownloadFileService.class, intent).create().get();
    // Makes bindService with this intent connect to this service instance's binder.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
        new ComponentName(app, DownloadFileService.class), service.onBind(intent));
  }

  /**
   * Each of up to 300 rounds first runs 50 ms of main-looper time, then checks, then sleeps 50 ms
   * so worker threads progress; gives up after about 15 s of real time.
   */
  static void await(String what, BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 300; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (done.getAsBoolean()) {
        return;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  /**
   * Returns the attached child of this type whose getPosition matches, or null while it or its
   * view does not exist yet; callers therefore wrap lookups in await.
   */
  static <T extends Fragment> T child(Fragment parent, Class<T> type, int position) {
    for (Fragment f : parent.getChildFragmentManager().getFragments()) {
      if (type.isInstance(f) && f.getView() != null
          && (f instanceof MediaInfoFrag ? ((MediaInfoFrag) f).getPosition() : ((MediaListFrag) f).getPosition()) == position) {
        return type.cast(f);
      }
    }
    return null;
  }

  /**
   * The list for tab index type inside the parent's page-0 MediaInfoFrag; null until both
   * fragments have views.
   */
  static MediaListFrag list(MediaTabParentFrag parent, int type) {
    MediaInfoFrag page = child(parent, MediaInfoFrag.class, 0);
    return page == null ? null : child(page, MediaListFrag.class, type);
  }

  static RecyclerView grid(MediaListFrag list) {
    return list.getView().findViewById(R.id.recycler_view_media_list);
  }

  /**
   * Counts only content-type-2 rows, so the type-1 group rows that rows() prints as "# " headers
   * are left out.
   */
  static List<String> names(MediaListFrag list) {
    List<String> names = new ArrayList<>();
    MediaListAdapter adapter = (MediaListAdapter) grid(list).getAdapter();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      LocalFileInfo row = adapter.data.get(i);
      if (row.getContentType() == 2) names.add(row.getFileName());
    }
    return names;
  }

  /** Taps the thumbnail of the file row with this name. */
  static void tap(MediaListFrag list, String name) {
    // Scrolling alone lays nothing out, so measure and layout at 1080x1920 bind the holder that
    // findViewHolderForAdapterPosition then returns.
    RecyclerView grid = grid(list);
    MediaListAdapter adapter = (MediaListAdapter) grid.getAdapter();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (name.equals(adapter.data.get(i).getFileName())) {
        grid.scrollToPosition(i);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        ((MediaListAdapter.MediaViewHolder) grid.findViewHolderForAdapterPosition(i)).thumbnail.performClick();
        return;
      }
    }
    throw new AssertionError(name + " not shown");
  }

  /** Name to content of the album's files in the collection (images or video). */
  Map<String, byte[]> album(Uri collection) throws Exception {
    Map<String, byte[]> files = new LinkedHashMap<>();
    try (Cursor c = app.getContentResolver().query(collection, new String[] {"_id", "_display_name"}, null, null, null)) {
      while (c.moveToNext()) {
        try (InputStream in = app.getContentResolver().openInputStream(ContentUris.withAppendedId(collection, c.getLong(0)))) {
          files.put(c.getString(1), in.readAllBytes());
        }
      }
    }
    return files;
  }

  /** Opens the camera's files (ControlAct 1), selects these files in the loop videos and taps download. */
  MediaDownloadDialogFrag downloadFromCamera(String... names) throws Exception {
    fx.passDeviceCheck();
    hostDownloadService();
    Intent intent = new Intent(app, ControlAct.class).putExtra("target_fragment", 1);
    screen = Robolectric.buildActivity(ControlAct.class, intent).setup();
    ControlAct act = screen.get();
    MediaTabParentFrag parent = (MediaTabParentFrag) act.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    await("the camera's videos", () -> list(parent, 0) != null && names(list(parent, 0)).size() == 3);
    MediaListFrag list = list(parent, 0);
    parent.getView().findViewById(R.id.tv_media_edit).performClick();
    await("edit mode", () -> ((MediaListAdapter) grid(list).getAdapter()).data.get(1).getEditEnable());
    for (String name : names) {
      tap(list, name);
      await(name + " selected", () -> selected(list).contains(name));
    }
    parent.getView().findViewById(R.id.btn_download).performClick();
    await("the download dialog", () -> dialog(list) != null);
    return dialog(list);
  }

  static List<String> selected(MediaListFrag list) {
    List<String> names = new ArrayList<>();
    for (LocalFileInfo row : ((MediaListAdapter) grid(list).getAdapter()).data) {
      if (row.getContentType() == 2 && row.getSelected()) names.add(row.getFileName());
    }
    return names;
  }

  static MediaDownloadDialogFrag dialog(MediaListFrag list) {
    // The dialog is found by its class-name tag in the list's child fragment manager.
    return (MediaDownloadDialogFrag) list.getChildFragmentManager().findFragmentByTag(MediaDownloadDialogFrag.class.getName());
  }

  static String text(MediaDownloadDialogFrag dialog) {
    // Returns "" once the view is gone, so polls keep running after the dialog closes; otherwise a
    // count such as "2/3".
    return dialog.getView() == null ? "" : ((TextView) dialog.getView().findViewById(R.id.tv_download_num)).getText().toString();
  }

  /** The names the camera lists (3015). */
  List<String> cameraList() {
    try {
      List<String> names = new ArrayList<>();
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("<NAME>(.*?)</NAME>").matcher(fx.get("/?custom=1&cmd=3015"));
      while (m.find()) names.add(m.group(1));
      return names;
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Flattens the shown list: type-1 rows become "# " plus the group name, every other row its file
   * name, and null data counts as empty. Reading repeats until one pass finishes without a
   * ConcurrentModificationException.
   */
  static List<String> rows(MediaListFrag list) {
    while (true) {
      List<String> rows = new ArrayList<>();
      List<LocalFileInfo> data = ((MediaListAdapter) grid(list).getAdapter()).data;
      try {
        for (LocalFileInfo row : data == null ? new ArrayList<LocalFileInfo>() : data) {
          rows.add(row.getContentType() == 1 ? "# " + row.getFileGroupName() : row.getFileName());
        }
        return rows;
      } catch (ConcurrentModificationException e) {
        // The camera sync's worker thread is still adding to the list the adapter shows: read again.
      }
    }
  }

  /** Pulls the list down to load it again, once its first load has settled. */
  static void reload(MediaListFrag list) throws InterruptedException {
    SmartRefreshLayout refresh = list.getView().findViewById(R.id.refresh_layout);
    // autoRefresh is issued only once the layout is idle.
    await("the first load to settle", () -> refresh.getState() == RefreshState.None);
    refresh.autoRefresh();
    // Waiting for the refresh to start means later waits observe this reload, not the first load.
    await("the reload to start", refresh::isRefreshing);
  }

  /** The phone's album as downloads leave it (MyFileUtil.copyToMediaStore), opened on MainActivity's album tab. */
  MediaTabParentFrag openAlbum() throws Exception {
    fx.passDeviceCheck();
    Object[][] files = {
        {"20240103080000_000200A.JPG", 6}, {"20240102080000_000201A.JPG", 6},
        {"20240101120000_000100A.MP4", 1}, {"20240102100000_000104A.MP4", 5}, {"20240101120500_000103A.MP4", 3}};
    for (Object[] f : files) {
      File src = new File(app.getCacheDir(), (String) f[0]);
      Files.write(src.toPath(), ((String) f[0]).getBytes());
      MyFileUtil.copyToMediaStore(app, src.getPath(), (String) f[0], app.getString(R.string.app_name), (int) f[1]);
    }
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((BottomNavigationView) main.findViewById(R.id.navigation_bar)).getChildAt(2).performClick();
    return (MediaTabParentFrag) main.fragments[2];
  }

  @Test
  public void downloadsSelectedCameraFilesIntoTheAlbumThenDeletesThemOnTheCamera() throws Exception {
    // All three seeded names, in VIDEOS order.
    String[] names = sent.keySet().toArray(new String[0]);
    MediaDownloadDialogFrag dialog = downloadFromCamera(names);
    List<String> counts = new ArrayList<>();
    int[] percent = {0};
    // While the dialog's view exists, each poll records the count when it changes and keeps the
    // highest progress seen.
    await("the dialog to close", () -> {
      if (dialog.getView() != null) {
        String count = text(dialog);
        if (counts.isEmpty() || !counts.get(counts.size() - 1).equals(count)) counts.add(count);
        percent[0] = Math.max(percent[0], ((ProgressBar) dialog.getView().findViewById(R.id.progress_download)).getProgress());
      }
      return !dialog.isAdded();
    });
    // Counts seen before the first "1/3" are ignored; from there they must step 1/3, 2/3, 3/3 with
    // no value skipped or repeated.
    assertEquals(List.of("1/3", "2/3", "3/3"), counts.subList(counts.indexOf("1/3"), counts.size()));
    assertEquals(100, percent[0]);
    // The video collection must hold exactly the three names, each with byte-for-byte the content
    // sent.
    Map<String, byte[]> album = album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    assertEquals(sent.keySet(), album.keySet());
    for (String name : names) {
      assertArrayEquals(name, sent.get(name), album.get(name));
    }
    await("the camera to delete them", () -> cameraList().stream().noneMatch(sent.keySet()::contains));
  }

  @Test
  public void stoppingAfterTheFirstFileKeepsOnlyThatOne() throws Exception {
    String[] names = sent.keySet().toArray(new String[0]);
    fx.cam.setRate(100_000); // 3 s a file
    MediaDownloadDialogFrag dialog = downloadFromCamera(names);
    // Temporary file of the second video, e.g. "20240101121000_000101a.temp" under temp/ in the
    // app's external files folder.
    File partial = new File(app.getExternalFilesDir(null), "temp/" + names[1].toLowerCase().replace("mp4", "temp"));
    await("the second file running", () -> text(dialog).equals("2/3") && partial.exists());
    // Tapping certain while the second file is mid-transfer stops the download.
    dialog.getView().findViewById(R.id.certain).performClick();
    await("the dialog to close", () -> !dialog.isAdded());
    // Only the finished first file reaches the album; the camera still lists the other two in
    // order, and the partial file is gone.
    assertEquals(List.of(names[0]), new ArrayList<>(album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).keySet()));
    await("the camera to delete the first", () -> !cameraList().contains(names[0]));
    assertEquals(List.of(names[1], names[2]), cameraList());
    assertFalse(partial.exists());
  }

  @Test
  public void aFileGoneFromTheCardIsSkippedAndTheRestAreDownloaded() throws Exception {
    String[] names = sent.keySet().toArray(new String[0]);
    fx.cam.setRate(300_000); // 1 s a file
    MediaDownloadDialogFrag dialog = downloadFromCamera(names);
    await("the first file running", () -> text(dialog).equals("1/3"));
    // The second video is removed from the card while the first is still transferring.
    new File(fx.card, VIDEOS[1]).delete();
    await("the dialog to close", () -> !dialog.isAdded());
    // The album ends with the first and third files only.
    assertEquals(List.of(names[0], names[2]), new ArrayList<>(album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).keySet()));
  }

  @Test
  public void closingTheScreenMidDownloadLetsGoOfTheDownloadService() throws Exception {
    fx.cam.setRate(300_000);
    MediaDownloadDialogFrag dialog = downloadFromCamera(sent.keySet().toArray(new String[0]));
    await("the first file running", () -> text(dialog).equals("1/3"));
    // Destroying the activity mid-download must leave no bound connection whose class is nested in
    // MediaDownloadDialogFrag.
    screen.pause().stop().destroy();
    assertTrue(shadowOf(app).getBoundServiceConnections().stream()
        .noneMatch(c -> c.getClass().getEnclosingClass() == MediaDownloadDialogFrag.class));
    // The test ends only once DownloadDelegate reports downloading as false.
    await("the download to end", () -> !DownloadDelegate.Companion.getDownloading());
  }

  @Test
  public void albumTabListsThePhonesPhotosAndVideosByDay() throws Exception {
    MediaTabParentFrag album = openAlbum();
    // Four rows expected: a header and one photo for each of the two days, newest day first.
    await("the photos", () -> list(album, 0) != null && rows(list(album, 0)).size() == 4);
    assertEquals(List.of("# 2024-01-03", "20240103080000_000200A.JPG", "# 2024-01-02", "20240102080000_000201A.JPG"), rows(list(album, 0)));
    TabLayout types = child(album, MediaInfoFrag.class, 0).getView().findViewById(R.id.tab_layout_media_info);
    assertEquals(List.of("Photos", "Videos"), List.of(types.getTabAt(0).getText().toString(), types.getTabAt(1).getText().toString()));
    types.getTabAt(1).view.performClick();
    // Within one day the later time comes first: 120500 is listed before 120000.
    await("the videos", () -> list(album, 1) != null && rows(list(album, 1)).size() == 5);
    assertEquals(List.of("# 2024-01-02", "20240102100000_000104A.MP4", "# 2024-01-01", "20240101120500_000103A.MP4",
        "20240101120000_000100A.MP4"), rows(list(album, 1)));
  }

  @Test
  public void albumFileWithoutADateInItsNameIsLeftOut() throws Exception {
    // A photo with no date-like name is added to MediaStore before the album opens.
    File src = new File(app.getCacheDir(), "holiday.JPG");
    Files.write(src.toPath(), new byte[] {1, 2, 3});
    MyFileUtil.copyToMediaStore(app, src.getPath(), "holiday.JPG", app.getString(R.string.app_name), 6);
    MediaTabParentFrag album = openAlbum();
    await("the photos", () -> list(album, 0) != null && rows(list(album, 0)).size() == 4);
    // The photo list is still exactly openAlbum's four rows, with no row for holiday.JPG.
    assertEquals(List.of("# 2024-01-03", "20240103080000_000200A.JPG", "# 2024-01-02", "20240102080000_000201A.JPG"), rows(list(album, 0)));
  }

  @Test
  public void deletingASelectedPhoneFileRemovesItFromTheAlbum() throws Exception {
    MediaTabParentFrag album = openAlbum();
    await("the album", () -> child(album, MediaInfoFrag.class, 0) != null);
    TabLayout types = child(album, MediaInfoFrag.class, 0).getView().findViewById(R.id.tab_layout_media_info);
    types.getTabAt(1).view.performClick();
    await("the videos", () -> list(album, 1) != null && rows(list(album, 1)).size() == 5);
    MediaListFrag videos = list(album, 1);
    album.getView().findViewById(R.id.tv_media_edit).performClick();
    await("edit mode", () -> ((MediaListAdapter) grid(videos).getAdapter()).data.get(1).getEditEnable());
    // Selects the 2024-01-01 12:05 video; the 12:00 one on the same day stays.
    tap(videos, "20240101120500_000103A.MP4");
    await("the delete button", () -> album.getView().findViewById(R.id.btn_del).getVisibility() == View.VISIBLE);
    album.getView().findViewById(R.id.btn_del).performClick();
    await("the row to go", () -> !rows(videos).contains("20240101120500_000103A.MP4"));
    // The 2024-01-01 group keeps its header because one video remains.
    assertEquals(List.of("# 2024-01-02", "20240102100000_000104A.MP4", "# 2024-01-01", "20240101120000_000100A.MP4"), rows(videos));
    // MediaStore keeps the other two videos, in cursor order.
    assertEquals(List.of("20240101120000_000100A.MP4", "20240102100000_000104A.MP4"),
        new ArrayList<>(album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).keySet()));
  }

  @Test
  public void photosTabOnTheCamerasWifiFetchesTheCamerasPhotos() throws Exception {
    Map<String, byte[]> photos = new LinkedHashMap<>();
    for (String name : new String[] {"20240104090000_000300A.JPG", "20240104093000_000301A.JPG"}) {
      byte[] bytes = new byte[50_000];
      // Seeding by the name's hash gives each photo distinct, repeatable bytes.
      new Random(name.hashCode()).nextBytes(bytes);
      fx.addFile("Novatek/Photo/" + name, bytes);
      photos.put(name, bytes);
    }
    // The sync path binds the download service, so it is hosted here too.
    hostDownloadService();
    MediaTabParentFrag album = openAlbum();
    await("the photos", () -> list(album, 0) != null && rows(list(album, 0)).size() == 4);
    MediaListFrag list = list(album, 0);
    // The second load (a pull to refresh) syncs with the camera whose Wi-Fi the phone is on.
    reload(list);
    // Seven rows: a new 2024-01-04 header with both camera photos (09:30 before 09:00) above the
    // four local rows.
    await("the camera's photos in the list", () -> rows(list).size() == 7);
    assertEquals(List.of("# 2024-01-04", "20240104093000_000301A.JPG", "20240104090000_000300A.JPG", "# 2024-01-03",
        "20240103080000_000200A.JPG", "# 2024-01-02", "20240102080000_000201A.JPG"), rows(list));
    // Each fetched photo must also be in the images collection with identical bytes.
    Map<String, byte[]> images = album(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    for (String name : photos.keySet()) {
      assertArrayEquals(name, photos.get(name), images.get(name));
    }
    await("the camera to delete them", () -> cameraList().stream().noneMatch(photos.keySet()::contains));
  }

  @Test
  public void photosTabOffTheCamerasWifiOnlyListsThePhonesPhotos() throws Exception {
    fx.addFile("Novatek/Photo/20240104090000_000300A.JPG", new byte[] {1, 2, 3});
    hostDownloadService();
    MediaTabParentFrag album = openAlbum();
    await("the photos", () -> list(album, 0) != null && rows(list(album, 0)).size() == 4);
    MediaListFrag list = list(album, 0);
    // Puts the phone on another network before the pull to refresh.
    CameraFixture.joinWifi("HOME");
    reload(list);
    await("the reload to end", () -> !((SmartRefreshLayout) list.getView().findViewById(R.id.refresh_layout)).isRefreshing());
    // The reload leaves the four local rows, binds no service and leaves the camera's photo in
    // place.
    assertEquals(4, rows(list).size());
    assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    assertTrue(cameraList().contains("20240104090000_000300A.JPG"));
  }
}
