/*
 * Drives two video editing requests, a file info lookup and trimming, and shows their results on
 * an attached VideoEditView. Each public entry point checks its arguments, sets load type 31 on
 * the shared mBuilder, then runs the request through ifViewAttached. The private step builds a
 * delegate from mBuilder for the view and subscribes to the editor's Observable. The editor is an
 * EditService created lazily on first use and reused for both requests.
 */
package app.dvr.presenter;

import android.content.Context;

import com.lornenex.app.media.edit.impl.IVideoEdit;
import com.lornenex.dvr.base.BasePresenter;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import edit.EditService;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.Observable;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VideoEditPresenter extends BasePresenter<VideoEditView> {
    public final Lazy editServiceLazy;

    public VideoEditPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
        this.editServiceLazy = LazyKt.lazy(new EditServiceFactory());
    }

    /**
     * Casts the lazily created EditService to IVideoEdit; the first call builds it from mBuilder.
     */
    public final IVideoEdit getEditor() {
        return (IVideoEdit) this.editServiceLazy.getValue();
    }

    private class EditServiceFactory extends Lambda<EditService> implements Function0<EditService> {
        EditServiceFactory() {
            super(0);
        }

        @Override
        public EditService invoke() {
            // Read through the outer instance so that the service shares this presenter's builder.
            AbNetDelegate.Builder builder = VideoEditPresenter.this.mBuilder;
            Intrinsics.checkNotNullExpressionValue(builder, "mBuilder");
            return new EditService(builder);
        }
    }

    public final void fetchFileInfo(final String videoPath, final String fileName) {
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.mBuilder.setLoadType(31);
        ifViewAttached(videoEditView -> queryFileInfo(fileName, videoPath, videoEditView));
    }

    private final void queryFileInfo(String fileName, String videoPath, final VideoEditView view) {
        // The arguments are reordered back here: getFileInfo takes videoPath first, fileName
        // second.
        Observable<String> fileInfo = getEditor().getFileInfo(videoPath, fileName);
        AbNetDelegate delegate = this.mBuilder.build(view);
        fileInfo.subscribe(new ObserverCallback<String>(delegate) {
            @Override
            public void onNext(String videoPath) {
                Intrinsics.checkNotNullParameter(videoPath, "videoPath");
                view.showFileInfo(videoPath);
            }
        });
    }

    public final void trimVideo(final String videoPath, final long startMs, final long endMs) {
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        this.mBuilder.setLoadType(31);
        ifViewAttached(videoEditView -> runTrimmer(startMs, endMs, videoPath, videoEditView));
    }

    private final void runTrimmer(long startMs, long endMs, String videoPath, final VideoEditView view) {
        Observable<String> startTrimmer = getEditor().startTrimmer(videoPath, startMs, endMs);
        AbNetDelegate delegate = this.mBuilder.build(view);
        startTrimmer.subscribe(new ObserverCallback<String>(delegate) {
            @Override
            public void onNext(String path) {
                Intrinsics.checkNotNullParameter(path, "path");
                // The callback's own onComplete runs first, before any view update, whatever the
                // path.
                onComplete();
                // Only a non-empty path reaches showTrimResult; an empty string ends the call with
                // just the onComplete above.
                if (path.length() > 0) {
                    view.showTrimResult(path);
                }
            }
        });
    }
}
