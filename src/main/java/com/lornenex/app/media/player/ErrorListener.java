/*
 * Receives a player error as two integer codes plus a text message.
 */
package com.lornenex.app.media.player;

public interface ErrorListener {
    void onError(int framework_err, int impl_err,String msg);
}
