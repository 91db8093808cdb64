/*
 * Carries a download list update: type code, download state, row position and pause flag.
 */
package com.lornenex.dvr.control.entity

data class DelDownloadManagerResult(
    var updateType: Int = 0,
    var downloadState: DownloadState = DownloadState.PAUSE,
    var position: Int = 0,
    var isPause: Boolean = false
)
