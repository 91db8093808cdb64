/*
 * Configures the app-wide Glide instance; the annotation lets Glide's annotation processor find
 * this module, applyOptions caps the memory cache and registerComponents adds nothing.
 */
package com.lornenex.pro.dvr.sanxing;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
  /**
   * The size is in bytes: 10 * 1024 * 1024 = 10,485,760, so about 10 MiB of decoded images stay in
   * memory before the least recently used are evicted.
   */
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    //设置缓存
    builder.setMemoryCache(new LruResourceCache(10 * 1024 * 1024));
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
  }
}
