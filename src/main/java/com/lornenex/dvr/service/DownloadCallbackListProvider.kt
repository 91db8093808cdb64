/*
 * Supplies a new, empty RemoteCallbackList of download callbacks, used as the lazy initializer for
 * the download service's client list.
 */
package com.lornenex.dvr.service

import android.os.RemoteCallbackList
import com.lornenex.dvr.control.entity.IDownloadCallback

internal object DownloadCallbackListProvider : Function0<RemoteCallbackList<IDownloadCallback>> {

    override operator fun invoke(): RemoteCallbackList<IDownloadCallback> =
        RemoteCallbackList()
}
