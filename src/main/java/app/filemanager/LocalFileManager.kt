/*
 * Keeps an in-memory list of day headers and media entries for a file browser, tracks which
 * entries are selected, and saves download state through a greenDAO session. The
 * Observable-returning methods wrap private workers in Observable.create, so each worker runs only
 * when subscribed and reports through its emitter, turning a caught exception into onError.
 * Selection moves through shared maps in a set order: checkFiles enters edit mode and seeds
 * selectedFiles, selectIndex and changeGroup change it, then scanFiles moves the selection into
 * deletedFiles, which countFiles deletes from storage while emitting list positions. getLocalFiles
 * instead records the selection as pending download rows, and prepareFiles resets pending and
 * in-progress rows.
 */
package app.filemanager

import android.database.Cursor
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import app.download.DownloadDelegate
import app.exception.ApiException
import com.lornenex.dvr.control.entity.DaoMaster
import com.lornenex.dvr.control.entity.LocalFileInfo
import com.lornenex.dvr.control.entity.LocalFileInfoDao
import com.lornenex.dvr.util.LibSQLiteOpenHelper
import com.lornenex.dvr.util.MyFileUtil
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import com.liulishuo.okdownload.OkDownload
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Abstract; context and appName used below are not declared here and come from the supertypes.
 */
abstract class LocalFileManager(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), FileManagerApi {

    /**
     * Opens the writable database named device_info_db only on first access, which happens through
     * fileInfoDao.
     */
    private val daoSession by lazy {
        DaoMaster(LibSQLiteOpenHelper(context, "device_info_db", null).writableDatabase).newSession()
    }
    val fileInfoDao by lazy { daoSession.localFileInfoDao }

    /**
     * Mixed entries in display order: content type 1 headers carry fileGroupName, type 2 entries
     * are files, and applyEditMode also checks for type 3.
     */
    var fileList: MutableList<LocalFileInfo> = arrayListOf()

    /**
     * Keyed by fileName, so two entries with the same name share one slot and the later put wins.
     */
    val selectedFiles: MutableMap<String, LocalFileInfo> = hashMapOf()
    /**
     * Day group name to its files; a LinkedHashMap, so iteration follows insertion order.
     */
    val groupedFiles: MutableMap<String, MutableList<LocalFileInfo>> = linkedMapOf()
    /**
     * Filled by loadDownloadedFiles and emptied by deleteFilesFromDisk.
     */
    val deletedFiles: MutableMap<String, LocalFileInfo> = hashMapOf()

    companion object {
        // Lives in the companion, so one flag is shared by every instance.
        private var editMode = false

        fun isEditMode(): Boolean {
            return editMode
        }

        // Relative prefix such as DCIM/ that queryMediaFiles puts before appName in its LIKE
        // pattern.
        private val dcimPath = Environment.DIRECTORY_DCIM + File.separator

        // The Video column constants name the same MediaStore columns as the Images ones, so this
        // projection also serves the images query.
        private val MEDIA_PROJECTION: Array<String> =
                arrayOf(
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.SIZE
                )
    }

    /**
     * No Locale is passed, so parsing and formatting follow the device default locale; each
     * instance gets its own formatter on first use.
     */
    val dateTimeFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }
    val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd") }

    private var mHandler: FileManagerHandler? = null

    /**
     * Locks on the class object, so concurrent first calls on one instance create only one
     * handler.
     */
    fun getHandler(): Handler {
        synchronized(LocalFileManager::class.java) {
            if (mHandler == null) {
                mHandler = FileManagerHandler(this)
            }
            return mHandler!!
        }
    }

    /**
     * Runs only if something is selected: each file entry gets editEnable false, and each selected
     * one is copied into deletedFiles and the emitted list in fileList order. With nothing
     * selected it emits an empty list.
     */
    private fun loadDownloadedFiles(emitter: ObservableEmitter<List<LocalFileInfo>>) {
        try {
            val selectedList = ArrayList<LocalFileInfo>()
            if (!selectedFiles.isNullOrEmpty()) {
                fileList.forEach {
                    // content type 2 is a file entry
                    if (it.contentType == 2) {
                        it.editEnable = false
                        selectedFiles[it.fileName]?.run {
                            deletedFiles[fileName] = this
                            selectedList.add(this)
                        }
                    }
                }
            }
            // Cleared in both branches, so after this call the selection lives only in
            // deletedFiles.
            selectedFiles.clear()
            emitter.onNext(selectedList)
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Records each selected file that has no localPath as a pending download, updating or
     * inserting its database row, and emits those entries.
     */
    private fun saveDownloads(emitter: ObservableEmitter<List<LocalFileInfo>>) {
        try {
            val selectedList = ArrayList<LocalFileInfo>()
            // Nothing selected is an error rather than an empty list.
            if (selectedFiles.isNullOrEmpty()) {
                emitter.onError(ApiException("未添加下载任务"))
                return
            }

            fileList.forEach {
                if (it.contentType == 2) {
                    it.editEnable = false
                    selectedFiles[it.fileName]?.run {
                        // Files that already have a local path are skipped and left out of the
                        // emitted list.
                        if (it.localPath.isNotEmpty()) {
                            return@forEach
                        }

                        // not downloaded
                        it.fileState = 4
                        fileState = it.fileState
                        selected = false

                        // The row is matched by file name; greenDAO's unique() throws if several
                        // rows match, which the catch turns into onError.
                        val localFileInfo = fileInfoDao.queryBuilder()
                                .where(LocalFileInfoDao.Properties.FileName.eq(this.fileName))
                                .unique()

                        if (localFileInfo != null) {
                            localFileInfo.apply {
                                this.remotePath = this@run.remotePath
                                this.fileSize = this@run.fileSize
                                this.fileSizeUnit = this@run.fileSizeUnit
                                this.fileState = this@run.fileState
                                this.selected = this@run.selected
                            }
                            fileInfoDao.update(localFileInfo)
                            Log.d("FileManager", "文件：${localFileInfo.fileName}-->状态已更新")
                        } else {
                            // No row exists for this name yet, so the selected entry itself is
                            // stored.
                            val insertId = fileInfoDao.insertOrReplace(this)
                            if (insertId >= 0) {
                                Log.d("FileManager", "插入成功: $insertId")
                            }
                        }

                        selectedList.add(this)
                    }
                }
            }

            emitter.onNext(selectedList)
            selectedFiles.clear()
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Header and placeholder entries always pass, so the result is true for an empty list or one
     * with no files.
     */
    private fun checkAllSelected(emitter: ObservableEmitter<Boolean>) {
        try {
            emitter.onNext(fileList.all {
                it.contentType != 2 || it.selected
            })
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Deletes each entry in deletedFiles from storage and emits fileList positions: the file's
     * position, then its header's position once its day group becomes empty. fileList itself is
     * not changed here, so every index refers to the list as it stood before the call.
     */
    private fun deleteFilesFromDisk(emitter: ObservableEmitter<Int>) {
        try {
            // -1 tells the subscriber there was nothing to delete.
            if (deletedFiles.isNullOrEmpty()) {
                emitter.onNext(-1)
                emitter.onComplete()
                return
            }

            deletedFiles.forEach {
                val localFileInfo = it.value
                var delSuccess = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android 10 and later the file is removed through MediaStore by name; the
                    // flag is true for names ending in jpg, in any case.
                    delSuccess = MyFileUtil.deleteMediaFile(
                            context,
                            localFileInfo.fileName,
                            localFileInfo.fileName.lowercase(Locale.getDefault()).endsWith("jpg")
                    )
                } else {
                    val file = File(localFileInfo.localPath)
                    if (file.isFile) delSuccess = file.delete().also {
                        Log.d("TAG", "delFile: $it")
                    }
                }

                // A failed delete emits nothing for that file; the clear below still drops it from
                // deletedFiles.
                if (!delSuccess) {
                    Log.e("FileManager", "delFile: 删除失败")
                    return@forEach  // 不处理
                }

                // Takes the first fourteen digits, grouped 4-2-2-2-2-2 with at most one non-digit
                // between groups, and rewrites them as yyyy-MM-dd HH:mm:ss text.
                val formattedDate = localFileInfo.fileName.replace(
                        Regex("\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*"),
                        "$1-$2-$3 $4:$5:$6"
                )

                // If the name does not match, replace returns it unchanged, parse throws, and the
                // catch ends the whole run, leaving the remaining files undeleted.
                val date = dateTimeFormat.parse(formattedDate)
                val group = dateFormat.format(date!!)

                val list = groupedFiles[group]
                if (list == null) {
                    return@forEach
                }

                // Emits only the first matching file position, then blocks the emitting thread for
                // 200 ms.
                for (i in 0 until fileList.size) {
                    val file = fileList[i]
                    if (file.contentType == 2 && file.fileName == localFileInfo.fileName) {
                        emitter.onNext(i)
                        SystemClock.sleep(200)
                        break
                    }
                }

                // Removes only the first group entry with the same localPath.
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().localPath == localFileInfo.localPath) {
                        iterator.remove()
                        break
                    }
                }

                val size = list.size
                // An emptied group also gets its header position emitted so it can be removed too.
                if (size == 0) {
                    for (i in 0 until fileList.size) {
                        val file = fileList[i]
                        if (file.fileGroupName == group) {
                            emitter.onNext(i)
                            break
                        }
                    }
                }
            }

            // Runs only if no exception occurred; an error keeps the remaining entries in
            // deletedFiles.
            deletedFiles.clear()

            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    private fun countSelectedFiles(emitter: ObservableEmitter<Int>) {
        try {
            emitter.onNext(selectedFiles.size)
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Cancels every OkDownload task, resets the single row with state 1 and all rows with state 4
     * to state 0, and marks DownloadDelegate as uninitialized.
     */
    private fun doResetDownloadState(emitter: ObservableEmitter<Boolean>) {
        try {
            val download = fileInfoDao.queryBuilder()
                    .where(LocalFileInfoDao.Properties.FileState.eq(1))
                    .unique()
            // Tasks are cancelled before the temp file is deleted, so no running task is writing
            // to it.
            OkDownload.with().downloadDispatcher().cancelAll()

            if (download != null) {
                deleteTempFile(download.fileName)

                download.fileState = 0
                fileInfoDao.update(download)
            }

            val downloadList = fileInfoDao.queryBuilder()
                    .where(LocalFileInfoDao.Properties.FileState.eq(4))
                    .list()

            if (downloadList.isNotEmpty()) {
                downloadList.forEach {
                    it.fileState = 0
                    fileInfoDao.update(it)
                }
            }

            // Emits true once every reset step has run.
            DownloadDelegate.isInitialized = false
            emitter.onNext(true)
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    override fun selectIndex(position: Int): Observable<Int> {
        return Observable.create<Int> { emitter ->
            doToggleSelect(position, emitter)
        }
    }

    /**
     * Flips one entry and keeps selectedFiles in step; a position outside fileList throws and
     * becomes onError.
     */
    private fun doToggleSelect(position: Int, emitter: ObservableEmitter<Int>) {
        try {
            val item = fileList[position]
            item.selected = !item.selected
            if (item.selected) {
                selectedFiles[item.fileName] = item
            } else {
                selectedFiles.remove(item.fileName)
            }
            emitter.onNext(position)
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Turns edit mode on or off for every entry and rebuilds the selection from scratch: on enable
     * only the entry named like item starts selected, on disable every header and file is
     * deselected.
     */
    private fun applyEditMode(
            enable: Boolean,
            item: LocalFileInfo?,
            emitter: ObservableEmitter<Boolean>
    ) {
        try {
            if (fileList.size == 0) {
                throw ApiException("list size is 0")
            }

            // A single type 3 entry counts as an empty list and is rejected with the same error.
            if (fileList.size == 1) {
                fileList.forEach {
                    // content type 3 is the empty placeholder
                    if (it.contentType == 3) {
                        throw ApiException("list size is 0")
                    }
                }
            }

            // Set before the loop, so the shared flag changes even though entries are updated
            // afterwards.
            editMode = enable
            selectedFiles.clear()
            fileList.forEach {
                it.editEnable = enable
                if (it.contentType == 2) {
                    if (enable && item?.fileName == it.fileName) {
                        it.selected = true
                        selectedFiles[it.fileName] = it
                    }
                    if (!enable) {
                        it.selected = false
                    }
                } else if (it.contentType == 1) {
                    if (!enable) {
                        it.selected = false
                    }
                }
            }
            emitter.onNext(enable)
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    override fun checkFiles(enable: Boolean, item: LocalFileInfo?): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            applyEditMode(enable, item, emitter)
        }
    }

    /**
     * Returns at once; grouping runs on a new plain thread, so groupedFiles may still be empty or
     * partly filled when the caller reads it.
     */
    fun groupFilesAsync(
            groupList: List<String>,
            remoteList: List<LocalFileInfo>,
    ) {
        val runnable = Runnable {
            groupRemoteFiles(groupList, remoteList)
        }

        val t = Thread(runnable)

        t.start()
    }

    /**
     * Rebuilds fileList from rows already sorted newest first: a day header (content type 1)
     * before each new day, then that day's files. The days and the files go to the handler as
     * message 17, which fills groupedFiles.
     */
    fun groupFileList(list: List<LocalFileInfo>) {
        // fileList is not cleared here, so headers and entries are appended after whatever it
        // already holds.
        val groupNames = ArrayList<String>()
        val files = ArrayList<LocalFileInfo>()
        list.forEach {
            val group = dateFormat.format(dateTimeFormat.parse(it.fileDate)!!)
            // Compares only with the previous group, so input with a day appearing twice but not
            // adjacent gets a second header.
            if (groupNames.isEmpty() || groupNames.last() != group) {
                groupNames.add(group)
                fileList.add(LocalFileInfo(group).apply { contentType = 1 })
            }
            fileList.add(it)
            files.add(it)
        }
        val message = Message()
        message.data.putSerializable("group_data", groupNames)
        message.data.putParcelableArrayList("temp_list", files)
        message.what = 17
        getHandler().sendMessage(message)
    }

    /**
     * Clears groupedFiles, then for each group name with underscores removed collects the remote
     * files whose fileDate starts with it; a file can land in several groups whose prefixes
     * overlap.
     */
    private fun groupRemoteFiles(
            groups: List<String>,
            remoteFileList: List<LocalFileInfo>,
    ) {
        groupedFiles.clear()

        groups.forEach { group ->
            val filterGroup = group.replace("_", "")
            val filterList = ArrayList<LocalFileInfo>()
            remoteFileList.run {
                forEach {
                    if (it.fileDate.startsWith(filterGroup)) {
                        filterList.add(it)
                    }
                }
            }
            groupedFiles[group] = filterList
        }
    }

    /**
     * Files match by fileDate prefix and headers by exact fileGroupName; selecting adds matching
     * files to selectedFiles and deselecting removes them.
     */
    private fun applySelectGroup(
            group: String,
            select: Boolean,
            emitter: ObservableEmitter<Boolean>
    ) {
        try {
            fileList.forEach {
                if (it.contentType == 2) {
                    if (it.fileDate.startsWith(group)) {
                        if (select) {
                            if (it.fileName != null) {
                                selectedFiles[it.fileName] = it
                            }
                        } else {
                            if (selectedFiles.containsKey(it.fileName)) {
                                selectedFiles.remove(it.fileName)
                            }
                        }
                    }
                    if (it.fileDate.startsWith(group)) {
                        it.selected = select
                    }
                } else if (it.contentType == 1) {
                    // content type 1 is a group header
                    if (it.fileGroupName == group) {
                        it.selected = select
                    }
                }
            }
            emitter.onNext(select)
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * The emitted value comes from isAllSelected, not the select flag, so the subscriber learns
     * whether every file is now selected.
     */
    override fun changeGroup(
            select: Boolean,
            groupTime: String,
    ): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            applySelectGroup(groupTime, select, emitter)
        }.flatMap {
            continueWithSelectAll(it)
        }
    }

    /**
     * The argument is ignored; the check runs again on the whole list.
     */
    private fun continueWithSelectAll(success: Boolean?): Observable<Boolean> {
        return isAllSelected()
    }

    open fun isAllSelected(): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            checkAllSelected(emitter)
        }
    }

    /**
     * @param fileName remote file
     */
    private fun deleteTempFile(fileName: String) {
        // Temp files sit under the app's external files dir in a temp folder.
        val cacheDir = File(context.getExternalFilesDir(null), "/temp")
        // Lowercases the name and replaces every mp4 (or else every jpg) with temp, so clip.mp4
        // becomes clip.temp and mp4_a.mp4 becomes temp_a.temp.
        val tempName = fileName.lowercase(Locale.getDefault()).let {
            it.replace(if (it.endsWith("mp4")) "mp4" else "jpg", "temp")
        }
        val file = File(cacheDir, tempName)
        if (file.isFile) file.delete()
    }

    /**
     * Runs saveDownloads when subscribed.
     */
    override fun getLocalFiles(): Observable<List<LocalFileInfo>> {
        return Observable.create<List<LocalFileInfo>> { emitter ->
            saveDownloads(emitter)
        }
    }

    /**
     * Runs loadDownloadedFiles when subscribed.
     */
    override fun scanFiles(): Observable<List<LocalFileInfo>> {
        return Observable.create<List<LocalFileInfo>> { emitter ->
            loadDownloadedFiles(emitter)
        }
    }

    /**
     * Runs deleteFilesFromDisk when subscribed, so subscribe on a background thread to keep its
     * sleeps off the UI thread.
     */
    override fun countFiles(): Observable<Int> {
        return Observable.create<Int> { emitter ->
            deleteFilesFromDisk(emitter)
        }
    }

    /**
     * Emits the number of selected entries when subscribed.
     */
    override fun refreshList(): Observable<Int> {
        return Observable.create<Int> { emitter ->
            countSelectedFiles(emitter)
        }
    }

    /**
     * Runs doResetDownloadState when subscribed.
     */
    override fun prepareFiles(): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            doResetDownloadState(emitter)
        }
    }

    /**
     * Queries MediaStore for non-empty files under DCIM, appName and folder, newest first; the
     * caller owns the returned cursor and must close it.
     */
    fun queryMediaFiles(contentType: Int, folder: String): Cursor? {
        // The LIKE pattern has a percent sign at each end, so it also matches paths that have more
        // text before or after the folder.
        val sel = "%$dcimPath$appName${File.separator}$folder${File.separator}%"
        val selArgs = Array(2) { "" }
        // content type 1 queries videos, others images
        if (contentType == 1) {
            selArgs[0] = sel
            selArgs[1] = "video/mp4"
        } else {
            selArgs[0] = sel
            selArgs[1] = "image/jpeg"
        }

        val order =
                "date_added desc"

        // Type 6 searches the Images collection; other types search the Video collection, and type
        // 1 there matches video/mp4.
        return if (contentType == 6) {
            context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTION,
                    MediaStore.Video.Media.RELATIVE_PATH + " like ? AND " +
                            MediaStore.Video.Media.MIME_TYPE + " = ? AND " +
                            MediaStore.Video.Media.SIZE + " >0", selArgs, order
            )
        } else {
            context.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTION,
                    MediaStore.Video.Media.RELATIVE_PATH + " like ? AND " +
                            MediaStore.Video.Media.MIME_TYPE + " = ? AND " +
                            MediaStore.Video.Media.SIZE + " >0", selArgs, order
            )
        }
    }
}
