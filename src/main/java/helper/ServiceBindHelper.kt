package helper

import android.content.Context

/**
 * Whether the app's two local services are bound: the socket service (action
 * android.intent.action.SocketService) and the download service (action
 * android.intent.action.download.service). One state for the whole process, so a flag set by one
 * screen is seen by all.
 */
class ServiceBindHelper {

    class ServiceBindState {
        var socketBound = false
        var downloadBound = false

        /** The socket service's flag. */
        var isBound: Boolean
            get() = socketBound
            set(value) {
                socketBound = value
            }

        /**
         * Called before device traffic starts. The code shows nothing more it has to do, so it
         * changes no flag.
         */
        fun bind(context: Context) {
        }
    }

    companion object {
        @JvmField
        val INSTANCE = ServiceBindState()

        @JvmField
        val bindState = INSTANCE

        /** The socket service's flag. */
        var isBound: Boolean
            get() = INSTANCE.socketBound
            set(value) {
                INSTANCE.socketBound = value
            }

        /** The download service's flag. */
        var downloadBound: Boolean
            get() = INSTANCE.downloadBound
            set(value) {
                INSTANCE.downloadBound = value
            }

        /** True while the socket service is bound. */
        fun isSocketMode(): Boolean = INSTANCE.socketBound

        fun setServiceBound(bound: Boolean) {
            INSTANCE.socketBound = bound
        }

        fun bind(context: Context) {
            INSTANCE.bind(context)
        }
    }
}
