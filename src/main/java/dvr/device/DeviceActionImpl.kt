/*
 * Wraps a dash-camera's HTTP command interface and its push socket in RxJava streams, and keeps
 * local state that decides which commands may be sent. Most calls go through sendCommand, which
 * first counts the command's rows in a local table and only then builds an executeCmd request;
 * responses are parsed from XML by SimpleXML Persister. The table is filled only by verifyDevice:
 * it fetches and stores device details, checks the device's key against one derived from the app's
 * API key meta-data, then replaces the stored command list. Shared preferences keep the current
 * SSID, firmware version and verification flag, and the cmdIndex and cmdCycle fields carry values
 * between getWifiMenuValues, getCycleCount and cycleCommand.
 */
package dvr.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import com.google.common.base.Splitter
import com.google.common.base.VerifyException
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.statistics.common.MLog
import com.umeng.umcrash.UMCrash
import com.lornenex.dvr.control.entity.CmdMode
import com.lornenex.dvr.control.entity.CommonInfo
import com.lornenex.dvr.control.entity.DaoMaster
import com.lornenex.dvr.control.entity.DaoSession
import com.lornenex.dvr.control.entity.DeviceBoard
import com.lornenex.dvr.control.entity.DeviceGPSFileInfo
import com.lornenex.dvr.control.entity.DeviceInfo
import com.lornenex.dvr.control.entity.DeviceInfoDao
import com.lornenex.dvr.control.entity.DvrFileListInfo
import com.lornenex.dvr.control.entity.DvrInfoCmdInfo
import com.lornenex.dvr.control.entity.DvrInfoCmdInfoDao
import com.lornenex.dvr.control.entity.DvrInfoCmdList
import com.lornenex.dvr.control.entity.LocalFileInfo
import com.lornenex.dvr.control.entity.PreviewVideoUrlInfo
import com.lornenex.dvr.control.entity.TFCardInfo
import com.lornenex.dvr.control.entity.WiFiMenuInfo
import com.lornenex.dvr.control.entity.WiFiMenuValueInfo
import com.lornenex.dvr.util.LibSQLiteOpenHelper
import com.lornenex.dvr.base.BaseUrlPresenter
import com.lordenor.lib.net.AbNetDelegate
import j2.WifiApi
import app.exception.ApiException
import n2.CmdNotSupportedException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import okhttp3.ResponseBody
import org.simpleframework.xml.core.Persister
import java.net.Socket
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The base class's createApi supplies the WifiApi proxy, and its scheduler helpers wrap every
 * Observable built here. The companion object holds the parsing and chaining steps, each given
 * this instance explicitly.
 */
open class DeviceActionImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), CommandService {
    /**
     * Current position in the 3028 cycle. getWifiMenuValues overwrites it with the device's
     * reported value, and cycleCommand increments it before each send.
     */
    var cmdIndex: Int = 0
    /**
     * Length of the 3028 cycle, set from the 8073 reply in parseSaveValueResponse. It stays 0
     * until getCycleCount has run, and cycleCommand treats 0 as 1.
     */
    var cmdCycle: Int = 0
    /**
     * Private "device" preferences hold "wifi_ssid" (used as the lookup key for DeviceInfo rows),
     * "device_version" and "certification".
     */
    val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("device", Context.MODE_PRIVATE)
    }
    val wifiApi: WifiApi by lazy {
        createApi(WifiApi::class.java)
    }

    /**
     * Opens the writable "device_info_db" on first access; both DAOs below share this one session.
     */
    val daoSession: DaoSession by lazy {
        val helper =
            LibSQLiteOpenHelper(context, "device_info_db", null)
        val db = helper.writableDatabase
        return@lazy DaoMaster(db).newSession()
    }

    val dvrInfoCmdInfoDao: DvrInfoCmdInfoDao by lazy {
        daoSession.dvrInfoCmdInfoDao
    }

    val deviceInfoDao: DeviceInfoDao by lazy {
        daoSession.deviceInfoDao
    }

    /**
     * Read in a loop on the socket's worker thread and written from the caller's thread by
     * setRunning, so it is volatile to make a stop visible to the loop.
     */
    @Volatile
    private var running = false
    /**
     * Milliseconds, applied as the socket's read timeout in observeSocketMessages.
     */
    private val socketTimeout = 5000


    /**获取当前连接wifi的ssid*/
    @SuppressLint("WifiManagerPotentialLeak")
    override fun getWifiSsid(): String? {
        // On API level 27 the SSID comes from the active network's extraInfo and only while it is
        // connected. On other levels it comes from WifiManager's connectionInfo. Both strip the
        // quotes Android wraps around SSIDs, so "\"Cam\"" becomes Cam.
        val name: String?
        if (Build.VERSION.SDK_INT == 27) {
            val manager = context.applicationContext.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager?
            if (manager != null) {
                val activeNetworkInfo = manager.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected)
                    name = if (activeNetworkInfo.extraInfo != null)
                        activeNetworkInfo.extraInfo.replace("\"", "")
                    else
                        null
                else
                    name = null
            } else
                name = null
        } else {
            val mWifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            name =
                if (mWifiManager != null) mWifiManager.connectionInfo.ssid.replace("\"", "") else null
        }
        // Android reports "<unknown ssid>" when it will not reveal the name, and this maps it to
        // null. saveCmdsForBoard then fails instead of storing rows under that placeholder.
        return if ("<unknown ssid>" == name) null else name
    }

    /*
     * 计算字符串的md5十六进制摘要
     */
    fun md5Hex(str: String): String? {
        try {
            // 生成一个MD5加密计算摘要
            val md = MessageDigest.getInstance("MD5")
            // Hashes the UTF-8 bytes, so the same text always yields the same 32-character
            // lowercase hex string that verifyApiKey interleaves with the key.
            md.update(str.toByteArray(Charsets.UTF_8))
            val buf = md.digest()
            val sb = StringBuilder()
            for (anBuf in buf) {
                // Kotlin bytes are signed. Adding 256 turns -1 into 255, which prints as "ff"
                // rather than a negative hex value.
                var i = anBuf.toInt()
                if (i < 0)
                    i += 256
                // Pads single-digit values so each byte takes exactly two characters: 10 becomes
                // "0a".
                if (i < 16)
                    sb.append("0")
                sb.append(Integer.toHexString(i))
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        // Reached only if MD5 is unavailable. verifyApiKey then completes without emitting a board
        // id.
        return null
    }

    /**
     * Setting false ends the read loop in observeSocketMessages; that stream then closes the
     * socket and completes.
     */
    override fun setRunning(running: Boolean) {
        this.running = running
    }

    /**
     * Runs the whole verification chain: fetch and store device details (8004), verify the key
     * (8003), then reload the supported-command list (3002). The Observable emits the board id
     * only if every step succeeds. Until it has run once for the current SSID, sendCommand rejects
     * every command that checks support.
     */
    override fun verifyDevice(): Observable<Int> {
        return this.verifyDeviceSession().flatMap { boardId ->
            loadCmdList(
                this,
                boardId
            )
        }
    }

    override fun getCameraInfo(): Observable<CommonInfo> {
        return this.sendCommand("2017", "", "", true).map { response ->
            parseCameraInfo(
                this,
                response
            )
        }
    }

    override fun getSavedSsid(): String? {
        return this.sharedPreferences.getString("wifi_ssid", null)
    }

    /**
     * Shared parser for every reply that maps onto CommonInfo. It never throws on malformed
     * content; callers get an empty CommonInfo instead.
     */
    fun parseCommonInfo(content: String): CommonInfo {
        // A bare '&' is not valid XML and would make the parser reject the document. An
        // already-escaped "&amp;" becomes "&amp;amp;", which reads back as "&amp;".
        val escaped = content.replace("&", "&amp;")
        return try {
            Persister().read(CommonInfo::class.java, escaped)
        } catch (e: Exception) {
            // On parse failure the stored device details, the raw content and the stack trace are
            // sent as a "数据解析" custom crash log, so the bad payload can be inspected later.
            val contentText = StringBuilder()
            val deviceInfo = this.getDeviceInfo()
            deviceInfo?.run {
                contentText.append("当前设备：").append(this.toString()).append("\n")
            }
            contentText.append(content).append("\n")
                .append(MLog.getStackTrace(e))
            UMCrash.generateCustomLog(contentText.toString(), "数据解析")
            CommonInfo()
        }
    }

    override fun getDeviceStatus(): Observable<CommonInfo> {
        // checkSupported is false, so 2015 is sent even when it is absent from the stored command
        // list.
        return sendCommand("2015", "1", "", checkSupported = false).map {
            parseSettingResponse(
                this,
                it
            )
        }
    }

    open fun getTfCardInfo(): Observable<TFCardInfo> {
        // Uses the default arguments: no par or str, and support is checked. Unlike
        // parseCommonInfo, a TFCardInfo parse error reaches the subscriber as onError.
        return sendCommand("10010").map { parseTFCardInfo(it) }
    }

    override fun observeSocketMessages(): Observable<CommonInfo> {
        // Set on the caller's thread, before the stream connects, so a stop that comes while it
        // connects is not undone.
        this.running = true
        // The stop runnable is handed to attach so code outside this class can clear running. Both
        // exit paths below detach it again.
        val stop = Runnable { this.running = false }.also { g3.SocketManager.getInstance().attach(it) }
        return this.subscribeOnIoObserveMain { emitter: ObservableEmitter<CommonInfo> ->
            var socket: Socket? = null
            try {
                // Connects to the host part of the base URL on port 3333 and drops any port:
                // "h:8080" becomes "h".
                socket = Socket(BaseUrlPresenter.host().substringBefore(':'), 3333)
                do {
                    // Reads here happen only after available() reports data, so this timeout
                    // mainly bounds a read that stalls mid-message.
                    socket.soTimeout = this.socketTimeout
                    val inputStream = socket.getInputStream()
                    val buff = ByteArray(1024)
                    // Busy-polls available() without sleeping while running is true. It spins on
                    // the worker thread until setRunning(false) or the stop runnable clears the
                    // flag.
                    while (this.running) {
                        if (inputStream.available() > 0) {
                            val count = inputStream.read(buff)
                            // Each read of at most 1024 bytes is treated as one whole message. A
                            // message split across reads, or two messages in one read, is passed
                            // to parseCommonInfo exactly as received.
                            val result = String(buff, 0, count, Charsets.UTF_8)
                            // Chunks mentioning 3016 (the same code pollTimedInfo sends) are not
                            // emitted; every other chunk is logged and emitted as parsed
                            // CommonInfo.
                            if (!(result.contains("3016"))) {
                                i1.LogUtil.log(result)
                                emitter.onNext(this.parseCommonInfo(result))
                            }
                        }
                    }
                } while (this.running)
                // Normal stop: close the socket, detach the stop hook, then complete, so
                // subscribers see onComplete only after the socket is closed.
                socket.close()
                g3.SocketManager.getInstance().detach(stop)
                Log.d("DeviceActionImpl", "结束socket")
                emitter.onComplete()
            } catch (e: Exception) {
                // Any failure, including a refused connection, closes the socket if it was opened,
                // detaches the stop hook and passes the exception to onError.
                socket?.close()
                g3.SocketManager.getInstance().detach(stop)
                emitter.onError(e)
                e.printStackTrace()
            }
        }
    }


    override fun setResolution(recordState: Int): Observable<CommonInfo> {
        return this.sendCommand("2001", recordState.toString(), "", true).map {
            parseResolutionResponse(
                this,
                it
            )
        }
    }

    /**
     * Stores one DvrInfoCmdInfo row per command under the current SSID; these rows are what
     * queryCmdCount counts. Each insert runs on its own, so a failure partway leaves the earlier
     * rows in place and ends with onError.
     */
    fun saveCmdsForBoard(boardId: Int, cmdList: List<String>): Observable<Int> {
        return this.subscribeOnIoObserveMain { emitter: ObservableEmitter<Int> ->
            try {
                val ssid = this.getWifiSsid()
                if (ssid != null) {
                    for (cmd in cmdList) {
                        val info = DvrInfoCmdInfo()
                        info.cmd = cmd
                        info.ssid = ssid
                        this.dvrInfoCmdInfoDao.insert(info)
                    }
                    emitter.onNext(boardId)
                    emitter.onComplete()
                } else {
                    // Without an SSID nothing is stored; the error is reported to analytics and
                    // the stream fails with ApiException(0).
                    MobclickAgent.reportError(this.context, "ssid 获取失败")
                    emitter.onError(ApiException(0))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }

    override fun setCameraMode(mode: CmdMode): Observable<CommonInfo> {
        // mode.value is sent as par for command 3001.
        return (this.sendCommand("3001", mode.value, "", true).map {
            parseModeSetResponse(
                this,
                it
            )
        })
    }

    override fun getPreviewUrl(): Observable<PreviewVideoUrlInfo> {
        return (this.sendCommand("2019", "", "", true).map {
            parsePreviewUrlInfo(
                it
            )
        })
    }

    override fun getCycleCount(): Observable<CommonInfo> {
        return (this.sendCommand("8073", "", "", checkSupported = false).map {
            parseSaveValueResponse(
                this,
                it
            )
        })
    }

    override fun deleteLocalFile(fileInfo: LocalFileInfo): Observable<CommonInfo> {
        // The file's dataSource goes in the str parameter.
        return (this.sendCommand(
            "4003",
            "",
            fileInfo.dataSource,
            checkSupported = true
        ).map {
            parseDeleteFileResponse(
                this,
                it
            )
        })
    }

    override fun sendCustomCmd(
        cmd: String,
        par: String,
        str: String
    ): Observable<CommonInfo> {
        // Any command code can be sent here, but only codes listed for the current SSID pass the
        // support check.
        return (this.sendCommand(cmd, par, str, checkSupported = true).map { parseCustomCmdResponse(this, it) })
    }

    private fun onConnectFileList(info: CommonInfo): Observable<DvrFileListInfo> {
        // A negative SD status fails with ApiException(0) without requesting the 10012 file list.
        return (if (info.status.toInt() < 0) Observable.error(ApiException(0)) else this.sendCommand(
            "10012",
            "",
            "",
            true
        ).map { parseDvrFileListResponse(it) })
    }

    private fun onSyncTimeTick(isSync: Boolean, dateResponse: ResponseBody): Observable<CommonInfo> {
        // Runs after the 3005 date reply arrives, so the clock command is always sent second.
        return (this.syncDeviceClock(isSync))
    }

    fun syncDeviceClock(isSync: Boolean): Observable<CommonInfo> {
        val date = Date()
        val format = SimpleDateFormat("HH:mm:ss", Locale.CHINESE)
        // At 14:05:09 with isSync true the parameter is "14:05:09:0"; with isSync false it is
        // "14:05:09:1".
        val par = format.format(date) + if (isSync) ":0" else ":1"
        Log.d("DeviceActionImpl", "syncTime: $par")
        return (this.sendCommand("3006", "", par, checkSupported = true).map { x -> parseSyncTimeResponse(this, x) })
    }

    fun verifyDeviceSession(): Observable<Int> {
        // fetchDeviceInfo stores the device row before verifyDeviceInfo reads it back, so the two
        // must run in this order.
        return (fetchDeviceInfo().flatMap { verifyDeviceInfo(this, it) })
    }

    override fun getWifiMenuValues(): Observable<Map<String, String>> {
        // As a side effect, parsing sets cmdIndex from the reply's 3028 entry, which cycleCommand
        // then continues from.
        return (this.sendCommand("3014", "", "", checkSupported = true).map { parseWiFiMenuValues(this, it) })
    }

    override fun fetchUrlValues(url: String): Observable<Map<String, String>> {
        // Sends an arbitrary URL without the support check. The reply goes through
        // parseVideoLength, so the result always contains a formatted "Length" entry.
        return (this.applyIoMainSchedulers(this.wifiApi.executeUrl(url).map { response ->
            parseVideoLength(
                this,
                response
            )
        }))
    }

    override fun cycleCommand(): Observable<CommonInfo> {
        // The increment comes before the modulo. With cmdCycle 3 and cmdIndex 2 the index becomes
        // 3 and par is "0"; if getCycleCount never ran, cmdCycle 0 is coerced to 1 and par is
        // always "0".
        this.cmdIndex++
        return (this.sendCommand("3028", (this.cmdIndex % this.cmdCycle.coerceAtLeast(1)).toString(), "", true).map { x -> parseCycleResponse(this, x) })
    }

    override fun getDvrFileList(): Observable<DvrFileListInfo> {
        // The SD status (3035) is read first, and onConnectFileList requests the list only if that
        // status is not negative.
        return (this.getSdStatus().flatMap { x -> this.onConnectFileList(x) })
    }

    override fun getDeviceInfo(): DeviceInfo? {
        try {
            // Looks up the row stored under the saved SSID. unique() throws if more than one row
            // matches; that, like any other query error, is swallowed and ends as null.
            val build = this.deviceInfoDao.queryBuilder().where(
                DeviceInfoDao.Properties.SsId.eq(
                    this.getSavedSsid()
                )
            )
            return build.unique()
        } catch (e: Exception) {
        }

        return null
    }

    fun sendCommand(
        cmd: String, par: String = "",
        str: String = "", checkSupported: Boolean = true
    ): Observable<ResponseBody> {
        // Gating step: queryCmdCount emits the number of stored rows for cmd or fails with
        // CmdNotSupportedException. Only on success does buildCommandRequest issue the HTTP call.
        return (this.subscribeOnIoObserveMain { emitter: ObservableEmitter<Long> ->
            queryCmdCount(this, cmd, checkSupported, emitter)
        }.flatMap { buildCommandRequest(cmd, par, str, this, it) })
    }

    fun verifyApiKeyObservable(
        boardId: Int,
        mac: String,
        time: Int,
        deviceKey: String
    ): Observable<Int> {
        // Runs the key check through the base class's emitter helper, so its outcome arrives as
        // the board id, an error, or a bare completion.
        return subscribeOnIoObserveMain { emitter: ObservableEmitter<Int> ->
            verifyApiKey(
                this,
                time,
                mac,
                deviceKey,
                boardId,
                emitter
            )
        }
    }

    override fun getDeviceVersion(): Observable<CommonInfo> {
        // Calls executeCmd directly, so 3012 bypasses the stored-command check; parseDeviceVersion
        // also saves the reported version.
        val params = LinkedHashMap<String, Any?>()
        params["custom"] = 1
        params["cmd"] = "3012"
        return (this.applyIoMainSchedulers(this.wifiApi.executeCmd(params)).map { response ->
            parseDeviceVersion(
                this,
                response
            )
        })
    }

    override fun pollTimedInfo(): Observable<CommonInfo> {
        // First request after 3 seconds, then every 5 seconds. Because flatMap does not wait for
        // earlier requests, a slow reply can overlap the next one. Each tick goes through
        // sendCommand, so polling fails at once if 3016 is not stored as supported.
        return (this.applyIoMainSchedulers(
            Observable.interval(3L, 5L, TimeUnit.SECONDS)
                .flatMap {
                    onPollTick(
                        this,
                        it
                    ) }
                .map {
                    parseTimedInfo(
                        this,
                        it
                    )
                }
        ))
    }

    override fun syncDateTime(isSync: Boolean): Observable<CommonInfo> {
        val date = Date()
        // The date is formatted from the phone's current clock, "yyyy-MM-dd", for command 3005.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
        // The date ("yyyy-MM-dd") is sent first. The clock is then sent with isSync passed through
        // as its flag.
        return (this.sendCommand("3005", "", format.format(date), checkSupported = true).flatMap { x ->
            this.onSyncTimeTick(
                isSync,
                x
            )
        })
    }

    override fun setDefaultOn(isSync: Boolean): Observable<CommonInfo> {
        // The live view first sets the device clock to the phone's date and time.
        return this.syncDateTime(isSync)
    }

    override fun getBoardStatus(): Observable<CommonInfo> {
        return (this.sendCommand("3024", "", "", true)
            .map { x -> parseBoardStatus(this, x) })
    }

    /**
     * Open so subclasses can replace it. It emits the board value from getBoardValue, or -1 when
     * the reply cannot be parsed.
     */
    open fun fetchDeviceInfo(): Observable<Int> {
        val params = LinkedHashMap<String, Any?>()
        params["custom"] = 1
        params["cmd"] = "8004"
        return (this.applyIoMainSchedulers(this.wifiApi.executeCmd(params)).map { x ->
            parseDeviceInfoResponse(
                this,
                x
            )
        })
    }

    override fun getSdStatus(): Observable<CommonInfo> {
        // Sent directly, without the support check, so the SD status can be read before any
        // command list exists.
        val params = LinkedHashMap<String, Any?>()
        params["custom"] = 1
        params["cmd"] = "3035"
        return (this.applyIoMainSchedulers(this.wifiApi.executeCmd(params)).map { response ->
            parseCommonInfoWithStatus(
                this,
                response
            )
        })
    }

    override fun getGpsFileInfo(): Observable<DeviceGPSFileInfo> {
        // Same gate as getDvrFileList: a negative SD status fails before 10015 is requested.
        return (this.getSdStatus().flatMap { x ->
            onGpsConnect(
                this,
                x
            ) })
    }

    override fun getWifiMenuInfo(): Observable<WiFiMenuInfo> {
        // Passes "all" as str, asking for every menu in one reply, which is parsed without the '&'
        // escaping used elsewhere.
        return (this.sendCommand("3031", "", "all", true).map { x ->
            parseWiFiMenuInfo(
                x
            )
        })
    }

    override fun setAudioEnabled(enabled: Boolean): Observable<CommonInfo> {
        // The flag is sent as par 8001 or 8000 without checking support.
        return (this.sendCommand("2025", if (enabled) "8001" else "8000", "", false)
            .map { x -> parseRecordStatus(
                this,
                x
            ) })
    }

    fun getBoardValue(value: String): Int {
        // Maps board strings from the 8004 reply to DeviceBoard values; any other string,
        // including the "" used when board is null, gives -1.
        return when (value) {
            "85W" -> DeviceBoard.SINGLE_85.value
            "82W" -> DeviceBoard.SINGLE_82.value
            "95W" -> DeviceBoard.DOUBLE_95.value
            "98W" -> DeviceBoard.DOUBLE_98_82.value
            "82W_DUAL" -> DeviceBoard.DOUBLE_82.value
            else -> -1
        }

    }

    override fun getDvrFileListInfo(): Observable<DvrFileListInfo> {
        // Sends 3015 directly, unlike getDvrFileList, which asks for the SD status first.
        return (this.sendCommand("3015", "", "", true)
            .map { x -> parseDvrFileList(x) })
    }

    companion object {
        /**
         * The tick count is not part of the request; every tick sends the same 3016 command.
         */
        private fun onPollTick(impl: DeviceActionImpl, tick: Long): Observable<ResponseBody> {
            return (impl.sendCommand("3016", "", "", true))

        }

        private fun parseSyncTimeResponse(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseDvrFileList(content: ResponseBody): DvrFileListInfo {
            // Escapes bare '&' as parseCommonInfo does, but a parse error here propagates as
            // onError instead of producing an empty object.
            val body = content.string().replace("&", "&amp;")
            return Persister().read(DvrFileListInfo::class.java, body)
        }

        private fun parseWiFiMenuInfo(content: ResponseBody): WiFiMenuInfo {
            return Persister().read(
                WiFiMenuInfo::class.java, content.string()
            )
        }

        private fun parseWiFiMenuValues(impl: DeviceActionImpl, content: ResponseBody): Map<String, String> {
            val wiFiMenuValue = Persister().read(
                WiFiMenuValueInfo::class.java, content.string()
            )
            val values = LinkedHashMap<String, String>()
            // Pairs cmd[i] with status[i] by position. A status list shorter than cmd throws and
            // fails the stream, and for a repeated cmd the later status wins.
            for (i in wiFiMenuValue.cmd.indices) {
                values[wiFiMenuValue.cmd[i]] = wiFiMenuValue.status[i]
            }
            try {
                // A missing 3028 entry resets cmdIndex to 0; a non-numeric one leaves the previous
                // value and only prints the error.
                impl.cmdIndex = values["3028"]?.toInt() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return values
        }

        private fun parseCameraInfo(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseModeSetResponse(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseDeviceVersion(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            val info = impl.parseCommonInfo(content.string())
            try {
                // Stores the reply's string field as "device_version". A preferences failure is
                // only printed, so the parsed info is still returned.
                impl.sharedPreferences.edit().putString("device_version", info.string).apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return info
        }

        private fun parseDeviceInfoResponse(impl: DeviceActionImpl, content: ResponseBody): Int {
            val body = content.string()
            try {
                val deviceInfo81 = Persister().read(
                    DeviceInfo::class.java, body
                )
                // The current SSID is saved first, and the row is then stamped with it, so
                // getDeviceInfo can find this row by the saved SSID later.
                impl.sharedPreferences.edit().putString("wifi_ssid", impl.getWifiSsid()).apply()
                deviceInfo81.ssId = impl.getSavedSsid()
                // insertOrReplace keeps one row per key, so fetching again for the same device
                // overwrites its row instead of adding a duplicate.
                impl.deviceInfoDao.insertOrReplace(deviceInfo81)
                return impl.getBoardValue(deviceInfo81.board ?: "")
            } catch (e: Exception) {
                // On failure the raw body is sent as a custom crash log, and -1 is returned in
                // place of a board value.
                val contentText = StringBuilder()
                val info = impl.getDeviceInfo()
                if (info != null) {
                    contentText.append("当前设备：").append(info.toString()).append("\n")
                }
                contentText.append("\n").append(body).append(MLog.getStackTrace(e))
                UMCrash.generateCustomLog(contentText.toString(), "数据解析")
                return -1
            }

        }

        private fun parseVerifyResponse(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseResolutionResponse(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseCycleResponse(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseSaveValueResponse(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            val info = impl.parseCommonInfo(content.string())
            // A missing value defaults to 1 so the modulo in cycleCommand has a nonzero divisor. A
            // device value of "0" is counted as 1 there; a non-number is not guarded.
            impl.cmdCycle = (if (info.value == null) 1 else info.value!!.toInt())
            return info
        }

        private fun parseSettingResponse(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseDeleteFileResponse(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseCustomCmdResponse(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseCmdList(impl: DeviceActionImpl, content: ResponseBody): List<String> {
            val body = content.string()
            try {
                // The stored list is cleared before parsing. If parsing then fails, the table
                // stays empty and the empty list below stores nothing, so every command sent with
                // checkSupported fails with CmdNotSupportedException.
                impl.dvrInfoCmdInfoDao.deleteAll()
                return Persister().read(
                    DvrInfoCmdList::class.java,
                    body
                ).cmd
            } catch (e: Exception) {
                val contentText = StringBuilder()
                val info = impl.getDeviceInfo()
                if (info != null) {
                    contentText.append("当前设备：").append(info.toString()).append("\n")
                }
                contentText.append("\n").append(body).append(MLog.getStackTrace(e))
                UMCrash.generateCustomLog(contentText.toString(), "数据解析")
                return ArrayList()
            }

        }

        private fun parseBoardStatus(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseCommonInfoWithStatus(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseTimedInfo(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseRecordStatus(impl: DeviceActionImpl, content: ResponseBody): CommonInfo {
            return impl.parseCommonInfo(content.string())
        }

        private fun parseTFCardInfo(
            content: ResponseBody
        ): TFCardInfo {
            // Escapes bare '&' before parsing, so text fields containing '&' do not break the XML
            // reader.
            val body = content.string().replace("&", "&amp;")
            return Persister().read(TFCardInfo::class.java, body)
        }
        private fun parseDvrFileListResponse(content: ResponseBody): DvrFileListInfo {
            val body = content.string().replace("&", "&amp;")
            return Persister().read(
                DvrFileListInfo::class.java,
                body
            )
        }

        private fun checkDeviceVerify(
            device: DeviceInfo,
            impl: DeviceActionImpl,
            boardId: Int?, t: Int,
            info: CommonInfo
        ): Observable<Int> {
            // Falls back to the device's string field when mac is null; the result is hashed into
            // the expected key.
            val mac = device.mac ?: device.string
            // The 8003 reply's string field is the device's key, compared against the locally
            // derived one.
            return impl.verifyApiKeyObservable(boardId!!, mac, t, info.string)
        }

        private fun loadCmdList(impl: DeviceActionImpl, boardId: Int?): Observable<Int> {
            val params = LinkedHashMap<String, Any?>()
            params["custom"] = 1
            params["cmd"] = "3002"
            // 3002 is sent directly because at this point the support table is about to be
            // replaced. The parsed list goes to saveCmdsForBoard, which re-emits the board id.
            return impl.applyIoMainSchedulers(
                impl.wifiApi.executeCmd(params)
                    .map { parseCmdList(impl, it) }
                    .flatMap { applyBoardCmds(impl, boardId!!, it) }
            )

        }

        private fun applyBoardCmds(impl: DeviceActionImpl, boardId: Int, list: List<String>): Observable<Int> {
            return (impl.saveCmdsForBoard(boardId, list))
        }

        private fun onGpsConnect(
            impl: DeviceActionImpl,
            info: CommonInfo
        ): Observable<DeviceGPSFileInfo> {
            // A negative status from 3035 fails with ApiException(0). Otherwise 10015 is sent
            // directly and its reply parsed with '&' escaped.
            return if (info.status.toInt() < 0) Observable.error(
                ApiException(0)
            ) else {
                var par = LinkedHashMap<String, Any?>()
                par["custom"] = 1
                par["cmd"] = "10015"
                impl.applyIoMainSchedulers(
                    impl.wifiApi.executeCmd(par)).map { parseGpsFileInfo(it) }
            }
        }

        private fun parseGpsFileInfo(content: ResponseBody): DeviceGPSFileInfo {
            val body = content.string().replace("&", "&amp;")
            return Persister().read(DeviceGPSFileInfo::class.java, body)
        }

        private fun parsePreviewUrlInfo(content: ResponseBody): PreviewVideoUrlInfo {
            return Persister().read(
                PreviewVideoUrlInfo::class.java, content.string()
            )
        }

        private fun parseVideoLength(impl: DeviceActionImpl, content: ResponseBody): Map<String, String> {
            // Defaults: an empty map and "00:00" are returned when the reply has no usable Length.
            var lengthMap: Map<String, String> = LinkedHashMap()
            var length = "00:00"
            try {
                val str = impl.parseCommonInfo(content.string()).string
                try {
                    val compact = str.replace(" ", "")
                    // Expects "key:value" pairs separated by commas after spaces are removed. A
                    // pair without ':' or a repeated key makes Splitter throw, and the map stays
                    // empty.
                    lengthMap = Splitter.on(",").withKeyValueSeparator(":").split(compact)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Strips "sec" before parsing. "75sec" gives 75 seconds, formatted below as
                // "01:15"; 7 gives "00:07" and 605 gives "10:05".
                val totalSeconds = lengthMap["Length"]?.replace("sec", "")?.trim()?.toInt() ?: 0
                length = if (totalSeconds < 60) {
                    (if (totalSeconds < 10) "00:0" else "00:") + totalSeconds
                } else {
                    val minutes = totalSeconds / 60
                    val seconds = totalSeconds % 60
                    if (seconds < 10) {
                        if (minutes >= 10) {
                            "$minutes:0$seconds"
                        } else
                            "0$minutes:0$seconds"
                    } else {
                        if (minutes >= 10) "$minutes:$seconds" else "0$minutes:$seconds"
                    }
                }
            } catch (e: Exception) {
            }

            // Every parsed pair is copied, then "Length" is overwritten with the formatted time,
            // so the raw seconds value is not kept.
            val values = LinkedHashMap<String, String>()
            for ((key, value) in lengthMap) {
                values[key] = value
            }
            values["Length"] = length
            return values
        }

        private fun queryCmdCount(
            impl: DeviceActionImpl,
            cmd: String,
            checkSupported: Boolean,
            emit: ObservableEmitter<Long>
        ): Any {
            return try {
                val queryBuilder = impl.dvrInfoCmdInfoDao.queryBuilder()
                    .where(DvrInfoCmdInfoDao.Properties.Cmd.eq(cmd))
                val size = queryBuilder.count()
                // Zero stored rows blocks the command only when support is checked; otherwise the
                // count, even 0, is emitted and the request goes ahead.
                if (checkSupported && size == 0L) {
                    emit.onError(CmdNotSupportedException("cmd:$cmd is not support"))
                } else {
                    emit.onNext(size)
                    emit.onComplete()
                }
            } catch (e: Exception) {
                // Database errors also end the stream with onError, so no request is sent.
                emit.onError(e)
            }
        }

        private fun buildCommandRequest(
            cmd: String,
            par: String,
            str: String,
            impl: DeviceActionImpl,
            cmdCount: Long?
        ): Observable<ResponseBody> {
            val map = LinkedHashMap<String, Any?>()
            map["custom"] = 1
            map["cmd"] = cmd
            // Empty par or str is left out of the request instead of being sent as an empty value;
            // "custom" is always 1.
            if (par.length > 0) {
                map["par"] = par
            }
            if (str.length > 0) {
                map["str"] = str
            }
            return impl.applyIoMainSchedulers(impl.wifiApi.executeCmd(map))
        }

        private fun verifyApiKey(
            impl: DeviceActionImpl,
            time: Int,
            mac: String,
            deviceKey: String,
            boardId: Int,
            emitter: ObservableEmitter<Int>
        ) {
            try {
                try {
                    val manager =
                        impl.context.packageManager.getApplicationInfo(
                            impl.context.packageName, PackageManager.GET_META_DATA
                        )
                    // Reads the API key from the app's manifest meta-data. If the app has no
                    // meta-data bundle at all, the null dereference is caught by the outer handler
                    // and passed to onError.
                    val strKey = manager.metaData.getString("com.lornenex.dvr.API_KEY")
                    if (strKey != null && strKey.length != 0) {
                        // The suffix starts at time modulo the key length. For a 20-character key
                        // and time 1000005 it starts at index 5.
                        val key = strKey.substring(time % strKey.length)
                        // The hash input is time, then MAC, then the key suffix, joined with no
                        // separators.
                        val x = impl.md5Hex("$time$mac$key")
                        if (x != null) {
                            // 每3位依次取md5的两个字符与key的一个字符交错拼成48位校验串
                            val chars = CharArray(48)
                            // The last start index is 45, giving 16 groups of three characters.
                            val lastIndex = (0..47 step 3).last
                            if (0 <= lastIndex) {
                                var index = 0
                                var xIndex = 0
                                do {
                                    var yIndex = index + 3
                                    // Group n takes MD5 characters 2n and 2n+1 around the full
                                    // key's character n. Group 0 fills chars 0..2 with x[0],
                                    // strKey[0], x[1], and group 15 fills chars 45..47 with x[30],
                                    // strKey[15], x[31]. A key shorter than 16 characters throws
                                    // here, and the stream ends with onError.
                                    chars[xIndex] = x[index / 3 * 2]
                                    chars[xIndex + 1] = strKey[index / 3]
                                    chars[xIndex + 2] = x[index / 3 * 2 + 1]
                                    if (index == lastIndex) {
                                        break
                                    }
                                    xIndex = index + 3
                                    index = yIndex
                                } while (true)
                            }
                            val keyHash = String(chars)
                            // The comparison is exact and case-sensitive. On a match the flag is
                            // stored as "certification" and the board id is emitted; on a mismatch
                            // the VerifyException reaches onError.
                            val valid = keyHash == deviceKey
                            if (!valid) {
                                throw VerifyException("设备验证失败")
                            } else {
                                impl.sharedPreferences
                                    .edit().putBoolean("certification", valid).apply()
                                emitter.onNext(boardId)
                            }
                        }
                        // Also reached when md5Hex returned null, so the stream can complete
                        // without emitting a board id.
                        emitter.onComplete()
                    } else {
                        // An empty or missing key fails verification with a message that shows the
                        // meta-data entry the app needs.
                        throw VerifyException("       \n请在AndroidManife中配置<meta-data android:name=\"com.lornenex.dvr.API_KEY\" android:value=\"你的appkey\" /> ")
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    emitter.onError(e)
                }

            } catch (e: Exception) {
                emitter.onError(e)
            }

        }

        private fun verifyDeviceInfo(impl: DeviceActionImpl, boardId: Int?): Observable<Int> {
            val deviceInfo = impl.getDeviceInfo()
            return if (deviceInfo != null && deviceInfo.cmd != null) {
                // Unix time in seconds. It is sent to the device as par, and the same value feeds
                // the local key derivation.
                val time = (Date().time / 1000).toInt()
                val params = LinkedHashMap<String, Any?>()
                params["custom"] = 1
                params["cmd"] = "8003"
                params["par"] = time
                impl.applyIoMainSchedulers(
                    impl.wifiApi.executeCmd(params))
                    .map {
                        parseVerifyResponse(
                            impl,
                            it
                        )
                    }
                    .flatMap { x -> checkDeviceVerify(deviceInfo, impl, boardId, time, x) }
            } else {
                // Without a stored row that has a cmd value, verification fails before anything is
                // sent.
                Observable.error(VerifyException("设备验证失败,原因：无法获取设备详情"))
            }
        }
    }
}
