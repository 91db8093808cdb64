/*
 * Drives a local file list screen. Each public entry point sets the shared builder's load type,
 * then runs a repository Observable chain for the attached view and maps what it emits onto view
 * callbacks through an ObserverCallback built from that builder. The presenter also starts a
 * socket service and binds a download service, and keeps their bound flags in ServiceBindHelper.
 * On connection the service gets a DownloadCallback and starts downloading. That callback updates
 * progress and totalCount, and on completion releases both services and reloads the file count.
 */
package app.dvr.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.IRemoteService;
import com.lornenex.dvr.control.entity.InsertInfo;
import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lornenex.dvr.control.entity.PreviewEntity;
import com.lordenor.lib.mvp.AbMvpPresenter;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import java.util.ArrayList;
import java.util.List;

import app.filemanager.DelayService;
import app.filemanager.LocalFileImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import helper.ServiceBindHelper;

public final class DvrFilePresenter extends BaseUrlPresenter<LocalFilesView> {

    /**
     * Only moveItemView adds subscriptions here. clearDisposables clears them, and the container
     * stays usable for later ones.
     */
    public final Lazy disposables = LazyKt.lazy(CompositeDisposableFactory.INSTANCE);

    /**
     * Created on the first getRepository call from whatever mBuilder holds at that moment, then
     * reused for every later call.
     */
    public final Lazy repository = LazyKt.lazy(new LocalFileImplFactory());
    /**
     * Both intents start empty; action and package are set on them just before each start or bind.
     */
    public final Lazy downloadIntent = LazyKt.lazy(DownloadIntentFactory.INSTANCE);

    public final Lazy socketIntent = LazyKt.lazy(SocketIntentFactory.INSTANCE);
    public final ServiceConnection connection;
    /**
     * Files finished in the current download run; written by DownloadCallback and reset to 0 when
     * the run completes.
     */
    public int progress;
    /**
     * A value of 0 means the size of the run is not known yet; the first non-empty list sets it.
     */
    public int totalCount;
    public final Lazy downloadCallback;
    /**
     * Null until the download service connects and again after it disconnects, so every caller
     * checks it for null first.
     */
    public IRemoteService remoteService;

    /**
     * Holds the result of registerCallback; on disconnect it becomes the negation of the
     * unregister result, so a successful unregister leaves false.
     */
    public boolean callbackRegistered;

    public DvrFilePresenter(Context context) {
        super(context, false);

        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DvrFilePresenter.this.remoteService = IRemoteService.Stub.asInterface(service);
                // The lazily created DownloadCallback is the same instance later passed to
                // unregisterCallback, so both calls refer to one object.
                DvrFilePresenter.this.callbackRegistered = DvrFilePresenter.getRemoteService(DvrFilePresenter.this).registerCallback(DvrFilePresenter.downloadCallbackOf(DvrFilePresenter.this));
                IRemoteService remote = DvrFilePresenter.getRemoteService(DvrFilePresenter.this);
                if (remote != null) {
                    // Downloading starts right after registration so the first progress events
                    // already have a callback to reach.
                    remote.startDownload(true);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                try {
                    DvrFilePresenter presenter = DvrFilePresenter.this;
                    IRemoteService remote = DvrFilePresenter.getRemoteService(presenter);
                    // Cleared first: a dead service's binder throws below and must not be used again.
                    DvrFilePresenter.this.remoteService = null;
                    presenter.callbackRegistered = !remote.unregisterCallback(DvrFilePresenter.downloadCallbackOf(DvrFilePresenter.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Built lazily, so the callback is only created on the first connection or lookup.
        this.downloadCallback = LazyKt.lazy(new DownloadCallbackFactory());
    }

    public final DownloadCallback getDownloadCallback() {
        return (DownloadCallback) this.downloadCallback.getValue();
    }

    /**
     * An inner class rather than a static one, because it must read this presenter's mBuilder.
     */
    private final class LocalFileImplFactory implements Function0<LocalFileImpl> {
        @Override
        public final LocalFileImpl invoke() {
            AbNetDelegate.Builder builder = DvrFilePresenter.builderOf(DvrFilePresenter.this);
            return new LocalFileImpl(builder);
        }
    }

    private final class DownloadCallbackFactory implements Function0<DownloadCallback> {
        @Override
        public final DownloadCallback invoke() {
            return new DownloadCallback(DvrFilePresenter.this);
        }
    }

    /**
     * These static helpers give lambdas and DownloadCallback one-line access to the presenter's
     * state and actions.
     */
    public static final DelayService repositoryOf(DvrFilePresenter presenter) {
        return presenter.getRepository();
    }

    public static final CompositeDisposable disposablesOf(DvrFilePresenter presenter) {
        return presenter.getDisposables();
    }

    public static final AbNetDelegate.Builder builderOf(DvrFilePresenter presenter) {
        return presenter.mBuilder;
    }

    public static final DownloadCallback downloadCallbackOf(DvrFilePresenter presenter) {
        return presenter.getDownloadCallback();
    }

    /**
     * Acts only while the socket flag is set and clears it first, so a second call does nothing.
     * It unbinds with the view's connection, the same one startAndBindService bound with.
     */
    public static final void unbindServiceView(DvrFilePresenter presenter, LocalFilesView view) {
        if (ServiceBindHelper.INSTANCE.getSocketBound()) {
            ServiceBindHelper.INSTANCE.setSocketBound(false);
            presenter.mContext.unbindService(view.getConnection());
            presenter.mContext.stopService(presenter.getSocketIntent());
        }
    }

    public static final int getProgress(DvrFilePresenter presenter) {
        return presenter.progress;
    }

    public static final int getTotalCount(DvrFilePresenter presenter) {
        return presenter.totalCount;
    }

    public static final IRemoteService getRemoteService(DvrFilePresenter presenter) {
        return presenter.remoteService;
    }

    public static final void setProgress(DvrFilePresenter presenter, int progress) {
        presenter.progress = progress;
    }

    public static final void setTotalCount(DvrFilePresenter presenter, int totalCount) {
        presenter.totalCount = totalCount;
    }

    public static final void setRemoteService(DvrFilePresenter presenter, IRemoteService remoteService) {
        presenter.remoteService = remoteService;
    }

    public static final void setCallbackRegistered(DvrFilePresenter presenter, boolean registered) {
        presenter.callbackRegistered = registered;
    }

    /**
     * If no view is attached, the action is dropped rather than queued.
     */
    public static final void notifyView(DvrFilePresenter presenter, AbMvpPresenter.ViewAction<LocalFilesView> action) {
        presenter.ifViewAttached(action);
    }

    public static final void releaseService(DvrFilePresenter presenter) {
        presenter.unbindAndStopService();
    }

    public static final ObservableSource<Boolean> requestFiles(DvrFilePresenter presenter, List list) {
        return presenter.getRepository().checkFiles(false, null);
    }

    /**
     * Local files are fetched, then checked; each Boolean from the check sets the view's
     * visibility. The view's refresh-done callback runs after the base class has handled
     * completion.
     */
    public static final void refreshData(DvrFilePresenter presenter, LocalFilesView view) {
        Observable refresh = presenter.getRepository().getLocalFiles().flatMap(list -> requestFiles(presenter, list));
        refresh.subscribe(new ObserverCallback(presenter.mBuilder.build(view)) {

            public void handleVisibility(boolean visible) {
                view.setVisible(visible);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.onRefreshDone();
            }

            @Override
            public void onNext(Object object) {
                handleVisibility(((Boolean) object).booleanValue());
            }
        });
    }

    /**
     * The check result sets visibility, then the chain switches to the repository's count stream.
     */
    public static final ObservableSource onStatusLoaded(LocalFilesView view, DvrFilePresenter presenter, Boolean it) {
        view.setVisible(it);
        return presenter.getRepository().countFiles();
    }


    public static final ObservableSource<Boolean> loadStatusFiles(DvrFilePresenter presenter, List list) {
        return presenter.getRepository().checkFiles(false, null);
    }

    /**
     * A scan, then a check, then counting: each count reaches the view's onStatusCount.
     */
    public static final void loadStatusView(DvrFilePresenter presenter, LocalFilesView view) {
        Observable loadStatus = presenter.getRepository().scanFiles().flatMap(list -> loadStatusFiles(presenter, list)).flatMap(it -> onStatusLoaded(view, presenter, it));
        loadStatus.subscribe(new ObserverCallback(presenter.mBuilder.build(view)) {

            public void handleStatus(int count) {
                view.onStatusCount(count);
            }

            @Override
            public void onNext(Object object) {
                handleStatus(((Number) object).intValue());
            }
        });
    }

    /**
     * Subscribes to the repository's deleteDownloadedFiles stream with a delegate built for the
     * view; reached through loadFileCountAll.
     */
    public static final void loadFileCount(DvrFilePresenter presenter, LocalFilesView view) {
        presenter.getRepository().deleteDownloadedFiles().subscribe(new ObserverCallback(presenter.mBuilder.build(view)) {
            public void handleCount(int count) {
            }

            @Override
            public void onNext(Object object) {
                handleCount(((Number) object).intValue());
            }
        });
    }

    /**
     * Deletes the files named in the list and passes each emitted count to onStatusCount.
     */
    public static final void removeFilesWithView(DvrFilePresenter presenter, ArrayList list, LocalFilesView view) {
        presenter.getRepository().deleteFiles(list).subscribe(new ObserverCallback(presenter.mBuilder.build(view)) {

            public void handleStatus(int count) {
                view.onStatusCount(count);
            }

            @Override
            public void onNext(Object object) {
                handleStatus(((Number) object).intValue());
            }
        });
    }

    public static final ObservableSource loadLocalFiles(DvrFilePresenter presenter, Integer index) {
        return presenter.getRepository().getLocalFiles();
    }

    /**
     * The index is selected first and the local files are fetched with the emitted value; the view
     * only hears about completion.
     */
    public static final void loadLocalFilesView(DvrFilePresenter presenter, int index, LocalFilesView view) {
        Observable localFilesPage = presenter.getRepository().selectIndex(index).flatMap(integer -> DvrFilePresenter.loadLocalFiles(presenter, integer));
        localFilesPage.subscribe(new ObserverCallback<List<LocalFileInfo>>(presenter.mBuilder.build(view)) {
            @Override
            public void onNext(List<LocalFileInfo> list) {
                // the list itself is not used here, only the completion
            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.onRefreshDone();
            }
        });
    }


    /**
     * Each page goes to onLocalFiles. After the stream completes, a download starts only for a
     * first load of file type 6 with pending files: loadMore false, type 6 and 2 pending starts
     * it, while any loadMore call never does.
     */
    public static final void loadFilesByParentView(DvrFilePresenter presenter, final String parentType, int fileType, final boolean loadMore, LocalFilesView view) {
        Observable<List<LocalFileInfo>> subList = presenter.getRepository().getFilesByType(parentType, fileType, loadMore);
        subList.subscribe(new ObserverCallback<List<LocalFileInfo>>(presenter.mBuilder.build(view)) {

            @Override
            public void onNext(List<LocalFileInfo> list) {
                view.onLocalFiles(list);
            }


            @Override
            public void onComplete() {
                super.onComplete();
                if (!loadMore && fileType == 6 && repositoryOf(presenter).getPendingCount() > 0) {
                    startDownloadAction(presenter);
                }
            }
        });
    }


    /**
     * Its subscription goes into disposables, so clearDisposables can stop it; each emitted number
     * reaches onStatusHint.
     */
    public static final void moveItemView(DvrFilePresenter presenter, int from, int to, LocalFilesView view) {
        presenter.getRepository().fetchMissingVideoTimes(from, to).subscribe(new ObserverCallback(presenter.mBuilder.build(view)) {
            @Override
            public void onNext(Object object) {
                handleHint(((Number) object).intValue());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposablesOf(presenter).add(disposable);
            }

            public void handleHint(int hint) {
                view.onStatusHint(hint);
            }
        });
    }


    /**
     * The refresh flag goes to checkFiles, the Boolean result sets visibility, and the statuses
     * from refreshList then go to onStatusUpdate.
     */
    public static final void loadPlaylistView(DvrFilePresenter presenter, boolean refresh, LocalFilesView view) {
        Observable loadPlaylist = presenter.getRepository().checkFiles(refresh, null).flatMap(it -> handlePlaylist(view, presenter, it));
        loadPlaylist.subscribe(new ObserverCallback(presenter.mBuilder.build(view)) {

            public void handleStatus(int status) {
                view.onStatusUpdate(status);
            }

            @Override
            public void onNext(Object object) {
                handleStatus(((Number) object).intValue());
            }
        });
    }

    public static final ObservableSource handlePlaylist(LocalFilesView view, DvrFilePresenter presenter, Boolean it) {
        view.setVisible(it);
        return presenter.getRepository().refreshList();
    }

    public static final void loadGroupView(DvrFilePresenter presenter, boolean selected, String groupName, LocalFilesView view) {
        Observable loadGroup = presenter.getRepository().changeGroup(selected, groupName).flatMap(it -> handleGroup(view, presenter, it));
        loadGroup.subscribe(new ObserverCallback(presenter.mBuilder.build(view)) {

            public void handleStatus(int status) {
                view.onStatusUpdate(status);
            }

            @Override
            public void onNext(Object object) {
                handleStatus(((Number) object).intValue());
            }
        });
    }

    /**
     * Unlike handlePlaylist, this shows the view whatever Boolean the group change returned.
     */
    public static final ObservableSource handleGroup(LocalFilesView view, DvrFilePresenter presenter, Boolean it) {
        view.setVisible(true);
        return presenter.getRepository().refreshList();
    }

    /**
     * The selected index is first shown as a hint, then each status from the list refresh goes to
     * onStatusUpdate.
     */
    public static final void loadItemAtView(DvrFilePresenter presenter, int index, LocalFilesView view) {
        Observable loadItemAt = presenter.getRepository().selectIndex(index).flatMap(integer -> handleItem(view, presenter, integer));
        loadItemAt.subscribe(new ObserverCallback(presenter.mBuilder.build(view)) {

            public void handleStatus(int status) {
                view.onStatusUpdate(status);
            }

            @Override
            public void onNext(Object object) {
                handleStatus(((Number) object).intValue());
            }
        });
    }

    public static final ObservableSource handleItem(LocalFilesView view, DvrFilePresenter presenter, Integer it) {
        view.onStatusHint(it.intValue());
        return presenter.getRepository().refreshList();
    }

    /**
     * Each preview gives its position and list to onFilesLoaded.
     */
    public static final void loadPreviewView(DvrFilePresenter presenter, int position, LocalFilesView view) {
        Observable<PreviewEntity> loadPreview = presenter.getRepository().getPreview(position);
        loadPreview.subscribe(new ObserverCallback<PreviewEntity>(presenter.mBuilder.build(view)) {

            @Override
            public void onNext(PreviewEntity preview) {
                view.onFilesLoaded(preview.getPosition(), preview.getList());
            }
        });
    }

    public final DelayService getRepository() {
        return (DelayService) this.repository.getValue();
    }

    public static final class DownloadIntentFactory implements Function0<Intent> {
        public static final DownloadIntentFactory INSTANCE = new DownloadIntentFactory();

        @Override
        public final Intent invoke() {
            return new Intent();
        }
    }

    public final Intent getDownloadIntent() {
        return (Intent) this.downloadIntent.getValue();
    }

    public static final class CompositeDisposableFactory implements Function0<CompositeDisposable> {
        public static final CompositeDisposableFactory INSTANCE = new CompositeDisposableFactory();

        @Override
        public final CompositeDisposable invoke() {
            return new CompositeDisposable();
        }
    }

    public final CompositeDisposable getDisposables() {
        return (CompositeDisposable) this.disposables.getValue();
    }

    public static final class SocketIntentFactory implements Function0<Intent> {
        public static final SocketIntentFactory INSTANCE = new SocketIntentFactory();

        @Override
        public final Intent invoke() {
            return new Intent();
        }
    }

    public final Intent getSocketIntent() {
        return (Intent) this.socketIntent.getValue();
    }

    public static final void startDownloadAction(DvrFilePresenter presenter) {
        presenter.startDownload();
    }

    /**
     * Whatever Boolean prepareFiles emitted, the chain continues with deleteDownloadedFiles.
     */
    public static final ObservableSource fetchCount(DvrFilePresenter presenter, Boolean it) {
        return presenter.getRepository().deleteDownloadedFiles();
    }

    public static final void refreshCount(DvrFilePresenter presenter) {
        presenter.loadFileCountAll();
    }

    /**
     * Counts below zero are not shown: -1 is skipped while 0 is passed to onStatusCount.
     */
    public static final void loadCountView(DvrFilePresenter presenter, LocalFilesView view) {
        Observable getCount = presenter.getRepository().prepareFiles().flatMap(it -> DvrFilePresenter.fetchCount(presenter, it));
        getCount.subscribe(new ObserverCallback(presenter.mBuilder.build(view)) {
            public void handleCount(int count) {
                if (count >= 0) {
                    view.onStatusCount(count);
                }
            }

            @Override
            public void onNext(Object object) {
                handleCount(((Number) object).intValue());
            }
        });
    }

    /**
     * Called by DownloadCallback each time a file finishes. The insert result goes through
     * InsertInfoCallback to the view's onInsertInfo.
     */
    public final void loadInsertInfo(LocalFileInfo fileInfo, LocalFilesView view) {
        this.mBuilder.setLoadType(0);
        Observable<InsertInfo> localInsertInfo = getRepository().insertFile(fileInfo);
        localInsertInfo.subscribe(new InsertInfoCallback(view, this.mBuilder.build(view)));
    }

    public final void refresh() {
        // mBuilder is shared by every entry point, so each one sets its load type before the
        // lambda builds a delegate from it.
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> refreshData(this, view));
    }

    /**
     * The socket service is ensured first. If the download service is already bound, the existing
     * remote is asked to start; when that remote is still null, the pending connection starts the
     * download itself. Otherwise the intent is prepared and bound. The bound flag records
     * bindService's result, or false with no context.
     */
    public final void startDownload() {
        ifViewAttached(view -> startAndBindService(this, view));
        if (ServiceBindHelper.INSTANCE.getDownloadBound()) {
            IRemoteService remote = this.remoteService;
            if (remote != null) {
                remote.startDownload(true);
            }
        } else {
            getDownloadIntent().setAction("android.intent.action.download.service");
            getDownloadIntent().setPackage(this.mContext.getPackageName());
            Context context = this.mContext;
            ServiceBindHelper.INSTANCE.setDownloadBound(context == null ? false : context.bindService(getDownloadIntent(), this.connection, 1));
        }
    }

    /**
     * Started as a foreground service before binding. The flag takes bindService's result, so a
     * failed bind leaves it false and the next call tries again.
     */
    public static final void startAndBindService(DvrFilePresenter presenter, LocalFilesView view) {
        if (!ServiceBindHelper.INSTANCE.getSocketBound()) {
            presenter.getSocketIntent().setAction("android.intent.action.SocketService");
            presenter.getSocketIntent().setPackage(presenter.mContext.getPackageName());
            ContextCompat.startForegroundService(presenter.mContext, presenter.getSocketIntent());
            ServiceBindHelper.INSTANCE.setSocketBound(presenter.mContext.bindService(presenter.getSocketIntent(), view.getConnection(), 1));
        }
    }


    public final void loadStatus() {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> loadStatusView(this, view));
    }

    public final void loadFileCountAll() {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> loadFileCount(this, view));
    }

    public final void removeSelected(ArrayList<String> list) {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> removeFilesWithView(this, list, view));
    }

    public final void loadLocalFilesPage(int index) {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> loadLocalFilesView(this, index, view));
    }

    /**
     * With no connected service only the count reload happens.
     */
    public final void stopDownloadAndRefresh() {

        IRemoteService remoteService = this.remoteService;
        if (remoteService != null) {
            remoteService.stopDownload();
        }
        loadFileCountAll();
    }

    public final void clearDisposables() {
        getDisposables().clear();
    }

    /**
     * The socket side is released through the attached view first. The download side is unbound
     * and stopped only if its flag is set, and the flag is cleared even when the context is null.
     */
    public final void unbindAndStopService() {
        unbindDownloadService();
        ServiceBindHelper.ServiceBindState managerImpl = ServiceBindHelper.INSTANCE;
        if (managerImpl.getDownloadBound()) {
            Context context = this.mContext;
            if (context != null) {
                context.unbindService(this.connection);
            }
            context = this.mContext;
            if (context != null) {
                context.stopService(getDownloadIntent());
            }
            managerImpl.setDownloadBound(false);
        }
    }

    public final void unbindDownloadService() {
        ifViewAttached(view -> unbindServiceView(this, view));
    }

    public final void loadFilesByType(String parentType, boolean loadMore, int fileType) {
        // The only entry point that sets load type 47 instead of 0.
        this.mBuilder.setLoadType(47);
        ifViewAttached(view -> loadFilesByParentView(this, parentType, fileType, loadMore, view));
    }

    public final void moveItem(int from, int to) {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> moveItemView(this, from, to, view));
    }

    public final void loadPlaylist(boolean refresh) {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> loadPlaylistView(this, refresh, view));
    }

    public final void loadGroup(boolean selected, String groupName) {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> loadGroupView(this, selected, groupName, view));
    }

    public final void loadItemAt(int index) {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> loadItemAtView(this, index, view));
    }

    public final void loadPreview(int position) {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> loadPreviewView(this, position, view));
    }

    /**
     * Runs the prepare, delete and count chain for the attached view.
     */
    public final void loadFileList() {
        this.mBuilder.setLoadType(0);
        ifViewAttached(view -> loadCountView(this, view));
    }
}
