package app.filemanager

import com.lornenex.dvr.control.entity.LocalFileInfo
import io.reactivex.Observable

/**
 * Selection, edit mode, delete and download marking on the file list that LocalFileManager keeps.
 */
interface FileManagerApi {
    /** Flips the selection of the row at position and emits that position. */
    fun selectIndex(position: Int): Observable<Int>

    /** Turns edit mode on or off; on, the row named like item is preselected. Emits enable. */
    fun checkFiles(enable: Boolean, item: LocalFileInfo?): Observable<Boolean>

    /** Selects or clears every row of one day, then emits whether all rows are selected. */
    fun changeGroup(select: Boolean, groupTime: String): Observable<Boolean>

    /** Marks the selected rows for download (file state 4) and emits them. */
    fun getLocalFiles(): Observable<List<LocalFileInfo>>

    /** Moves the selection into the delete set and emits it. */
    fun scanFiles(): Observable<List<LocalFileInfo>>

    /** Deletes the files in the delete set and emits the list index of each removed row. */
    fun countFiles(): Observable<Int>

    /** Emits the number of selected rows. */
    fun refreshList(): Observable<Int>

    /** Cancels downloads and puts rows in state 1 and 4 back to 0. */
    fun prepareFiles(): Observable<Boolean>
}
