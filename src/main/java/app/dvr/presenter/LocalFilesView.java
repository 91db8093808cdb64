/*
 * Callback contract for a local-files screen: an implementer receives status codes, loaded file
 * lists with an index, progress counts, busy and visibility flags, and completion notices.
 */
package app.dvr.presenter;

import android.content.ServiceConnection;

import com.lornenex.dvr.control.entity.InsertInfo;
import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lordenor.lib.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public interface LocalFilesView extends MvpView {
    void onStatusUpdate(int status);
    void onFilesLoaded(int index, ArrayList<LocalFileInfo> list);
    void onStatusCount(int state);
    void onProgress(int progress, int total);
    /**
     * The only member that returns a value, handing the caller the view's Android
     * ServiceConnection.
     */
    ServiceConnection getConnection();
    void onRefreshDone();
    void setBusy(boolean busy);
    void onStatusHint(int hint);
    void setVisible(boolean visible);
    void onCountChanged(int count);
    void onDownloadComplete();
    void onInsertInfo(InsertInfo insertInfo);
    void onLocalFiles(List<LocalFileInfo> list);
}
