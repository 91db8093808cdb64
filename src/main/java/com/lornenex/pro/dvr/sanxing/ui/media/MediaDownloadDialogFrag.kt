/*
 * A dialog that cannot be cancelled binds to a download service in its own package, registers a
 * callback and starts the download. It turns the callback events into Messages for a lazily
 * created DownloadProgressHandler: what 1 carries a downloaded count and a total, what 2 carries a
 * percent, and what 3 is sent after unbinding. Binding starts in onViewCreated. When the service
 * connects, the callback is registered and then the download starts. Completion resets the
 * counters and unbinds, and onDestroy unbinds as well. The bound flag is shared through
 * ServiceBindHelper's companion, and the stop button asks the service to stop.
 */
package com.lornenex.pro.dvr.sanxing.ui.media

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.lornenex.dvr.control.entity.IDownloadCallback
import com.lornenex.dvr.control.entity.IRemoteService
import com.lornenex.dvr.control.entity.LocalFileInfo
import com.lornenex.pro.dvr.sanxing.R

import handler.DownloadProgressHandler

import helper.ServiceBindHelper

import listener.DialogDismissListener

class MediaDownloadDialogFrag : DialogFragment() {
    private var progressBar: ProgressBar? = null
    private var downloadNumText: TextView? = null
    private var handler: Handler? = null
    private var dismissListener: DialogDismissListener? = null
    /**
     * Taken from the first list's size once the download runs, and kept until onDownloadComplete
     * sets it back to 0.
     */
    private var totalCount = 0
    /**
     * Counts the non-empty lists received in the current batch.
     */
    private var downloadedCount = 0
    private var callbackFlag = false
    private var remoteService: IRemoteService? = null
    private val serviceIntent by lazy { Intent() }
    private val serviceConnection = RemoteServiceConnection()
    private val downloadCallback by lazy { DownloadCallback() }

    /**
     * Callbacks run on binder threads, so the handler is created under a lock. The lock is the
     * class object, so every instance of this dialog shares it.
     */
    fun getHandler(): Handler {
        synchronized(MediaDownloadDialogFrag::class.java) {
            if (handler == null) {
                handler = DownloadProgressHandler(this)
            }
            return handler!!
        }
    }

    fun setDismissListener(dismissListener: DialogDismissListener?) {
        this.dismissListener = dismissListener
    }

    private fun bindDownloadService() {
        val status = ServiceBindHelper.Companion

        // The bound flag lives in ServiceBindHelper's companion, so it outlives this fragment.
        // When this dialog's connection is already bound, it only restarts the download.
        if (status.downloadBound && remoteService != null) {
            remoteService?.startDownload(true)
        } else {
            serviceIntent.action = "android.intent.action.download.service"
            serviceIntent.setPackage(requireContext().packageName)
            status.downloadBound = context?.bindService(
                serviceIntent,
                serviceConnection,
                Context.BIND_AUTO_CREATE
            ) ?: false
        }
    }

    fun unbindRemoteService() {
        val status = ServiceBindHelper.Companion

        // Nothing happens unless the shared flag says a binding exists, so calling this from both
        // onDownloadComplete and onDestroy unbinds only once.
        if (status.downloadBound) {
            remoteService?.unregisterCallback(downloadCallback)
            context?.unbindService(serviceConnection)
            status.downloadBound = false

            getHandler().sendMessage(Message().also {
                it.what = 3
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The back key and touches outside do not close the dialog, so dismissal has to come from
        // code outside this class.
        isCancelable = false

        val view: View = inflater.inflate(R.layout.frag_download_progress, null)

        val stopDownload = view.findViewById<Button>(R.id.certain)

        stopDownload.setOnClickListener {
            Glide.with(this@MediaDownloadDialogFrag).onStop()
            // Shows a spinner while stopping. If the service has not connected yet, remoteService
            // is null and only the spinner changes.
            requireView().findViewById<ProgressBar>(R.id.pb_stop_loading)
                .setVisibility(View.VISIBLE)

            remoteService?.stopDownload()
        }
        return view
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        // Hides the stop spinner again, so it does not stay visible after a stop.
        requireView().findViewById<ProgressBar>(R.id.pb_stop_loading).setVisibility(View.GONE)

        if (dismissListener != null) {
            dismissListener!!.onDismiss()
        }
    }

    override fun onDestroy() {
        // Unbinds before super so that context is still attached for unbindService.
        unbindRemoteService()
        super.onDestroy()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        downloadNumText = view.findViewById(R.id.tv_download_num)
        progressBar = view.findViewById(R.id.progress_download)

        Glide.with(this)
            .asGif()
            .load(R.drawable.dowloading_video)
            .into(requireView().findViewById<ImageView>(R.id.xrefreshview_header_progress_gif))

        bindDownloadService()
    }

    private inner class RemoteServiceConnection : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // The callback is registered before startDownload, so events from the start of the
            // download reach this dialog.
            remoteService = IRemoteService.Stub.asInterface(iBinder)

            callbackFlag = remoteService?.registerCallback(downloadCallback)!!

            remoteService?.startDownload(true)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            callbackFlag = try { remoteService?.unregisterCallback(downloadCallback) == false } catch (e: RemoteException) { false }
            // Clearing this makes the next bindDownloadService bind again instead of calling a
            // dead binder.
            remoteService = null
        }
    }

    private inner class DownloadCallback : IDownloadCallback.Stub() {
        override fun onDownloadList(fileList: List<LocalFileInfo>) {
            val message = Message().also {
                it.what = 1
            }
            // For example, lists of 5, 4 and 3 files give a total of 5 with counts 1, 2 and 3. An
            // empty list leaves the count unchanged.
            if (totalCount == 0) {
                totalCount = fileList.size
            }
            if (fileList.size > 0) {
                downloadedCount++
            }
            message.arg1 = downloadedCount
            message.arg2 = totalCount
            getHandler().sendMessage(message)
        }

        override fun onDownloadProgress(position: Int, file: LocalFileInfo) {
            // Progress at position 0 is dropped. arg1 carries the file's percent.
            if (position > 0) {
                val message = Message().also {
                    it.what = 2
                }
                message.arg1 = file.downloadPercent
                getHandler().sendMessage(message)
            }
        }

        override fun onDownloadComplete() {
            // Reset, so the next batch takes its total and count from its own lists.
            totalCount = 0
            downloadedCount = 0
            // Unbinding here also posts the what 3 message.
            unbindRemoteService()
        }
    }
}
