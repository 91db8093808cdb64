package manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide list of event subscribers. Screens register on create and unregister (or release
 * the whole list) on destroy.
 */
public final class EventBusManager {
  private static final EventBusManager INSTANCE = new EventBusManager();

  private final List<Object> subscribers = new ArrayList<>();

  private EventBusManager() {
  }

  public static EventBusManager getInstance() {
    return INSTANCE;
  }

  public synchronized void register(Object subscriber) {
    if (!subscribers.contains(subscriber)) {
      subscribers.add(subscriber);
    }
  }

  public synchronized void unregister(Object subscriber) {
    subscribers.remove(subscriber);
  }

  public synchronized void release() {
    subscribers.clear();
  }
}
