/*
 * Plays one recorded video, either a local file or a stream from the device, and moves a marker
 * along its GPS track on a Baidu or Google map. onCreate reads the LocalFileInfo from the hosting
 * activity's intent, initToolbar inflates the map picked by presenter.mapType, wires the buttons
 * and selects the player engine, and onLazyInitView builds and starts the player. When the player
 * is prepared, the presenter loads the track for the clip's length and returns it through
 * showTrackPackage, which draws it. Each progress tick turns the playback position into whole
 * seconds and uses that as an index into the track's polyline points.
 */
package com.lornenex.pro.dvr.sanxing.ui.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.SupportMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.lornenex.app.media.view.UcamVideoPlayer
import com.lornenex.dvr.control.entity.LocalFileInfo
import com.lornenex.dvr.util.MyFileUtil
import com.lornenex.pro.dvr.sanxing.R
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment
import com.lornenex.pro.dvr.sanxing.control.entity.VideoTrackPackageInfo

import app.dvr.presenter2.VideoTrackPresenter
import app.dvr.presenter2.VideoTrackView

import com.lornenex.pro.dvr.sanxing.GlideApp
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.shuyu.gsyvideoplayer.GSYVideoManager
import util.ToastUtil
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class MediaPlayerFrag :
    BaseMVPFragment<VideoTrackView, VideoTrackPresenter>(), VideoTrackView, OnMapReadyCallback,
    GSYVideoProgressListener {

  /**
   * Read in onCreate from the "media_info" extra. When null, setupPlayer and the visibility part
   * of initToolbar do nothing, while onCutClick and shareVideoAsync throw on the !! access.
   */
  private var fileInfo: LocalFileInfo? = null

  private var googleMap: GoogleMap? = null
  /**
   * Track geometry comes from the presenter. showTrackPackage replaces a value only with a
   * non-null one, so a partial package keeps the earlier data.
   */
  private var googlePolyLines: PolylineOptions? = null
  private var googleMarkerList: List<MarkerOptions>? = null
  /**
   * Created on the first moveToTrackPoint call and then reused, so each map shows only one
   * position marker.
   */
  private var googleMarker: Marker? = null

  private var baiduMap: BaiduMap? = null
  private var baiduPolyLines: com.baidu.mapapi.map.PolylineOptions? = null
  private var baiduMarkerList: List<com.baidu.mapapi.map.MarkerOptions>? = null
  private var baiduMarker: com.baidu.mapapi.map.Marker? = null

  /**
   * Becomes true only once a non-empty track has reached a ready map. After that, drawTrackOnMap
   * only resets the map type and adds no more overlays.
   */
  private var tracksDrawn = false
  private var returningFromEdit = false

  /**
   * The Lazy is kept as its own field so that onDestroy can check isInitialized and avoid creating
   * OrientationUtils just to release it. The player view is looked up on first access, so the
   * first use must come after the view exists.
   */
  private val orientationUtilsLazy = lazy {
    OrientationUtils(_mActivity, view?.findViewById<GSYBaseVideoPlayer>(R.id.media_video_player))
  }
  private val orientationUtils: OrientationUtils by orientationUtilsLazy

  /**
   * One builder with zoom 18 is shared by moveToTrackPoint and drawTrackOnMap. Each of them
   * overwrites the target before calling build, so the last target set wins.
   */
  private val mapStatusBuilder: MapStatus.Builder = MapStatus.Builder().zoom(18f)

  fun onFullscreenClick(v: View) {
    orientationUtils.resolveByClick()
  }

  fun onBackClick(v: View) {
    _mActivity.onBackPressedSupport()
  }

  /**
   * Sets result code 2 on the activity before closing, so the caller can tell this exit apart from
   * a plain back press.
   */
  fun onSnapShotClick(v: View) {
    _mActivity.setResult(2)
    _mActivity.onBackPressedSupport()
  }

  /**
   * A frame is captured only while the player is playing. The bitmap goes to the presenter, and
   * the saved path comes back through showImageUrl.
   */
  fun onCameraClick(v: View) {
    if (requireView().findViewById<UcamVideoPlayer>(R.id.media_video_player).isInPlayingState) {
      requireView().findViewById<UcamVideoPlayer>(R.id.media_video_player).taskShotPic { bitmap -> savePicture(bitmap) }
    }
  }

  private fun savePicture(bitmap: Bitmap) {
    presenter.sendBitmap(bitmap)
  }

  /**
   * From Android Q on, the video is first copied to a temporary file off the main thread. Older
   * versions share the file at localPath directly.
   */
  fun onShareClick(v: View) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      shareVideoAsync()
    } else {
      shareVideoLegacy()
    }
  }

  fun onCutClick(v: View) {
    // Makes onResume restart playback with startPlayLogic instead of calling GSYVideoManager.onResume().
    returningFromEdit = true
    val bundle = Bundle()
    bundle.putString("video-file-path", fileInfo!!.localPath)
    bundle.putString("video_file_name", fileInfo!!.fileName)
    val intent = Intent(_mActivity, VideoEditAct::class.java)
    intent.putExtras(bundle)
    // Request code 1 is the value that onActivityResult checks to recognise the edit screen
    // returning.
    startActivityForResult(intent, 1)
  }

  @RequiresApi(Build.VERSION_CODES.Q)
  private fun shareVideoAsync() {
    // The create block runs on the io scheduler, because the subscribeOn closest to the source
    // decides this. It emits the path returned by MyFileUtil.copyUriToTempFile for localPath
    // parsed as a Uri, and the share intent is then built on the main thread.
    Observable.create { emitter: ObservableEmitter<String> ->
      val info = fileInfo!!
      val localPath = info.localPath
      val uri = Uri.parse(localPath)
      val context: Context = requireContext()
      emitter.onNext(MyFileUtil.copyUriToTempFile(context, uri, fileInfo?.fileName))
      emitter.onComplete()
    }
        .subscribeOn(Schedulers.io())
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<String> {
          override fun onSubscribe(d: Disposable) {
            // The loading indicator is shown on subscribe and hidden on either completion or
            // error. An error shows a toast and no share sheet opens.
            showLoading(31, true)
          }

          override fun onNext(path: String) {
            // FileProvider.getUriForFile needs a provider declared with this exact authority, the
            // package name plus ".fileProvider". The receiving app gets a content Uri and not a
            // raw path.
            val uri = FileProvider.getUriForFile(_mActivity, _mActivity.packageName + ".fileProvider", File(path))
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "video/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(shareIntent, ""))
          }

          override fun onError(e: Throwable) {
            showLoading(31, false)
            ToastUtil.show(_mActivity, getString(R.string.share_failed))
          }

          override fun onComplete() {
            showLoading(31, false)
          }
        })
  }

  private fun shareVideoLegacy() {
    val file = File(fileInfo?.localPath)
    // When the path does not name an existing regular file, no share sheet opens and no message is
    // shown.
    if (file.isFile) {
      val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(_mActivity, _mActivity.packageName + ".fileProvider", file)
      } else {
        Uri.fromFile(file)
      }
      val shareIntent = Intent(Intent.ACTION_SEND)
      shareIntent.type = "video/*"
      shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
      startActivity(Intent.createChooser(shareIntent, ""))
    }
  }

  override fun getLayoutId(): Int = R.layout.frag_media_player

  override fun createPresenter(): VideoTrackPresenter = VideoTrackPresenter(_mActivity)

  /**
   * The index is the whole-second position from onProgress. For example, currentPosition 12,500 ms
   * gives index 12, the thirteenth point. If the track has only 10 points, the call returns
   * without moving anything. It also returns silently while the map or track is not ready yet.
   */
  private fun moveToTrackPoint(index: Int) {
    val mapType = presenter.mapType
    // Map type 2 selects the Baidu map; anything else uses Google Maps.
    if (mapType == 2) {
      val bdMap = baiduMap ?: return
      val polyLine = baiduPolyLines ?: return
      val bdPoints = polyLine.points ?: return
      if (bdPoints.size == 0) return
      if (bdPoints.size <= index) return
      val bdLatLng = bdPoints[index]
      // On Baidu, the first call centres the map on the point at zoom 18 and adds the marker.
      // Later calls only move the marker, so the camera does not follow, unlike the Google branch,
      // which recentres on every tick.
      if (baiduMarker == null) {
        mapStatusBuilder.target(bdLatLng)
        val status = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build())
        bdMap.setMapStatus(status)
        val markerOptions = com.baidu.mapapi.map.MarkerOptions()
            .flat(true)
            .anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.realtime_marker))
            .position(bdLatLng)
        // addOverlay returns the general Overlay type, so the result is cast to Marker to allow
        // its position to be updated later.
        baiduMarker = bdMap.addOverlay(markerOptions) as com.baidu.mapapi.map.Marker
      }
      baiduMarker!!.position = bdLatLng
    } else {
      val gMap = googleMap ?: return
      val polyLine = googlePolyLines ?: return
      val points = polyLine.points ?: return
      if (points.size == 0) return
      if (points.size <= index) return
      val latLng = points[index]
      if (googleMarker == null) {
        googleMarker = gMap.addMarker(MarkerOptions().position(latLng))
        googleMarker!!.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.realtime_marker))
      }
      googleMarker!!.position = latLng
      gMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
    }
  }

  private fun setupPlayer() {
    val info = fileInfo ?: return
    val imageView = ImageView(_mActivity)
    // The thumbnail is loaded from the device's thumbnailUrl when there is no local copy,
    // otherwise from the local file. The default drawable covers both the loading state and a
    // failed load.
    var thumb: Any = if (info.localPath.isEmpty()) {
      info.thumbnailUrl
    } else {
      info.localPath
    }
    GlideApp.with(this)
        .load(thumb)
        .placeholder(R.drawable.video_pre_default)
        .error(R.drawable.video_pre_default)
        .into(imageView)
    val miniTrackListener = object : GSYSampleCallBack() {
      override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        super.onQuitFullscreen(url, *objects)
        // Leaving fullscreen hands the screen orientation back to portrait through the shared
        // OrientationUtils.
        orientationUtils.backToProtVideo()
      }

      override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        // getDuration is in milliseconds and integer division truncates, so 65,400 ms becomes 65
        // seconds. The empty-localPath flag tells the presenter whether the clip is remote.
        val seconds = requireView().findViewById<UcamVideoPlayer>(R.id.media_video_player).getDuration() / 1000
        presenter.loadTrack(info.fileName, info.localPath.isEmpty(), seconds)
      }
    }

    // A remote clip plays from remotePath, a local one from localPath. Passing this fragment as
    // the progress listener is what drives onProgress and the map marker.
    GSYVideoOptionBuilder()
        .setUrl(if (info.localPath.isEmpty()) info.remotePath else info.localPath)
        .setShowFullAnimation(false)
        .setCacheWithPlay(true)
        .setVideoTitle(resources.getString(R.string.myMachine))
        .setIsTouchWiget(false)
        .setIsTouchWigetFull(false)
        .setNeedShowWifiTip(false)
        .setEnlargeImageRes(R.drawable.smallscreen)
        .setThumbImageView(imageView)
        .setVideoAllCallBack(miniTrackListener)
        .setGSYVideoProgressListener(this)
        .build(requireView().findViewById<StandardGSYVideoPlayer>(R.id.media_video_player))
    requireView().findViewById<UcamVideoPlayer>(R.id.media_video_player).startPlayLogic()
  }

  /**
   * Called by the presenter after a snapshot from onCameraClick has been stored, and shows the
   * success text joined to the path with a hyphen.
   */
  override fun showImageUrl(path: String) {
    val message = resources.getString(R.string.set_success) + "-" + path
    ToastUtil.show(_mActivity, message)
  }

  override fun onProgress(progress: Int, secProgress: Int, currentPosition: Int, duration: Int) {
    // For example, currentPosition 7,999 ms truncates to 7, so the marker moves once per second of
    // playback. Map updates are skipped while orientationUtils.isLand equals 1.
    val position = currentPosition / 1000
    if (orientationUtils.isLand != 1) {
      moveToTrackPoint(position)
    }
  }

  override fun showTrackPackage(info: VideoTrackPackageInfo) {
    if (info.googlePolyLines != null) googlePolyLines = info.googlePolyLines
    if (info.googleMarkerList != null) googleMarkerList = info.googleMarkerList
    if (info.baiduPolyLines != null) baiduPolyLines = info.baiduPolyLines
    if (info.baiduMarkerList != null) baiduMarkerList = info.baiduMarkerList
    // Drawing is attempted on every package received, but drawTrackOnMap adds overlays only the
    // first time a usable track meets a ready map.
    drawTrackOnMap()
  }

  override fun initToolbar() {
    super.initToolbar()
    // The Baidu map is available right after its stub is inflated. The Google map arrives
    // asynchronously in onMapReady, so until then googleMap is null and the drawing and moving
    // methods return early.
    val mapType = presenter.mapType
    if (mapType == 2) {
      requireView().findViewById<ViewStub>(R.id.vs_baidu_map_view).inflate()
      val mapFragment = childFragmentManager.findFragmentById(R.id.vs_baidu_map_view) as SupportMapFragment
      mapFragment.mapView.showZoomControls(false)
      baiduMap = mapFragment.baiduMap
      // This value is replaced with MAP_TYPE_NORMAL once a non-empty track is drawn.
      baiduMap!!.mapType = BaiduMap.MAP_TYPE_NONE
    } else {
      requireView().findViewById<ViewStub>(R.id.vs_google_map_view).inflate()
      val mapFragment = childFragmentManager.findFragmentById(R.id.vs_google_map_view) as com.google.android.gms.maps.SupportMapFragment
      mapFragment.getMapAsync(this)
    }

    // The listeners are wired here, before the player is built in setupPlayer.
    requireView().findViewById<UcamVideoPlayer>(R.id.media_video_player).getFullscreenButton().setOnClickListener { v -> onFullscreenClick(v) }
    requireView().findViewById<ImageButton>(R.id.btn_back).setOnClickListener { v -> onBackClick(v) }
    requireView().findViewById<LinearLayout>(R.id.snapShot).setOnClickListener { v -> onSnapShotClick(v) }
    requireView().findViewById<ImageView>(R.id.camera_icon).setOnClickListener { v -> onCameraClick(v) }
    requireView().findViewById<ImageView>(R.id.share_btn).setOnClickListener { v -> onShareClick(v) }
    requireView().findViewById<ImageView>(R.id.cut_btn).setOnClickListener { v -> onCutClick(v) }

    // Without file info, the buttons keep their layout visibility and no player manager is chosen
    // here.
    val info = fileInfo ?: return
    val localPath = info.localPath
    // An empty local path means the file is still on the device and is streamed remotely.
    if (localPath.isEmpty()) {
      requireView().findViewById<ImageView>(R.id.downorstop).setVisibility(View.VISIBLE)
      requireView().findViewById<ImageView>(R.id.share_btn).setVisibility(View.INVISIBLE)
      requireView().findViewById<ImageView>(R.id.cut_btn).setVisibility(View.INVISIBLE)
      // Remote streams play through Exo2PlayerManager, local files through IjkPlayerManager.
      PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
    } else {
      PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
      requireView().findViewById<ImageView>(R.id.downorstop).setVisibility(View.INVISIBLE)
      requireView().findViewById<ImageView>(R.id.share_btn).setVisibility(View.VISIBLE)
      requireView().findViewById<ImageView>(R.id.cut_btn).setVisibility(View.VISIBLE)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a successful return from the edit screen, started with request code 1, sets activity
    // result 18.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      requireActivity().setResult(18)
    }
  }

  override fun onBackPressedSupport(): Boolean {
    // Back first returns to portrait. If the player was in window fullscreen, backFromWindowFull
    // leaves that mode and consumes the press. Otherwise the fragment's default back handling
    // runs.
    orientationUtils.backToProtVideo()
    if (GSYVideoManager.backFromWindowFull(_mActivity)) return true
    return super.onBackPressedSupport()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // The configuration change is forwarded to the player together with the shared
    // OrientationUtils, so the player can resize itself for the new orientation.
    requireView().findViewById<UcamVideoPlayer>(R.id.media_video_player).onConfigurationChanged(_mActivity, newConfig, orientationUtils, true, true)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    fileInfo = _mActivity.intent.getParcelableExtra("media_info")
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases every player held by GSYVideoManager. OrientationUtils is released only if
    // something has created it.
    GSYVideoManager.releaseAllVideos()
    if (orientationUtilsLazy.isInitialized()) orientationUtils.releaseListener()
  }

  override fun onLazyInitView(savedInstanceState: Bundle?) {
    super.onLazyInitView(savedInstanceState)
    setupPlayer()
  }

  override fun onMapReady(google: GoogleMap) {
    this.googleMap = google
    // The map stays blank with MAP_TYPE_NONE until drawTrackOnMap switches it to normal. A track
    // received before this callback was not drawn, and is drawn on the next showTrackPackage call.
    google.mapType = GoogleMap.MAP_TYPE_NONE
  }

  override fun onPause() {
    super.onPause()
    GSYVideoManager.onPause()
  }

  override fun onResume() {
    super.onResume()
    // The flag is cleared before playback restarts, so only the first resume after the edit screen
    // uses startPlayLogic.
    if (this.returningFromEdit) {
      returningFromEdit = false
      requireView().findViewById<UcamVideoPlayer>(R.id.media_video_player).startPlayLogic()
    } else {
      GSYVideoManager.onResume()
    }
  }

  /**
   * Each early return leaves tracksDrawn false, so a later call can still draw once the map and a
   * non-empty track are both present.
   */
  private fun drawTrackOnMap() {
    val mapType = presenter.mapType
    if (mapType == 2) {
      val bdMap = baiduMap ?: return
      val polyLine = baiduPolyLines ?: return
      val bdPoints = polyLine.points ?: return
      if (bdPoints.size == 0) return
      bdMap.mapType = BaiduMap.MAP_TYPE_NORMAL
      // The track and its markers are only added to the map once.
      if (!tracksDrawn) {
        // Baidu centres on the first track point at the shared zoom 18. Google instead centres on
        // the middle point at zoom 15, for example index 4 of 9 points.
        mapStatusBuilder.target(bdPoints[0])
        bdMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()))
        bdMap.addOverlay(polyLine)
        if (baiduMarkerList != null) {
          for (markerOptions in baiduMarkerList!!) {
            bdMap.addOverlay(markerOptions)
          }
        }
      }
    } else {
      val gMap = googleMap ?: return
      val polyLine = googlePolyLines ?: return
      val points = polyLine.points ?: return
      if (points.size == 0) return
      gMap.mapType = GoogleMap.MAP_TYPE_NORMAL
      if (!tracksDrawn) {
        gMap.isTrafficEnabled = false
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points[points.size / 2], 15f))
        gMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        gMap.addPolyline(polyLine)
        if (googleMarkerList != null) {
          for (markerOptions in googleMarkerList!!) {
            gMap.addMarker(markerOptions)
          }
        }
      }
    }
    // Reached only after a usable track was shown, which is what makes later calls skip adding the
    // polyline and markers again.
    tracksDrawn = true
  }

  companion object
}
