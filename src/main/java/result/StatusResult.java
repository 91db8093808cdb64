package result;

/**
 * Ends a chain with the status the device reported.
 */
public class StatusResult extends RuntimeException {
  private final int status;

  public StatusResult(int status) {
    super("status " + status);
    this.status = status;
  }

  public int getStatus() {
    return status;
  }
}
