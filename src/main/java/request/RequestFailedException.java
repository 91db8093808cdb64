package request;

/**
 * A request that failed in a way the screen handles itself, without the common error display.
 */
public class RequestFailedException extends RuntimeException {
}
