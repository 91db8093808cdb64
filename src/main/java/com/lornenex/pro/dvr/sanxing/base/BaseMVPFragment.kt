/*
 * Base for MVP fragments that can talk to a socket service over a bound AIDL interface and that
 * drop back to the main screen when the link ends. Subclasses pick a layout and opt into socket
 * work through needsSocket. When it is true, onStart binds the service, ServiceConnectionImpl
 * stores the binder and registers the callback, onResume and onSupportVisible register it again,
 * and onPause and onSupportInvisible remove it, with isRegister guarding against duplicates.
 * Incoming CommonInfo reaches a handler through SocketCallbackImpl, and handleCommonInfo calls
 * backHome on disconnect statuses. The static ServiceBindHelper.bindState flag is shared across
 * fragments: onStart binds only while it is already true, and backHome clears it.
 */
package com.lornenex.pro.dvr.sanxing.base

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import com.lornenex.dvr.control.entity.CommonInfo
import com.lornenex.dvr.control.entity.ISocketCallback
import com.lornenex.dvr.control.entity.ISocketService
import com.lornenex.pro.dvr.sanxing.R
import com.lornenex.pro.dvr.sanxing.ui.MainActivity
import com.lordenor.lib.mvp.MvpFragment
import com.lordenor.lib.mvp.MvpPresenter
import com.lordenor.lib.mvp.MvpView
import com.lordenor.lib.widget.AppToolbar
import g3.SocketManager
import util.ToastUtil
import i1.LogUtil
import helper.ServiceBindHelper
import s2.FragmentHandler
import com.gyf.immersionbar.ImmersionBar

abstract class BaseMVPFragment<V : MvpView, P : MvpPresenter<V>> :
    MvpFragment<V, P>(), DialogInterface.OnDismissListener {

    var toolbar: AppToolbar? = null
    private var progressDialog: AlertDialog? = null
    private var tvDialogTitle: TextView? = null
    private var mIvDialogClose: ImageView? = null
    /**
     * Set by ServiceConnectionImpl once the binder arrives and cleared on disconnect, so every use
     * goes through ?. and does nothing before binding.
     */
    @get:JvmName("getSocketService") var mSocketService: ISocketService? = null

    @get:JvmName("isRegistered") @set:JvmName("setRegistered") var isRegister = false     //存储 SocketCallback 注册状态
    private var mHandler: Handler? = null

    /**
     * Created on first use and reused after that; the lock is on the class object, so one lock is
     * shared by every fragment instance rather than held per fragment.
     */
    private val handler: Handler
        get() {
            synchronized(BaseMVPFragment::class.java) {
                if (mHandler == null) {
                    mHandler = FragmentHandler(this)
                }
                return mHandler!!
            }
        }

    private val TAG = "BaseMVPFragment"
    var appPackage: String? = null
        private set
    /**
     * One intent object is reused for every bind, and onStart sets its action and package each
     * time.
     */
    @get:JvmName("getServiceIntent") val intentParam: Intent by lazy { Intent() }
    private var connectivityManager: ConnectivityManager? = null
    /**
     * These are created lazily and then kept, so register and unregister calls pass the same
     * object; a fresh instance would not match the one that was registered.
     */
    val networkCallback by lazy { NetworkCallbackImpl(this) }
    val serviceConnection: ServiceConnection by lazy { ServiceConnectionImpl(this) }
    val socketCallback: ISocketCallback.Stub by lazy { SocketCallbackImpl(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appPackage = _mActivity?.packageName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(layoutResId, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation so initToolbar can find the toolbar and status bar views.
        initToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // unbindService throws for a connection that was never bound, so the exception is
        // swallowed to keep destroy from crashing. The shared flag is not asked, as backHome
        // clears it before this fragment's connection is let go.
        if (needsSocket) {
            try {
                _mActivity.unbindService(serviceConnection)
            } catch (e: Exception) {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Binding happens only while the shared flag already reads true; the bindService result is
        // written back, so a failed bind turns the flag off for every fragment.
        if (ServiceBindHelper.bindState.isBound && needsSocket) {
            intentParam.action = "android.intent.action.SocketService"
            intentParam.setPackage(appPackage)
            val res = _mActivity.bindService(intentParam, serviceConnection, Context.BIND_AUTO_CREATE)
            ServiceBindHelper.bindState.isBound = res
        }
    }

    override fun onResume() {
        super.onResume()
        registerNetwork()
        // isRegister prevents a second registration when onSupportVisible or onServiceConnected
        // has already registered this callback.
        if (needsSocket && ServiceBindHelper.bindState.isBound && !isRegister) {
            isRegister = mSocketService?.registerCallback(socketCallback) ?: false
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Throws when the callback is not registered; the callback is registered again on
                // every onResume, so failure is only logged.
                connectivityManager?.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {
                Log.d(TAG, "unregister failed")
            }
        }
        // The socket callback is removed whenever the fragment pauses, so CommonInfo is not
        // handled in the background; onResume adds it back.
        if (needsSocket && ServiceBindHelper.bindState.isBound) {
            mSocketService?.unregisterCallback(socketCallback)
            isRegister = false
        }

    }

    /**
     * Mirrors onPause for the support-visibility callbacks, so hiding the fragment also drops the
     * socket callback.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        if (needsSocket && ServiceBindHelper.bindState.isBound) {
            mSocketService?.unregisterCallback(socketCallback)
            isRegister = false
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (needsSocket && ServiceBindHelper.bindState.isBound && !isRegister) {
            isRegister = mSocketService?.registerCallback(socketCallback) ?: false
        }
    }

    /**
     * Only flag 79 is shown, as a toast of msg; any other flag is ignored.
     */
    override fun showError(flg: Int, msg: String?, e: Throwable?) {
        when (flg) {
            79 -> ToastUtil.show(_mActivity, msg)
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {

    }

    /**
     * Flag 31 drives the progress dialog and other flags do nothing; the dialog is built on first
     * show and kept for later calls.
     */
    override fun showLoading(flg: Int, isshow: Boolean) {
        when (flg) {
            31 -> {
                if (isshow) {
                    initProgressDialog()
                    progressDialog?.show()
                } else {
                    progressDialog!!.dismiss()
                }
            }
        }

    }

    /**
     * 布局id
     */
    val layoutResId: Int get() = getLayoutId()
    abstract fun getLayoutId(): Int

    //是否需要 Socket 通信
    val needsSocket: Boolean
        get() = needsSocket()
    /**
     * Default false, so the bind, register and unregister steps are all skipped unless a subclass
     * returns true.
     */
    open fun needsSocket(): Boolean = false

    /**
     * 处理连接后返回的的 Socket 消息
     * @param commonInfo
     */
    open fun handleCommonInfo(commonInfo: CommonInfo) {
        // Only command 3020 is acted on. Status 3 or 6 sends the user home, 9 and 10 are only
        // logged, and -7 and -8 go to onStatusReceived. For example, status "6" sets backHomeFlag
        // and backHome runs after the when. Any other status, or a null one, does nothing.
        if ("3020" == commonInfo.cmd) {
            var backHomeFlag = false
            val status = commonInfo.status
            if (status != null) {
                when (status) {
                    "3", "6" -> backHomeFlag = true
                    "9" -> Log.e(TAG, "onReceive: SD卡已插入")
                    "10" -> Log.e(TAG, "onReceive: SD卡已拔出")
                    "-7", "-8" -> onStatusReceived(status)
                }
            }
            if (backHomeFlag) backHome()
        }
        // Logs every message, including ones with another cmd; a null status prints as the text
        // null.
        LogUtil.log(commonInfo.status + "*****" + commonInfo.cmd)
    }

    /**
     * 获取到可用状态数据后的处理, 重写用以处理 status
     * @param status
     */
    open fun onStatusReceived(status: String) {

    }

    /**
     * 注册网络 CallBack
     */
    fun registerNetwork() {
        //API 21 及以上使用registerNetworkCallback监听网络
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 no network listener is set, so a lost network does not trigger backHome
            // there.
            registerNetworkCallback()
        }
    }

    /**
     * 网络情况监听
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    class NetworkCallbackImpl(private val fragment: BaseMVPFragment<*, *>) : ConnectivityManager.NetworkCallback() {
        /**
         * 网络断开监听
         * @param network
         */
        override fun onLost(network: Network) {
            super.onLost(network)
            // Only a bound session is torn down; losing a network with no socket link is just
            // logged.
            if (ServiceBindHelper.bindState.isBound) {
                fragment.backHome()
            }
            Log.d(fragment.TAG, "onLost: 网络已断开")
        }
    }

    /**
     * 初始化 Toolbar
     */
    open fun initToolbar() {
        // The cast allows null, so a layout without R.id.toolbar leaves toolbar null and no
        // navigation listener is set.
        toolbar = findViewById(R.id.toolbar) as AppToolbar?
        ImmersionBar.with(this).statusBarView(R.id.status_bar).fitsSystemWindows(true).init()
        toolbar?.setNavigationOnClickListener { _mActivity.onBackPressedSupport() }
    }

    /**
     * 返回首页并提示断开连接
     */
    fun backHome(errorMsg: String = "") {
        // The toast needs resources, which can be reached only while the fragment is added; the
        // rest runs regardless, so the link is closed even from a detached fragment.
        if (isAdded) {
            val msg = if (errorMsg.isEmpty()) resources.getString(R.string.DisConnect_Carcam) else errorMsg
            ToastUtil.show(_mActivity, msg)
        }
        // Clearing the shared flag first stops other fragments from binding or registering.
        ServiceBindHelper.bindState.isBound = false
        SocketManager.getInstance().disconnect()
        // CLEAR_TOP returns to an existing MainActivity by removing the activities above it, and
        // the current activity is finished as well.
        startActivity(Intent(_mActivity, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
        _mActivity.finish()
    }

    /**
     * 进度条相关，初始化
     */
    private fun initProgressDialog() {
        // Built only once; later calls reuse the same dialog and title view.
        if (progressDialog == null) {
            val inflater = LayoutInflater.from(_mActivity)
            val view = inflater.inflate(
                R.layout.layout_progress_alert_dialog,
                null, false
            )
            // The title view is assigned before setDialogMsg below, so that call finds it set and
            // does not come back here.
            tvDialogTitle = view.findViewById(R.id.tv_dialog_title)
            mIvDialogClose = view.findViewById(R.id.iv_dialog_close)

            mIvDialogClose?.setOnClickListener { progressDialog?.dismiss() }
            setDialogMsg()

            val builder = AlertDialog.Builder(_mActivity)
            builder.setOnDismissListener(this)
            progressDialog = builder.create()
            // Not cancelable, so back presses and outside taps leave it open; only the close icon
            // or showLoading(31, false) dismisses it.
            progressDialog?.setCancelable(false)
            progressDialog?.setView(view)
            progressDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * 设置弹窗信息
     * @param msg 默认提示"正在加载..."
     */
    fun setDialogMsg(msg: String = resources.getString(R.string.loading)) {
        // Building the dialog on demand lets a message be set before the first showLoading; the
        // default argument is read from resources at call time.
        if (tvDialogTitle == null) initProgressDialog()
        tvDialogTitle?.text = msg
    }

    /**
     * Reads as an empty string until the dialog view exists; setting it builds the dialog if
     * needed.
     */
    var dialogMessage: String
        get() = tvDialogTitle?.text?.toString() ?: ""
        set(value) = setDialogMsg(value)

    fun backHomeDefault() = backHome()

    /**
     * For backHomeDefault, mask 0 with a null errorMsg passes "" and so still shows the default
     * disconnect text, the same as mask 1.
     */
    companion object {
        // Java callers' forms of backHome() and setDialogMsg() with the message left out (mask bit 1).
        @JvmStatic
        fun backHomeDefault(fragment: BaseMVPFragment<*, *>, errorMsg: String?, mask: Int, marker: Any?) =
            if (mask and 1 != 0) fragment.backHome() else fragment.backHome(errorMsg ?: "")

        // With mask 1 the default loading text is used; with mask 0 and a null msg the title is
        // set to an empty string.
        @JvmStatic
        fun setDialogMsgDefault(fragment: BaseMVPFragment<*, *>, msg: String?, mask: Int, marker: Any?) =
            if (mask and 1 != 0) fragment.setDialogMsg() else fragment.setDialogMsg(msg ?: "")
    }

    /**
     * 注册网络回调, 监听网络断开
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun registerNetworkCallback() {
        // The manager is fetched again on each onResume and kept in a field, so onPause can
        // unregister the same callback from it.
        connectivityManager = _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder().build()
        connectivityManager?.registerNetworkCallback(request, networkCallback)
    }

    /**
     * Socket 连接回调
     */
    private class SocketCallbackImpl (
        private val fragment: BaseMVPFragment<*, *>
    ) : ISocketCallback.Stub() {
        /**
         * Socket 连接返回结果
         * @param info CommonInfo
         */
        override fun onSocketResult(info: CommonInfo) {
            // Stub methods run on a Binder thread, so the info is packed into a Message and handed
            // to the handler instead of being used here.
            val msg = Message()
            msg.obj = info
            fragment.handler.sendMessage(msg)
        }

        /**
         * 校验 Socket Service 是否存在
         * @param info CommonInfo
         */
        override fun onSocketIsExit(info: CommonInfo?) {
            Log.d(fragment.TAG, "onSocketIsExit: ${fragment.javaClass.name}")
        }
    }

    /**
     * Socket 连接服务
     */
    private class ServiceConnectionImpl(
        private val fragment: BaseMVPFragment<*, *>
    ) : ServiceConnection {
        /**
         * 连接服务成功
         * @param name
         * @param service
         */
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Registers at once, because onResume may have run before the binder arrived and found
            // mSocketService null.
            fragment.mSocketService = ISocketService.Stub.asInterface(service)
            fragment.isRegister = fragment.mSocketService?.registerCallback(fragment.socketCallback) ?: false
        }

        /**
         * 断开服务连接
         * @param name
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            try {
                // Any exception from unregistering is swallowed; finally still resets the state,
                // so the next connection registers afresh.
                fragment.mSocketService?.unregisterCallback(fragment.socketCallback)
            } catch (e: Exception) {
            } finally {
                fragment.isRegister = false
                fragment.mSocketService = null
            }
        }
    }
}
