package exception;

/**
 * The device answered with no usable common info (for example a board status of "0").
 */
public class EmptyCommonInfo extends RuntimeException {
  public EmptyCommonInfo() {
    super("empty common info");
  }
}
