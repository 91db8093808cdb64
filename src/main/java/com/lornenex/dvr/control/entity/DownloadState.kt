package com.lornenex.dvr.control.entity

/**
 * What the download service was last asked to do with its queue.
 */
enum class DownloadState {
    START,
    STOP,
    PAUSE,
    RESUME,
    REMOVE
}
