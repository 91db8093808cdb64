/*
 * Shows a swipeable full-screen list of photos handed over in the host activity's intent, either
 * as LocalFileInfo entries or as plain File objects, and lets the user delete or share the photo
 * on screen. onCreate reads the start position and the two lists from the intent. initToolbar then
 * attaches the lazily built adapter, jumps to the start page and wires the buttons. Deleting takes
 * two taps: the delete button reveals a confirm button, which sends the current item to the
 * presenter, and showDeletedFiles, the LocalFileDeleteView callback, removes that page and reports
 * the result to the caller. Sharing always hands out a FileProvider URI, after an off-main-thread
 * copy on Android Q and newer when fileList is in use.
 */
package com.lornenex.pro.dvr.sanxing.ui.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dvr.presenter2.LocalFileDeletePresenter;
import app.dvr.presenter2.LocalFileDeleteView;

import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lornenex.dvr.util.MyFileUtil;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;
import com.lornenex.pro.dvr.sanxing.widget.PreviewViewPager;
import com.lordenor.lib.widget.AppToolbar;

import java.io.File;
import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;
import util.ToastUtil;

public final class PhotoListPreviewFrag extends BaseMVPFragment<LocalFileDeleteView, LocalFileDeletePresenter> implements LocalFileDeleteView {

    /**
     * Index of the page shown first; the field's own value is the fallback for a missing
     * "position" extra, so it starts at 0.
     */
    public int position;
    /**
     * When both fileList and files are non-null, fileList wins everywhere: in getCount, getItem,
     * delete visibility and sharing.
     */
    public ArrayList<LocalFileInfo> fileList;
    public ArrayList<File> files;

    /**
     * Built on the first getPagerAdapter call, so the adapter's getChildFragmentManager call runs
     * in initToolbar rather than while the fragment is being constructed.
     */
    public final Lazy pagerAdapter = LazyKt.lazy(() -> new PhotoPagerAdapter());

    static {
        new PhotoListCompanion();
    }

    @Override
    public void showDeletedFiles(ArrayList<String> delList) {
        // Hiding the confirm button again means each further delete needs both taps.
        if (((Button) getView().findViewById(R.id.btn_photo_confirm_del)).getVisibility() == View.VISIBLE) {
            ((Button) getView().findViewById(R.id.btn_photo_confirm_del)).setVisibility(View.INVISIBLE);
        }
        // Removes the entry at the current page index; this stays correct because the scroll
        // listener hides the confirm button whenever a swipe settles.
        if (this.fileList != null) {
            this.fileList.remove(((PreviewViewPager) getView().findViewById(R.id.view_pager_photo_preview)).getCurrentItem());
        }
        // Together with getItemPosition returning POSITION_NONE, this makes every page be rebuilt
        // from the shortened list.
        getPagerAdapter().notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putStringArrayListExtra("del_list", delList);
        // Passes the deleted entries back to the opening activity under key "del_list" with result
        // code 3.
        _mActivity.setResult(3, intent);

        // For example, deleting the only remaining photo makes getCount return 0, and the screen
        // closes.
        if (getPagerAdapter().getCount() == 0) {
            _mActivity.onBackPressedSupport();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_photo_list_preview;
    }

    @Override
    public LocalFileDeletePresenter createPresenter() {
        return new LocalFileDeletePresenter(_mActivity);
    }

    public final PhotoPagerAdapter getPagerAdapter() {
        return (PhotoPagerAdapter) this.pagerAdapter.getValue();
    }

    @Override
    public void initToolbar() {
        setToolbar((AppToolbar) findViewById(R.id.toolbar));
        ImmersionBar
                .with(this)
                .statusBarView(R.id.status_bar)
                .statusBarDarkFont(false)
                .init();
        if (getToolbar() != null) {
            getToolbar().setNavigationOnClickListener((view) -> {
                _mActivity.onBackPressedSupport();
            });
        }

        ((PreviewViewPager) getView().findViewById(R.id.view_pager_photo_preview)).setAdapter(getPagerAdapter());
        ((PreviewViewPager) getView().findViewById(R.id.view_pager_photo_preview)).setCurrentItem(this.position, false);
        ((PreviewViewPager) getView().findViewById(R.id.view_pager_photo_preview)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once a swipe settles, a pending delete confirmation is hidden so it cannot apply
                // to the newly shown page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (((Button) getView().findViewById(R.id.btn_photo_confirm_del)).getVisibility() == View.VISIBLE) {
                        ((Button) getView().findViewById(R.id.btn_photo_confirm_del)).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Plain File items have no delete path, so the delete button stays hidden in that mode
        // (fileList, when also given, wins as in the adapter).
        if (this.files != null && this.fileList == null) {
            (getView().findViewById(R.id.btn_photo_del)).setVisibility(View.INVISIBLE);
        }

        (getView().findViewById(R.id.btn_photo_del)).setOnClickListener((view) -> {
            (getView().findViewById(R.id.btn_photo_confirm_del)).setVisibility(View.VISIBLE);
        });

        (getView().findViewById(R.id.btn_photo_confirm_del)).setOnClickListener((view) -> {
            // Deletes the LocalFileInfo under the current page; the presenter's answer arrives
            // through showDeletedFiles.
            getPresenter().deleteLocalFiles(fileList.get(
                    ((PreviewViewPager) getView().findViewById(R.id.view_pager_photo_preview)).getCurrentItem()
            ));
        });

        (getView().findViewById(R.id.btn_photo_share)).setOnClickListener((view) -> {
            // On Q and newer, a fileList local path is parsed as a URI and copied first; every
            // other case shares the file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.fileList != null) {
                shareFileAsync();
            } else {
                shareFileLegacy();
            }
        });

        (getView().findViewById(R.id.btn_photo_edit)).setOnClickListener((view) -> {

        });
    }

    /**
     * Takes the current page's file from fileList's local path, or from files when fileList is
     * null, and does nothing if it is not an existing regular file.
     */
    public final void shareFileLegacy() {
        File file;
        if (this.fileList != null) {
            file = new File(this.fileList.get(
                    ((PreviewViewPager) getView().findViewById(R.id.view_pager_photo_preview)).getCurrentItem()
            ).getLocalPath());
        } else {
            file = this.files.get(
                    ((PreviewViewPager) getView().findViewById(R.id.view_pager_photo_preview)).getCurrentItem()
            );
        }
        if (file.isFile()) {
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(_mActivity, _mActivity.getPackageName() + ".fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, ""));
        }
    }

    // Resolves the current item's local URI to a shareable file path off the main thread.
    @RequiresApi(Build.VERSION_CODES.Q)
    public final void shareFileAsync() {
        // The copy runs on an IO thread and emits a single path; the observer below handles it on
        // the main thread.
        Observable.<String>create(emitter -> {
            Uri localUri = Uri.parse(fileList.get(
                    ((PreviewViewPager) getView().findViewById(R.id.view_pager_photo_preview)).getCurrentItem()
            ).getLocalPath());
            // Copies the content behind the URI into a file named after the item and emits that
            // file's path.
            emitter.onNext(MyFileUtil.copyUriToFile(requireContext(), localUri,
                    fileList.get(
                            ((PreviewViewPager) getView().findViewById(R.id.view_pager_photo_preview)).getCurrentItem()
                    ).getFileName()));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading shown here is hidden by both onError and onComplete, so a
                        // failed copy still clears it. An error is also reported in a toast.
                        BaseMVPFragment.setDialogMsgDefault(PhotoListPreviewFrag.this, null, 1, null);
                        showLoading(31, true);
                    }

                    @Override
                    public void onNext(String path) {
                        // The emitted path is wrapped as a FileProvider URI so the receiving app
                        // can read the copy.
                        Uri uri = FileProvider.getUriForFile(_mActivity,
                                _mActivity.getPackageName() + ".fileProvider",
                                new File(path));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent, ""));
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(31, false);
                        ToastUtil.show(_mActivity, getString(R.string.share_failed));
                    }

                    @Override
                    public void onComplete() {
                        showLoading(31, false);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three extras are read once, before initToolbar uses them.
        this.position = _mActivity.getIntent().getIntExtra("position", this.position);
        this.fileList = _mActivity.getIntent().getParcelableArrayListExtra("file_list");
        this.files = (ArrayList<File>) _mActivity.getIntent().getSerializableExtra("files");
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public int getCount() {
            // Returns 0 when neither list was supplied, so the pager shows nothing.
            return fileList == null && files == null ? 0 :
                    (fileList != null ? fileList.size() : files.size());
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets exactly one source; the other argument is null.
            return fileList != null ?
                    PhotoPreviewFrag.companion.newInstance(fileList.get(position), null) :
                    PhotoPreviewFrag.companion.newInstance(null, files.get(position));
        }

        // Makes the pager rebuild its pages after an item has been removed.
        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }
    }

    public static final class PhotoListCompanion {
    }
}
