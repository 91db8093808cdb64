package com.lordenor.lib.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

/**
 * A presenter bound to one view at a time: attached once the view exists, detached when it goes,
 * and destroyed when its owner is finished with it for good.
 */
public interface MvpPresenter<V extends MvpView> {

    /**
     * 绑定 View
     */
    @UiThread
    void attachView(@NonNull V view);

    /**
     * 解绑 View
     */
    @UiThread
    void detachView();

    /**
     * 销毁 Presenter, 之后不再使用
     */
    @UiThread
    void destroy();
}
