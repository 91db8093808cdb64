/*
 * Downloads the GPS track files listed by a device, parses them into stored track points and
 * per-travel summaries, and turns the stored data into map routes, charts and totals. The
 * download, parse and summary path runs getRemoteFileList, then downloadFiles, then
 * parseTrackFiles, which hands each finished travel to a background thread that runs
 * saveTravelInfo. A Phaser makes parseTrackFiles wait for those threads. Reads go through a
 * greenDAO session opened on first use. getTravelListAll fills the shared travelList, and the
 * index-based methods (the polyline builders, hideTravel and getTravelStat) read that list, so it
 * must be loaded before they are called. Each public operation is wrapped in an RxJava Observable
 * that emits the result, or an error when the work throws.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.RoundCap
import com.google.android.gms.maps.model.BitmapDescriptorFactory as GoogleBitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng as GoogleLatLng
import com.google.android.gms.maps.model.MarkerOptions as GoogleMarkerOptions
import com.google.android.gms.maps.model.PolylineOptions as GooglePolylineOptions
import com.liulishuo.okdownload.DownloadTask
import com.lornenex.dvr.control.entity.ChartInfo
import com.lornenex.dvr.control.entity.DaoMaster
import com.lornenex.dvr.control.entity.DaoSession
import com.lornenex.dvr.control.entity.DeviceTrackInfo
import com.lornenex.dvr.control.entity.DeviceTrackInfoDao
import com.lornenex.dvr.control.entity.DeviceTravelInfo
import com.lornenex.dvr.control.entity.DeviceTravelInfoDao
import com.lornenex.dvr.control.entity.DeviceTravelStatInfo
import com.lornenex.dvr.util.CoordinateUtils
import com.lornenex.dvr.util.LibSQLiteOpenHelper
import com.lornenex.dvr.util.PositionUtil
import com.lornenex.pro.dvr.sanxing.R
import com.lornenex.pro.dvr.sanxing.control.entity.VideoTrackPackageInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import dvr.device.CommandService
import u2.DownloadErrorListener
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EmptyStackException
import java.util.concurrent.Phaser

/**
 * Each public Observable is cold: the work runs on subscription, on whatever scheduler the caller
 * subscribes on, except the download chain, which passes through subscribeOnIoObserveMain.
 */
class TravelTrackRepository : AbNetDelegate, DeviceTravelService {

    /**
     * Formats and the GPS directory are created lazily by the synchronized getters below and are
     * not built in the constructors.
     */
    private var fileTimestampFormat: SimpleDateFormat? = null
    private var dateTimeFormat: SimpleDateFormat? = null
    private var dateFormat: SimpleDateFormat? = null
    private var timeFormat: SimpleDateFormat? = null
    private var numFormat: DecimalFormat? = null
    private var gpsDir: File? = null
    /**
     * Created in parseTrackFiles with the parsing thread as its one party; every save thread
     * registers itself on it and deregisters when done.
     */
    private var parseLatch: Phaser? = null
    /**
     * Holds the user's map and speed-unit choices; it is read through context, so it must not be
     * touched before the delegate has a context.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context!!.getSharedPreferences(
            "app_info", Context.MODE_PRIVATE
        )
    }

    /**
     * Result of queryTravelDuration. The two dates stay null and the strings stay empty when the
     * stored times cannot be parsed.
     */
    data class TrackDateInfo(
        var startDate: Date? = null,
        var endDate: Date? = null,
        var totalTime: String = "",
        var itemTravelTime: String = "",
        var travelTimeVal: Long = 0L
    )

    /**
     * Last result of queryTravelList. Positions in this list are the indexes that
     * loadBaiduPolylines, loadGooglePolylines and hideTravel take.
     */
    private val travelList: MutableList<DeviceTravelInfo> = ArrayList()

    private val dayFormatHolder: Lazy<SimpleDateFormat> = lazy { SimpleDateFormat("yyyyMMdd") }

    /**
     * This constructor leaves mDeviceAction uninitialized, so getRemoteFileList and getTravelList
     * throw UninitializedPropertyAccessException on an instance built this way.
     */
    constructor(builder: AbNetDelegate.Builder) : super(builder)

    /**
     * Opens "device_info_db" in writable mode on first access; both DAOs below share this one
     * session and its entity cache.
     */
    private val mDaoSession: DaoSession by lazy {
        val context = this.context
        val writableDatabase = LibSQLiteOpenHelper(context, "device_info_db", null).writableDatabase
        DaoMaster(writableDatabase).newSession()
    }

    private val mTravelDao: DeviceTravelInfoDao by lazy { mDaoSession.deviceTravelInfoDao }
    private val mTrackDao: DeviceTrackInfoDao by lazy { mDaoSession.deviceTrackInfoDao }

    /**
     * Needed for any call that downloads, because the device's GPS file list is fetched through
     * deviceAction.
     */
    constructor(builder: AbNetDelegate.Builder, deviceAction: CommandService) : this(builder) {
        mDeviceAction = deviceAction
    }

    private lateinit var mDeviceAction: CommandService

    /**
     * The arguments are passed on in swapped order: lastIndex comes first and firstIndex second.
     */
    override fun loadBaiduPolylines(firstIndex: Int, lastIndex: Int): Observable<Int> {
        return Observable.create(ObservableOnSubscribe<Int> { emitter ->
            buildBaiduPolylines(lastIndex, firstIndex, emitter)
        })
    }

    /**
     * Emits one route package for up to maxPoints track points stamped at or after startTime; see
     * queryTrackRoute.
     */
    override fun getVideoTrackPackage(startTime: Date, maxPoints: Int): Observable<VideoTrackPackageInfo> {
        return Observable.create(ObservableOnSubscribe<VideoTrackPackageInfo> { emitter ->
            queryTrackRoute(startTime, maxPoints, emitter)
        })
    }

    /**
     * Emits the stored travel with its route, photo markers and chart attached, or an error if no
     * travel has this id.
     */
    override fun getTravelInfo(travelId: String): Observable<DeviceTravelInfo> {
        return Observable.create(ObservableOnSubscribe<DeviceTravelInfo> { emitter ->
            buildTravelInfo(travelId, emitter)
        })
    }

    /**
     * itemIndex is a position in travelList, so getTravelListAll must have run first; the travel
     * is marked hidden in the database.
     */
    override fun hideTravel(itemIndex: Int): Observable<Int> {
        return Observable.create(ObservableOnSubscribe<Int> { emitter ->
            markTravelState(itemIndex, emitter)
        })
    }

    /**
     * Unlike the Baidu variant, only indexes whose Google polyline was newly built in this call
     * are emitted.
     */
    override fun loadGooglePolylines(firstIndex: Int, lastIndex: Int): Observable<Int> {
        return Observable.create(ObservableOnSubscribe<Int> { emitter ->
            buildGooglePolylines(lastIndex, firstIndex, emitter)
        })
    }

    /**
     * Full refresh: the device's files are downloaded and parsed first, then the visible travels
     * are read, so any download or parse error ends the chain before the list query.
     */
    override fun getTravelList(): Observable<MutableList<DeviceTravelInfo>> {
        return getRemoteFileList().flatMap { getTravelListAll() }
    }

    /**
     * Reads only what is already stored; nothing is downloaded.
     */
    override fun getTravelListAll(): Observable<MutableList<DeviceTravelInfo>> {
        return Observable.create(ObservableOnSubscribe<MutableList<DeviceTravelInfo>> { emitter ->
            queryTravelList(emitter)
        })
    }

    /**
     * Totals are taken from the current travelList, so they match the last list query and not the
     * database.
     */
    override fun getTravelStat(): Observable<DeviceTravelStatInfo> {
        return Observable.create(ObservableOnSubscribe<DeviceTravelStatInfo> { emitter ->
            calcTravelStats(emitter)
        })
    }

    /**
     * period, when given, keeps only download URLs that contain it as a substring.
     */
    fun getRemoteFileList(period: String? = null): Observable<Boolean> {
        return mDeviceAction.getGpsFileInfo().flatMap { gpsFileInfo ->
            if (gpsFileInfo.file != null && !gpsFileInfo.file.isEmpty()) {
                downloadGpsFiles(gpsFileInfo.file, period)
            } else {
                // An empty or missing file list becomes an error, so callers chained with flatMap,
                // such as getTravelList, never reach the list query in that case.
                Observable.error<Boolean>(EmptyStackException())
            }
        }
    }

    /**
     * Defaults to 2, the value that selects the Baidu map branch throughout this class; any other
     * value falls back to Google Maps when Play Services report success.
     */
    override fun getMapType(): Int {
        return sharedPreferences.getInt("map_info", 2)
    }

    /**
     * 1 switches the totals in calcTravelStats to miles; the default 0 keeps kilometers.
     */
    fun getSpeedUnit(): Int {
        return sharedPreferences.getInt("speed_info", 0)
    }

    /**
     * Each formatter getter locks the repository so concurrent callers share one instance instead
     * of creating duplicates.
     */
    fun getTimeFormat(): SimpleDateFormat {
        synchronized(this@TravelTrackRepository) {
            if (this@TravelTrackRepository.timeFormat == null) {
                this@TravelTrackRepository.timeFormat = SimpleDateFormat("HH:mm:ss")
            }
            return this@TravelTrackRepository.timeFormat!!
        }
    }

    fun getDateTimeFormat(): SimpleDateFormat {
        synchronized(this@TravelTrackRepository) {
            if (this@TravelTrackRepository.dateTimeFormat == null) {
                this@TravelTrackRepository.dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            }
            return this@TravelTrackRepository.dateTimeFormat!!
        }
    }

    fun getDateFormat(): SimpleDateFormat {
        synchronized(this@TravelTrackRepository) {
            if (this@TravelTrackRepository.dateFormat == null) {
                this@TravelTrackRepository.dateFormat = SimpleDateFormat("yyyy-MM-dd")
            }
            return this@TravelTrackRepository.dateFormat!!
        }
    }

    /**
     * Two fixed decimals with at least one integer digit: 5 is shown as 5.00 and 0.5 as 0.50.
     */
    fun getNumFormat(): DecimalFormat {
        synchronized(this@TravelTrackRepository) {
            if (this@TravelTrackRepository.numFormat == null) {
                this@TravelTrackRepository.numFormat = DecimalFormat("##0.00")
            }
            return this@TravelTrackRepository.numFormat!!
        }
    }

    /**
     * The device's timestamp layout; track times are stored as these strings, and because the
     * fields run from year down to second, string order matches time order, which the ge() and
     * orderAsc queries rely on.
     */
    fun getFileTimeFormat(): SimpleDateFormat {
        synchronized(this@TravelTrackRepository) {
            if (fileTimestampFormat == null) {
                fileTimestampFormat = SimpleDateFormat("yyyyMMddHHmmss")
            }
            return fileTimestampFormat!!
        }
    }

    /**
     * Created once under the lock; a failure to create the directory is only printed, and the same
     * File is still returned.
     */
    fun getGpsDir(): File {
        synchronized(this@TravelTrackRepository) {
            if (gpsDir == null) {
                // File(parent, child) treats the leading slash as part of the child name, so this
                // resolves to a gps folder under the app's external files directory.
                val file = File(context.getExternalFilesDir(null), "/gps")
                gpsDir = file
                try {
                    if (!file.exists()) {
                        gpsDir!!.mkdirs()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return gpsDir!!
        }
    }

    /**
     * Reads every unparsed file line by line; travels are split on "#" lines, and each travel's
     * points are written in batches before its summary is built on another thread. Blocks until
     * all those summary threads have finished, then clears the session cache.
     */
    @Throws(IOException::class)
    fun parseTrackFiles() {
        val parseFileList = listUnparsedFiles()
        val size = parseFileList.size
        Log.d("FindTrackInfoImpl", "开始解析文件:" + size)
        // A new Phaser is made only when there is work; its one initial party is this thread,
        // which arrives at the end of the method.
        if (!parseFileList.isEmpty()) {
            parseLatch = Phaser(1)
        }
        for (file in parseFileList) {
            if (file.isFile) {
                val tempList: MutableList<DeviceTrackInfo> = ArrayList()
                var reader: BufferedReader? = null
                var fileReader: FileReader? = null
                try {
                    fileReader = FileReader(file)
                    reader = BufferedReader(fileReader)
                    try {
                        var startMillis: Long = System.currentTimeMillis()
                        var preLine: String? = null
                        var travelId: String? = null
                        var highestSpeed = 0.0
                        // The first line of each file is skipped because preLine is still null for
                        // it. After that, the first data line of each travel supplies the travel
                        // id from its timestamp field.
                        while (true) {
                            val line: String? = reader.readLine()
                            if (line == null) {
                                val endMillis: Long = System.currentTimeMillis()
                                Log.i(
                                    "FindTrackInfoImpl",
                                    "文件:" + file.name + " 循环完毕,解析数据耗时:" + (endMillis - startMillis) + ",数据大小为:" + tempList.size
                                )
                                // End of file closes the last travel; a file with no valid data
                                // lines never sets travelId and so produces no summary.
                                if (travelId != null) {
                                    flushTracks(tempList)
                                    parseFileAsync(travelId, file.name)
                                }
                                break
                            }
                            // A "#" line ends the current travel: its remaining points are written
                            // first, so saveTravelInfo sees the whole travel when it queries the
                            // database, and travelId is reset so the next data line starts a new
                            // travel.
                            if (line == "#" && preLine != null && travelId != null) {
                                val endMillis: Long = System.currentTimeMillis()
                                Log.d(
                                    "FindTrackInfoImpl",
                                    "文件:" + file.name + " 解析数据耗时:" + (endMillis - startMillis) + ",数据大小为:" + tempList.size
                                )
                                flushTracks(tempList)
                                startMillis = System.currentTimeMillis()
                                parseFileAsync(travelId!!, file.name)
                                travelId = null
                            }
                            // Expected fields are timestamp, latitude, latitude hemisphere,
                            // longitude, longitude hemisphere, speed and an optional elevation. A
                            // line with fewer than six fields or with a number that does not parse
                            // throws and is skipped by the catch below.
                            if (preLine != null && line != "#") {
                                try {
                                    val arr = line.split(",")
                                    val dateStr = arr[0]
                                    val latitude = arr[1].trim()
                                    val latTag = arr[2].trim()
                                    val longitude = arr[3].trim()
                                    val lonTag = arr[4].trim()
                                    val speedStr = arr[5].trim()
                                    val elevation: Double =
                                        if (arr.size >= 7) {
                                            if (arr[6].trim().isNotEmpty()) arr[6].trim().toDouble() else 0.0
                                        } else {
                                            0.0
                                        }
                                    // Every point of a travel gets the same travelId, the
                                    // timestamp of that travel's first data line.
                                    if (travelId == null) {
                                        travelId = dateStr
                                    }
                                    // knots to km/h
                                    val speedDouble = speedStr.toDouble() * 1.852
                                    if (highestSpeed < speedDouble) {
                                        highestSpeed = speedDouble
                                    }
                                    tempList.add(
                                        DeviceTrackInfo(
                                            dateStr,
                                            longitude.toDouble(),
                                            latitude.toDouble(),
                                            latTag,
                                            lonTag,
                                            speedDouble,
                                            elevation,
                                            travelId,
                                            file.name,
                                            file.length()
                                        )
                                    )
                                    // Writing every 20000 points keeps memory bounded for long
                                    // files; flushTracks empties tempList, so the count starts
                                    // again from zero.
                                    if (tempList.size >= 20000) {
                                        flushTracks(tempList)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            preLine = line
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    reader?.close()
                    fileReader?.close()
                }
            }
        }
        Log.d("FindTrackInfoImpl", "文件解析完毕")
        // All files have already been read at this point, so the whole gps folder is emptied on a
        // separate thread while this thread waits for the summary threads.
        Thread {
            if (getGpsDir().listFiles() != null) {
                val files = getGpsDir().listFiles()!!
                for (file in files) {
                    if (file.isFile) {
                        Log.d("FindTrackInfoImpl", "删除文件" + file.name + "," + file.delete())
                    }
                }
            }
            parseFileList.clear()
        }.start()
        try {
            // Waits until every thread registered by parseFileAsync has arrived and deregistered;
            // with no files there is no new Phaser to wait on.
            parseLatch?.arriveAndAwaitAdvance()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        Log.e("FindTrackInfoImpl", "数据处理完毕")
        mDaoSession.clear()
    }

    /**
     * Picks the files in the gps folder that need parsing, by comparing each file with the name
     * and length stored on its already-parsed track rows.
     */
    private fun listUnparsedFiles(): MutableList<File> {
        val unparsedFileList: MutableList<File> = ArrayList()
        // One row per travel; several travels from the same file put the same name into the map,
        // and the last length read wins.
        val cursor = mTrackDao.database.rawQuery(
            "select TRACK_FILE_NAME,FILE_LENGTH from DEVICE_TRACK_INFO GROUP BY TRAVEL_ID ",
            arrayOf<String>()
        )
        val parsedFileMap: MutableMap<String, Long> = LinkedHashMap()
        while (cursor.moveToNext()) {
            val fileName: String? = cursor.getString(cursor.getColumnIndex("TRACK_FILE_NAME"))
            val fileLength = cursor.getLong(cursor.getColumnIndex("FILE_LENGTH"))
            if (fileName != null) {
                parsedFileMap[fileName] = fileLength
            }
        }
        cursor.close()
        val files = getGpsDir().listFiles()
        if (files != null && !files.isEmpty()) {
            // With no stored tracks every file is returned, directories included; parseTrackFiles
            // skips anything that is not a file.
            if (parsedFileMap.isEmpty()) {
                unparsedFileList.addAll(files)
            } else {
                for (localFile in files) {
                    if (parsedFileMap.containsKey(localFile.name)) {
                        // the file grew since it was last parsed
                        if (parsedFileMap[localFile.name]!! < localFile.length()) {
                            unparsedFileList.add(localFile)
                        }
                    } else if (localFile.name.contains("_")) {
                        if (!localFile.name.contains("~")) {
                            unparsedFileList.add(localFile)
                        }
                    } else {
                        unparsedFileList.add(localFile)
                    }
                }
            }
        }
        return unparsedFileList
    }

    /**
     * Start and end are the earliest and latest stored timestamps of the travel. For example, a
     * difference of 3,725,000 ms gives hour 1, minute 2, second 5, totalTime "01:02:05" and
     * itemTravelTime "1%1s2%2s".
     */
    private fun queryTravelDuration(travelId: String): TrackDateInfo {
        val trackDateInfo = TrackDateInfo()
        val cursor = mTrackDao.database.rawQuery(
            "SELECT MAX(INFO.CREATE_TIME) AS END_TIME,MIN(INFO.CREATE_TIME) AS START_TIME FROM DEVICE_TRACK_INFO AS INFO WHERE TRAVEL_ID=? ",
            arrayOf(travelId)
        )
        var endTime = ""
        var startTime = ""
        while (cursor.moveToNext()) {
            startTime = cursor.getString(cursor.getColumnIndex("START_TIME"))
            endTime = cursor.getString(cursor.getColumnIndex("END_TIME"))
        }
        try {
            // If the travel has no rows the strings stay empty, parse throws ParseException, and
            // the dates stay null, which saveTravelInfo then hits when it formats them.
            trackDateInfo.endDate = getFileTimeFormat().parse(endTime)!!
            trackDateInfo.startDate = getFileTimeFormat().parse(startTime)!!
            val diff = trackDateInfo.endDate!!.time - trackDateInfo.startDate!!.time
            val hour = diff / 3600000
            val rest = diff - 3600000 * hour
            val minute = rest / 60000
            val second = (rest - 60000 * minute) / 1000
            val secondStr = if (second < 10) "0$second" else second.toString()
            val hourStr = if (hour < 10) "0$hour" else hour.toString()
            val minuteStr = if (minute < 10) "0$minute" else minute.toString()
            trackDateInfo.totalTime = "${hourStr}:${minuteStr}:${secondStr}"

            // The hour and minute numbers are kept with the literal placeholders %1s and %2s after
            // them, not with unit words.
            trackDateInfo.itemTravelTime = "${hour}%1s${minute}%2s"

            trackDateInfo.travelTimeVal = diff
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        cursor.close()
        return trackDateInfo
    }

    /**
     * Returns [highest speed, highest elevation]; both stay 0.0 if no row comes back.
     */
    private fun queryHighestSpeedAndElevation(travelId: String): Array<Double> {
        val highestSpeedAndElevationValues = arrayOf(0.0, 0.0)
        val cursor = mTrackDao.database.rawQuery(
            "SELECT MAX(INFO.SPEED) AS HIGHEST_SPEED,MAX(INFO.ELEVATION) AS HIGHEST_ELEVATION FROM DEVICE_TRACK_INFO AS INFO WHERE TRAVEL_ID=? ",
            arrayOf(travelId)
        )
        while (cursor.moveToNext()) {
            highestSpeedAndElevationValues[0] = cursor.getDouble(cursor.getColumnIndex("HIGHEST_SPEED"))
            highestSpeedAndElevationValues[1] = cursor.getDouble(cursor.getColumnIndex("HIGHEST_ELEVATION"))
        }
        cursor.close()
        Log.d(
            "FindTrackInfoImpl",
            "highestSpeed: " + highestSpeedAndElevationValues[0] + ",highestElevation:" + highestSpeedAndElevationValues[1]
        )
        return highestSpeedAndElevationValues
    }

    /**
     * Counts the points faster than 1 km/h; saveTravelInfo passes this count to formatDuration as
     * seconds, so 3725 points show as "01:02:05".
     */
    private fun queryMovingTime(travelId: String): Long {
        val cursor = mTrackDao.database.rawQuery(
            "SELECT COUNT(INFO.SPEED) AS HALF_TIME FROM DEVICE_TRACK_INFO AS INFO WHERE SPEED>1 AND TRAVEL_ID=? ",
            arrayOf(travelId)
        )
        var halfTime = 0L
        while (cursor.moveToNext()) {
            halfTime = cursor.getLong(cursor.getColumnIndex("HALF_TIME"))
        }
        cursor.close()
        return halfTime
    }

    private fun queryTotalElevation(travelId: String): Double {
        val cursor = mTrackDao.database.rawQuery(
            "SELECT SUM(INFO.ELEVATION) AS TOTAL_ELEVATION FROM DEVICE_TRACK_INFO AS INFO WHERE TRAVEL_ID=? ",
            arrayOf(travelId)
        )
        var totalElevation = 0.0
        while (cursor.moveToNext()) {
            totalElevation = cursor.getDouble(cursor.getColumnIndex("TOTAL_ELEVATION"))
        }
        cursor.close()
        Log.d("FindTrackInfoImpl", "TotalElevation: " + totalElevation)
        return totalElevation
    }

    /**
     * Counts points slower than 1 km/h; a point at exactly 1 is counted neither here nor in
     * queryMovingTime.
     */
    private fun queryIdleTime(travelId: String): Long {
        val cursor =
            mTrackDao.database.rawQuery(
                "SELECT COUNT(INFO.SPEED) AS HALF_TIME FROM DEVICE_TRACK_INFO AS INFO WHERE SPEED<1 AND TRAVEL_ID=? ",
                arrayOf(
                    travelId
                )
            )
        var halfTime = 0L
        while (cursor.moveToNext()) {
            halfTime = cursor.getLong(cursor.getColumnIndex("HALF_TIME"))
            Log.d("FindTrackInfoImpl", "halfTime:$halfTime ")
        }
        cursor.close()
        return halfTime
    }

    /**
     * Averages only the points faster than 1 km/h, so stops do not pull the average down.
     */
    private fun queryAvgSpeed(travelId: String): Double {
        val cursor = mTrackDao.database.rawQuery(
            "SELECT AVG(INFO.SPEED) AS AVG_SPEED FROM DEVICE_TRACK_INFO AS INFO WHERE SPEED>1 AND TRAVEL_ID=? ",
            arrayOf(travelId)
        )
        var avgSpeed = 0.0
        while (cursor.moveToNext()) {
            avgSpeed = cursor.getDouble(cursor.getColumnIndex("AVG_SPEED"))
        }
        cursor.close()
        Log.d("FindTrackInfoImpl", "AvgSpeed: " + avgSpeed)
        return avgSpeed
    }

    /**
     * Builds and stores the summary row for one travel from SQL aggregates over its track points.
     * Any failure is printed and nothing is stored for that travel.
     */
    private fun saveTravelInfo(travelId: String, fileName: String) {
        try {
            val highestSpeedAndElevations = queryHighestSpeedAndElevation(travelId)
            val highestSpeed = highestSpeedAndElevations[0]
            val highestElevation = highestSpeedAndElevations[1]
            val totalElevation = queryTotalElevation(travelId)
            val trackDateInfo = queryTravelDuration(travelId)
            val movingTimeStr = formatDuration(queryMovingTime(travelId))
            val avgSpeed = queryAvgSpeed(travelId)
            val avgSpeedMiles = avgSpeed / 1.609344
            val hours = trackDateInfo.travelTimeVal / 3.6E6
            // Distance is the whole travel duration times the moving average speed: 30 minutes
            // (travelTimeVal 1.8E6 ms, so 0.5 h) at 40 km/h gives 20 km. An average below 1 km/h
            // gives 0.
            val movingDistance: Double = if (avgSpeed < 1.0) {
                0.0
            } else {
                hours * avgSpeed
            }
            val movingDistanceMiles =
                movingDistance / 1.609344
            val createTime = trackDateInfo.startDate
            val startDate: String = getDateTimeFormat().format(trackDateInfo.startDate!!)
            val endDate: String = getDateTimeFormat().format(trackDateInfo.endDate!!)
            val idleTimeStr = formatDuration(queryIdleTime(travelId))
            val totalTime = trackDateInfo.totalTime
            val itemTravelTime = trackDateInfo.itemTravelTime
            val startDateStr: String = getDateFormat().format(trackDateInfo.startDate!!)
            val avgSpeedStr = getNumFormat().format(avgSpeed)
            // The rounded values are stored as numbers by formatting to two decimals and parsing
            // back, so 12.3456 is stored as 12.35.
            val roundedAvgSpeed = avgSpeedStr.toDouble()
            val avgSpeedMilesStr = getNumFormat().format(avgSpeedMiles)
            val roundedAvgSpeedMiles = avgSpeedMilesStr.toDouble()
            val movingDistanceStr = getNumFormat().format(movingDistance)
            val roundedMovingDistance = movingDistanceStr.toDouble()
            val movingDistanceMilesStr =
                getNumFormat().format(movingDistanceMiles)
            val roundedMovingDistanceMiles = movingDistanceMilesStr.toDouble()
            val highestSpeedStr = getNumFormat().format(highestSpeed)
            val totalElevationStr =
                getNumFormat().format(totalElevation)
            val highestElevationStr =
                getNumFormat().format(highestElevation)
            val travelTime = trackDateInfo.travelTimeVal
            val avgSpeedVal = queryAvgSpeed(travelId)
            val travelInfo = DeviceTravelInfo(
                travelId,
                createTime,
                fileName,
                startDate,
                endDate,
                idleTimeStr,
                movingTimeStr,
                totalTime,
                itemTravelTime,
                startDateStr,
                roundedAvgSpeed,
                roundedAvgSpeedMiles,
                roundedMovingDistance,
                roundedMovingDistanceMiles,
                highestSpeedStr,
                totalElevationStr,
                highestElevationStr,
                travelTime,
                movingDistance,
                avgSpeedVal,
                0
            )

            // Copying the existing travelState keeps a travel that was hidden hidden when its file
            // is parsed again.
            try {
                val unique: DeviceTravelInfo? =
                    mTravelDao.queryBuilder()
                        .where(DeviceTravelInfoDao.Properties.TravelId.eq(travelId))
                        .unique()
                if (unique != null) {
                    travelInfo.setTravelState(unique.getTravelState())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Writes the summary, replacing a stored row with the same key.
            mTravelDao.insertOrReplace(travelInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One connection per file, progress callbacks no more often than every 1500 ms, and the URL as
     * the tag. Build errors are printed and rethrown to the caller.
     */
    private fun buildDownloadTask(s: String): DownloadTask {
        try {
            val task: DownloadTask = DownloadTask.Builder(s, getGpsDir())
                .setMinIntervalMillisCallbackProcess(1500)
                .setConnectionCount(1)
                .build()
            task.setTag(s)
            return task
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Wraps the download, parse and summary work in one Observable that emits true once everything
     * has finished.
     */
    private fun downloadGpsFiles(gpsFileList: List<String>, period: String?): Observable<Boolean> {
        return subscribeOnIoObserveMain(ObservableOnSubscribe<Boolean> { emitter ->
            downloadFiles(gpsFileList, period, emitter)
        })
    }

    /**
     * Empties the gps folder, downloads the chosen files one after another, parses them, then
     * emits true. Any exception becomes onError.
     */
    private fun downloadFiles(gpsFileList: List<String>, period: String?, emitter: ObservableEmitter<Boolean>) {
        try {
            val now: Long = System.currentTimeMillis()
            // Old files are deleted first, so listUnparsedFiles only ever compares freshly
            // downloaded files with what is stored.
            if (getGpsDir().listFiles() != null) {
                val files = getGpsDir().listFiles()!!
                for (file in files) {
                    if (file.isFile) {
                        Log.d("FindTrackInfoImpl", "删除文件" + file.name + "," + file.delete())
                    }
                }
            }
            val arrayList: MutableList<DownloadTask> = ArrayList()
            for (name in gpsFileList) {
                // The first three characters of each device path are dropped and backslashes
                // become slashes before the path is appended to the base URL.
                val path = name.substring(3, name.length)
                val downloadUrl = com.lornenex.dvr.base.BaseUrlPresenter.baseUrl() + path.replace("\\", "/")
                if (period != null && !downloadUrl.contains(period)) {
                    continue
                }
                arrayList.add(buildDownloadTask(downloadUrl))
            }
            Log.d("FindTrackInfoImpl", "下载数量为:" + arrayList.size)
            // DownloadTask.execute runs each download synchronously on this thread, so parsing
            // below starts only after all downloads have returned.
            for (downloadTask in arrayList) {
                downloadTask.execute(object : DownloadErrorListener() {
                    override fun onTaskError(task: DownloadTask, e: Exception) {
                        Log.e("FindTrackInfoImpl", "error: " + task.getUrl(), e)
                        e.printStackTrace()
                        emitter.onError(e)
                    }
                })
            }
            Log.d(
                "FindTrackInfoImpl",
                "下载文件耗时:" + (System.currentTimeMillis() - now)
                        + ",下载数量为:" + arrayList.size
            )
            // Parsing blocks until every summary thread has finished, so true is emitted only
            // after the travel rows are written.
            parseTrackFiles()
            emitter.onNext(true)
            Log.d("FindTrackInfoImpl", "解析耗时" + (System.currentTimeMillis() - now))
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Loads one travel with its points ordered by time and attaches the route polyline for the
     * selected map, markers for matching photos and for the start and end points, and the speed
     * and elevation chart.
     */
    private fun buildTravelInfo(travelId: String, emitter: ObservableEmitter<DeviceTravelInfo>) {
        try {
            // Photos are looked up in the app's DCIM pictures folder; the folder is created if it
            // does not exist.
            val imageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appName + "/pictures")
            if (!imageDir.exists()) {
                imageDir.mkdirs()
            }
            val imageFileList: Array<File>? = imageDir.listFiles()
            val imageFileMap: MutableMap<String, File> = LinkedHashMap()
            if (imageFileList != null) {
                for (imageFile in imageFileList) {
                    val fileName: String = imageFile.name
                    // A photo named A_B.jpg is keyed under A and is matched to a track point whose
                    // timestamp string equals A; files without an underscore are ignored, and with
                    // duplicate prefixes the last file wins.
                    val nameParts = fileName.split("_")
                    if (nameParts.size > 1) {
                        imageFileMap[nameParts[0]] = imageFile
                    }
                }
            }
            // unique() returns null when no row has this id; the non-null declaration then throws
            // here and the error goes to the emitter.
            val travelInfo: DeviceTravelInfo = mTravelDao.queryBuilder()
                .where(DeviceTravelInfoDao.Properties.TravelId.eq(travelId))
                .unique()
            Log.d(
                "FindTrackInfoImpl",
                "getBaiduPolylineOptions: " + mTrackDao.queryBuilder()
                    .where(DeviceTrackInfoDao.Properties.TravelId.eq(travelInfo.getTravelId())).count()
            )
            val trackInfoList = mTrackDao.queryBuilder()
                .where(DeviceTrackInfoDao.Properties.TravelId.eq(travelInfo.getTravelId()))
                .orderAsc(DeviceTrackInfoDao.Properties.CreateTime).list()
            val playServicesState =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
            val imageFiles: ArrayList<File> = ArrayList()
            val speedEntries: MutableList<Entry> = ArrayList()
            val elevationEntries: MutableList<Entry> = ArrayList()
            val timeLabels: MutableList<String> = ArrayList()
            val opts: BitmapFactory.Options = BitmapFactory.Options()
            // Decodes photos at 1/20 of their width and height to keep marker bitmaps small.
            opts.inSampleSize = 20
            var baiduLatLngList: MutableList<LatLng>? = null
            var googlePolyline: GooglePolylineOptions? = null
            var baiduMarkerList: MutableList<MarkerOptions>? = null
            var googleMarkerList: MutableList<GoogleMarkerOptions>? = null
            var sampleIndex = 0
            var pointIndex = -1
            for (trackInfo in trackInfoList) {
                if (imageFileMap.containsKey(trackInfo.createTime)) {
                    val imageFile: File? = imageFileMap[trackInfo.createTime]
                    if (imageFile != null) {
                        imageFiles.add(imageFile)
                        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, opts)
                        // Map type 2 builds Baidu markers; any other type builds Google markers
                        // only when Play Services report success (0), and otherwise photos are
                        // listed but get no marker.
                        if (getMapType() == 2) {
                            if (baiduMarkerList == null) {
                                baiduMarkerList = ArrayList()
                            }
                            val marker = MarkerOptions()
                                .position(toBaiduLatLng(trackInfo))
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                            baiduMarkerList.add(marker)
                        } else if (playServicesState == 0) {
                            if (googleMarkerList == null) {
                                googleMarkerList = ArrayList()
                            }
                            val marker = GoogleMarkerOptions()
                                .position(toGoogleLatLng(trackInfo))
                                .draggable(false)
                                .icon(GoogleBitmapDescriptorFactory.fromBitmap(bitmap))
                            googleMarkerList.add(marker)
                        }
                    }
                }

                // Every point goes into the route for the chosen map.
                if (getMapType() == 2) {
                    if (baiduLatLngList == null) {
                        baiduLatLngList = ArrayList()
                    }
                    baiduLatLngList.add(toBaiduLatLng(trackInfo))
                } else if (playServicesState == 0) {
                    if (googlePolyline == null) {
                        googlePolyline = GooglePolylineOptions()
                    }
                    googlePolyline.add(toGoogleLatLng(trackInfo))
                }

                // chart samples every 60th track point
                if (sampleIndex < trackInfoList.size) {
                    // The x index counts samples, not track points: with 150 points the samples
                    // are points 0, 60 and 120 at x indexes 0, 1 and 2.
                    pointIndex++
                    val trackInfoItem: DeviceTrackInfo = trackInfoList[sampleIndex]
                    try {
                        val simpleDateFormat: SimpleDateFormat = getTimeFormat()
                        val date: Date = getFileTimeFormat().parse(trackInfoItem.createTime)!!
                        timeLabels.add(simpleDateFormat.format(date))
                    } catch (e: Exception) {
                        timeLabels.add("")
                    }
                    speedEntries.add(Entry(trackInfoItem.speed.toFloat(), pointIndex))
                    elevationEntries.add(Entry(trackInfoItem.elevation.toFloat(), pointIndex))
                    sampleIndex += 60
                }
            }
            // Start and end markers are added after the photo markers and only when the travel has
            // points.
            if (getMapType() == 2) {
                if (baiduLatLngList != null) {
                    val polyline = PolylineOptions()
                    polyline.color(ContextCompat.getColor(context, R.color.colorPrimary))
                    polyline.width(12)
                    polyline.points(baiduLatLngList)
                    travelInfo.setBaiduPolylineOptions(polyline)
                    val markerList: MutableList<MarkerOptions> = baiduMarkerList ?: ArrayList()
                    if (trackInfoList.size > 0) {
                        markerList.add(
                            MarkerOptions()
                                .position(toBaiduLatLng(trackInfoList[0]))
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.geostartpoint_en))
                        )
                        markerList.add(
                            MarkerOptions()
                                .position(toBaiduLatLng(trackInfoList[trackInfoList.size - 1]))
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.geocompletepoint_en))
                        )
                    }
                    travelInfo.setBaiduMarkerOptionList(markerList)
                }
            } else if (playServicesState == 0 && googlePolyline != null) {
                googlePolyline.color(ContextCompat.getColor(context, R.color.colorPrimary))
                googlePolyline.width(12.0f)
                googlePolyline.startCap(RoundCap())
                googlePolyline.endCap(RoundCap())
                travelInfo.setPolylineOptions(googlePolyline)
                val markerList: MutableList<GoogleMarkerOptions> = googleMarkerList ?: ArrayList()
                if (trackInfoList.size > 0) {
                    markerList.add(
                        GoogleMarkerOptions()
                            .position(toGoogleLatLng(trackInfoList[0]))
                            .draggable(false)
                            .icon(GoogleBitmapDescriptorFactory.fromResource(R.drawable.geostartpoint_en))
                    )
                    markerList.add(
                        GoogleMarkerOptions()
                            .position(toGoogleLatLng(trackInfoList[trackInfoList.size - 1]))
                            .draggable(false)
                            .icon(GoogleBitmapDescriptorFactory.fromResource(R.drawable.geocompletepoint_en))
                    )
                }
                travelInfo.setGoogleMarkerOptionList(markerList)
            }
            val dataSets: MutableList<ILineDataSet> = ArrayList()
            val speedDataSet = LineDataSet(speedEntries, "DataSet 1")
            val mode = LineDataSet.Mode.CUBIC_BEZIER
            speedDataSet.setMode(mode)
            speedDataSet.setCubicIntensity(0.2f)
            speedDataSet.setDrawFilled(true)
            speedDataSet.setDrawCircles(false)
            speedDataSet.setLineWidth(1.0f)
            speedDataSet.setCircleRadius(4.0f)
            speedDataSet.setCircleColor(-1)
            speedDataSet.setHighLightColor(Color.rgb(244, 117, 117))
            speedDataSet.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            speedDataSet.setFillColor(ContextCompat.getColor(context, R.color.colorPrimary))
            speedDataSet.setFillAlpha(100)
            speedDataSet.setDrawHorizontalHighlightIndicator(false)
            // The fill is drawn down to -10 on the y axis instead of to the line's own minimum.
            speedDataSet.setFillFormatter { _, _ -> -10.0f }
            speedDataSet.setAxisDependency(YAxis.AxisDependency.LEFT)
            dataSets.add(speedDataSet)
            val elevationDataSet = LineDataSet(elevationEntries, "DataSet 2")
            elevationDataSet.setMode(mode)
            elevationDataSet.setCubicIntensity(0.2f)
            elevationDataSet.setDrawFilled(true)
            elevationDataSet.setDrawCircles(false)
            elevationDataSet.setLineWidth(1.0f)
            elevationDataSet.setCircleRadius(4.0f)
            elevationDataSet.setCircleColor(-1)
            elevationDataSet.setHighLightColor(Color.rgb(244, 117, 117))
            elevationDataSet.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            elevationDataSet.setFillColor(ContextCompat.getColor(context, R.color.colorPrimary))
            elevationDataSet.setFillAlpha(100)
            elevationDataSet.setDrawHorizontalHighlightIndicator(false)
            elevationDataSet.setFillFormatter { _, _ -> -10.0f }
            elevationDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT)
            dataSets.add(elevationDataSet)
            // LineData takes the time labels as the x values, one per sample, matching the x index
            // of each Entry.
            val lineData = LineData(timeLabels, dataSets)
            lineData.setValueTextSize(9.0f)
            lineData.setDrawValues(false)
            // The chart's axis limits come from the stored summary strings, so the chart agrees
            // with the values shown for the travel.
            val chartInfo = ChartInfo(
                travelInfo.highestSpeed.toFloat(),
                travelInfo.highestElevation.toFloat(),
                lineData
            )
            travelInfo.setChartInfo(chartInfo)
            travelInfo.setFileList(imageFiles)
            emitter.onNext(travelInfo)
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Replaces travelList with the visible travels (state 0), newest first; hidden travels have
     * state 1.
     */
    private fun queryTravelList(emitter: ObservableEmitter<MutableList<DeviceTravelInfo>>) {
        try {
            travelList.clear()
            val startMillis = System.currentTimeMillis()
            val travelCursor: MutableList<DeviceTravelInfo> = mTravelDao.queryBuilder()
                .where(DeviceTravelInfoDao.Properties.TravelState.eq(0))
                .orderDesc(DeviceTravelInfoDao.Properties.CreateTime).list()
            // An empty result gets one blank DeviceTravelInfo, so the list is never empty; its
            // null create time makes the polyline builders skip it.
            if (travelCursor.isEmpty()) {
                travelCursor.add(DeviceTravelInfo())
            }
            travelList.addAll(travelCursor)
            Log.i(
                "FindTrackInfoImpl",
                "查询数据耗时：" + (System.currentTimeMillis() - startMillis)
            )
            emitter.onNext(travelList)
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Builds a route package for the points from createTime onward, for Baidu or Google depending
     * on the map type.
     */
    private fun queryTrackRoute(
        createTime: Date,
        maxPoints: Int,
        emitter: ObservableEmitter<VideoTrackPackageInfo>
    ) {
        try {
            // The session cache is cleared and the tracks are detached, so the query reads fresh
            // rows from the database. maxPoints caps how many points are returned, in time order.
            mDaoSession.clear()
            mTrackDao.detachAll()
            // The start time is formatted the same way as the stored timestamps, so ge() and
            // orderAsc compare them as strings in time order.
            val trackList = mTrackDao.queryBuilder()
                .where(DeviceTrackInfoDao.Properties.CreateTime.ge(getFileTimeFormat().format(createTime)))
                .orderAsc(DeviceTrackInfoDao.Properties.CreateTime).limit(maxPoints).list()

            if (getMapType() == 2) {
                val baiduLatLngList: MutableList<LatLng> = ArrayList()

                val baiduPolylineOptions = PolylineOptions()
                for (trackInfo in trackList) {
                    baiduLatLngList.add(toBaiduLatLng(trackInfo))
                }

                // A single point cannot form a line, so below two points the Baidu options stay
                // without color, width and points, and no markers are added.
                if (baiduLatLngList.size >= 2) {
                    baiduPolylineOptions.color(ContextCompat.getColor(context, R.color.colorPrimary))
                    baiduPolylineOptions.width(12)
                    baiduPolylineOptions.points(baiduLatLngList)
                }
                val baiduMarkerOptionList: MutableList<MarkerOptions> = ArrayList()

                val points: List<LatLng>? = baiduPolylineOptions.points
                if (points != null && points.size >= 2) {
                    val baiduMarkerOption: MarkerOptions = MarkerOptions()
                        .position(points[0])
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.geostartpoint_en))
                    baiduMarkerOptionList.add(baiduMarkerOption)
                    val baiduMarkerOptionCompleted: MarkerOptions = MarkerOptions()
                        .position(points[points.size - 1])
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.geocompletepoint_en))
                    baiduMarkerOptionList.add(baiduMarkerOptionCompleted)
                }

                emitter.onNext(VideoTrackPackageInfo(null, baiduPolylineOptions, null, baiduMarkerOptionList))
            } else if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
                val googlePolylineOptions = GooglePolylineOptions()

                for (trackInfo in trackList) {
                    googlePolylineOptions.add(toGoogleLatLng(trackInfo))
                }

                googlePolylineOptions.color(ContextCompat.getColor(context, R.color.colorPrimary))
                googlePolylineOptions.width(12f)
                googlePolylineOptions.startCap(RoundCap())
                googlePolylineOptions.endCap(RoundCap())
                val points: List<GoogleLatLng>? = googlePolylineOptions.points

                val googleMarkerOptionList: MutableList<GoogleMarkerOptions> = ArrayList()

                if (points != null && points.size >= 2) {
                    val googleMarkerOption: GoogleMarkerOptions = GoogleMarkerOptions()
                        .position(points[0])
                        .draggable(false)
                        .icon(GoogleBitmapDescriptorFactory.fromResource(R.drawable.geostartpoint_en))
                    googleMarkerOptionList.add(googleMarkerOption)
                    val googleMarkerOptionCompleted: GoogleMarkerOptions = GoogleMarkerOptions()
                        .position(points[points.size - 1])
                        .draggable(false)
                        .icon(GoogleBitmapDescriptorFactory.fromResource(R.drawable.geocompletepoint_en))
                    googleMarkerOptionList.add(googleMarkerOptionCompleted)
                }

                emitter.onNext(VideoTrackPackageInfo(googlePolylineOptions, null, googleMarkerOptionList, null))
            }
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * lastIndex is the last index and is included. A range where lastIndex is less than
     * startIndex emits nothing; a single-item range where both are equal is built.
     */
    private fun buildBaiduPolylines(
        lastIndex: Int,
        startIndex: Int,
        emitter: ObservableEmitter<Int>
    ) {
        // Fills in Baidu polylines for travelList positions startIndex through lastIndex and emits
        // each position that has a create time, whether its polyline was just built or already
        // existed.
        try {
            if (lastIndex - startIndex >= 0) {
                // An index outside travelList throws and ends the stream with onError.
                for (index in startIndex..lastIndex) {
                    val travelTemp: DeviceTravelInfo = travelList[index]

                    if (travelTemp.getCreateTime() != null) {
                        // A polyline built once is kept on the travel object, so later calls for
                        // the same index skip the query.
                        if (travelTemp.getBaiduPolylineOptions() == null) {
                            // At most 3600 points are read for each travel.
                            val trackListTemp: List<DeviceTrackInfo> = mTrackDao.queryBuilder()
                                .where(DeviceTrackInfoDao.Properties.TravelId.eq(travelTemp.getTravelId()))
                                .limit(3600).list()
                            val latLngList: MutableList<LatLng> = ArrayList()

                            val polyline = PolylineOptions()

                            for (trackListItem in trackListTemp) {
                                latLngList.add(toBaiduLatLng(trackListItem))
                            }
                            polyline.color(ContextCompat.getColor(context, R.color.colorPrimary))
                            polyline.width(12)
                            polyline.points(latLngList)
                            travelTemp.setBaiduPolylineOptions(polyline)
                        }
                        emitter.onNext(index)
                    }
                }
            }
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    private fun buildGooglePolylines(
        lastIndex: Int,
        startIndex: Int,
        emitter: ObservableEmitter<Int>
    ) {
        try {
            if (lastIndex - startIndex >= 0) {
                for (index in startIndex..lastIndex) {
                    val travelTemp: DeviceTravelInfo = travelList[index]

                    // Skips placeholders without a create time and travels that already have a
                    // Google polyline; only newly built ones are emitted.
                    if (travelTemp.getCreateTime() != null && travelTemp.getPolylineOptions() == null) {

                        val trackListTemp: List<DeviceTrackInfo> = mTrackDao.queryBuilder()
                            .where(DeviceTrackInfoDao.Properties.TravelId.eq(travelTemp.getTravelId()))
                            .limit(3600).list()

                        val polyline = GooglePolylineOptions()

                        for (trackListItem in trackListTemp) {
                            polyline.add(toGoogleLatLng(trackListItem))
                        }
                        polyline.color(ContextCompat.getColor(context, R.color.colorPrimary))
                        polyline.width(12.0f)
                        polyline.startCap(RoundCap())
                        polyline.endCap(RoundCap())
                        travelTemp.setPolylineOptions(polyline)
                        emitter.onNext(index)
                    }
                }
            }
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Sets the state to 1 and writes it; the travel stays in travelList until the next
     * queryTravelList.
     */
    private fun markTravelState(itemIndex: Int, emitter: ObservableEmitter<Int>) {
        try {
            travelList[itemIndex].setTravelState(1)
            mTravelDao.update(travelList[itemIndex])
            emitter.onNext(itemIndex)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    /**
     * Adds up duration, distance and average speed over every entry in travelList, including a
     * blank placeholder when the list has one.
     */
    private fun calcTravelStats(emitter: ObservableEmitter<DeviceTravelStatInfo>) {
        try {
            val size: Int = travelList.size
            var totalMovingTime: Long = 0
            var totalMovingDistance = 0.0
            var totalAvgSpeed = 0.0
            for (travelInfo in travelList) {
                // The total time sums each travel's full duration, idle time included.
                totalMovingTime += travelInfo.travelTimeVal
                totalMovingDistance += travelInfo.kilometerVal
                totalAvgSpeed += travelInfo.avgSpeedVal
            }
            var strAvgSpeed = "0"
            val totalTimeStr: String
            if (totalMovingTime <= 0) {
                totalTimeStr = "0"
            } else {
                // For example, 5,400,000 ms gives 1 hour and 30 minutes, shown as "1%1s30%2s";
                // seconds are dropped.
                val totalHours = totalMovingTime / 3600000
                val totalMinutes = (totalMovingTime - 3600000 * totalHours) / 60000
                totalTimeStr =
                    totalHours.toString() + "%1s" + totalMinutes + "%2s"
            }
            var distanceStr = "0"
            if (totalMovingDistance > 0.0) {
                val distance = if (getSpeedUnit() == 1) {
                    totalMovingDistance / 1.609344
                } else {
                    totalMovingDistance
                }
                distanceStr = getNumFormat().format(distance)
            }
            if (totalAvgSpeed > 0.0) {
                // speed unit 1 shows the average speed in mph, as the distance above in miles
                val avgSpeed = if (getSpeedUnit() == 1) totalAvgSpeed / 1.609344 else totalAvgSpeed
                // The mean of the per-travel averages, not weighted by distance: travels at 30 and
                // 50 km/h give 40.00.
                strAvgSpeed = getNumFormat().format(avgSpeed / size)
            }
            emitter.onNext(DeviceTravelStatInfo(totalTimeStr, distanceStr, strAvgSpeed))
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    /**
     * Builds a Baidu map position: NMEA values become signed decimal degrees, then are converted
     * to BD-09; if the conversion returns null the WGS-84 values are used.
     */
    fun toBaiduLatLng(trackInfo: DeviceTrackInfo): LatLng {
        var latitude = convertNmeaToDegrees(trackInfo.latitude)
        var longitude = convertNmeaToDegrees(trackInfo.longitude)
        if ("s" == trackInfo.latTag.lowercase()) {
            latitude = -latitude
        }
        if ("w" == trackInfo.lonTag.lowercase()) {
            longitude = -longitude
        }
        // This converter takes longitude first and returns [longitude, latitude].
        val latLng = CoordinateUtils.wgs84ToBd09(longitude, latitude)
        if (latLng != null) {
            longitude = latLng[0]
            latitude = latLng[1]
        }
        return LatLng(latitude, longitude)
    }

    /**
     * Same as toBaiduLatLng, but converts to GCJ-02 with PositionUtil, which takes latitude first.
     */
    fun toGoogleLatLng(trackInfo: DeviceTrackInfo): GoogleLatLng {
        var latitude = convertNmeaToDegrees(trackInfo.latitude)
        var longitude = convertNmeaToDegrees(trackInfo.longitude)
        if ("s" == trackInfo.latTag.lowercase()) {
            latitude = -latitude
        }
        if ("w" == trackInfo.lonTag.lowercase()) {
            longitude = -longitude
        }
        val gpsFormat = PositionUtil.wgs84ToGcj02(latitude, longitude)
        if (gpsFormat != null) {
            latitude = gpsFormat.latitude
            longitude = gpsFormat.longitude
        }
        return GoogleLatLng(latitude, longitude)
    }

    // converts a ddmm.mmmm value to decimal degrees
    fun convertNmeaToDegrees(nmea: Double): Double {
        // For example, 3130.5 gives 31.305, whole degrees 31, and 0.305 × 100 / 60 ≈ 0.5083 from
        // the minutes, so about 31.5083.
        val du = nmea / 100.0
        val intDu = du.toInt().toDouble()
        val fenDu = (du - intDu) * 100.0 / 60.0
        return intDu + fenDu
    }

    /**
     * Formats a count of seconds as HH:MM:SS, padding each part to two digits: 3725 gives
     * "01:02:05", and hours above 9 are not padded, so 36000 gives "10:00:00".
     */
    private fun formatDuration(durationSeconds: Long): String {
        val hours = durationSeconds / 3600L
        val rest = durationSeconds % 3600L
        val minutes = rest / 60L
        val seconds = rest % 60L
        var hoursStr = hours.toString()
        var minutesStr = minutes.toString()
        var secondsStr = seconds.toString()
        if (1L <= hours && hours <= 9L) {
            hoursStr = "0$hours"
        } else if (hours == 0L) {
            hoursStr = "00"
        }
        if (1L <= minutes && minutes <= 9L) {
            minutesStr = "0$minutes"
        } else if (minutes == 0L) {
            minutesStr = "00"
        }
        if (1L <= seconds && seconds <= 9L) {
            secondsStr = "0$seconds"
        } else if (seconds == 0L) {
            secondsStr = "00"
        }
        return "$hoursStr:$minutesStr:$secondsStr"
    }

    /**
     * Takes a copy and empties the caller's list right away so the parser can keep filling it; the
     * copy is written in one transaction.
     */
    private fun flushTracks(list: MutableList<DeviceTrackInfo>) {
        val tempList: MutableList<DeviceTrackInfo> = ArrayList()
        tempList.addAll(list)
        list.clear()
        mDaoSession.runInTx {
            mTrackDao.insertOrReplaceInTx(tempList)
            // Detaching drops the inserted entities from the session's identity scope, so memory
            // does not grow with every batch.
            mTrackDao.detachAll()
            tempList.clear()
        }
    }

    /**
     * Builds one travel's summary on its own thread, registered on parseLatch so parseTrackFiles
     * waits for it.
     */
    private fun parseFileAsync(travelId: String, fileName: String) {
        // Registering before the thread starts means the parsing thread cannot pass
        // arriveAndAwaitAdvance before this save has arrived.
        parseLatch!!.register()
        Thread {
            Log.e("FindTrackInfoImpl", "开始处理文件: " + fileName)
            // The saves share this repository's number and date formats, which are not thread-safe.
            synchronized(this) { saveTravelInfo(travelId, fileName) }
            parseLatch!!.arriveAndDeregister()
            Log.e("FindTrackInfoImpl", fileName + " 文件处理完毕 ")
        }.start()
    }

    companion object
}
