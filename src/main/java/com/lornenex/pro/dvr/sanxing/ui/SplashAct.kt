/*
 * Splash screen that hands permission checks and their results to PermissionHelper. In startUse it
 * starts one map SDK, chosen by the stored map_info value, then opens MainActivity and finishes
 * itself.
 */
package com.lornenex.pro.dvr.sanxing.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.google.android.gms.maps.MapsInitializer
import com.lornenex.pro.dvr.sanxing.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionHelper
import permissions.dispatcher.PermissionRequest
import util.AppContextHolder

class SplashAct : BaseActivity() {
    /**
     * Keeping the Lazy object lets appPrefs delegate to it, so getSharedPreferences runs on first
     * use, after the activity has a context.
     */
    private val sharedPreferencesLazy = lazy { getSharedPreferences("app_info", Context.MODE_PRIVATE) }

    private val appPrefs: SharedPreferences by sharedPreferencesLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PermissionHelper.checkPermissions(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onPermissionResult(this, requestCode, grantResults)
    }

    fun doNothing() {
    }

    /**
     * Lets the permission request go ahead at once without showing the user any explanation.
     */
    fun showRationale(request: PermissionRequest) {
        request.proceed()
    }

    fun startUse() {
        // 1 selects Google Maps, anything else Baidu Maps
        if (appPrefs.getInt("map_info", 2) == 1) {
            MapsInitializer.initialize(applicationContext)
        } else {
            // The !! throws if external storage is unavailable and getExternalFilesDir returns
            // null.
            val externalFilesDir = getExternalFilesDir(null)
            SDKInitializer.initialize(externalFilesDir!!.absolutePath, AppContextHolder.getContext())
            SDKInitializer.setCoordType(CoordType.BD09LL)
        }

        GlobalScope.launch {
            // Switching to the main dispatcher keeps startActivity and finish on the UI thread.
            withContext(Dispatchers.Main) {
                startActivity(Intent(this@SplashAct, MainActivity::class.java))
               finish()
            }
        }.start()
    }


}
