/*
 * Base for fragments that inflate getLayoutId into rootView. Once the view exists, it finds an
 * optional toolbar, makes the toolbar's navigation button trigger the activity's support back
 * handling, and sets a dark-font status bar that offsets the status_bar view. findViewById
 * searches only this fragment's rootView.
 */
package com.lornenex.pro.dvr.sanxing.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornenex.pro.dvr.sanxing.R;
import com.lordenor.lib.widget.AppToolbar;

import me.yokeyword.fragmentation.SupportFragment;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseSupportFragment extends SupportFragment {
  public AppToolbar toolbar;
  public View rootView;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // rootView is what findViewById and initToolbar search; until this runs it is null.
    rootView = inflater.inflate(getLayoutId(), container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initToolbar();
  }

  @NonNull
  public final <T extends View> T findViewById(@IdRes int id) {
    // Returns null instead of throwing when the view is not inflated yet or the id is NO_ID, so
    // callers must check the result.
    if (rootView != null && id != View.NO_ID) {
      return rootView.findViewById(id);
    } else {
      return null;
    }
  }

  @Nullable
  public abstract int getLayoutId();

  /**
   * Subclasses override this to add their own view setup and must call super so the toolbar field
   * and status bar are set.
   */
  public void initToolbar() {
    toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setNavigationOnClickListener((view) -> {
        onBackClicked(view);
      });
    }
    // titleBar makes ImmersionBar offset the status_bar view by the status bar height so content
    // is not drawn under it; dark font keeps the icons readable on light backgrounds.
    ImmersionBar.with(this)
        .statusBarDarkFont(true)
        .titleBar(R.id.status_bar)
        .init();
  }

  private void onBackClicked(View view) {
    _mActivity.onBackPressedSupport();
  }
}
