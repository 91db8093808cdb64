package exception;

/**
 * An error that is only logged, never shown to the user.
 */
public class SilentException extends RuntimeException {
}
