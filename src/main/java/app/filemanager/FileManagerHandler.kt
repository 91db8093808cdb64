package app.filemanager

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lornenex.dvr.control.entity.LocalFileInfo
import java.lang.ref.WeakReference

/**
 * Receives message 17 from the list builders ("group_data": the day names, "temp_list": the
 * files) and groups the files by day into the owner's groupedFiles. It runs on the main looper,
 * because the builders post from io threads that have none.
 */
class FileManagerHandler(owner: LocalFileManager) : Handler(Looper.getMainLooper()) {

    private val ownerRef = WeakReference(owner)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val owner = ownerRef.get() ?: return
        if (msg.what == 17) {
            @Suppress("UNCHECKED_CAST")
            val groupNames = msg.data.getSerializable("group_data") as? ArrayList<String> ?: return
            val files = msg.data.getParcelableArrayList<LocalFileInfo>("temp_list") ?: return
            owner.groupFilesAsync(groupNames, files)
        }
    }
}
