/*
 * Manages a queue of file downloads recorded in a local database: each file is fetched into a temp
 * folder with OkDownload, then moved to shared storage. loadDownloadList rebuilds the queue from
 * database rows, and observeRestart drops entries whose rows are gone. startDownload runs a
 * background loop that enqueues the head task until the queue empties or changeState stops it. The
 * TaskListener callbacks update the row, report progress to mainHandler, and on completion pass
 * the temp file and row to a WorkerHandler. localFileList, fileNameToInfo and downloadTasks are
 * shared by the IO thread, the loop, the listener callbacks and the finishing thread.
 */
package app.download

import android.net.Uri
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import com.liulishuo.okdownload.DownloadTask
import com.lornenex.dvr.control.entity.DaoMaster
import com.lornenex.dvr.control.entity.DownloadResult
import com.lornenex.dvr.control.entity.DownloadState
import com.lornenex.dvr.control.entity.LocalFileInfo
import com.lornenex.dvr.control.entity.LocalFileInfoDao
import com.lornenex.dvr.util.LibSQLiteOpenHelper
import com.lornenex.dvr.util.MyFileUtil
import com.lordenor.lib.net.AbNetDelegate
import com.liulishuo.okdownload.core.listener.DownloadListener3
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class DownloadDelegate(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), DownloadController {

    companion object {
        /**
         * Lives in the companion, so it is shared by every delegate; loadDownloadRecords reads it,
         * and the loop sets it true on entry and false on exit.
         */
        var downloading = false

        /**
         * Set when a delegate is made, cleared by LocalFileManager when the download state is reset.
         */
        var isInitialized = false
        /**
         * Renames the temp file into a per-type subfolder, then copies it to MediaStore on Android
         * Q and later, or under DCIM on older versions; only after that is the row marked done and
         * the result posted. Example: name "clip.ts" with type 5 gives temp file "clip.temp",
         * which becomes "parking/clip.TS" inside the temp folder.
         */
        private fun onDownloadFinished(
            curDownInfo: LocalFileInfo,
            tempFilePath: File,
            owner: DownloadDelegate
        ) {
            // Any exception, including FileNotFoundException from moveToPublicDirectory, is sent
            // as message 17 with a negative status, and fileState is not set to 2.
            try {
                val result = DownloadResult()
                result.fileInfo = curDownInfo
                var filename = tempFilePath.name
                // The type comes from the row's file name, compared case-insensitively; any name
                // not ending in mp4 or ts is handled as jpg.
                val type: String = when {
                    curDownInfo.fileName.endsWith("mp4", true) -> "mp4"
                    curDownInfo.fileName.endsWith("ts", true) -> "TS"
                    else -> "jpg"
                }
                // Undoes the naming in createDownloadTask, which swapped the extension for "temp";
                // for example, "a.temp" becomes "a.mp4".
                filename = filename.replace("temp", type)
                // Type 6 files stay directly in the temp folder; every other type gets a
                // subfolder, and unknown types go to "normal".
                var path = when (curDownInfo.type) {
                    6 -> ""
                    5 -> File.separator + "parking"
                    3 -> File.separator + "aberrant"
                    2 -> File.separator + "correlation"
                    else -> File.separator + "normal"
                }
                var dir = File(tempFilePath.parentFile.toString() + path)
                if (!dir.exists()) {
                    // mkdir creates only the last level; its parent is the temp folder, which
                    // exists because the temp file sits in it.
                    dir.mkdir()
                }
                val filePath = File(dir, filename)
                tempFilePath.renameTo(filePath)
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    //保存到MediaStore数据库
                    val uri = MyFileUtil.copyToMediaStore(
                        owner.context,
                        filePath.absolutePath,
                        curDownInfo.fileName,
                        owner.appName,
                        curDownInfo.type
                    )
                    curDownInfo.localPath = "content://media" + uri
                } else {
                    val mimeType: Array<String>
                    var dirName = owner.appName + "" + File.separator
                    when {
                        // Names ending in mp4 or ts, after lowercasing, are videos with one folder
                        // per event type; type 6 has no case here, so it lands in "normal". Every
                        // other name is an image and goes to "pictures", whatever its type.
                        curDownInfo.fileName.lowercase(Locale.getDefault()).endsWith("mp4") || curDownInfo.fileName.lowercase(Locale.getDefault()).endsWith("ts") -> {
                            mimeType = arrayOf("video/*")
                            dirName += when (curDownInfo.type) {
                                5 -> "parking"//停车事件
                                3 -> "aberrant"//异常事件
                                2 -> "correlation"//关联事件
                                else -> "normal"
                            }
                        }
                        else -> {
                            mimeType = arrayOf("image/*")
                            dirName += "pictures"
                        }
                    }
                    //移动到公共目录
                    owner.moveToPublicDirectory(dirName, curDownInfo, filePath, mimeType)
                }
                //存储完成之后才算下载完成
                curDownInfo.fileState = 2
                curDownInfo.downloadPercent = 100

                Log.d(
                    "DownloadFileImpl",
                    "文件下载成功：" + curDownInfo.fileName
                            + "，路径为：" + curDownInfo.localPath
                )
                //通过文件名查找并修改文件下载信息
                if (owner.localFileInfoDao.queryBuilder()
                        .where(LocalFileInfoDao.Properties.FileName.eq(curDownInfo.fileName))
                        .unique() != null
                ) {
                    // The update runs only when a row with this file name is found.
                    owner.updateDatabase(curDownInfo)
                }
                // Message codes used here: 16 hands a finished task to the worker, 17 means
                // stored (failed with a negative status), 21 is progress, and 18/19 mark the loop end.
                val msg = Message()
                msg.obj = result
                msg.what = 17
                owner.mainHandler.sendMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure, a new DownloadResult carrying status -1 is sent, rather than the
                // result object built above.
                owner.mainHandler.sendMessage(Message.obtain(null, 17, DownloadResult(curDownInfo, -1)))
            }
        }

        /**
         * Runs on the thread made by startDownload and blocks that thread until the queue is empty
         * or a stop is requested. The 1500 ms pause matches the minimum progress callback interval
         * set in createDownloadTask.
         */
        private fun runDownloadLoop(owner: DownloadDelegate) {
            val isFailed: Int
            downloading = true
            // Reset here, so only a changeState made during this run makes the loop report 19.
            owner.stopRequested = false
            // The loop only advances because something removes the head task. The listener's
            // completed and error, removeDeletedFiles and changeState each do so. Otherwise the
            // same head task is enqueued again every 1500 ms.
            while (downloading
                && owner.downloadTasks.size != 0
            ) {
                //根据现有配置生效的下载任务开启下载
                // the head is read from a snapshot, as other threads may empty the list meanwhile
                owner.downloadTasks.asSequence().firstOrNull()?.enqueue(owner.taskListener)
                //线程阻塞1500毫秒
                Thread.sleep(1500)
            }
            downloading = false
            // 19 when changeState set stopRequested during this run; otherwise 18, including when
            // downloading was cleared from outside.
            isFailed = if (owner.stopRequested) {
                19
            } else {
                18
            }
            owner.mainHandler.sendEmptyMessage(isFailed)
        }

        /**
         * Runs on the emitter's thread through loadDownloadList. It reads rows in state 4, which
         * createDownloadTask assigns when queuing, and queues each name not already tracked. A
         * leftover temp file with the derived name is deleted first, so the download starts from
         * an empty file.
         */
        private fun loadDownloadRecords(
            owner: DownloadDelegate,
            emitter: ObservableEmitter<Boolean>
        ) {
            try {
                //查询未完成下载的文件信息
                val downloadList = owner.localFileInfoDao
                    .queryBuilder()
                    .where(LocalFileInfoDao.Properties.FileState.eq(4))
                    .list()
                if (downloadList.isNotEmpty()) {
                    // The list is sorted when it holds a file of type 6 (a photo).
                    if (downloadList.any { it.type == 6 }) {
                        // Ascending fileTimeMillis puts the oldest file first, and tasks are
                        // queued in this list order.
                        downloadList.sortBy { it.fileTimeMillis }
                    }
                    for (file in downloadList) {
                        // fileNameToInfo acts as the duplicate guard, so calling this twice does
                        // not add a task twice for the same name.
                        if (!owner.fileNameToInfo.containsKey(file.fileName)) {
                            val tempFile = File(owner.context.getExternalFilesDir(null), "/temp")
                            if (tempFile.exists()) {
                                val lowerName = file.fileName.lowercase(Locale.getDefault())
                                var fileType = when {
                                    lowerName.endsWith("mp4") -> "mp4"
                                    lowerName.endsWith("ts") -> "ts"
                                    else -> "jpg"
                                }
                                // fileType now holds the temp file name rather than a type,
                                // derived as createDownloadTask does; for example, "a.mp4" becomes
                                // "a.temp".
                                fileType = lowerName.replace(fileType, "temp")
                                tempFile.listFiles()?.let { files ->
                                    for (child in files) {
                                        if (child.isFile && child.name == fileType) {
                                            child.delete()
                                            break
                                        }
                                    }
                                }
                            }
                            owner.fileNameToInfo[file.fileName] = file
                            owner.localFileList.add(file)
                            owner.downloadTasks.add(owner.createDownloadTask(file))
                        }
                    }
                }
                // Emits one value, then completes: true only when no loop is running and at least
                // one file is listed.
                emitter.onNext(!downloading && owner.localFileList.size > 0)
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }

        /**
         * A tracked name is dropped when the table has no row for it in any state other than 5.
         * Its queued task is cancelled if running and removed, and the entry leaves localFileList
         * and fileNameToInfo. Walking the map through its own iterator lets iterator.remove change
         * the map during the loop.
         */
        private fun removeDeletedFiles(
            owner: DownloadDelegate,
            emitter: ObservableEmitter<Boolean>
        ) {
            try {
                Log.d("DownloadFileImpl", "删除前数量为: " + owner.localFileList.size)
                val iterator = owner.fileNameToInfo.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    var matchingRows = owner.localFileInfoDao.queryBuilder()
                        .where(
                            LocalFileInfoDao.Properties.FileName.eq(next.key),
                            LocalFileInfoDao.Properties.FileState.notEq(5)
                        ).list()
                    if (matchingRows.isEmpty()) {
                        var downloadTaskIterator = owner.downloadTasks.iterator()
                        while (downloadTaskIterator.hasNext()) {
                            val downloadTaskNext = downloadTaskIterator.next()
                            val downloadInfo = (downloadTaskNext.getTag() as LocalFileInfo)
                            Log.d(
                                "DownloadFileImpl",
                                "notifyDelUpdate: " + downloadInfo.fileName + "  " + next.value.fileName
                            )
                            // Names are unique keys, so the search stops at the first matching
                            // task. The temp file is deleted only when the isRunning check passes, but
                            // the task is removed from downloadTasks either way.
                            if (downloadInfo.fileName == next.value.fileName) {//以下載的需要終止對應下載
                                // Set only when a matching task is found; the emitted value reads
                                // it afterwards.
                                owner.downloadState = DownloadState.REMOVE
                                if (OkDownload.with().downloadDispatcher()
                                        .isRunning(downloadTaskNext)
                                ) {
                                    downloadTaskNext.cancel()
                                    val downloadTaskFile = downloadTaskNext.getFile()
                                    downloadTaskFile?.let { filePath ->
                                        if (filePath.isFile)
                                            filePath.delete()
                                    }
                                    Log.d(
                                        "DownloadFileImpl",
                                        "http-->下载取消," + downloadTaskFile?.absolutePath
                                    )
                                }
                                // downloadTasks is a CopyOnWriteArrayList, whose iterator walks a
                                // snapshot, so removing through the list while iterating is
                                // allowed.
                                owner.downloadTasks.remove(downloadTaskNext)
                                break
                            }
                        }
                        // This runs even when no task matched the name, so the file entry is
                        // dropped either way.
                        owner.localFileList.remove(next.value)
                        iterator.remove()
                    }
                }
                Log.d("DownloadFileImpl", "删除后数量为: " + owner.localFileList.size)
                // Emits true when downloadState is REMOVE and files remain, then completes; any
                // exception goes to onError instead.
                emitter.onNext(owner.downloadState == DownloadState.REMOVE && owner.localFileList.size > 0)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }

        private fun onMediaScanned(path: String?, uri: Uri?) {

        }
    }

    /**
     * Set by changeState, reset when a loop starts, and read once the loop ends to pick message 18
     * or 19.
     */
    private var stopRequested = false
    /**
     * Receives the 17, 18, 19 and 21 messages. It is lateinit, so reading it before it is set
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mainHandler: Handler
    /**
     * Created once per delegate by getWorkerHandler.
     */
    private var workerHandler: WorkerHandler? = null
    var downloadState: DownloadState = DownloadState.START

    /**
     * Holds the same LocalFileInfo objects as fileNameToInfo and the task tags, so listener
     * changes show through getDownloadList.
     */
    internal val localFileList: MutableList<LocalFileInfo> = ArrayList()
    /**
     * Keyed by fileName; LinkedHashMap keeps insertion order when removeDeletedFiles walks it.
     */
    private val fileNameToInfo: MutableMap<String, LocalFileInfo> = LinkedHashMap()
    /**
     * Copy-on-write, so the loop and removeDeletedFiles can iterate while listener callbacks
     * remove tasks.
     */
    internal val downloadTasks: MutableList<DownloadTask> = CopyOnWriteArrayList()

    /**
     * Each lazy session opens its own helper on the same "device_info_db" database, on first use.
     */
    private val daoSession by lazy {
        val cursorFactory = null
        val readableWritableDB =
            LibSQLiteOpenHelper(context, "device_info_db", cursorFactory).writableDatabase
        val daoMaster = DaoMaster(readableWritableDB)
        return@lazy daoMaster.newSession()
    }

    private val localFileInfoDao by lazy {
        return@lazy daoSession.localFileInfoDao
    }

    private val dvrDaoSession by lazy {
        val cursorFactory = null
        val readableWritableDB = LibSQLiteOpenHelper(context, "device_info_db", cursorFactory).writableDatabase
        val daoMaster = DaoMaster(readableWritableDB)
        return@lazy daoMaster.newSession()
    }

    private val deviceInfoDao by lazy {
        return@lazy dvrDaoSession.deviceInfoDao
    }

    /**
     * A single listener serves every task, and it is created at the first enqueue.
     */
    private val taskListener: TaskListener by lazy {
        TaskListener(this)
    }

    /**
     * This constructor sets mainHandler; with the primary constructor alone, mainHandler stays
     * unset.
     */
    constructor(handler: Handler, builder: AbNetDelegate.Builder) : this(builder) {
        mainHandler = handler
    }

    init {
        // initialize the downloader with the application context; a downloader already made in
        // this process (by an earlier delegate or OkDownload.with()) is kept, as setting it twice throws
        try { OkDownload.setSingletonInstance(OkDownload.Builder(context.applicationContext).build()) } catch (e: IllegalArgumentException) { }
        isInitialized = true
    }

    /**
     * Returns the live list, not a copy.
     */
    override fun getDownloadList(): List<LocalFileInfo> = localFileList

    override fun loadDownloadList(): Observable<Boolean> {
        return subscribeOnIoObserveMain { loadDownloadRecords(this, it) }
    }

    override fun observeRestart(): Observable<Boolean> {
        return subscribeOnIoObserveMain { removeDeletedFiles(this, it) }
    }

    override fun startDownload() {
        Log.d("DownloadFileImpl", "startDownloadWiFi: $downloading")
        // Each call starts a new thread; downloading is only logged here, and the loop sets it.
        Thread {
            runDownloadLoop(this)
        }.start()
    }

    /**
     * Cancels every OkDownload task and empties the queue, so the loop exits at its next check,
     * within about 1500 ms, and reports 19.
     */
    override fun changeState(state: DownloadState) {
        stopRequested = true
        OkDownload.with().downloadDispatcher().cancelAll()
        downloadTasks.clear()
    }

    /**
     * Locks on the class object, so the check and creation happen once even when listener
     * callbacks arrive on different threads.
     */
    private fun getWorkerHandler(): Handler {
        synchronized(DownloadDelegate::class.java) {
            if (workerHandler == null) {
                workerHandler = WorkerHandler(this)
            }
            return workerHandler!!
        }
    }

    /**
     * The lock covers only starting the thread; onDownloadFinished itself runs unlocked on the new
     * thread.
     */
    @Synchronized
    internal fun startFinishThread(file: File, info: LocalFileInfo) {
        val thread = Thread {
            onDownloadFinished(info, file, this@DownloadDelegate)
        }
        thread.start()
    }

    /**
     * Failures are only printed, so a failed write never interrupts progress reporting or
     * finishing.
     */
    private fun updateDatabase(info: LocalFileInfo) {
        try {
            localFileInfoDao.update(info)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the file through a 4096-byte channel buffer to DCIM/<directory>/<fileName>, records
     * the new path, deletes the temp file and asks the media scanner to index the copy. It throws
     * FileNotFoundException if the folder can't be made, or IOException for a name outside it;
     * onDownloadFinished turns either into a failure message.
     */
    @Throws(IOException::class)
    private fun moveToPublicDirectory(
        directory: String,
        fileInfo: LocalFileInfo,
        fileToMove: File,
        mimeType: Array<String>?
    ) {
        val localDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), directory)
        // mkdirs also creates missing parents, such as the app-name folder.
        if (!localDir.exists()) {
            if (!localDir.mkdirs()) {
                throw FileNotFoundException("创建失败")
            } else {
                Log.d("DownloadFileImpl", "创建成功")
            }
        }
        val newPath = resolveChild(localDir, fileInfo.fileName).absolutePath

        Log.d("DownloadFileImpl", "准备移动文件：$newPath")

        // open the source file
        val inputStream = FileInputStream(fileToMove)

        val bufferSize = 4096
        // create a FileOutputStream where the files will be written
        val outStream = FileOutputStream(newPath)

        // get output file channel
        val outChannel: FileChannel = outStream.channel
        // get input file channel
        val inChannel: FileChannel = inputStream.channel
        // Create buffer
        val buffer: ByteBuffer = ByteBuffer.allocate(bufferSize)
        // while(everything from the buffer has been write to the FileOutputStream)
        while (inChannel.read(buffer) != -1) {
            // flip the buffer
            buffer.flip()
            // write from the buffer to the FileOutputStream
            outChannel.write(buffer)
            // clear the buffer
            buffer.clear()
        }
        // flush the stream
        outStream.flush()
        // close the file
        outStream.close()
        inputStream.close()
        // close the OutputFileChannel
        outChannel.close()
        inChannel.close()

        // localPath changes only after the copy succeeds, so an exception above leaves the old
        // value in place.
        fileInfo.localPath = newPath

        //删除缓存文件
        fileToMove.delete()

        // let the media scanner register the new file
        MediaScannerConnection.scanFile(
            context, arrayOf(newPath), mimeType
        ) { path, uri -> onMediaScanned(path, uri) }
    }

    /**
     * Canonical paths resolve ".." and links. Example: dir /x/temp with name "../a" resolves to
     * /x/a, which lacks the "/x/temp/" prefix, so the method throws. The trailing separator keeps
     * a sibling such as /x/temp2 from passing.
     */
    @Throws(IOException::class)
    private fun resolveChild(dir: File, name: String): File {
        val target = File(dir, name)
        val basePath = dir.canonicalFile.path + File.separator
        if (!target.canonicalFile.path.startsWith(basePath)) {
            throw IOException("Invalid file name: $name")
        }
        return target
    }

    /**
     * Builds a task that downloads the row's remotePath into the temp folder under the lowercased
     * name with its extension swapped for "temp"; for example, "Clip.MP4" becomes "clip.temp". It
     * sets state 4 only on the object, not in the database. Exceptions are printed and rethrown,
     * so the caller's catch sees them.
     */
    internal fun createDownloadTask(info: LocalFileInfo): DownloadTask {
        try {
            val fileType: String?
            val tempName = info.fileName.lowercase(Locale.getDefault())
            fileType = when {
                tempName.endsWith("mp4", true) -> tempName.replace("mp4", "temp", true)
                tempName.endsWith("ts", true) -> tempName.replace("ts", "temp", true)
                else -> tempName.replace("jpg", "temp", true)
            }
            // The partial file goes into files/temp, where loadDownloadRecords and LocalFileManager
            // look for leftovers; the pictures/video split in path is not used.
            val path = File.separator + (if (tempName.endsWith("jpg", true)) {
                "pictures"
            } else {
                "video"
            })
            val tempFile = File(context.getExternalFilesDir(null), "/temp")
            if (!tempFile.exists()) {
                tempFile.mkdirs()
            }
            // Called only as a check: it throws when the temp name would resolve outside the temp
            // folder.
            resolveChild(tempFile, fileType)
            Log.d(
                "DownloadFileImpl",
                "加入下载队列↓↓↓↓↓↓↓↓↓↓↓↓↓" +
                        "\n文件名:" + info.fileName + "\n文件大小约：" + info.fileSizeUnit +
                        "\n下载地址为:" + info.remotePath
            )
            //状态标记为下载中
            info.fileState = 4
            // One connection per file, and progress callbacks come at most every 1500 ms.
            val task = DownloadTask
                .Builder(
                    info.remotePath,
                    tempFile.absolutePath,
                    fileType
                )
                .setMinIntervalMillisCallbackProcess(1500)
                .setConnectionCount(1)
                .build()
            // The tag carries the row; every callback and removeDeletedFiles cast it back to
            // LocalFileInfo.
            task.setTag(info)
            return task
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    private class TaskListener(private val downloadDelegate: DownloadDelegate) : DownloadListener3() {

        /**
         * One DownloadResult is shared by all tasks: started sets downloadError to 100, and
         * progress sends the same object with code 21.
         */
        private val result: DownloadResult by lazy {
            DownloadResult()
        }

        override fun connected(
            task: DownloadTask,
            blockCount: Int,
            currentLength: Long,
            totalLength: Long
        ) {
            Log.d("DownloadFileImpl", "blockCount: $blockCount")
        }

        override fun progress(
            task: DownloadTask,
            currentLength: Long,
            totalLength: Long
        ) {
            val info = task.getTag() as LocalFileInfo
            // A size of 0 means unknown, so it is filled in from the first progress callback's
            // total length.
            if (info.fileSize == 0L) {
                //获取文件大小
                info.fileSize = totalLength
                info.fileSizeUnit = Util.humanReadableBytes(totalLength, true)
            }
            // Example: 750 of 1000 bytes gives 75; only exactly 100 sets state 2 at this point.
            var progress = (currentLength * 1.0 / totalLength * 100).toInt()
            if (progress == 100) {
                info.fileState = 2
            }
            info.downloadPercent = progress
            downloadDelegate.updateDatabase(info)
            result.fileInfo = info
            val msg = Message()
            msg.obj = result
            msg.what = 21
            downloadDelegate.mainHandler.sendMessage(msg)
        }

        /**
         * Removes the file from localFileList by name and the task from the queue, which lets the
         * loop move on. It then posts the temp file and row in a Bundle with code 16 to the
         * worker.
         */
        override fun completed(task: DownloadTask) {
            val fileIterator = downloadDelegate.localFileList.iterator()
            while (fileIterator.hasNext()) {
                val fileInfo = fileIterator.next()
                if (fileInfo.fileName == (task.getTag() as LocalFileInfo).fileName) {
                    fileIterator.remove()
                    break
                }
            }
            downloadDelegate.downloadTasks.remove(task)
            val curDownInfo = task.getTag() as LocalFileInfo
            val msg = Message()
            val bundle: Bundle = msg.data
            bundle.putSerializable("temp_file", task.getFile())
            // putParcelable requires LocalFileInfo to be Parcelable.
            bundle.putParcelable("index", curDownInfo)
            msg.what = 16
            downloadDelegate.getWorkerHandler().sendMessage(msg)
        }

        override fun canceled(task: DownloadTask) {
            Log.d("DownloadFileImpl", "取消下载: ${task.getId()}")
        }

        /**
         * Marks the row state 1 in the database and points the shared result at this file.
         */
        override fun started(task: DownloadTask) {
            result.downloadError = 100
            //获取文件
            val downInfo = task.getTag() as LocalFileInfo
            downInfo.fileState = 1
            downloadDelegate.updateDatabase(downInfo)
            result.fileInfo = downInfo
        }

        override fun error(task: DownloadTask, e: Exception) {
            Log.e("DownloadFileImpl", "error: ", e)
            // A failed file leaves the queue, so the loop moves on, and clients get it with a
            // negative status.
            val info = task.getTag() as LocalFileInfo
            downloadDelegate.localFileList.remove(info)
            downloadDelegate.downloadTasks.remove(task)
            downloadDelegate.mainHandler.sendMessage(Message.obtain(null, 17, DownloadResult(info, -1)))
        }

        /**
         * warn and retry only log; the task stays queued.
         */
        override fun warn(task: DownloadTask) {
            Log.e("DownloadFileImpl", "warn: $task")
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            Log.e("DownloadFileImpl", "retry: $cause")
        }
    }
}
