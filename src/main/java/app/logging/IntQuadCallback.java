/*
 * Callback that takes four int values, l, t, r and b, in one call.
 */
package app.logging;

public interface IntQuadCallback {
    void onBoundsChanged(int l, int t, int r, int b);
}
