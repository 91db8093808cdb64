package dvr.device

import com.lornenex.dvr.control.entity.CmdMode
import com.lornenex.dvr.control.entity.CommonInfo
import com.lornenex.dvr.control.entity.DeviceGPSFileInfo
import com.lornenex.dvr.control.entity.DeviceInfo
import com.lornenex.dvr.control.entity.DvrFileListInfo
import com.lornenex.dvr.control.entity.LocalFileInfo
import com.lornenex.dvr.control.entity.PreviewVideoUrlInfo
import com.lornenex.dvr.control.entity.WiFiMenuInfo
import io.reactivex.Observable

/**
 * The dash-cam's commands, as DeviceActionImpl sends them. Members that name a command number
 * send it with custom=1&cmd=N; the others are local.
 */
interface CommandService {
    /**The SSID of the current Wi-Fi, or null when it cannot be read.*/
    fun getWifiSsid(): String?

    /**The SSID saved by the last device check.*/
    fun getSavedSsid(): String?

    /**Stops the socket reader started by observeSocketMessages.*/
    fun setRunning(running: Boolean)

    /**8004 → 8003 → 3002: the device check, then the supported-command list. Emits the board id.*/
    fun verifyDevice(): Observable<Int>

    /**2017*/
    fun getCameraInfo(): Observable<CommonInfo>

    /**2015 par 1*/
    fun getDeviceStatus(): Observable<CommonInfo>

    /**Pushed status messages from TCP port 3333.*/
    fun observeSocketMessages(): Observable<CommonInfo>

    /**2001 par recordState (record off 0 / on 1)*/
    fun setResolution(recordState: Int): Observable<CommonInfo>

    /**3001 par mode.value*/
    fun setCameraMode(mode: CmdMode): Observable<CommonInfo>

    /**2019*/
    fun getPreviewUrl(): Observable<PreviewVideoUrlInfo>

    /**8073*/
    fun getCycleCount(): Observable<CommonInfo>

    /**4003 str = the file's device path*/
    fun deleteLocalFile(fileInfo: LocalFileInfo): Observable<CommonInfo>

    /**Any command; empty par or str are left out of the request.*/
    fun sendCustomCmd(cmd: String, par: String, str: String = ""): Observable<CommonInfo>

    /**3014: command → current value*/
    fun getWifiMenuValues(): Observable<Map<String, String>>

    /**An absolute URL with ?custom=1&cmd=4005: the video's Length as mm:ss*/
    fun fetchUrlValues(url: String): Observable<Map<String, String>>

    /**3028 par = next index*/
    fun cycleCommand(): Observable<CommonInfo>

    /**3035, then 10012*/
    fun getDvrFileList(): Observable<DvrFileListInfo>

    /**The stored record of the device with the saved SSID, or null.*/
    fun getDeviceInfo(): DeviceInfo?

    /**3012*/
    fun getDeviceVersion(): Observable<CommonInfo>

    /**3016 every 5 s*/
    fun pollTimedInfo(): Observable<CommonInfo>

    /**3005 date, then 3006 time*/
    fun syncDateTime(isSync: Boolean): Observable<CommonInfo>

    /**Sets the device clock to the phone's date and time (3005, 3006) as the live view opens.*/
    fun setDefaultOn(isSync: Boolean = true): Observable<CommonInfo>

    /**3024*/
    fun getBoardStatus(): Observable<CommonInfo>

    /**3035*/
    fun getSdStatus(): Observable<CommonInfo>

    /**3035, then 10015*/
    fun getGpsFileInfo(): Observable<DeviceGPSFileInfo>

    /**3031 str all*/
    fun getWifiMenuInfo(): Observable<WiFiMenuInfo>

    /**2025 par 8001 / 8000*/
    fun setAudioEnabled(enabled: Boolean): Observable<CommonInfo>

    /**3015*/
    fun getDvrFileListInfo(): Observable<DvrFileListInfo>
}
