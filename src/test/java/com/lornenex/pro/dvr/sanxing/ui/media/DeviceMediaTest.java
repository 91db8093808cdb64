/*
 * Drives the camera's files screen (ControlAct, target 1) in Robolectric against a CameraFixture
 * whose card setUp fills with six videos across the Movie, RO, PARKING and Manual folders and one
 * photo. Each test opens the screen through open(), then walks the fragment tree from
 * MediaTabParentFrag to a per-path MediaInfoFrag page to a per-type MediaListFrag, and reaches its
 * RecyclerView and MediaListAdapter. Rows are read back as strings by their content type, so one
 * list equality checks headers, order and names together. Loading runs asynchronously, so every
 * check goes through await, which advances the main looper's clock and sleeps between polls. Most
 * tests call passDeviceCheck before opening, and the fixture is stopped after each test.
 */
package com.lornenex.pro.dvr.sanxing.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lornenex.dvr.control.entity.DaoMaster;
import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lornenex.dvr.control.entity.LocalFileInfoDao;
import com.lornenex.dvr.util.LibSQLiteOpenHelper;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;
import com.lornenex.pro.dvr.sanxing.ui.preview.MediaPlayerFrag;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import dashcam.DashCam;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.CameraFixture;

/**
 * The camera's files (ControlAct 1): paths and types, days, lengths, thumbnails, refresh, edit
 * mode and selection, delete on the camera, opening a video, and the error view with retry.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMediaTest {
  /**
   * Three loop videos on two days; the loop tab lists them newest day first and newest file first
   * within a day, with a header row before each day: 2 January, LOOP_3, LOOP_2, then 1 January,
   * LOOP_1.
   */
  static final String LOOP_1 = "20240101120000_000100A.MP4";
  static final String LOOP_2 = "20240102090000_000101A.MP4";
  static final String LOOP_3 = "20240102093000_000102A.MP4";

  /**
   * A new fixture per test; act is set by open() and later read for started activities and
   * isFinishing.
   */
  CameraFixture fx;
  ControlAct act;

  /** A minimal MP4: ftyp, then moov holding an mvhd that gives the duration in seconds. */
  static byte[] mp4(int seconds) throws IOException {
    // Sizes follow the ISO base media box layout: each box starts with its 4-byte size and 4-byte
    // type, so the parser can skip or enter boxes by size.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // ftyp is 16 bytes: size, the type and major brand written as one 8-character string, then the
    // minor version.
    out.writeInt(16);
    out.writeBytes("ftypisom");
    out.writeInt(0x200);
    // moov is its own 8-byte header plus the 108-byte mvhd it holds.
    out.writeInt(8 + 108);
    out.writeBytes("moov");
    out.writeInt(108);
    out.writeBytes("mvhd");
    out.writeInt(0); // version 0, no flags
    out.writeInt(0); // created
    out.writeInt(0); // modified
    out.writeInt(1000); // time scale
    out.writeInt(seconds * 1000); // duration
    // The fields above take 28 bytes, so 80 zero bytes pad mvhd to its declared 108; with a time
    // scale of 1000 the duration 65000 reads as 65 seconds.
    out.write(new byte[108 - 28]);
    return bytes.toByteArray();
  }

  @Before
  public void setUp() throws Exception {
    fx = new CameraFixture();
    // mp4(65) becomes a length of 01:05 on screen, mp4(180) 03:00 and mp4(7) 00:07; the RO,
    // PARKING and Manual files each land on their own type tab.
    fx.addFile("Novatek/Movie/" + LOOP_1, mp4(65));
    fx.addFile("Novatek/Movie/" + LOOP_2, mp4(7));
    fx.addFile("Novatek/Movie/" + LOOP_3, mp4(180));
    fx.addFile("Novatek/Movie/RO/20240101120500_000103A.MP4", mp4(30));
    fx.addFile("Novatek/Movie/PARKING/20240102100000_000104A.MP4", mp4(12));
    fx.addFile("Novatek/Movie/Manual/20240101130000_000105A.MP4", mp4(20));
    // A four-byte photo, counted among the stored media files though no video tab lists it.
    fx.addFile("Novatek/Photo/20240101120000_000106A.JPG", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
  }

  @After
  public void tearDown() {
    // fx is null when the fixture's constructor threw in setUp, and stopping it then would hide
    // that error.
    if (fx != null) fx.stop();
  }

  /** Runs the main looper (and its clock) until done, or fails after some seconds. */
  static void await(String what, BooleanSupplier done) throws InterruptedException {
    // At most 200 rounds: 50 ms of looper time runs any delayed posts due, and 50 ms of real sleep
    // lets background threads talking to the fixture deliver, so the wait lasts about 10 to 20
    // seconds.
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (done.getAsBoolean()) {
        return;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  /** Opens the camera's files as DeviceLivePreviewFrag does: ControlAct, target 1. */
  MediaTabParentFrag open() {
    // target_fragment 1 makes ControlAct put a MediaTabParentFrag in fl_content, as the cast
    // assumes.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlAct.class).putExtra("target_fragment", 1);
    act = Robolectric.buildActivity(ControlAct.class, intent).setup().get();
    return (MediaTabParentFrag) act.getSupportFragmentManager().findFragmentById(R.id.fl_content);
  }

  /**
   * Returns null until the page for this path exists and has a view, so callers poll it through
   * await instead of reading it once.
   */
  static MediaInfoFrag page(MediaTabParentFrag parent, int position) {
    for (Fragment f : parent.getChildFragmentManager().getFragments()) {
      if (f instanceof MediaInfoFrag && ((MediaInfoFrag) f).getPosition() == position && f.getView() != null) {
        return (MediaInfoFrag) f;
      }
    }
    return null;
  }

  /**
   * Accepts a null page so rows() can be polled before the page is created.
   */
  static MediaListFrag list(MediaInfoFrag page, int position) {
    if (page == null) return null;
    for (Fragment f : page.getChildFragmentManager().getFragments()) {
      if (f instanceof MediaListFrag && ((MediaListFrag) f).getPosition() == position && f.getView() != null) {
        return (MediaListFrag) f;
      }
    }
    return null;
  }

  static RecyclerView grid(MediaListFrag list) {
    return list.getView().findViewById(R.id.recycler_view_media_list);
  }

  static MediaListAdapter adapter(MediaListFrag list) {
    return (MediaListAdapter) grid(list).getAdapter();
  }

  /** The rows shown: "# day" for a day header, the name for a file, "(none)" for the empty row. */
  static List<String> rows(MediaListFrag list) {
    List<String> rows = new ArrayList<>();
    // A missing list or adapter gives an empty list rather than an exception, which keeps await
    // polling.
    MediaListAdapter adapter = list == null ? null : adapter(list);
    for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
      LocalFileInfo row = adapter.data.get(i);
      // Content type 1 marks a day header and 2 a file; any other type is shown as the empty row.
      rows.add(row.getContentType() == 1 ? "# " + row.getFileGroupName() : row.getContentType() == 2 ? row.getFileName() : "(none)");
    }
    return rows;
  }

  /**
   * Throws if the position has no view holder, so callers only pass rows laid out on screen.
   */
  static View row(MediaListFrag list, int position) {
    return grid(list).findViewHolderForAdapterPosition(position).itemView;
  }

  static void click(MediaListFrag list, int position, int id) {
    row(list, position).findViewById(id).performClick();
  }

  /** The list of the type tab shown, once it holds these rows. */
  static MediaListFrag awaitRows(MediaInfoFrag page, int tab, String... expected) throws InterruptedException {
    // Compares whole lists, so order, headers and missing rows all count.
    await("type tab " + tab + " showing " + Arrays.asList(expected), () -> rows(list(page, tab)).equals(Arrays.asList(expected)));
    return list(page, tab);
  }

  static MediaListFrag awaitRowCount(MediaInfoFrag page, int count) throws InterruptedException {
    await(count + " rows", () -> rows(list(page, 0)).size() == count);
    return list(page, 0);
  }

  /**
   * passDeviceCheck must come before open(), or the screen does not reach its file list.
   */
  MediaListFrag openLoopList() throws Exception {
    fx.passDeviceCheck();
    MediaTabParentFrag parent = open();
    await("path A page", () -> page(parent, 0) != null);
    return awaitRows(page(parent, 0), 0, "# 2024-01-02", LOOP_3, LOOP_2, "# 2024-01-01", LOOP_1);
  }

  static MediaTabParentFrag parentOf(MediaListFrag list) {
    // A list's parent is its MediaInfoFrag page, and the page's parent is the path tab fragment.
    return (MediaTabParentFrag) list.requireParentFragment().getParentFragment();
  }

  static int visibility(Fragment f, int id) {
    return f.getView().findViewById(id).getVisibility();
  }

  static LocalFileInfoDao localFiles() {
    // Opens the app's device_info_db directly to read what the last sync stored.
    return new DaoMaster(new LibSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "device_info_db", null).getWritableDatabase())
        .newSession().getLocalFileInfoDao();
  }

  @Test
  public void opensSyncsAndListsEachTypeByDayWithLengthsAndThumbnails() throws Exception {
    MediaListFrag loop = openLoopList();
    MediaTabParentFrag parent = parentOf(loop);
    MediaInfoFrag a = page(parent, 0);
    // One board camera (85W): path A alone, so no path tabs; the camera's media files are stored.
    assertEquals(View.GONE, visibility(parent, R.id.tab_layout_media_parent));
    // All seven files added in setUp, the photo included.
    assertEquals(7, localFiles().count());
    TabLayout types = a.getView().findViewById(R.id.tab_layout_media_info);
    List<String> names = new ArrayList<>();
    for (int t = 0; t < types.getTabCount(); t++) names.add(types.getTabAt(t).getText().toString());
    assertEquals(Arrays.asList("Loop", "Related", "Emergency", "Parking monitor"), names);
    // Lengths (4005) of the rows in view, and the thumbnails (4001).
    await("lengths", () -> "03:00".equals(((TextView) row(loop, 1).findViewById(R.id.tv_media_video_time)).getText().toString())
        && "00:07".equals(((TextView) row(loop, 2).findViewById(R.id.tv_media_video_time)).getText().toString())
        && "01:05".equals(((TextView) row(loop, 4).findViewById(R.id.tv_media_video_time)).getText().toString()));
    await("thumbnail", () -> ((ImageView) row(loop, 1).findViewById(R.id.iv_media_thumbnail)).getDrawable() instanceof BitmapDrawable);
    // Tabs 1 to 3 are Related (Manual), Emergency (RO) and Parking monitor (PARKING); each holds
    // one file under its day header.
    String[][] others = {
        {"# 2024-01-01", "20240101130000_000105A.MP4"},
        {"# 2024-01-01", "20240101120500_000103A.MP4"},
        {"# 2024-01-02", "20240102100000_000104A.MP4"}};
    // Tab 0 is already checked; clicking a tab is what creates its list.
    for (int t = 1; t < 4; t++) {
      types.getTabAt(t).view.performClick();
      awaitRows(a, t, others[t - 1]);
    }
  }

  @Test
  public void lengthsLoadAsRowsScrollIntoView() throws Exception {
    // i/60 is 0 for every i below 30, so all 30 videos fall on 3 January at 10:00 to 10:29 with
    // numbers 200 to 229, putting a third day and 31 rows ahead of the earlier five.
    for (int i = 0; i < 30; i++) {
      fx.addFile(String.format("Novatek/Movie/20240103%02d%02d00_%06dA.MP4", 10 + i / 60, i % 60, 200 + i), mp4(40));
    }
    fx.passDeviceCheck();
    MediaTabParentFrag parent = open();
    await("path A page", () -> page(parent, 0) != null);
    MediaListFrag loop = awaitRowCount(page(parent, 0), 36);
    // 36 rows: the 3 January header and 30 files, then the five loop rows; index 35 is LOOP_1, 65
    // seconds long.
    int last = 35;
    // Row 1 is the first 3 January file, 40 seconds long, so its length is in once rows in view
    // are asked for.
    await("lengths in view", () -> "00:40".equals(adapter(loop).data.get(1).getVideoTime()));
    // The last row starts out of view and without a length; scrolling there is what asks for it.
    assertNull(grid(loop).findViewHolderForAdapterPosition(last));
    assertNull(adapter(loop).data.get(last).getVideoTime());
    grid(loop).smoothScrollToPosition(last);
    await("length of the last row", () -> "01:05".equals(adapter(loop).data.get(last).getVideoTime()));
    // Rows passed over while scrolling are not asked for.
    assertNull(adapter(loop).data.get(20).getVideoTime());
  }

  @Test
  public void dualBoardListsPathBApart() throws Exception {
    // Files ending in B make a second path, which brings up the path tabs.
    fx.addFile("Novatek/Movie/20240101120000_000100B.MP4", mp4(65));
    fx.addFile("Novatek/Movie/RO/20240101120500_000103B.MP4", mp4(30));
    fx.passDeviceCheck();
    MediaTabParentFrag parent = open();
    await("path A page", () -> page(parent, 0) != null);
    TabLayout paths = parent.getView().findViewById(R.id.tab_layout_media_parent);
    assertEquals(View.VISIBLE, paths.getVisibility());
    assertEquals(2, paths.getTabCount());
    awaitRows(page(parent, 0), 0, "# 2024-01-02", LOOP_3, LOOP_2, "# 2024-01-01", LOOP_1);
    paths.getTabAt(1).view.performClick();
    await("path B page", () -> page(parent, 1) != null);
    MediaInfoFrag b = page(parent, 1);
    TabLayout types = b.getView().findViewById(R.id.tab_layout_media_info);
    // Path B has no related (Manual) videos.
    assertEquals(3, types.getTabCount());
    awaitRows(b, 0, "# 2024-01-01", "20240101120000_000100B.MP4");
    types.getTabAt(1).view.performClick();
    awaitRows(b, 1, "# 2024-01-01", "20240101120500_000103B.MP4");
  }

  @Test
  public void pullToRefreshListsTheStoredFilesAgain() throws Exception {
    MediaListFrag loop = openLoopList();
    SmartRefreshLayout refresh = loop.getView().findViewById(R.id.refresh_layout);
    // Waits for the first load to end so the deletion below is not followed by a sync that stores
    // the file again.
    await("first load finished", () -> refresh.getState() == RefreshState.None);
    // The list is read from LOCAL_FILE_INFO, as the last sync left it.
    localFiles().deleteByKey(LOOP_2);
    // LOOP_2 is still on the card, so its absence after refresh shows the list comes from the
    // database, not a new sync.
    refresh.autoRefresh();
    awaitRows(page(parentOf(loop), 0), 0, "# 2024-01-02", LOOP_3, "# 2024-01-01", LOOP_1);
    await("refresh finished", () -> refresh.getState() == RefreshState.None);
  }

  @Test
  public void editModeSelectsItemsAndDaysAndCancels() throws Exception {
    MediaListFrag loop = openLoopList();
    MediaTabParentFrag parent = parentOf(loop);
    TextView edit = parent.getView().findViewById(R.id.tv_media_edit);
    SmartRefreshLayout refresh = loop.getView().findViewById(R.id.refresh_layout);
    edit.performClick();
    await("edit mode", () -> row(loop, 0).findViewById(R.id.edit_select_all).getVisibility() == View.VISIBLE);
    assertEquals("Cancel", edit.getText().toString());
    // autoRefresh returns false while edit mode is on, and true again after cancel.
    assertFalse(refresh.autoRefresh());
    assertEquals(View.VISIBLE, row(loop, 1).findViewById(R.id.cb_media_select).getVisibility());
    // One file: the download button replaces back.
    click(loop, 1, R.id.iv_media_thumbnail);
    await("one selected", () -> visibility(parent, R.id.btn_download) == View.VISIBLE);
    assertEquals(View.GONE, visibility(parent, R.id.btn_back));
    assertTrue(adapter(loop).data.get(1).getSelected());
    // Whole days: 2 January, then 1 January, which selects all.
    click(loop, 0, R.id.edit_select_all);
    // The header at row 0 covers rows 1 and 2, and the header at row 3 covers row 4, so two header
    // taps select every file.
    await("day selected", () -> adapter(loop).data.get(2).getSelected());
    click(loop, 3, R.id.edit_select_all);
    await("all selected", () -> adapter(loop).data.get(4).getSelected());
    for (LocalFileInfo row : adapter(loop).data) assertTrue(row.getSelected());
    // Cancel: nothing selected, no boxes, back again, refresh on again.
    edit.performClick();
    await("edit mode off", () -> row(loop, 0).findViewById(R.id.edit_select_all).getVisibility() == View.GONE);
    assertEquals("Select", edit.getText().toString());
    for (LocalFileInfo row : adapter(loop).data) assertFalse(row.getSelected());
    assertEquals(View.VISIBLE, visibility(parent, R.id.btn_back));
    assertEquals(View.GONE, visibility(parent, R.id.btn_download));
    assertTrue(refresh.autoRefresh());
  }

  @Test
  public void backInEditModeLeavesEditModeAndKeepsTheScreen() throws Exception {
    MediaListFrag loop = openLoopList();
    MediaTabParentFrag parent = parentOf(loop);
    parent.getView().findViewById(R.id.tv_media_edit).performClick();
    await("edit mode", () -> row(loop, 0).findViewById(R.id.edit_select_all).getVisibility() == View.VISIBLE);
    // The first back only leaves edit mode; the second finishes the activity.
    parent.getView().findViewById(R.id.btn_back).performClick();
    await("edit mode off", () -> row(loop, 0).findViewById(R.id.edit_select_all).getVisibility() == View.GONE);
    assertFalse(act.isFinishing());
    parent.getView().findViewById(R.id.btn_back).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(act.isFinishing());
  }

  /**
   * In file mode the toolbar offers download, not delete: the selected files are queued for
   * download, and when the download dialog closes every downloaded file (state 2) is deleted on
   * the camera (4003) and its row leaves the list. The download itself (the download service) is
   * stood in for: the rows are left in state 2 as a finished download leaves them, and the dialog
   * gets the end-of-batch message (3) that closes it.
   */
  @Test
  public void downloadedFilesAreDeletedOnTheCameraWhenTheDownloadDialogCloses() throws Exception {
    MediaListFrag loop = openLoopList();
    MediaTabParentFrag parent = parentOf(loop);
    // Makes binding to the download service fail, so no real download runs and the test sets the
    // file states itself.
    shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.intent.action.download.service");
    // Android creates the manifest's content providers when the app starts; Robolectric does not.
    Robolectric.setupContentProvider(OkDownloadProvider.class);
    parent.getView().findViewById(R.id.tv_media_edit).performClick();
    await("edit mode", () -> row(loop, 1).findViewById(R.id.cb_media_select).getVisibility() == View.VISIBLE);
    click(loop, 1, R.id.iv_media_thumbnail);
    click(loop, 4, R.id.iv_media_thumbnail);
    await("two selected", () -> adapter(loop).data.get(4).getSelected());
    parent.getView().findViewById(R.id.btn_download).performClick();
    await("download dialog", () -> loop.getChildFragmentManager().findFragmentByTag(MediaDownloadDialogFrag.class.getName()) != null);
    MediaDownloadDialogFrag dialog = (MediaDownloadDialogFrag) loop.getChildFragmentManager().findFragmentByTag(MediaDownloadDialogFrag.class.getName());
    LocalFileInfoDao dao = localFiles();
    // Both selected rows are queued as state 4 before the test moves them to 2.
    for (String name : new String[] {LOOP_3, LOOP_1}) {
      LocalFileInfo row = dao.load(name);
      assertEquals(4, row.getFileState());
      row.setFileState(2);
      dao.update(row);
    }
    Message.obtain(dialog.getHandler(), 3).sendToTarget();
    // The 1 January header stays even with no file left under it, so the expected rows end with a
    // bare header.
    await("files deleted on the camera and from the list",
        () -> rows(loop).equals(Arrays.asList("# 2024-01-02", LOOP_2, "# 2024-01-01"))
            && !new File(fx.card, "Novatek/Movie/" + LOOP_3).exists() && !new File(fx.card, "Novatek/Movie/" + LOOP_1).exists());
    assertTrue(new File(fx.card, "Novatek/Movie/" + LOOP_2).exists());
    assertNull(localFiles().load(LOOP_3));
    // The unselected LOOP_2 keeps state 0 and stays on the card.
    assertEquals(0, localFiles().load(LOOP_2).getFileState());
  }

  @Test
  public void tappingAVideoOpensThePlayerWithIt() throws Exception {
    MediaListFrag loop = openLoopList();
    // Row 2 is LOOP_2; the player gets its path on the fixture's HTTP port.
    click(loop, 2, R.id.iv_media_thumbnail);
    shadowOf(Looper.getMainLooper()).idle();
    Intent next = shadowOf(act).getNextStartedActivity();
    assertEquals(ControlAct.class.getName(), next.getComponent().getClassName());
    assertEquals(4, next.getIntExtra("target_fragment", 0));
    LocalFileInfo info = next.getParcelableExtra("media_info");
    assertEquals("http://127.0.0.1:" + fx.cam.httpPort() + "/Novatek/Movie/" + LOOP_2, info.getRemotePath());
    // Building the started intent proves ControlAct with target 4 shows MediaPlayerFrag.
    ActivityController<ControlAct> player = Robolectric.buildActivity(ControlAct.class, next).setup();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(player.get().getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MediaPlayerFrag);
  }

  @Test
  public void failedLoadShowsTheErrorViewAndRetryListsTheFiles() throws Exception {
    fx.passDeviceCheck();
    // The port is kept before stopping so a new DashCam can serve the same card at the same
    // address for the retry.
    int port = fx.cam.httpPort();
    fx.cam.stop();
    MediaTabParentFrag parent = open();
    // btn_retry is found only once the error view has been added, so its presence marks the failed
    // load.
    await("error view", () -> parent.getView().findViewById(R.id.btn_retry) != null);
    assertEquals(View.GONE, visibility(parent, R.id.ll_content));
    DashCam again = new DashCam(fx.card);
    again.start("127.0.0.1", port, 3333);
    try {
      parent.getView().findViewById(R.id.btn_retry).performClick();
      await("path A page", () -> page(parent, 0) != null);
      awaitRows(page(parent, 0), 0, "# 2024-01-02", LOOP_3, LOOP_2, "# 2024-01-01", LOOP_1);
      assertEquals(View.VISIBLE, visibility(parent, R.id.ll_content));
      assertEquals(View.GONE, parent.mLoadErrorView.getVisibility());
    } finally {
      again.stop();
    }
  }

  @Test
  public void noSdCardShowsTheErrorView() throws Exception {
    fx.passDeviceCheck();
    // A camera reporting no SD card also ends in the error view, and no path page is ever created.
    fx.cam.setSdCardInserted(false);
    MediaTabParentFrag parent = open();
    await("error view", () -> parent.getView().findViewById(R.id.btn_retry) != null);
    assertEquals(View.GONE, visibility(parent, R.id.ll_content));
    assertNull(page(parent, 0));
  }
}
