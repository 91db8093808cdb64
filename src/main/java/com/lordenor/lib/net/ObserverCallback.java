package com.lordenor.lib.net;

import androidx.annotation.NonNull;

import com.lordenor.lib.mvp.MvpView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Keeps each subscription in the delegate's disposable container and drives the delegate's view
 * with the builder's load and error types: loading on subscribe, loading off on complete, loading
 * off and the error on error. A delegate built without a view only keeps the subscription.
 * Subclasses that override a callback call super to keep this behaviour.
 */
public abstract class ObserverCallback<T> implements Observer<T> {

    public final AbNetDelegate delegate;

    public ObserverCallback(@NonNull AbNetDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        if (delegate.compositeDisposable != null) {
            delegate.compositeDisposable.add(d);
        }
        MvpView view = delegate.mvpView;
        if (view != null) {
            view.showLoading(delegate.builder.loadType, true);
        }
    }

    @Override
    public abstract void onNext(@NonNull T t);

    @Override
    public void onError(@NonNull Throwable e) {
        MvpView view = delegate.mvpView;
        if (view != null) {
            view.showLoading(delegate.builder.loadType, false);
            view.showError(delegate.builder.loadErrType, e.getMessage(), e);
        }
    }

    @Override
    public void onComplete() {
        MvpView view = delegate.mvpView;
        if (view != null) {
            view.showLoading(delegate.builder.loadType, false);
        }
    }
}
