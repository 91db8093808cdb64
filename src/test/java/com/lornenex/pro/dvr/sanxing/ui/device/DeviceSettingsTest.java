/*
 * Exercises the device settings list that ControlAct opens and each sub-screen it leads to,
 * against CameraFixture, whose cam.value reports the value the camera holds for a command. Tests
 * click rows, then call await, which idles the main looper until both the camera's value and the
 * on-screen state match. The helpers find rows by setting id through the list adapter's items,
 * force a tall layout so every row has a view holder, and wait for a given fragment to be the
 * visible one in fl_content. Each test starts after passDeviceCheck; tearDown destroys the
 * activity and then stops the fixture.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.dvr.control.entity.DaoMaster;
import com.lornenex.dvr.control.entity.DaoSession;
import com.lornenex.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.dvr.control.entity.DvrInfoCmdInfoDao;
import com.lornenex.dvr.util.LibSQLiteOpenHelper;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.ui.ControlAct;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.CameraFixture;

/** Device settings (ControlAct 6) and its sub-screens, behind the device check, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
  private CameraFixture fixture;
  /**
   * Set by openSettings; it stays null in a test that never opens the activity, which tearDown
   * checks.
   */
  private ActivityController<ControlAct> controller;

  @Before
  public void setUp() throws Exception {
    fixture = new CameraFixture();
    fixture.passDeviceCheck();
  }

  @After
  public void tearDown() {
    // The finally block stops the fixture even when destroying the activity throws.
    try {
      if (controller != null) {
        controller.pause().stop().destroy();
      }
    } finally {
      fixture.stop();
    }
  }

  @Test
  public void listShowsEveryMenuRowWithItsCurrentValue() throws Exception {
    // Both values are set on the camera before the screen opens, so the list has to read them
    // back: 10007 on, 10011 at 7.
    fixture.get("/?custom=1&cmd=10007&par=1");
    fixture.get("/?custom=1&cmd=10011&par=7");
    SettingDeviceFrag settings = openSettings();
    // The exact order of row ids; a missing, extra or reordered row fails here.
    assertEquals(Arrays.asList("0", "3004", "2", "10000_", "10006", "2007", "2002", "3008", "2011", "2003", "10007",
        "10008", "3005", "10011", "4", "10010", "5", "1004", "6"), ids(settings));
    // Every Cmd in the camera's 3031 listing must have a row with a non-empty name; row fails
    // first if the id is absent.
    Matcher menu = Pattern.compile("<Cmd>(\\d+)</Cmd>").matcher(fixture.get("/?custom=1&cmd=3031&str=all"));
    while (menu.find()) {
      assertFalse(menu.group(1), text(row(settings, menu.group(1)), R.id.tv_setting_name).isEmpty());
    }
    assertTrue(row(settings, "10007").findViewById(R.id.iv_setting_switch).isSelected());
    assertFalse(row(settings, "10006").findViewById(R.id.iv_setting_switch).isSelected());
    assertEquals(7, ((SeekBar) row(settings, "10011").findViewById(R.id.seek_volume)).getProgress());
  }

  @Test
  public void switchRowsSendTheOtherValue() throws Exception {
    SettingDeviceFrag settings = openSettings();
    for (String cmd : new String[] {"10006", "10007"}) {
      // Two clicks per switch send 1 and then 0; each wait needs both the camera's value and the
      // icon's selected state to agree.
      for (String value : new String[] {"1", "0"}) {
        row(settings, cmd).performClick();
        await(cmd + "=" + value, () -> value.equals(fixture.cam.value(cmd))
            && row(settings, cmd).findViewById(R.id.iv_setting_switch).isSelected() == value.equals("1"));
      }
    }
  }

  @Test
  public void aSettingTheCameraDoesNotListIsNotSent() throws Exception {
    // Removes 10007 from the DvrInfoCmdInfo table in device_info_db before the screen opens; the
    // row is still shown and can be clicked.
    DaoSession session = new DaoMaster(new LibSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "device_info_db", null)
        .getWritableDatabase()).newSession();
    session.getDvrInfoCmdInfoDao().queryBuilder().where(DvrInfoCmdInfoDao.Properties.Cmd.eq("10007"))
        .buildDelete().executeDeleteWithoutDetachingEntities();
    SettingDeviceFrag settings = openSettings();
    row(settings, "10007").performClick();
    // There is no condition to wait for, so the looper is run for about a second before checking
    // that the camera value and the switch are unchanged.
    for (int i = 0; i < 20; i++) {
      idle();
      Thread.sleep(50);
    }
    assertEquals("0", fixture.cam.value("10007"));
    assertFalse(row(settings, "10007").findViewById(R.id.iv_setting_switch).isSelected());
  }

  @Test
  public void hardDecodeIsKeptInPrefsAndNotSent() throws Exception {
    SettingDeviceFrag settings = openSettings();
    // Goes straight to the presenter, as 11001 has no row of its own in the list.
    settings.getPresenter().applySetting("11001", "0", ids(settings).indexOf("10006"));
    assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE).getString("11001", null));
    // The value lands in the "device" preferences while the camera never receives 11001.
    assertNull(fixture.cam.value("11001"));
  }

  @Test
  public void optionListsSendTheChoiceAndTheListShowsIt() throws Exception {
    SettingDeviceFrag settings = openSettings();
    // Each entry is the command, its title's string resource, the option index to pick and that
    // option's label.
    Object[][] rows = {{"2002", R.string.machine_Resolution_command, 1, "720P"}, {"2003", R.string.setting_cyclic_rec, 2, "3MIN"},
        {"3008", R.string.machine_language, 1, "Chinese"}, {"2011", R.string.sensible, 1, "LOW"}};
    for (Object[] r : rows) {
      String cmd = (String) r[0];
      int choice = (Integer) r[2];
      SettingCommonFrag common = open(settings, cmd, SettingCommonFrag.class);
      assertEquals(settings.getString((Integer) r[1]), common.getToolbar().getToolbarTitle().getText().toString());
      RecyclerView list = common.getView().findViewById(R.id.recycler_view_common_list);
      // The checked option starts at the camera's current value, so an option's index is the value
      // it sends.
      assertEquals(cmd, Integer.parseInt(fixture.cam.value(cmd)), checkedRow(list));
      assertEquals(r[3], text(row(list, choice), R.id.title));
      row(list, choice).performClick();
      await(cmd, () -> String.valueOf(choice).equals(fixture.cam.value(cmd)) && checkedRow(list) == choice);
      // Going back and reopening shows the screen reads the stored choice rather than its own
      // state.
      back(settings);
      common = open(settings, cmd, SettingCommonFrag.class);
      assertEquals(cmd, choice, checkedRow(common.getView().findViewById(R.id.recycler_view_common_list)));
      // Only waits for the list to be on top again; the next round reopens a fresh sub-screen.
      controller.get().onBackPressed();
      shown(SettingDeviceFrag.class);
    }
  }

  @Test
  public void gestureSwitchChoiceAndReset() throws Exception {
    SettingDeviceFrag settings = openSettings();
    SettingGestureFrag gesture = open(settings, "10008", SettingGestureFrag.class);
    View view = gesture.getView();
    RecyclerView list = view.findViewById(R.id.recycler_view_common_list);
    // With the gesture switch off, the reset button and the options are disabled.
    assertFalse(view.findViewById(R.id.iv_gesture_setting_switch).isSelected());
    assertFalse(view.findViewById(R.id.btn_reset_gesture).isEnabled());
    assertFalse(row(list, 1).isEnabled());
    view.findViewById(R.id.gesture_switch).performClick();
    // The switch sends 10014, a different command from the choice, which is 10008.
    await("switch on", () -> "1".equals(fixture.cam.value("10014")) && view.findViewById(R.id.iv_gesture_setting_switch).isSelected());
    assertTrue(view.findViewById(R.id.btn_reset_gesture).isEnabled());
    row(list, 1).performClick();
    await("choice", () -> "1".equals(fixture.cam.value("10008")) && checkedRow(list) == 1);
    view.findViewById(R.id.btn_reset_gesture).performClick();
    // Reset sends 0 and moves the check mark to the first option.
    await("reset", () -> "0".equals(fixture.cam.value("10008")) && checkedRow(list) == 0);
    back(settings);
    // Reopening shows the switch still on and the reset choice checked.
    gesture = open(settings, "10008", SettingGestureFrag.class);
    assertTrue(gesture.getView().findViewById(R.id.iv_gesture_setting_switch).isSelected());
    assertEquals(0, checkedRow(gesture.getView().findViewById(R.id.recycler_view_common_list)));
  }

  @Test
  public void recordSoundSwitch() throws Exception {
    SettingDeviceFrag settings = openSettings();
    SettingSoundFrag sound = open(settings, "2007", SettingSoundFrag.class);
    View icon = sound.getView().findViewById(R.id.iv_sound_setting_switch);
    assertTrue(icon.isSelected());
    sound.getView().findViewById(R.id.sound_content).performClick();
    await("2007=0", () -> "0".equals(fixture.cam.value("2007")) && !icon.isSelected());
    back(settings);
    sound = open(settings, "2007", SettingSoundFrag.class);
    assertFalse(sound.getView().findViewById(R.id.iv_sound_setting_switch).isSelected());
  }

  @Test
  public void voicePromptsToggleEach() throws Exception {
    SettingDeviceFrag settings = openSettings();
    SettingVoiceFrag voice = open(settings, "10000_", SettingVoiceFrag.class);
    RecyclerView list = voice.getView().findViewById(R.id.recycler_view_voice_setting_list);
    // Rows map to commands in this order, with 10003 ahead of 10002.
    String[] cmds = {"10000", "10001", "10003", "10002", "10004"};
    assertEquals(cmds.length, list.getAdapter().getItemCount());
    for (int i = 0; i < cmds.length; i++) {
      String cmd = cmds[i];
      int pos = i;
      // Each toggle goes from whatever the camera holds now, so no start value is assumed.
      String next = "0".equals(fixture.cam.value(cmd)) ? "1" : "0";
      // A selected icon stands for "1".
      assertEquals(cmd, next.equals("0"), row(list, pos).findViewById(R.id.iv_voice_setting_switch).isSelected());
      row(list, pos).performClick();
      await(cmd, () -> next.equals(fixture.cam.value(cmd))
          && row(list, pos).findViewById(R.id.iv_voice_setting_switch).isSelected() == next.equals("1"));
    }
    back(settings);
    voice = open(settings, "10000_", SettingVoiceFrag.class);
    RecyclerView again = voice.getView().findViewById(R.id.recycler_view_voice_setting_list);
    // After reopening, every icon matches the camera's value.
    for (int i = 0; i < cmds.length; i++) {
      assertEquals(cmds[i], "1".equals(fixture.cam.value(cmds[i])), row(again, i).findViewById(R.id.iv_voice_setting_switch).isSelected());
    }
  }

  @Test
  public void volumeSeekBarSendsWhereItIsLeft() throws Exception {
    SettingDeviceFrag settings = openSettings();
    SeekBar bar = row(settings, "10011").findViewById(R.id.seek_volume);
    // x lies 30% of the way along the track between the paddings, where progress 3 is expected.
    float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.3f;
    long now = SystemClock.uptimeMillis();
    // A down and an up at the same spot are a tap that moves the thumb and ends tracking, after
    // which the value is expected to go to the camera.
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    assertEquals(3, bar.getProgress());
    await("10011=3", () -> "3".equals(fixture.cam.value("10011")));
  }

  @Test
  public void syncTimeSendsDateThenTime() throws Exception {
    SettingDeviceFrag settings = openSettings();
    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    row(settings, "3005").performClick();
    // The date goes as today's yyyy-MM-dd under 3005 and a time under 3006.
    await("3005, 3006", () -> today.equals(fixture.cam.value("3005")) && fixture.cam.value("3006") != null);
    // The time is hh:mm:ss followed by ":1".
    assertTrue(fixture.cam.value("3006"), fixture.cam.value("3006").matches("\\d\\d:\\d\\d:\\d\\d:1"));
    await("toast", () -> settings.getString(R.string.get_time_to_device).equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void wifiPasswordNeeds8To20Characters() throws Exception {
    SettingDeviceFrag settings = openSettings();
    SettingWiFiPwdFrag pwd = open(settings, "3004", SettingWiFiPwdFrag.class);
    EditText edit = pwd.getView().findViewById(R.id.edit_pwd);
    // Seven and twenty-one characters, one below and one above the accepted 8 to 20; each shows
    // the length toast.
    for (String bad : new String[] {"1234567", "123456789012345678901"}) {
      edit.setText(bad);
      pwd.getView().findViewById(R.id.btn_update_pwd).performClick();
      assertEquals(settings.getString(R.string.toast_wifi_pwd_length_error), ShadowToast.getTextOfLatestToast());
    }
    idle();
    // After the rejected attempts the camera still holds the password it started with, and no 3018
    // has been sent.
    assertEquals("12345678", fixture.cam.value("3004"));
    assertNull(fixture.cam.value("3018"));
    edit.setText("newpass123");
    pwd.getView().findViewById(R.id.btn_update_pwd).performClick();
    // A valid password reaches the camera under 3004, along with a 3018.
    await("3004, 3018", () -> "newpass123".equals(fixture.cam.value("3004")) && fixture.cam.value("3018") != null);
  }

  @Test
  public void sdCardSizesAndDeletesBehindTheirDialogs() throws Exception {
    // 2048, 3072 and 1536 bytes are expected as 2.00, 3.00 and 1.50 kB, so sizes are shown in
    // units of 1024.
    File normal = fixture.addFile("Novatek/Movie/20240101120000_000100A.MP4", new byte[2048]);
    File locked = fixture.addFile("Novatek/Movie/RO/20240101120500_000101A.MP4", new byte[3072]);
    File photo = fixture.addFile("Novatek/Photo/20240101121000_000102A.JPG", new byte[1536]);
    RecyclerView list = openSdCard();
    assertEquals(Arrays.asList("2.00 kB", "3.00 kB", "1.50 kB"), Arrays.asList(size(list, 2), size(list, 3), size(list, 4)));
    // Row 0 hides its arrow, so it opens no dialog.
    assertEquals(View.GONE, row(list, 0).findViewById(R.id.right_arrow).getVisibility());
    // The dialog's second button leaves the file in place.
    confirm(list, 2, R.id.dialog_btn_2);
    assertTrue(normal.exists());
    File[] files = {normal, locked, photo};
    // File ids 0, 1 and 2 sit at rows 2, 3 and 4; confirming sends 10013 with that id, the row
    // drops to "0 B" and the file leaves the card.
    for (int id = 0; id < 3; id++) {
      int pos = id + 2;
      confirm(list, pos, R.id.dialog_btn_1);
      await("10013=" + id, () -> "0 B".equals(size(list, pos)));
      assertEquals(String.valueOf(id), fixture.cam.value("10013"));
      assertFalse(files[id].exists());
    }
  }

  @Test
  public void sdCardFormatEmptiesTheCard() throws Exception {
    fixture.addFile("Novatek/Movie/20240101120000_000100A.MP4", new byte[2048]);
    fixture.addFile("Novatek/Photo/20240101121000_000102A.JPG", new byte[1536]);
    RecyclerView list = openSdCard();
    // Row 5's dialog formats the card: the camera gets 3010=1, both sizes read "0 B" and the card
    // folder ends up empty.
    confirm(list, 5, R.id.dialog_btn_1);
    await("3010", () -> "1".equals(fixture.cam.value("3010")) && "0 B".equals(size(list, 2)) && "0 B".equals(size(list, 4)));
    assertEquals(0, fixture.card.listFiles().length);
  }

  @Test
  public void versionShowsTheCameraFirmware() throws Exception {
    // What the passed device check's last step (3012, DeviceStatusPresenter) stores.
    Matcher firmware = Pattern.compile("<String>(.+)</String>").matcher(fixture.get("/?custom=1&cmd=3012"));
    // The firmware text from the camera's 3012 reply is stored as "device_version", which the
    // version screen is expected to show.
    assertTrue(firmware.find());
    RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE).edit()
        .putString("device_version", firmware.group(1)).commit();
    SettingDeviceFrag settings = openSettings();
    DeviceVersionInfoFrag version = open(settings, "1004", DeviceVersionInfoFrag.class);
    assertEquals(firmware.group(1), text(version.getView(), R.id.tv_current_version));
  }

  // ---- the screens ----

  /** Opens ControlAct with target_fragment 6, as DeviceLivePreviewFrag does, and waits for the list. */
  private SettingDeviceFrag openSettings() throws InterruptedException {
    // Target 6 selects SettingDeviceFrag, as the ControlAct test also checks.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlAct.class).putExtra("target_fragment", 6);
    controller = Robolectric.buildActivity(ControlAct.class, intent).setup();
    SettingDeviceFrag settings = shown(SettingDeviceFrag.class);
    // The rows arrive after the screen is shown, so an empty list means not loaded yet.
    await("settings list", () -> !ids(settings).isEmpty());
    return settings;
  }

  private RecyclerView openSdCard() throws InterruptedException {
    SettingDeviceFrag settings = openSettings();
    SettingTFInfoFrag tf = open(settings, "10010", SettingTFInfoFrag.class);
    RecyclerView list = tf.getView().findViewById(R.id.recycler_view_tf_list);
    // Six rows, and the first size row no longer shows the Gettin_info placeholder text.
    await("sizes", () -> list.getAdapter().getItemCount() == 6 && !size(list, 2).equals(settings.getString(R.string.Gettin_info)));
    return list;
  }

  /** Taps the settings row with this id and waits for the sub-screen it opens. */
  private <T extends Fragment> T open(SettingDeviceFrag settings, String id, Class<T> screen) throws InterruptedException {
    row(settings, id).performClick();
    return shown(screen);
  }

  /** Goes back to the settings list and waits until it has loaded again. */
  private void back(SettingDeviceFrag settings) throws InterruptedException {
    // Keeps the current list object; a reload replaces it, so a changed reference shows the list
    // was loaded again.
    List<DeviceSettingItemInfo> before = adapter(settings).getItems();
    controller.get().onBackPressed();
    shown(SettingDeviceFrag.class);
    await("list reloaded", () -> adapter(settings).getItems() != before);
  }

  /** Taps the arrow of a card row, then a button of the dialog it shows. */
  private void confirm(RecyclerView list, int position, int button) throws InterruptedException {
    row(list, position).findViewById(R.id.right_arrow).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    assertTrue(dialog.isShowing());
    dialog.findViewById(button).performClick();
    // Either button closes the dialog before the test goes on.
    assertFalse(dialog.isShowing());
    idle();
  }

  /** Waits until the screen shown in ControlAct's container is of this class. */
  @SuppressWarnings("unchecked")
  private <T extends Fragment> T shown(Class<T> screen) throws InterruptedException {
    // One-element array because the lambda cannot assign a local variable.
    Fragment[] top = new Fragment[1];
    await(screen.getSimpleName(), () -> {
      top[0] = null;
      for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
        // The last visible fragment in fl_content in getFragments order counts as the one shown.
        if (f.getId() == R.id.fl_content && !f.isHidden()) {
          top[0] = f;
        }
      }
      // Requires resumed with a view, so callers can look up its child views at once.
      return screen.isInstance(top[0]) && top[0].isResumed() && top[0].getView() != null;
    });
    return (T) top[0];
  }

  private static SettingListAdapter adapter(SettingDeviceFrag settings) {
    return (SettingListAdapter) ((RecyclerView) settings.getView().findViewById(R.id.recycler_view_setting_list)).getAdapter();
  }

  private static List<String> ids(SettingDeviceFrag settings) {
    List<String> ids = new ArrayList<>();
    List<DeviceSettingItemInfo> items = adapter(settings).getItems();
    if (items != null) {
      for (DeviceSettingItemInfo item : items) {
        ids.add(item.getItemId());
      }
    }
    return ids;
  }

  private static View row(SettingDeviceFrag settings, String id) {
    int position = ids(settings).indexOf(id);
    // Fails with the missing id instead of handing -1 to the next lookup.
    assertTrue("row " + id, position >= 0);
    return row((RecyclerView) settings.getView().findViewById(R.id.recycler_view_setting_list), position);
  }

  /** The row at position, laid out on a screen tall enough for every row. */
  private static View row(RecyclerView list, int position) {
    // A 480 by 4000 layout is tall enough that the list binds every row; without it, rows off
    // screen would have no view holder.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 4000);
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
    assertNotNull("row " + position, holder);
    return holder.itemView;
  }

  /** The option row whose check mark shows, or -1. */
  private static int checkedRow(RecyclerView list) {
    int checked = -1;
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      if (row(list, i).findViewById(R.id.check).getVisibility() == View.VISIBLE) {
        // A second checked row fails, so at most one check mark may show.
        assertEquals("one checked row", -1, checked);
        checked = i;
      }
    }
    return checked;
  }

  private static String size(RecyclerView list, int position) {
    // The size text sits in the view with id capactiy.
    return text(row(list, position), R.id.capactiy);
  }

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until the condition holds (the app's requests come back on it), or fails after 10 s. */
  private static void await(String what, BooleanSupplier condition) throws InterruptedException {
    // 200 rounds of 50 ms bound the wait to about ten seconds plus idle time.
    for (int i = 0; i < 200; i++) {
      idle();
      // Checked right after idling, so callbacks posted to the main looper have run.
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("timed out waiting for " + what);
  }
}
