/*
 * Deletes one local file on behalf of an attached view and passes the view the list of names that
 * were deleted. deleteLocalFiles sets a load type on the shared mBuilder. Through ifViewAttached,
 * requestDelete then calls deleteFile on a lazily built LocalFileImpl. It subscribes with an
 * ObserverCallback built from that same mBuilder for the view, and each emitted list goes to
 * showDeletedFiles.
 */
package app.dvr.presenter2;

import android.content.Context;

import app.filemanager.DelayService;
import app.filemanager.LocalFileImpl;

import com.lornenex.dvr.base.BasePresenter;
import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class LocalFileDeletePresenter extends BasePresenter<LocalFileDeleteView> {

    public final Lazy fileApiLazy;

    public LocalFileDeletePresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
        // The LocalFileImpl is created on the first getFileApi call, not during construction. It
        // wraps the inherited mBuilder, and a null mBuilder fails the check at that first call.
        this.fileApiLazy = LazyKt.lazy(new Function0<LocalFileImpl>() {
            @Override
            public LocalFileImpl invoke() {
                AbNetDelegate.Builder mBuilder = LocalFileDeletePresenter.this.mBuilder;
                Intrinsics.checkNotNullExpressionValue(mBuilder, "mBuilder");
                return new LocalFileImpl(mBuilder);
            }
        });
    }

    public final DelayService getFileApi() {
        return (DelayService) this.fileApiLazy.getValue();
    }

    public final void deleteLocalFiles(final LocalFileInfo fileInfo) {
        Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
        // mBuilder is shared presenter state, so the load type set here is the one read when
        // requestDelete later calls build(view) on the same builder.
        this.mBuilder.setLoadType(0);
        ifViewAttached(localFileDeleteView -> LocalFileDeletePresenter.requestDelete(this, fileInfo, localFileDeleteView));
    }

    public static void requestDelete(LocalFileDeletePresenter presenter, LocalFileInfo fileInfo, final LocalFileDeleteView view) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(fileInfo, "$fileInfo");
        Intrinsics.checkNotNullParameter(view, "view");
        // Each list the delete emits is handed to the view unchanged, and a null list fails the
        // check before the view sees it.
        presenter.getFileApi().deleteFile(fileInfo).subscribe(new ObserverCallback<ArrayList<String>>(presenter.mBuilder.build(view)) {
            public void onNext(ArrayList<String> delList) {
                Intrinsics.checkNotNullParameter(delList, "delList");
                view.showDeletedFiles(delList);
            }
        });
    }
}
