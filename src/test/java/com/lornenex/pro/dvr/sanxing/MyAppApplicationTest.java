/*
 * Starts the application under Robolectric and checks that the manifest's application class is the
 * one created, that its start-up put itself into AppContextHolder and that it installed
 * DefaultErrorHandler as the default uncaught-exception handler.
 */
package com.lornenex.pro.dvr.sanxing;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import handler.DefaultErrorHandler;
import util.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class MyAppApplicationTest {
  @Test
  public void manifestApplicationStartsAndInitialises() {
    // The application named in the manifest is created and its onCreate has run.
    assertTrue(RuntimeEnvironment.getApplication() instanceof MyAppApplication);
    // assertSame, not assertEquals: the holder must keep the running application instance itself.
    assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.getContext());
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultErrorHandler);
  }
}
