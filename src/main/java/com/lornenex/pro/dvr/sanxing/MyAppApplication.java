/*
 * Sets up process-wide services once at app start. It installs the app error handler, runs the
 * shared initializer and configures the analytics SDK with automatic page collection and logging
 * off. It also routes RxJava errors that reach the global hook to handleError.
 */
package com.lornenex.pro.dvr.sanxing;

import androidx.multidex.MultiDexApplication;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import handler.DefaultErrorHandler;
import handler.ErrorHandler;

import manager.AppInitializer;

import io.reactivex.plugins.RxJavaPlugins;

public final class MyAppApplication extends MultiDexApplication {
  @Override
  public void onCreate() {
    super.onCreate();

    ErrorHandler.setErrorHandler(new DefaultErrorHandler());

    AppInitializer.init(this);

    UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "ucam-p82w", UMConfigure.DEVICE_TYPE_PHONE, "");
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    UMConfigure.setLogEnabled(false);

    // Without a global handler, RxJava passes undeliverable errors to the thread's
    // uncaught-exception handler, which can crash the process.
    RxJavaPlugins.setErrorHandler(MyAppApplication::handleError);
  }

  // 未捕获的错误在此被忽略
  public static final void handleError(Throwable throwable) {
  }
}
