/*
 * Shows a three-column grid of media files for one path type and media type, and lets the user
 * open them in ControlAct, select groups and watch download progress. Pull-to-refresh, which also
 * fires automatically on lazy init, asks DvrFilePresenter to load files. The presenter answers
 * through the LocalFilesView callbacks, which fill or patch MediaListAdapter. When scrolling
 * stops, the fragment reports the visible item range back to the presenter, and a drag clears the
 * presenter's disposables. initToolbar must run before any list callback, because it creates the
 * lateinit grid manager and the adapter.
 */
package com.lornenex.pro.dvr.sanxing.ui.media

import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.exception.ApiException
import com.lornenex.dvr.control.entity.InsertInfo
import com.lornenex.dvr.control.entity.LocalFileInfo
import com.lornenex.pro.dvr.sanxing.R
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment
import com.lornenex.pro.dvr.sanxing.ui.ControlAct
import com.lornenex.pro.dvr.sanxing.widget.MediaGridLayoutDivider
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import listener.DialogDismissListener
import listener.OnItemClickListener
import app.filemanager.LocalFileManager
import app.dvr.presenter.DvrFilePresenter
import app.dvr.presenter.LocalFilesView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import util.ToastUtil
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Acts as the MVP view for its own DvrFilePresenter, so the presenter calls back into the
 * overrides below.
 */
class MediaListFrag : BaseMVPFragment<LocalFilesView, DvrFilePresenter>(), LocalFilesView {
    /**
     * Falls back to "none" when the argument is missing, and is only passed on to loadFilesByType.
     */
    private lateinit var mPathType: String
    private var mediaType: Int = 0

    /**
     * When false, reportVisibleRangeLater returns at once, so the presenter never gets visible
     * ranges.
     */
    private var fileType: Boolean = false

    /**
     * If arguments exist but lack "position", getInt returns 0. The field keeps its own value only
     * when arguments is null.
     */
    var position: Int = 0
        private set

    private lateinit var mGridLayoutManager: GridLayoutManager


    private var adapter: MediaListAdapter? = null

    /**
     * Looked up once in initToolbar; the progress methods do nothing while it is null.
     */
    private var downloadProgressLayout: LinearLayout? = null

    // request code for ControlAct, set to the position of the clicked item
    private var controlRequestCode: Int = -1


    /**
     * Filled from downloading_image the first time the progress layout turns visible, then reused
     * for every later progress line.
     */
    private var downloadingText: String? = null


    /**
     * Both listeners are created once, on first use, and hold this fragment so they can reach its
     * presenter.
     */
    private val itemClickListener by lazy { MediaItemListener(this) }


    private val dismissListener by lazy { DownloadDismissListener(this) }

    // The views of frag_media_list, looked up by id on each use.
    private val refresh_layout: SmartRefreshLayout get() = findViewById(R.id.refresh_layout)
    private val recycler_view_media_list: RecyclerView get() = findViewById(R.id.recycler_view_media_list)
    private val tv_photo_download_progress: TextView get() = findViewById(R.id.tv_photo_download_progress)
    private val progress_download: ProgressBar get() = findViewById(R.id.progress_download)
    private val btn_stop_download: View get() = findViewById(R.id.btn_stop_download)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys match the ones written in getInstance.
        mediaType = arguments?.getInt("media_type", 0) ?: 0
        fileType = arguments?.getBoolean("file_type", false) ?: false
        mPathType = arguments?.getString("path_type") ?: "none"
        position = arguments?.getInt("position") ?: position
    }


    /**
     * Casts the grandparent fragment; this throws ClassCastException if the fragment is not nested
     * under a MediaTabParentFrag.
     */
    override fun onStatusUpdate(status: Int) {
        (requireParentFragment().parentFragment as MediaTabParentFrag).updateBtn(status)
    }


    override fun onStatusCount(status: Int) {
        adapter?.updateStatus(status)
    }


    override fun onStatusHint(status: Int) {
        // The status value is used directly as the adapter position to rebind.
        adapter?.notifyItemChanged(status)
    }

    override fun getConnection(): ServiceConnection = serviceConnection

    override fun createPresenter(): DvrFilePresenter =
            DvrFilePresenter(_mActivity)


    override fun getLayoutId(): Int = R.layout.frag_media_list

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Starts the refresh animation, which triggers the listener set in initToolbar, so the
        // first file load happens here.
        refresh_layout.autoRefresh()
    }


    /**
     * Posting defers the read until after the next layout pass, so the first and last visible
     * positions reflect the new data or scroll offset.
     */
    private fun reportVisibleRangeLater() {
        if (!fileType) return
        val lm = recycler_view_media_list.layoutManager as? GridLayoutManager ?: return
        recycler_view_media_list.post { reportVisibleRange(lm) }
    }


    private fun reportVisibleRange(lm: GridLayoutManager) {
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // Both ends are inclusive adapter positions, for example 0 and 11 when four full rows of
        // three are on screen.
        presenter.moveItem(first, last)
    }


    /**
     * On the first call after the layout was hidden, it shows the bar and pushes the list down by
     * margin_top_50. For example, finish 3 and total 10 render as "<downloading_image>:3/10".
     */
    private fun updateDownloadProgressText(finish: Int, total: Int) {
        val downloadProgressLayout = downloadProgressLayout
        if (downloadProgressLayout != null && downloadProgressLayout.visibility == View.GONE) {
            val rv = recycler_view_media_list
            val layoutParams = rv.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.margin_top_50)
            rv.layoutParams = layoutParams
            this@MediaListFrag.downloadProgressLayout?.visibility = View.VISIBLE
            downloadingText = resources.getString(R.string.downloading_image)
        }

        tv_photo_download_progress.text = "$downloadingText:$finish/$total"
    }


    private fun hideDownloadProgress() {
        val downloadProgressLayout = downloadProgressLayout
        // Acts only while the bar is visible, so hiding twice (stop button, then completion) is
        // harmless. It restores the list's top margin to 0 and re-enables refresh.
        if (downloadProgressLayout != null && downloadProgressLayout.visibility == View.VISIBLE) {
            refresh_layout.setEnableRefresh(true)
            val rv = recycler_view_media_list
            val layoutParams = rv.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = 0
            rv.layoutParams = layoutParams
            this@MediaListFrag.downloadProgressLayout?.visibility = View.GONE
        }
    }


    private fun updateProgressBar(progress: Int) {
        progress_download.progress = progress
    }

    /**
     * Showing the edit state blocks pull-to-refresh. Hiding it re-enables refresh and resets the
     * parent's buttons. Every item is then rebound to the new state.
     */
    override fun setVisible(mVisible: Boolean) {
        if (mVisible) {
            refresh_layout.setEnableRefresh(false)
        } else {
            refresh_layout.setEnableRefresh(true)
            (requireParentFragment().parentFragment as MediaTabParentFrag).resetBtn(mVisible)

        }
        adapter?.notifyDataSetChanged()
    }

    override fun setBusy(enable: Boolean) {
        refresh_layout.setEnableRefresh(enable)
    }

    /**
     * The span lookup indexes the captured list, so that list must match what the adapter now
     * holds.
     */
    override fun onLocalFiles(list: List<LocalFileInfo>) {
        adapter?.setData(list)
        // content types 3 and 1 take the whole row
        mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (list[position].contentType == 3
                        || list[position].contentType == 1)
                    // Three spans equal the grid's full width, so such an item sits alone on its
                    // row, while other items share a row three at a time.
                    return 3
                else
                    return 1
            }
        }
        reportVisibleRangeLater()
    }

    override fun onInsertInfo(insertInfo: InsertInfo) {
        // A positive count inserts a range and scrolls to its start. Any count that is neither
        // positive nor -2 (for example 0 or -1) falls through to a single-item insert at the
        // position.
        if (insertInfo.itemCount > 0) {
            adapter?.notifyItemRangeInserted(insertInfo.position, insertInfo.itemCount)
            recycler_view_media_list.scrollToPosition(insertInfo.position)
        } else if (insertInfo.itemCount == -2) {
            // -2 means the list was cleared
            adapter?.clear()
        } else {
            adapter?.notifyItemInserted(insertInfo.position)
        }
    }

    /**
     * After a refresh completes, the download dialog opens. Dismissing it makes the presenter
     * reload the file list through dismissListener.
     */
    override fun onRefreshDone() {
        val downloadFragment = MediaDownloadDialogFrag()
        downloadFragment.setDismissListener(dismissListener)
        downloadFragment.show(childFragmentManager, MediaDownloadDialogFrag::class.java.name)
    }

    override fun showError(code: Int, msg: String?, e: Throwable?) {
        e?.printStackTrace()

        // A SocketTimeoutException is also an IOException, so both branches behave the same. The
        // toast is only shown while the fragment is attached, since resources need a host.
        when (e) {
            is SocketTimeoutException, is IOException -> if (needsSocket()) {
                backHomeDefault()
            } else {
                if (isAdded) {
                    ToastUtil.show(_mActivity, resources.getString(R.string.gps_syncing_fail))
                }
            }

            is ApiException -> (requireParentFragment().parentFragment as MediaTabParentFrag).resetBtn(false)
            else -> super.showError(code, msg, e)
        }
    }

    override fun showLoading(tag: Int, isMessage: Boolean) {
        when {
            // Tag 47 without a message only stops the refresh animation, and with a message it
            // does nothing. Every other tag goes to the base handling.
            tag == 47 -> if (!isMessage) {
                refresh_layout.finishRefresh()
            }
            else -> super.showLoading(tag, isMessage)
        }
    }

    /**
     * Each download callback hops onto the UI thread before it touches views.
     */
    override fun onProgress(finish: Int, total: Int) {
        _mActivity.runOnUiThread { updateDownloadProgressText(finish, total) }
    }

    override fun onCountChanged(count: Int) {
        _mActivity.runOnUiThread { updateProgressBar(count) }
    }

    override fun onDownloadComplete() {
        _mActivity.runOnUiThread { hideDownloadProgress() }
    }


    /**
     * Uses the controlRequestCode recorded at the last thumbnail tap, so onActivityResult can
     * match the result to that item.
     */
    override fun onFilesLoaded(position: Int, list: ArrayList<LocalFileInfo>) {
        val intent = Intent(_mActivity, ControlAct::class.java)
        intent.putExtra("target_fragment", 5)
        intent.putParcelableArrayListExtra("file_list", list)
        intent.putExtra("position", position)
        startActivityForResult(intent, controlRequestCode)
    }

    override fun initToolbar() {
        super.initToolbar()
        downloadProgressLayout = findViewById(R.id.ll_download_progress)

        // Three columns match the span size of 3 returned for full-row items.
        mGridLayoutManager = GridLayoutManager(_mActivity, 3, LinearLayoutManager.VERTICAL, false)
        recycler_view_media_list.layoutManager = mGridLayoutManager
        adapter = MediaListAdapter(fileType, mediaType, this)
        adapter?.setOnItemClickListener(itemClickListener)
        recycler_view_media_list.adapter = adapter
        recycler_view_media_list.setHasFixedSize(true)
        recycler_view_media_list.addItemDecoration(MediaGridLayoutDivider(_mActivity))
        recycler_view_media_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        reportVisibleRangeLater()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // A drag cancels pending presenter work. The idle state that follows
                        // reports the new visible range.
                        presenter.clearDisposables()

                    }
                }
            }

        })

        refresh_layout.setOnRefreshListener { refreshLayout -> onRefreshRequested(refreshLayout) }
        btn_stop_download.setOnClickListener { view -> onStopDownloadClick(view) }
        (recycler_view_media_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun onRefreshRequested(refreshLayout: RefreshLayout) {
        presenter.loadFilesByType(this.mPathType, this.fileType, this.mediaType)
    }

    private fun onStopDownloadClick(view: View) {
        presenter.stopDownloadAndRefresh()
        // Hides the bar right away instead of waiting for the presenter's completion callback.
        onDownloadComplete()
    }


    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // If edit mode is on when the page is hidden, the playlist is reloaded with false before
        // pending work is cleared.
        if (LocalFileManager.isEditMode())
            presenter.loadPlaylist(false)
        presenter.clearDisposables()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clearDisposables()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 2 reloads the page of the tapped item, 3 removes the paths in del_list, and 18
        // runs a full refresh. Other codes are ignored.
        if (requestCode == controlRequestCode) {
            if (resultCode == 2) {
                presenter.loadLocalFilesPage(controlRequestCode)
            } else if (resultCode == 3 && data != null) {
                // The non-null assertion throws if a result of 3 arrives without a del_list extra.
                val deletedPaths = data.getStringArrayListExtra("del_list")!!
                presenter.removeSelected(deletedPaths)

            } else if (resultCode == 18) {
                refresh_layout.autoRefresh()
            }
        }
    }

    /**
     * In edit mode, a thumbnail tap goes to loadItemAt. Otherwise, the tapped position is stored
     * as the request code first. Type 6 entries go to loadPreview, and all others open ControlAct
     * directly with target 4 and the entity.
     */
    private class MediaItemListener(private val frag: MediaListFrag) : OnItemClickListener<LocalFileInfo> {
        override fun onItemClick(entity: LocalFileInfo, position: Int, view: View) {
            when (view.id) {
                R.id.iv_media_thumbnail ->
                    if (entity.editEnable) {
                        frag.presenter.loadItemAt(position)
                    } else {
                        frag.controlRequestCode = position

                        if (entity.type != 6) {
                            val intent = Intent(frag._mActivity, ControlAct::class.java)
                            intent.putExtra("target_fragment", 4)
                            intent.putExtra("media_info", entity)
                            frag.startActivityForResult(intent, frag.controlRequestCode)
                        } else {
                            frag.presenter.loadPreview(position)
                        }
                    }
                R.id.edit_select_all -> {
                    // Passes the inverse of this item's selected flag, so tapping a selected group
                    // header deselects the whole group.
                    val selected = !entity.selected
                    val groupName = entity.fileGroupName
                    frag.presenter.loadGroup(selected, groupName)
                }
            }
        }
    }

    private class DownloadDismissListener(private val frag: MediaListFrag) : DialogDismissListener {
        override fun onDismiss() {
            frag.presenter.loadFileList()

        }
    }

    companion object {
        /**
         * Puts the four values in the argument bundle, which onCreate reads back after recreation
         * as well as on first creation.
         */
        fun getInstance(mediaType: Int, fileType: Boolean, pathType: String, position: Int): MediaListFrag {
            val f = MediaListFrag()
            val bundle = Bundle()
            bundle.putString("path_type", pathType)
            bundle.putInt("media_type", mediaType)
            bundle.putBoolean("file_type", fileType)
            bundle.putInt("position", position)
            f.arguments = bundle
            return f

        }
    }

}
