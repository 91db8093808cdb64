/*
 * Single host activity that shows one screen chosen by the integer extra target_fragment. onCreate
 * maps that number to a new fragment and loads it as the root of fl_content. It registers with the
 * event bus on create and unregisters on destroy, so the two calls stay paired.
 */
package com.lornenex.pro.dvr.sanxing.ui;

import android.os.Bundle;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseActivity;
import com.lornenex.pro.dvr.sanxing.ui.device.ConnectHelpFrag;
import com.lornenex.pro.dvr.sanxing.ui.device.SettingDeviceFrag;
import com.lornenex.pro.dvr.sanxing.ui.find.FindInfoFrag;
import com.lornenex.pro.dvr.sanxing.ui.media.MediaTabParentFrag;
import com.lornenex.pro.dvr.sanxing.ui.person.AboutFrag;
import com.lornenex.pro.dvr.sanxing.ui.person.MapSwitchFrag;
import com.lornenex.pro.dvr.sanxing.ui.person.ShowWebFrag;
import com.lornenex.pro.dvr.sanxing.ui.person.SpeedUnitFrag;
import com.lornenex.pro.dvr.sanxing.ui.preview.DeviceLivePreviewFrag;
import com.lornenex.pro.dvr.sanxing.ui.preview.MediaPlayerFrag;
import com.lornenex.pro.dvr.sanxing.ui.preview.PhotoListPreviewFrag;

import manager.EventBusManager;

import me.yokeyword.fragmentation.SupportFragment;

public final class ControlAct extends BaseActivity {


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBusManager.getInstance().register(this);
    setContentView(R.layout.act_content);
    // A missing extra defaults to 0, the live preview. Example: 7 gives ConnectHelpFrag; 9 or any
    // value outside 0 to 11 reaches default and returns before loading, which leaves the content
    // frame empty.
    final int targetFrag = getIntent().getIntExtra("target_fragment", 0);
    SupportFragment targetF = null;
    switch (targetFrag) {
      case 0:
        targetF = new DeviceLivePreviewFrag();
        break;
      case 1:
        //媒体库界面
        targetF = MediaTabParentFrag.Companion.newInstance(true);
        break;
      case 2:
        targetF = new ShowWebFrag();
        break;
      case 3:
        targetF = new AboutFrag();
        break;
      case 4:
        targetF = new MediaPlayerFrag();
        break;
      case 5:
        targetF = new PhotoListPreviewFrag();
        break;
      case 6:
        targetF = new SettingDeviceFrag();
        break;
      case 7:
        targetF = new ConnectHelpFrag();
        break;
      case 8:
        targetF = new FindInfoFrag();
        break;
      case 10:
        targetF = new MapSwitchFrag();
        break;
      case 11:
        targetF = new SpeedUnitFrag();
        break;
      // The event bus registration above has already happened; onDestroy still unregisters it.
      default:
        return;
    }
    // Loads the chosen fragment as the bottom of this activity's fragment stack inside fl_content.
    loadRootFragment(R.id.fl_content, targetF);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBusManager.getInstance().unregister(this);
  }

  public static final class Companion {
    public Companion() {
    }

  }

  static {
    new Companion();
  }
}
