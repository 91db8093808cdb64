/*
 * Receives file info and trim results from the video edit presenter.
 */
package app.dvr.presenter;

import com.lordenor.lib.mvp.MvpView;

public interface VideoEditView extends MvpView {
    void showFileInfo(String videoPath);
    void showTrimResult(String path);
}
