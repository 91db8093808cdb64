package app.exception;

/**
 * A request that failed for a reason the app reports itself: a device code (0 when the SD card is
 * missing or the SSID cannot be read) or a message.
 */
public class ApiException extends RuntimeException {

    private int code;

    public ApiException(int code) {
        super("code: " + code);
        this.code = code;
    }

    public ApiException(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }
}
