package app.filemanager

import com.lornenex.dvr.control.entity.InsertInfo
import com.lornenex.dvr.control.entity.LocalFileInfo
import com.lornenex.dvr.control.entity.PreviewEntity
import io.reactivex.Observable
import java.util.ArrayList

/**
 * The file repository the presenters use: the device file list mirrored into the database, the
 * phone's album, and the list operations of FileManagerApi. LocalFileImpl implements it.
 */
interface DelayService : FileManagerApi {
    /** Refreshes the database from the device's file list; emits 0 when stored. */
    fun syncFromDevice(useNetwork: Boolean): Observable<Long>

    /** Rebuilds the list for one type: from the database (dbFile) or from the phone's storage. */
    fun getFilesByType(parentType: String, contentType: Int, dbFile: Boolean): Observable<List<LocalFileInfo>>

    /** The number of picture rows marked for download by the last database query. */
    fun getPendingCount(): Int

    /** Fetches missing video lengths for rows fromIndex..toIndex and emits each updated index. */
    fun fetchMissingVideoTimes(fromIndex: Int, toIndex: Int): Observable<Int>

    /** The file rows and the position of the row at position among them. */
    fun getPreview(position: Int): Observable<PreviewEntity>

    /** Removes the named files from their day groups and emits the list index of each row. */
    fun deleteFiles(list: ArrayList<String>): Observable<Int>

    /** Deletes downloaded files (state 2) on the device and emits the list index of each. */
    fun deleteDownloadedFiles(): Observable<Int>

    /** Puts a newly downloaded file into its day group. */
    fun insertFile(fileInfo: LocalFileInfo): Observable<InsertInfo>

    /** Deletes one phone file and emits the names deleted so far. */
    fun deleteFile(fileInfo: LocalFileInfo): Observable<ArrayList<String>>
}
