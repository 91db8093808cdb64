/*
 * Observer for one file's insert stream: each emitted InsertInfo goes to the view's onInsertInfo,
 * and the delegate built by the presenter is handed to ObserverCallback.
 */
package app.dvr.presenter;

import com.lornenex.dvr.control.entity.InsertInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

public final class InsertInfoCallback extends ObserverCallback<InsertInfo> {

    public final LocalFilesView view;

    public InsertInfoCallback(LocalFilesView view, AbNetDelegate delegate) {
        super(delegate);
        this.view = view;
    }

    @Override
    public void onNext(InsertInfo insertInfo) {
        view.onInsertInfo(insertInfo);
    }
}
