package g3;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Ends the device's push socket (TCP 3333) and the heartbeat behind it. Whoever opens that socket
 * attaches a stop action (one that ends its read loop, e.g. {@code setRunning(false)}) and
 * detaches it when the loop ends on its own; disconnect runs every attached action once.
 */
public final class SocketManager {

    private static final SocketManager INSTANCE = new SocketManager();

    private final Set<Runnable> stopActions = new CopyOnWriteArraySet<>();

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    public void attach(Runnable stopAction) {
        stopActions.add(stopAction);
    }

    public void detach(Runnable stopAction) {
        stopActions.remove(stopAction);
    }

    /**
     * Runs and forgets every attached stop action. Safe to call with nothing attached.
     */
    public void disconnect() {
        for (Runnable stopAction : stopActions) {
            stopActions.remove(stopAction);
            stopAction.run();
        }
    }
}
