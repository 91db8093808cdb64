/*
 * Shows a single photo full screen with pinch zoom. The companion factory stores either a
 * LocalFileInfo or a File in the fragment arguments, onCreate reads them back, and onLazyInitView
 * loads the image with Glide. A single tap closes the screen.
 */
package com.lornenex.pro.dvr.sanxing.ui.preview;

import android.os.Bundle;
import android.widget.ImageView;

import app.dvr.presenter2.LocalFileDeletePresenter;
import app.dvr.presenter2.LocalFileDeleteView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.ArrayList;

public final class PhotoPreviewFrag extends BaseMVPFragment<LocalFileDeleteView, LocalFileDeletePresenter> implements LocalFileDeleteView {

    /**
     * Factory used by the list preview's adapter to build one page per photo.
     */
    public static final PhotoPreviewCompanion companion = new PhotoPreviewCompanion();

    public LocalFileInfo fileInfo;
    public File file;

    /**
     * Intentionally empty: this page offers no delete, because deletion is handled by the
     * surrounding list screen.
     */
    @Override
    public void showDeletedFiles(ArrayList<String> delList) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_photo_preview;
    }

    @Override
    public LocalFileDeletePresenter createPresenter() {
        return new LocalFileDeletePresenter(_mActivity);
    }

    @Override
    public void initToolbar() {
        ((ImageViewTouch) getView().findViewById(R.id.image_view)).setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        ((ImageViewTouch) getView().findViewById(R.id.image_view)).setSingleTapListener(() -> {
            _mActivity.onBackPressed();
        });
    }

    public static final class PhotoPreviewCompanion {
        /**
         * Default-argument form: bit 1 of mask drops info and bit 2 drops file. For example, mask
         * = 2 keeps info and passes file as null, and mask = 3 passes both as null.
         */
        public static PhotoPreviewFrag newInstance(PhotoPreviewCompanion photoPreviewCompanion, LocalFileInfo info, File file, int mask, Object marker) {
            return photoPreviewCompanion.newInstance((mask & 1) != 0 ? null : info, (mask & 2) != 0 ? null : file);
        }

        public final PhotoPreviewFrag newInstance(LocalFileInfo info, File file) {
            PhotoPreviewFrag frag = new PhotoPreviewFrag();
            Bundle bundle = new Bundle();
            // Both keys are always written, null included, so onCreate gets the supplied source
            // and null for the other.
            bundle.putParcelable("file_info", info);
            bundle.putSerializable("file", file);
            frag.setArguments(bundle);
            return frag;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, both fields stay null and onLazyInitView loads nothing.
        this.fileInfo = arguments == null ? null : (LocalFileInfo) arguments.getParcelable("file_info");
        this.file = (File) (arguments != null ? arguments.getSerializable("file") : null);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (this.fileInfo != null) {
            // Loads from the local path when one is set, otherwise from the remote path.
            Glide
                    .with(this)
                    .asBitmap()
                    .load(this.fileInfo.getLocalPath() == null ?
                            this.fileInfo.getRemotePath() : this.fileInfo.getLocalPath())
                    .apply(new RequestOptions()
                            .priority(Priority.HIGH)
                            .fitCenter()
                    )
                    .into((ImageView) getView().findViewById(R.id.image_view));
        }
        // A plain File is handed to Glide directly, with the same high priority and fit-center
        // scaling.
        if (this.file != null) {
            Glide
                    .with(this)
                    .asBitmap()
                    .load(this.file)
                    .apply(new RequestOptions()
                            .priority(Priority.HIGH)
                            .fitCenter()
                    )
                    .into((ImageView) getView().findViewById(R.id.image_view));
        }
    }
}
