/*
 * Device version screen that reads "device_version" from the private "device" shared preferences
 * and shows it in both version fields when the fragment's view is lazily initialized. The
 * preferences object is created on first use through a Kotlin Lazy whose supplier asks the host
 * activity, so it must not be read before the fragment is attached. initToolbar replaces the base
 * version to set back navigation and a dark status bar offset by status_bar.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseFragment;
import com.lordenor.lib.widget.AppToolbar;


import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import me.yokeyword.fragmentation.SupportActivity;

import com.gyf.immersionbar.ImmersionBar;

public final class DeviceVersionInfoFrag extends BaseFragment {
  /**
   * Kotlin's default lazy is synchronized, so the supplier runs at most once and every later read
   * returns the same SharedPreferences.
   */
  public final Lazy sharedPreferencesLazy = LazyKt.lazy(new DeviceVersionInfoFrag.SharedPreferencesSupplier());

  @Override
  public void onLazyInitView(Bundle savedInstanceState) {
    // Fragmentation calls this after the view exists, so getView is non-null; when no version is
    // stored, both fields show an empty string.
    super.onLazyInitView(savedInstanceState);

    ((TextView) Objects.requireNonNull(getView()).findViewById(R.id.tv_current_version)).setText(getDevicePrefs().getString("device_version", ""));
    ((TextView) getView().findViewById(R.id.tv_latest_version)).setText(getDevicePrefs().getString("device_version", ""));
  }

  @Override
  public int getLayoutId() {
    return R.layout.frag_setting_device_version_info;
  }

  /**
   * Does not call super, so the inherited toolbar field is not assigned and the layout must
   * contain a toolbar view or this throws.
   */
  @Override
  public void initToolbar() {

    ((AppToolbar)Objects.requireNonNull(getView()).findViewById(R.id.toolbar)).setNavigationOnClickListener((view) -> {
      onBackClick(this, view);
    });
    ImmersionBar.with(this).titleBar(R.id.status_bar).statusBarDarkFont(true).init();
  }

  public static final void onBackClick(DeviceVersionInfoFrag fragment, View view) {
    fragment._mActivity.onBackPressedSupport();
  }

  public final SharedPreferences getDevicePrefs() {
    return (SharedPreferences) sharedPreferencesLazy.getValue();
  }

  /**
   * Static accessor that lets the supplier reach the host activity.
   */
  public static final SupportActivity getSupportActivity(DeviceVersionInfoFrag fragment) {
    return fragment._mActivity;
  }

  /**
   * An inner class so invoke can use DeviceVersionInfoFrag.this; super(0) gives the Kotlin Lambda
   * an arity of zero to match Function0.
   */
  final class SharedPreferencesSupplier extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    SharedPreferencesSupplier() {
      super(0);
    }

    /**
     * The file name "device" must match the one the version is
     * written to.
     */
    @Override
    public SharedPreferences invoke() {
      // MODE_PRIVATE limits the file to this app's user id.
      return getSupportActivity(DeviceVersionInfoFrag.this).getSharedPreferences("device", Context.MODE_PRIVATE);
    }
  }
}
