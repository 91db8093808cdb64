package manager;

import android.app.Application;

import util.AppContextHolder;

/**
 * App-wide initialisation, once per process from the Application.
 */
public final class AppInitializer {
  private AppInitializer() {
  }

  public static void init(Application application) {
    AppContextHolder.setContext(application);
  }
}
