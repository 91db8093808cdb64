/*
 * Pairs a downloaded local file, null by default, with an error code.
 */
package com.lornenex.dvr.control.entity

data class DownloadResult(
    var fileInfo: LocalFileInfo? = null,
    var downloadError: Int = 0
)
