package com.lornenex.pro.dvr.sanxing.ui.media

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.dvr.presenter.MediaListPresenter
import app.dvr.presenter.MediaListView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lornenex.pro.dvr.sanxing.R
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment
import com.lornenex.pro.dvr.sanxing.control.entity.MediaControlInfo

/**
 * One path page of MediaTabParentFrag: tabs for the media types of that path (from
 * MediaListPresenter) over a pager with one MediaListFrag per type. The MediaListFrags live in
 * this fragment's child fragment manager, so their parent's parent is MediaTabParentFrag.
 */
class MediaInfoFrag : BaseMVPFragment<MediaListView, MediaListPresenter>(), MediaListView {

    private var isFileType = false
    private var targetValue = "none"

    // the page index this fragment has in MediaTabParentFrag's pager
    var position: Int = 0
        private set

    private lateinit var pagerAdapter: MediaTypePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFileType = arguments?.getBoolean("file_type", false) ?: false
        targetValue = arguments?.getString("target_value") ?: "none"
        position = arguments?.getInt("position") ?: position
    }

    override fun getLayoutId(): Int = R.layout.frag_media_info

    override fun createPresenter(): MediaListPresenter = MediaListPresenter(_mActivity)

    /**
     * The type tab shown; it equals the position of the MediaListFrag on it. 0 before the view
     * exists.
     */
    fun getCurrentPage(): Int = view?.findViewById<ViewPager2>(R.id.view_pager_media_info)?.currentItem ?: 0

    override fun initToolbar() {
        super.initToolbar()
        // A new adapter for each new view, as MediaTabParentFrag does for its pager.
        pagerAdapter = MediaTypePagerAdapter(this)
        val pager = findViewById<ViewPager2>(R.id.view_pager_media_info)
        pager.adapter = pagerAdapter
        // As on the path pager, pages change only through the tabs.
        pager.isUserInputEnabled = false
        // The device side lists the camera's types for this path, the phone side images and videos.
        presenter.loadList(isFileType, targetValue)
    }

    override fun showMediaList(list: List<MediaControlInfo>) {
        pagerAdapter.setTabs(list)
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_layout_media_info),
            findViewById<ViewPager2>(R.id.view_pager_media_info)
        ) { tab, i -> tab.text = list[i].tabName }.attach()
    }

    private class MediaTypePagerAdapter(private val frag: MediaInfoFrag) : FragmentStateAdapter(frag) {
        private var tabs: List<MediaControlInfo> = emptyList()

        fun setTabs(tabs: List<MediaControlInfo>) {
            this.tabs = tabs
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = tabs.size

        override fun createFragment(position: Int): Fragment =
            MediaListFrag.getInstance(tabs[position].tabId, frag.isFileType, frag.targetValue, position)
    }

    companion object {
        /**
         * @param isFileType true for the camera's files, false for the phone's album
         * @param targetValue the path ("A", "B", or "none" on the phone side)
         * @param position the page index in MediaTabParentFrag's pager
         */
        fun newInstance(isFileType: Boolean, targetValue: String, position: Int): MediaInfoFrag {
            val fragment = MediaInfoFrag()
            val bundle = Bundle()
            bundle.putBoolean("file_type", isFileType)
            bundle.putString("target_value", targetValue)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
