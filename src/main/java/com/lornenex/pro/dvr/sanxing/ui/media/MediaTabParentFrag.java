/*
 * Shows a toolbar and a tabbed, non-swipeable pager of media folders, either for online video (the
 * "file_type" argument) or local files, with an edit, download and delete bar over it. initToolbar
 * installs the pager adapter and asks PathListPresenter for the paths; the presenter answers
 * through showPaths, which fills the tabs, or showError, which swaps the content for a retry view.
 * Toolbar clicks go through updateSelectedAndBtn, which finds the visible MediaListFrag two
 * fragment levels down and calls its presenter. The isFileType flag, set once in onCreate, picks
 * which action buttons exist and which page fragments are built.
 */
package com.lornenex.pro.dvr.sanxing.ui.media;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;
import com.lornenex.pro.dvr.sanxing.control.entity.PathInfo;
import com.lordenor.lib.widget.AppToolbar;

import java.util.List;

import app.filemanager.LocalFileManager;


import app.dvr.presenter.PathListPresenter;
import app.dvr.presenter.PathListView;


public final class MediaTabParentFrag extends BaseMVPFragment<PathListView, PathListPresenter> implements PathListView {
    public static final Companion Companion = new Companion();

    /**
     * Pager adapter with one MediaInfoFrag page per PathInfo tab, owned by this fragment so pages
     * become its child fragments.
     */
    public final class MediaParentPagerAdapter extends FragmentStateAdapter {
        /**
         * Null until setTabs is first called, so the pager shows zero pages before the presenter
         * answers.
         */
        public List<PathInfo> tabs;

        public MediaParentPagerAdapter() {
            super(MediaTabParentFrag.this);
        }

        public void setTabs(List<PathInfo> tabs) {
            this.tabs = tabs;
            notifyDataSetChanged();
        }

        @Override
        public Fragment createFragment(int position) {
            // The position handed to the page is what updateSelectedAndBtn later compares with the
            // pager's current item to find the visible page.
            return MediaInfoFrag.Companion.newInstance(isFileType, tabs.get(position).getTargetValue(), position);
        }

        @Override
        public int getItemCount() {
            List<PathInfo> tabs = this.tabs;
            return tabs == null ? 0 : tabs.size();
        }
    }

    /**
     * Created in initToolbar, before loadPaths runs, so showPaths always has an adapter to fill.
     */
    public MediaParentPagerAdapter mMediaParentPagerAdapter;

    /**
     * Null until the first load error, when the ViewStub is inflated into it; kept afterwards so
     * the stub is inflated only once.
     */
    public View mLoadErrorView;

    public TextView mEditButton;

    /**
     * Read from the "file_type" argument in onCreate; true selects the online-video layout (back
     * and download buttons), false the delete button.
     */
    public boolean isFileType;

    /**
     * Mirrors the edit button's selected state and is passed to the current list when action 1 is
     * sent.
     */
    public boolean selectedAll;

    @Override
    public boolean needsSocket() {
        // File-type mode always needs the socket; otherwise the base class decides.
        return isFileType || super.needsSocket();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_media_tab_parent;
    }

    @Override
    public PathListPresenter createPresenter() {
        return new PathListPresenter(_mActivity);
    }

    /**
     * While LocalFileManager reports edit mode, back leaves edit mode by clearing selectedAll and
     * sending action 1 to the current list, instead of closing the screen.
     */
    public static final void onBackClick(MediaTabParentFrag fragment, View view) {
        if (LocalFileManager.Companion.isEditMode()) {
            fragment.selectedAll = false;
            fragment.updateSelectedAndBtn(1);
            return;
        }
        fragment._mActivity.onBackPressedSupport();
    }

    /**
     * Flips the edit button's selected state, shows "cancel" while selected and "choose"
     * otherwise, then copies the new state into selectedAll and sends action 1 so the visible list
     * reloads with that selection.
     */
    public static final void onEditClick(MediaTabParentFrag fragment, View view) {
        TextView textView = fragment.mEditButton;
        if (textView != null) {
            Boolean wasSelected = textView == null ? null : Boolean.valueOf(textView.isSelected());
            textView.setSelected(!wasSelected.booleanValue());
        }
        Boolean isSelected = textView == null ? null : Boolean.valueOf(textView.isSelected());
        if (isSelected.booleanValue()) {
            if (textView != null) {
                textView.setText(fragment.getResources().getString(R.string.cancel));
            }
        } else {
            if (textView != null) {
                textView.setSelected(false);
            }
            if (textView != null) {
                textView.setText(fragment.getResources().getString(R.string.choose));
            }
        }
        Boolean nowSelected = textView == null ? null : Boolean.valueOf(textView.isSelected());
        fragment.selectedAll = nowSelected.booleanValue();
        fragment.updateSelectedAndBtn(1);
    }

    /**
     * Sends action 3, which calls refresh on the visible list's presenter.
     */
    public static final void onDownloadClick(MediaTabParentFrag fragment, View view) {
        fragment.updateSelectedAndBtn(3);
    }

    /**
     * Sends action 2, which calls loadStatus on the visible list's presenter.
     */
    public static final void onDeleteClick(MediaTabParentFrag fragment, View view) {
        fragment.updateSelectedAndBtn(2);
    }

    /**
     * Reloads with the same isFileType, so a success reaches showPaths and hides this error view
     * again.
     */
    public static final void onRetryClick(MediaTabParentFrag fragment, View view) {
        fragment.getPresenter().loadPaths(fragment.isFileType);
    }

    public final void toggleLoadError(boolean isShow){
        if (isShow) {
            ((LinearLayout) getView().findViewById(R.id.ll_content)).setVisibility(View.GONE);
            if (mLoadErrorView == null) {
                // The retry listener is attached only here, at the single inflation, so later
                // shows keep the same listener.
                mLoadErrorView = ((ViewStub) getView().findViewById(R.id.vs_loading_error)).inflate();
                mLoadErrorView.findViewById(R.id.btn_retry)
                        .setOnClickListener(v -> {
                            MediaTabParentFrag.onRetryClick(MediaTabParentFrag.this, v);
                        });
            } else {
                // Content and error view are never shown together.
                if (mLoadErrorView.getVisibility() == View.GONE) {
                    mLoadErrorView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mLoadErrorView != null) {
                if (mLoadErrorView.getVisibility() == View.VISIBLE) {
                    mLoadErrorView.setVisibility(View.GONE);
                }
            }
            // Looked up again rather than reused from the show branch, since either branch may run
            // first.
            View content = getView().findViewById(R.id.ll_content);
            if (content.getVisibility() == View.GONE) {

                content.setVisibility(View.VISIBLE);
            }
        }
    }

    // action: 1 = switch edit mode, 2 = delete, 3 = download
    public final void updateSelectedAndBtn(int action){
        try {
            // These are the pager's pages, since the adapter was built with this fragment as
            // owner.
            List<Fragment> pages = getChildFragmentManager().getFragments();
            int pageCount = pages.size();
            int childIndex = 0;
            // With no child fragment the edit button and action buttons are reset and no
            // action reaches any list.
            if (pageCount == 0) {
                resetBtn(false);
                return;
            }
            if (pageCount > 0) {
                int index = 0;
                while (true) {
                    int next = index + 1;


                    Fragment fragment = pages.get(index);
                    if (fragment instanceof MediaInfoFrag) {
                        // Only the page whose stored position equals the pager's current item is
                        // searched; the first match ends the method whether or not a list is found
                        // inside it.
                        boolean isCurrentPage = ((ViewPager2)getView().findViewById(R.id.view_pager_parent)).getCurrentItem() == ((MediaInfoFrag)fragment).getPosition();
                        if (isCurrentPage) {
                            List<Fragment> children = ((MediaInfoFrag)fragment).getChildFragmentManager().getFragments();
                            int childCount = children.size();
                            if (childCount > 0) {
                                while (true) {
                                    int childNext = childIndex+1;

                                    Fragment child = children.get(childIndex);
                                    // Inside that page the list whose position equals the page's
                                    // current sub-page is chosen; at most one list receives the
                                    // action.
                                    if (child instanceof MediaListFrag && ((MediaListFrag)child).getPosition() == ((MediaInfoFrag)fragment).getCurrentPage()) {
                                        if (action==1) {
                                            ((MediaListFrag)child).getPresenter().loadPlaylist(selectedAll);
                                        } else if (action==2) {
                                            ((MediaListFrag)child).getPresenter().loadStatus();
                                        } else if (action==3) {
                                            ((MediaListFrag)child).getPresenter().refresh();
                                        }

                                        break;
                                    }
                                    if (childNext >= childCount) {
                                        break;
                                    }
                                    childIndex = childNext;
                                }
                                return;
                            }
                            return;
                        }
                    }
                    if (next >= pageCount) {
                        return;
                    }
                    index = next;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive size makes the action buttons appear; zero or less restores the idle state. In
     * file-type mode the back button is swapped for download; otherwise only delete is shown or
     * hidden.
     */
    public final void updateBtn(int size) {
        if (this.isFileType) {

            if (size > 0) {

                if (((ImageButton)getView().findViewById(R.id.btn_back)).getVisibility() == View.VISIBLE) {

                    ((ImageButton)getView().findViewById(R.id.btn_back)).setVisibility(View.GONE);
                }

                if (((ImageButton)getView().findViewById(R.id.btn_download)).getVisibility() == View.GONE) {
                    ((ImageButton)getView().findViewById(R.id.btn_download)).setVisibility(View.VISIBLE);
                }
            } else {

                if (((ImageButton)getView().findViewById(R.id.btn_back)).getVisibility() == View.GONE) {

                    ((ImageButton)getView().findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
                }

                if (((ImageButton)getView().findViewById(R.id.btn_download)).getVisibility() == View.VISIBLE) {

                    ((ImageButton)getView().findViewById(R.id.btn_download)).setVisibility(View.GONE);
                }
            }
        } else {
            if (size > 0) {

                if (((ImageButton)getView().findViewById(R.id.btn_del)).getVisibility() == View.GONE) {

                    ((ImageButton)getView().findViewById(R.id.btn_del)).setVisibility(View.VISIBLE);
                }
            } else {
                if (((ImageButton)getView().findViewById(R.id.btn_del)).getVisibility() == View.VISIBLE) {
                    ((ImageButton)getView().findViewById(R.id.btn_del)).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * With true only the edit label changes to "cancel"; the selected flag and action buttons are
     * untouched. With false the button is deselected, relabelled "choose" and the action buttons
     * return to idle.
     */
    public final void resetBtn(boolean selected){
        if (selected) {
            TextView textView = mEditButton;
            if (textView != null) {
                textView.setText(getResources().getString(R.string.cancel));
            }
        } else {
            if (mEditButton != null) {
                mEditButton.setSelected(false);
            }
            if (mEditButton != null) {
                mEditButton.setText(getResources().getString(R.string.choose));
            }
            resetActionBtn();
        }
    }

    /**
     * Leaves the buttons as updateBtn(0) would: back shown and download hidden in file-type mode,
     * delete hidden otherwise.
     */
    public final void resetActionBtn(){
        if (isFileType) {
            if (((ImageButton)getView().findViewById(R.id.btn_back)).getVisibility() == View.GONE) {

                ((ImageButton)getView().findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
            }
            if (((ImageButton)getView().findViewById(R.id.btn_download)).getVisibility() == View.VISIBLE) {

                ((ImageButton)getView().findViewById(R.id.btn_download)).setVisibility(View.GONE);
            }
        } else {
            if (((ImageButton)getView().findViewById(R.id.btn_del)).getVisibility() == View.VISIBLE) {
                ((ImageButton)getView().findViewById(R.id.btn_del)).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPaths(List<PathInfo> tabs) {
        // A successful load hides any earlier error view before the tabs are filled.
        toggleLoadError(false);
        mMediaParentPagerAdapter.setTabs(tabs);
        // A single folder needs no tab strip, so it is hidden; with any other count its visibility
        // is left as it was.
        if (tabs.size() == 1) {

            ((TabLayout)getView().findViewById(R.id.tab_layout_media_parent)).setVisibility(View.GONE);
        }
        // Tab titles come from each PathInfo's target name, indexed by the same position the
        // adapter uses for pages.
        new TabLayoutMediator((TabLayout)getView().findViewById(R.id.tab_layout_media_parent), (ViewPager2)getView().findViewById(R.id.view_pager_parent), (tab, i) -> {
            tab.setText((tabs.get(i)).getTargetName());
        }).attach();
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        mMediaParentPagerAdapter = new MediaParentPagerAdapter();
        ((ViewPager2)getView().findViewById(R.id.view_pager_parent)).setAdapter(mMediaParentPagerAdapter);
        ((ViewPager2)getView().findViewById(R.id.view_pager_parent)).setUserInputEnabled(false);
        // The load runs before the edit button and listeners below are set up; results arrive
        // later through showPaths or showError.
        getPresenter().loadPaths(this.isFileType);
        this.mEditButton = (TextView)((AppToolbar)getView().findViewById(R.id.toolbar_media)).findViewById(R.id.tv_media_edit);
        // Only file-type mode shows the back button and gives it a listener; otherwise it keeps
        // its layout visibility.
        if (this.isFileType) {
            ((ImageButton)getView().findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);

            TextView toolbarTitle = ((AppToolbar)getView().findViewById(R.id.toolbar_media)).getToolbarTitle();
            if (toolbarTitle != null) {
                toolbarTitle.setText(getResources().getString(R.string.onlineVedio));
            }

            if (this.mEditButton != null) {
                this.mEditButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.black));
            }
            ((ImageButton)getView().findViewById(R.id.btn_back)).setOnClickListener(v -> {
                MediaTabParentFrag.onBackClick(MediaTabParentFrag.this, v);
            });
        }
        if (mEditButton != null) {
            mEditButton.setOnClickListener(v -> {
                onEditClick(MediaTabParentFrag.this, v);
            });
        }

        ((ImageButton)getView().findViewById(R.id.btn_download)).setOnClickListener(v -> {
            onDownloadClick(MediaTabParentFrag.this, v);
        });

        ((ImageButton)getView().findViewById(R.id.btn_del)).setOnClickListener(v -> {
            onDeleteClick(MediaTabParentFrag.this, v);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Missing arguments give local-file mode; the key must match the one written by
        // newInstance.
        this.isFileType = arguments == null ? false : arguments.getBoolean("file_type", false);
    }

    @Override
    public void showError(int code, String msg, Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
        super.showError(code, msg, throwable);
        // After the base class handles the error, the content is replaced by the retry view.
        toggleLoadError(true);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Stores the mode under "file_type", the key onCreate reads, so it survives fragment
         * re-creation by the system.
         */
        public final MediaTabParentFrag newInstance(boolean isFileType) {
            MediaTabParentFrag fragment = new MediaTabParentFrag();
            Bundle bundle = new Bundle();
            bundle.putBoolean("file_type", isFileType);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
