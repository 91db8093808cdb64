/*
 * Runs a foreground service that polls the device and then keeps a socket message stream open,
 * relaying both to remote ISocketCallback clients. Registering a callback calls requestHeartbeat,
 * which broadcasts each poll result through onSocketIsExit and calls beginHeartbeat, and
 * beginHeartbeat broadcasts each stream message through onSocketResult. The polling and running
 * flags stop a repeat registration or poll result from opening a second poll or stream.
 * onStartCommand and onDestroy clear the running state, and onDestroy also disposes the
 * subscriptions and ends the process.
 */
package com.lornenex.dvr.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import com.lornenex.dvr.control.entity.CommonInfo
import com.lornenex.dvr.control.entity.ISocketCallback
import com.lornenex.dvr.control.entity.ISocketService
import com.lornenex.dvr.base.BaseUrlPresenter
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback
import dvr.device.CommandService
import dvr.device.DeviceActionImpl
import io.reactivex.disposables.Disposable
import helper.ServiceBindHelper
import com.lornenex.pro.dvr.sanxing.R
import kotlin.system.exitProcess

class SocketService : Service() {

    private var notificationManager: NotificationManager? = null
    /**
     * Created on first use from netBuilder!!, so it must not be touched before onCreate has set
     * netBuilder.
     */
    private val heartbeatService: CommandService by lazy { DeviceActionImpl(netBuilder!!) }
    private var netBuilder: AbNetDelegate.Builder? = null
    private val repository by lazy(SocketRepositoryProvider)
    private val callbackList by lazy(SocketCallbackListProvider)
    /**
     * True while the socket stream is subscribed. It is cleared by stopHeartbeat and by the
     * stream's onComplete or onError.
     */
    private var running = false
    /** True while the poll is subscribed, so a second registration does not poll again. */
    private var polling = false

    override fun onBind(intent: Intent?): IBinder {
        // Each bind returns a new binder object, and all of them share this service's flags and
        // client list.
        return SocketBinder()
    }

    override fun onCreate() {
        super.onCreate()

        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        showNotification()
        /**
         * 初始化网络服务
         */
        if (netBuilder == null) {
            // Unlike the download service, this builder is given a base URL from BaseUrlPresenter.
            netBuilder = AbNetDelegate.Builder(BaseUrlPresenter.baseUrl(), this)
            netBuilder!!
                .setUseLog(false)
                .setLoadErrType(0)
                .setLoadType(0)
                .setCompositeDisposable(repository)
        }
    }

    /**
     * This clears only running and the service's own flag, and leaves polling unchanged.
     */
    private fun stopHeartbeat() {
        running = false
        heartbeatService.setRunning(false)
    }

    inner class SocketBinder : ISocketService.Stub() {
        override fun startHeartBeat() {}
        override fun registerCallback(callback: ISocketCallback?): Boolean {
            val registered = if (callback != null) {
                callbackList.register(callback)
            } else {
                false
            }
            // The heartbeat is requested even when the callback is null or was not registered, and
            // the flags make repeat requests no-ops.
            requestHeartbeat()
            return registered
        }

        /**
         * Unregistering a callback stops neither the poll nor the stream.
         */
        override fun unregisterCallback(callback: ISocketCallback?): Boolean {
            return if (callback != null) {
                callbackList.unregister(callback)
            } else {
                false
            }
        }
    }

    /**
     * 显示通知
     */
    private fun showNotification() {
        R.string.app_name.let {
            val text = getText(it)
            Intent().setAction(
                packageName + ".DeviceInfoAct"
            )
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager?.createNotificationChannel(NotificationChannel(getString(R.string.app_name), text, NotificationManager.IMPORTANCE_LOW))
                Notification.Builder(this, getString(R.string.app_name))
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
            // The app_name resource id doubles as the non-zero notification id.
            startForeground(it, notification)

        }

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any start command clears both running flags; the next poll result restarts the stream.
        stopHeartbeat()
        // If the system kills the service, it recreates it and calls this method again with a null
        // intent.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        stopHeartbeat()
        repository.dispose()
        Log.d(SERVICE_TAG, "退出服务")
        // exitProcess ends the whole process this service runs in, so anything else running in it
        // stops too.
        exitProcess(0)
    }

    /***
     * 准备发送心跳
     */
    private fun requestHeartbeat() {
        // Example: after a successful subscribe, polling stays true and repeat calls return here.
        // After onError, polling is false again, so the next call polls anew.
        if (running || polling) return
        polling = true
        ServiceBindHelper.bind(this)
        heartbeatService.pollTimedInfo().subscribe(object : ObserverCallback<CommonInfo>(netBuilder!!.build()) {
            override fun onNext(t: CommonInfo) {

                // 通知绑定客户端
                val beginBroadcast: Int =
                    callbackList.beginBroadcast()
                if (beginBroadcast > 0) {
                    for (i in 0 until beginBroadcast) {
                        // A RemoteException is swallowed, so one dead client does not stop the
                        // rest or skip finishBroadcast.
                        try { callbackList.getBroadcastItem(i).onSocketIsExit(t) } catch (e: RemoteException) {}
                    }
                }
                callbackList.finishBroadcast()

                // Every poll result calls beginHeartbeat, but only a call made while running is
                // false opens the stream.
                beginHeartbeat()

            }
            override fun onError(e: Throwable) {
                Log.e(SERVICE_TAG, "onError: ", e)
                // Clearing polling lets the next registration start a new poll, and stopHeartbeat
                // resets the stream state as well.
                polling = false
                stopHeartbeat()
            }
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                Log.d(SERVICE_TAG, "准备发送心跳")
            }
        })
    }

    /**
     * 开始发送心跳
     */
    private fun beginHeartbeat() {
        // The check and the assignment both happen before subscribing, so a poll result that
        // arrives during setup does not open a second stream.
        if (running) return
        running = true
        heartbeatService.observeSocketMessages().subscribe(object : ObserverCallback<CommonInfo>(netBuilder!!.build()) {
            override fun onComplete() {
                super.onComplete()
                running = false
                // When the stream ends normally, the service is stopped, and bound clients keep it
                // alive until they unbind.
                stopSelf()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // The stream is over, so the next poll result or registration starts it again.
                running = false
            }

            override fun onNext(result: CommonInfo) {

                // 通知绑定客户端
                val beginBroadcast: Int =
                    callbackList.beginBroadcast()
                if (beginBroadcast > 0) {
                    for (i in 0 until beginBroadcast) {
                        // As in the poll, each client's RemoteException is ignored so the loop
                        // reaches finishBroadcast.
                        try { callbackList.getBroadcastItem(i).onSocketResult(result) } catch (e: RemoteException) {}
                    }
                }
                callbackList.finishBroadcast()
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                Log.d(SERVICE_TAG, "开始发送心跳")
            }
        })
    }

    companion object {
        private const val SERVICE_TAG = "SocketService"
    }

}
