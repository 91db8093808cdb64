/*
 * Main tabbed screen. Four root fragments (device, find, media, person) share fl_content, and the
 * bottom navigation bar switches between them by showing the selected one and hiding the previous
 * one. fragments keeps them in tab order, so navigation indices 0 to 3 match array slots.
 */
package com.lornenex.pro.dvr.sanxing.ui;

import android.os.Bundle;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseActivity;
import com.lornenex.pro.dvr.sanxing.ui.device.DeviceInfoFrag;
import com.lornenex.pro.dvr.sanxing.ui.find.FindListFrag;
import com.lornenex.pro.dvr.sanxing.ui.media.MediaTabParentFrag;
import com.lornenex.pro.dvr.sanxing.ui.person.PersonInfoFrag;
import com.lordenor.lib.widget.bottom.BottomNavigationView;


import manager.EventBusManager;

import me.yokeyword.fragmentation.SupportFragment;

public final class MainActivity extends BaseActivity {

  public final SupportFragment[] fragments = new SupportFragment[4];

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    EventBusManager.getInstance().register(this);
    // After a restore, the fragment manager has already recreated the tabs, so they are looked up
    // instead of added again; adding new ones would stack duplicates over the restored ones.
    // Finding DeviceInfoFrag is enough to tell the two cases apart.
    DeviceInfoFrag firstFragment = findFragment(DeviceInfoFrag.class);
    if (firstFragment == null) {
      fragments[0] = new DeviceInfoFrag();
      fragments[1] = new FindListFrag();
      fragments[2] = new MediaTabParentFrag();
      fragments[3] = new PersonInfoFrag();
      // Index 0 makes the device tab the one shown first; the other three are added hidden.
      loadMultipleRootFragment(R.id.fl_content, 0, fragments[0], fragments[1],
          fragments[2], fragments[3]);
    } else {
      // 这里需要拿到fragments的引用
      fragments[0] = firstFragment;
      fragments[1] = findFragment(FindListFrag.class);
      fragments[2] = findFragment(MediaTabParentFrag.class);
      fragments[3] = findFragment(PersonInfoFrag.class);
    }
    BottomNavigationView view = findViewById(R.id.navigation_bar);
    view.setOnNavigationItemSelectedListener(
        (currentIndex, lastIndex) -> switchFragment(MainActivity.this, currentIndex, lastIndex));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBusManager.getInstance().release();
  }

  /**
   * Shows the tab at currentIndex and hides the one at lastIndex; both index the fragments array,
   * so a value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
   */
  public static final void switchFragment(MainActivity activity, int currentIndex, int lastIndex) {
    activity.showHideFragment(activity.fragments[currentIndex], activity.fragments[lastIndex]);
  }

  public static final class Companion {
    public Companion() {
    }
  }

  static {
    new Companion();
  }
}
