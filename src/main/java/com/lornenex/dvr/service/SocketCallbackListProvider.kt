/*
 * Supplies a new, empty RemoteCallbackList of socket callbacks, used as the lazy initializer for
 * the socket service's client list.
 */
package com.lornenex.dvr.service

import android.os.RemoteCallbackList
import com.lornenex.dvr.control.entity.ISocketCallback

internal object SocketCallbackListProvider : Function0<RemoteCallbackList<ISocketCallback>> {

    override operator fun invoke(): RemoteCallbackList<ISocketCallback> =
        RemoteCallbackList()
}
