package com.lordenor.lib.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view weakly and one disposable container for the presenter's requests.
 */
public abstract class AbMvpPresenter<V extends MvpView> implements MvpPresenter<V> {

    /**
     * Given to every AbNetDelegate this presenter builds; cleared, not disposed, on destroy.
     */
    public final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private WeakReference<V> viewRef;

    public interface ViewAction<V> {
        void run(@NonNull V view);
    }

    @UiThread
    @Override
    public void attachView(@NonNull V view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * The attached view, or null before attachView and after detachView.
     */
    @UiThread
    @Nullable
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * Runs the action with the view only while one is attached; otherwise does nothing.
     */
    @UiThread
    public final void ifViewAttached(@NonNull ViewAction<V> action) {
        V view = getView();
        if (view != null) {
            action.run(view);
        }
    }

    @UiThread
    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @UiThread
    @Override
    public void destroy() {
        mCompositeDisposable.clear();
    }
}
