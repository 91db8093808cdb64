/*
 * Base for fragments that inflate their layout from getLayoutId. Once the view exists, it finds an
 * optional toolbar, wires the toolbar's navigation button to the host activity's back handling and
 * applies the default immersive status bar.
 */
package com.lornenex.pro.dvr.sanxing.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornenex.pro.dvr.sanxing.R;
import com.lordenor.lib.widget.AppToolbar;

import me.yokeyword.fragmentation.SupportFragment;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseFragment extends SupportFragment {


  public AppToolbar toolbar;
  public View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself; rootView is kept so initToolbar can search it.
    rootView = inflater.inflate(getLayoutId(), container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initToolbar();
  }

  public void initToolbar() {
    toolbar = rootView.findViewById(R.id.toolbar);
    // Layouts without a toolbar view are allowed; then only the status bar setup runs.
    if (toolbar != null) {
      toolbar.setNavigationOnClickListener((view) -> {
        onBackClicked(this, view);
      });
    }
    ImmersionBar.with(this).init();
  }

  /**
   * Routes the back arrow through the Fragmentation activity's support back handling rather than
   * finishing the activity directly.
   */
  public static final void onBackClicked(BaseFragment fragment, View view) {
    fragment._mActivity.onBackPressedSupport();
  }

  public abstract int getLayoutId();

}
