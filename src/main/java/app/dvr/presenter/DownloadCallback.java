/*
 * Receives download events from the remote service through a binder stub and turns them into
 * updates of the presenter's counters and the attached view. Each event is forwarded through
 * notifyView, so it reaches the view only while a view is attached. The static helpers hold the
 * logic run for each event.
 */
package app.dvr.presenter;

import com.lornenex.dvr.control.entity.IDownloadCallback;
import com.lornenex.dvr.control.entity.LocalFileInfo;

import java.util.List;

public final class DownloadCallback extends IDownloadCallback.Stub {
    public final DvrFilePresenter presenter;

    public DownloadCallback(final DvrFilePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    /**
     * A positive status only shows the file's percent. Zero means one file finished, so its insert
     * info is loaded and progress goes up, for example from 2 to 3, and "3 of 5" is shown. A
     * negative status changes nothing.
     */
    public static final void showDownloadProgress(int status, LocalFileInfo fileInfo, final DvrFilePresenter presenter, LocalFilesView view) {
        if (status > 0) {
            view.onCountChanged(fileInfo.getDownloadPercent());
        } else if (status == 0) {
            presenter.loadInsertInfo(fileInfo, view);
            DvrFilePresenter.setProgress(presenter, DvrFilePresenter.getProgress(presenter) + 1);
            view.onProgress(DvrFilePresenter.getProgress(presenter), DvrFilePresenter.getTotalCount(presenter));
        }

    }

    public static final void showDownloadComplete(LocalFilesView view) {
        view.onDownloadComplete();
        view.setBusy(true);
    }

    public static final void showDownloadList(final DvrFilePresenter presenter, LocalFilesView view) {
        view.onProgress(DvrFilePresenter.getProgress(presenter), DvrFilePresenter.getTotalCount(presenter));
        view.setBusy(false);
    }

    @Override
    public void onDownloadComplete() {
        // Counters are reset before the view is told, so a later list event starts counting from
        // zero again. Both services are then released and the file count is reloaded.
        DvrFilePresenter.setTotalCount(this.presenter, 0);
        DvrFilePresenter.setProgress(this.presenter, 0);
        DvrFilePresenter.notifyView(this.presenter, view -> showDownloadComplete(view));
        DvrFilePresenter.releaseService(this.presenter);
        DvrFilePresenter.refreshCount(this.presenter);
    }

    @Override
    public void onDownloadList(List<LocalFileInfo> fileList) {
        // The total is taken only while it is still 0: after a list of 5, a later list of 3 keeps
        // 5. The view hears of a non-empty list only before any file has finished.
        if (DvrFilePresenter.getTotalCount(this.presenter) == 0) {
            DvrFilePresenter.setTotalCount(this.presenter, fileList.size());
        }
        if (fileList.size() > 0 && DvrFilePresenter.getProgress(this.presenter) == 0) {
            DvrFilePresenter owner = this.presenter;
            DvrFilePresenter.notifyView(owner, view -> showDownloadList(owner, view));
        }
    }

    @Override
    public void onDownloadProgress(int status, LocalFileInfo fileInfo) {
        DvrFilePresenter owner = this.presenter;
        DvrFilePresenter.notifyView(owner, view -> showDownloadProgress(status, fileInfo, owner, view));
    }

}
