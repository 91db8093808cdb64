package n2;

/**
 * A command the connected device did not list in its 3002 reply (the stored command table).
 */
public class CmdNotSupportedException extends RuntimeException {

    public CmdNotSupportedException(String message) {
        super(message);
    }
}
