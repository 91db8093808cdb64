/*
 * Base MVP activity that fills the loading and error view callbacks with empty bodies, so
 * subclasses override only the ones they display.
 */
package com.lornenex.pro.dvr.sanxing.base;

import com.lordenor.lib.mvp.MvpActivity;
import com.lordenor.lib.mvp.MvpPresenter;
import com.lordenor.lib.mvp.MvpView;

public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> {
  /**
   * Empty, so loading changes for any request id are dropped unless a subclass overrides this.
   */
  @Override
  public void showLoading(int reqId, boolean active) {

  }

  @Override
  public void showError(int reqId, String errMsg, Throwable err) {

  }
}
