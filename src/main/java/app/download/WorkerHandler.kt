package app.download

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lornenex.dvr.control.entity.LocalFileInfo
import java.io.File
import java.lang.ref.WeakReference

/**
 * Receives message 16 from a finished download ("temp_file": the downloaded File, "index": its
 * LocalFileInfo) and hands both to the owner, which stores the file on its own thread.
 */
class WorkerHandler(owner: DownloadDelegate) : Handler(Looper.getMainLooper()) {

    private val ownerRef = WeakReference(owner)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val owner = ownerRef.get() ?: return
        if (msg.what == 16) {
            val file = msg.data.getSerializable("temp_file") as? File ?: return
            val info = msg.data.getParcelable<LocalFileInfo>("index") ?: return
            owner.startFinishThread(file, info)
        }
    }
}
