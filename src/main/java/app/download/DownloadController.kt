package app.download

import com.lornenex.dvr.control.entity.DownloadState
import com.lornenex.dvr.control.entity.LocalFileInfo
import io.reactivex.Observable

/**
 * What DownloadFileService asks of its downloader (DownloadDelegate): the queue of files marked
 * for download (file state 4), the download loop, and changes to a running queue.
 */
interface DownloadController {
    /** The files queued and not finished yet. */
    fun getDownloadList(): List<LocalFileInfo>

    /** Queues the rows in state 4 not queued yet; emits true when a loop may start. */
    fun loadDownloadList(): Observable<Boolean>

    /** Drops queued files whose rows were deleted; emits true when the loop should restart. */
    fun observeRestart(): Observable<Boolean>

    /** Starts the download loop on its own thread. */
    fun startDownload()

    /** Stops every download and empties the queue, whatever the state. */
    fun changeState(state: DownloadState)
}
