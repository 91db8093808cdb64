/*
 * Runs a foreground service that takes download commands from bound clients over a Binder and
 * sends results back to their registered callbacks. onCreate posts the notification and builds the
 * network builder, and onBind then creates the DownloadDelegate from the main-thread handler and
 * that builder. Binder calls either change the controller's state or reload the download list, and
 * a reload that emits true starts a download unless one is already running. MyHandler, given to
 * the controller, turns messages into callbacks and stops the service on messages 18 and 19. Every
 * Rx subscription goes into one CompositeDisposable, which onDestroy disposes.
 */
package com.lornenex.dvr.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.util.Log
import com.lornenex.dvr.control.entity.DownloadResult
import com.lornenex.dvr.control.entity.DownloadState
import com.lornenex.dvr.control.entity.IDownloadCallback
import com.lornenex.dvr.control.entity.IRemoteService
import com.lornenex.dvr.control.entity.LocalFileInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.disposables.Disposable
import app.download.DownloadController
import app.download.DownloadDelegate
import helper.ServiceBindHelper
import io.reactivex.Observer
import com.lornenex.pro.dvr.sanxing.R
import java.lang.ref.WeakReference
import kotlin.system.exitProcess

open class DownloadFileService : Service() {
    /**
     * Created on first use by the binder or the handler, and shared by every binder instance.
     */
    private val callbackList by lazy(DownloadCallbackListProvider)
    /**
     * Stays null until the first bind with a non-null intent. The methods that use !! throw
     * NullPointerException if they are called before then.
     */
    private var downloadManager: DownloadController? = null
    private var handler: InnerHandler.MyHandler? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Set once in onCreate and read with !! in onBind, so onBind depends on onCreate having run
     * first.
     */
    private var netBuilder: AbNetDelegate.Builder? = null
    /**
     * Holds every subscription made here and is handed to the network builder. It is disposed only
     * in onDestroy.
     */
    private val repository by lazy(DownloadRepositoryProvider)

    override fun onBind(intent: Intent?): IBinder {
        if (downloadManager == null && intent != null) {
            // Only the first bind creates the controller, and later binds reuse it. A null intent
            // skips creation, which leaves the service without a controller.
            downloadManager = DownloadDelegate(getHandler(), netBuilder!!)
        }
        Log.d(SERVICE_TAG, "onBind: 服务已绑定")
        // Each bind returns a new binder object, but all of them act on the same service fields.
        return DownloadBinder()
    }

    /**
     * 获取 handler
     */
    private fun getHandler(): Handler = synchronized(DownloadFileService::class.java) {
        // The lock is the class object, so concurrent callers all get one handler, and that lock
        // is shared across service instances.
        if (handler == null) {
            handler = InnerHandler.MyHandler(this)
        }
        handler!!
    }

    /**
     * 订阅数据监听
     */
    private fun subscribeRestart() {
        // Each call adds another subscription to the restart stream, and its Disposable is
        // released only when onDestroy disposes repository.
        downloadManager!!.observeRestart().subscribe(object : Observer<Boolean> {
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                e.printStackTrace()

            }

            override fun onSubscribe(d: Disposable) {
                repository.add(d)
            }

            override fun onNext(restart: Boolean) {
                // A true value tries to start a download, and startDownloadIfIdle ignores it if a
                // download is already running.
                if (restart) {
                    Log.d(SERVICE_TAG, " 重新开始")
                    startDownloadIfIdle()
                }
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        // This must be assigned before showNotification, which uses it to create the channel on
        // API 26 and above.
        notificationManager=getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        showNotification()
        Log.d(SERVICE_TAG, "启动下载管理")
        /**
         * 初始化网络服务
         */
        if (netBuilder==null){
            ServiceBindHelper.bind(this)
            // The builder gets the same repository that onDestroy disposes, with logging off and
            // both load types set to 0.
            netBuilder = AbNetDelegate.Builder(this)
            netBuilder!!
                .setUseLog(false)
                .setLoadErrType(0)
                .setLoadType(0)
                .setCompositeDisposable(repository)
        }
    }

    /**
     * 显示通知
     */
    private fun showNotification() {
        // The app_name string id supplies the notification text, the channel id and the channel
        // name.
        R.string.app_name.let {
            val text = getText(it)
            Intent().setAction(
                packageName + ".DeviceInfoAct"
            )
            // Notification channels exist only from Android O (API 26), so older versions use the
            // builder that takes no channel.
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Creating a channel that already exists does not create a second one.
                // IMPORTANCE_LOW shows the notification without sound.
                notificationManager?.createNotificationChannel(NotificationChannel(getString(R.string.app_name), text, NotificationManager.IMPORTANCE_LOW))
                Notification.Builder(this,getString(R.string.app_name))
            } else {
                Notification.Builder(this)
            }
            val notification = builder
                .apply {
                    setSmallIcon(R.mipmap.ic_launcher)
                    setTicker(text)
                    setWhen(System.currentTimeMillis())
                    setContentTitle(getText(it))
                    setContentText(text)
                }
                .build()
            // A string resource id serves as the notification id, which startForeground requires
            // to be non-zero.
            startForeground(
                R.string.default_filedownloader_notification_content,
                notification
            )
        }

    }

    /**
     * Binder代理 封装业务
     */
    inner class DownloadBinder : IRemoteService.Stub() {
        override fun stopWiFiDownload(fileInfo: LocalFileInfo) {
        }

        override fun getDownloadList(): List<LocalFileInfo> {
            // The !! turns a missing controller into a NullPointerException for the caller instead
            // of returning null.
            return downloadManager?.getDownloadList()!!
        }

        override fun stopDownload() {
            Log.d(SERVICE_TAG, "stopDownload: 停止下载")
            // This state change, and the ones below, do nothing while no controller exists.
            downloadManager?.changeState(DownloadState.STOP)
        }

        override fun notifyDownload() {
            Log.d(SERVICE_TAG, "notifyDownload: 删除成功，更新文件")
            //更新数据
            subscribeRestart()
        }

        override fun startDownload(isNoWiFiDownload: Boolean) {
            // The list is reloaded and broadcast, and the download starts if the reload reports
            // that one is needed.
            refreshDownloads()
        }

        override fun resumeDownload() {
            Log.d(SERVICE_TAG, "resumeDownload: 恢复下载")
            downloadManager?.changeState(DownloadState.RESUME)
        }

        override fun pauseDownload() {
            Log.d(SERVICE_TAG, "pauseDownload: 暂停下载")
            downloadManager?.changeState(DownloadState.PAUSE)
        }

        override fun removeDownload() {
            Log.d(SERVICE_TAG, "removeDownload: 删除正在下载的文件")
            downloadManager?.changeState(DownloadState.REMOVE)
        }

        override fun registerCallback(callback: IDownloadCallback?): Boolean {
            // A null callback is rejected with false, and any false from register is passed on
            // unchanged.
            return if (callback != null) callbackList.register(callback) else false
        }


        override fun unregisterCallback(callback: IDownloadCallback?): Boolean {
            return if (callback != null) callbackList.unregister(callback) else false
        }
    }

    /**
     * 开始下载任务
     */
    private fun startDownloadIfIdle() {
        // The guard reads a flag held on DownloadDelegate itself, not on this service or its
        // controller.
        if (DownloadDelegate.downloading) return

        Log.d(SERVICE_TAG, "开始下载，状态为: ${DownloadDelegate.downloading}")
        //下载文件
        this.downloadManager!!.startDownload()
    }


    /**
     * 重新刷新数据
     */
    private fun refreshDownloads() {
        // For each Boolean from the reload, map sends the current list to every client, blocks its
        // thread for 300 ms and then passes the value on. onNext starts a download only for true.
        downloadManager!!.loadDownloadList()
            .map { need ->
                // 通知绑定客户端
                val beginBroadcast: Int =
                    callbackList.beginBroadcast()
                // beginBroadcast returns the number of live clients, so a count of 0 skips the
                // loop.
                if (beginBroadcast > 0) {
                    for (i in 0 until beginBroadcast) {
                        // a client that died or throws must not keep the others or finishBroadcast from running
                        try { callbackList.getBroadcastItem(i).onDownloadList(downloadManager?.getDownloadList()) } catch (e: RemoteException) { e.printStackTrace() }
                    }
                }
                // Each beginBroadcast needs a matching finishBroadcast, even when there are no
                // clients, or the next beginBroadcast throws IllegalStateException.
                callbackList.finishBroadcast()
                Thread.sleep(300)
                need
            }.subscribe(object : Observer<Boolean> {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                    repository.add(d)
                }

                override fun onNext(need: Boolean) {
                    // Example: true while no download is running calls startDownload on the
                    // controller, while false does nothing.
                    if (need) {
                        startDownloadIfIdle()
                    }
                }
            })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the system kills the service, it recreates it and calls this method again with a null
        // intent.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(SERVICE_TAG, "下载服务已停止")
        // After dispose, the composite disposes any later additions immediately, so no
        // subscription outlives the service.
        repository.dispose()
    }

    companion object {
        private const val SERVICE_TAG = "DownloadFileService"
    }

    class InnerHandler {

        /**
         * Messages are handled on the main thread. The weak reference lets queued messages run
         * without keeping a destroyed service alive, and once the service has been collected they
         * are dropped.
         */
        class MyHandler(service: DownloadFileService) : Handler(Looper.getMainLooper()) {

            private val serviceRef = WeakReference(service)

            /**
             * Each branch that calls beginBroadcast must reach finishBroadcast. Branches 18 and 19
             * finish before they return, 21 and 17 fall through to the finishBroadcast at the end,
             * and 20 and else return without starting a broadcast.
             */
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val service = serviceRef.get() ?: return
                when (msg.what) {
                    // Message 18 calls onDownloadComplete on every client and then stops the
                    // service.
                    18 -> {
                        Log.d(SERVICE_TAG, "handleMessage: 下载完成")
                        // takeIf skips the loop when there are no clients, but finishBroadcast
                        // still runs below.
                        service.callbackList.beginBroadcast().takeIf { it > 0 }?.run {
                            for (i in 0 until this) {
                                try { service.callbackList.getBroadcastItem(i).onDownloadComplete() } catch (e: RemoteException) { e.printStackTrace() }
                            }
                        }
                        service.callbackList.finishBroadcast()
                        // Stops the service (it ends once clients unbind). The broadcast is finished
                        // first, so the list is not left mid-broadcast.
                        return service.stopSelf()
                    }
                    // 下载进度
                    21 -> {
                        // The cast throws ClassCastException on the main thread if msg.obj is not
                        // a DownloadResult.
                        val result = msg.obj as DownloadResult
                        service.callbackList.beginBroadcast().takeIf { it > 0 }?.run {
                            for (i in 0 until this) try {
                                service.callbackList.getBroadcastItem(i)
                                    .onDownloadProgress(result.downloadError, result.fileInfo)
                            } catch (e: RemoteException) { e.printStackTrace() }
                        }
                    }
                    // Both calls share one try, so a RemoteException from onDownloadProgress also
                    // skips that client's onDownloadList.
                    17 -> {
                        Log.d(SERVICE_TAG, "handleMessage: 下载成功")
                        val result = msg.obj as DownloadResult
                        service.callbackList.beginBroadcast().takeIf { it > 0 }?.run {
                            for (i in 0 until this) try {
                                service.callbackList.getBroadcastItem(i)
                                    .onDownloadProgress(result.downloadError, result.fileInfo)
                                service.callbackList.getBroadcastItem(i)
                                    .onDownloadList(
                                        service.downloadManager?.getDownloadList()
                                    )
                            } catch (e: RemoteException) { e.printStackTrace() }
                        }
                    }
                    // 重新订阅下载状态
                    20 -> {
                        // Message 20 returns straight away, because no broadcast was begun and
                        // there is nothing to finish.
                        service.subscribeRestart()
                        return
                    }
                    // Message 19 does the same as 18: it notifies completion, finishes the
                    // broadcast and stops the service.
                    19 -> {
                        Log.d(SERVICE_TAG, "停止下载")
                        service.callbackList.beginBroadcast().takeIf { it > 0 }?.run {
                            for (i in 0 until this) {
                                try { service.callbackList.getBroadcastItem(i).onDownloadComplete() } catch (e: RemoteException) { e.printStackTrace() }
                            }
                        }
                        service.callbackList.finishBroadcast()
                        return service.stopSelf()
                    }
                    else -> return
                }
                // This closes the broadcasts begun by messages 21 and 17.
                service.callbackList.finishBroadcast()
            }
        }
    }
}
