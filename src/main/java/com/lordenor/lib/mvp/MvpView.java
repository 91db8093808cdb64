package com.lordenor.lib.mvp;

import androidx.annotation.UiThread;

/**
 * Both callbacks are UI-thread only. Callers must switch threads before invoking them.
 */
public interface MvpView {
    /**
     * 显示加载
     *
     * @param loadType 加载类型
     * @param isShow   是否显示
     */
    @UiThread
    void showLoading(int loadType, boolean isShow);

    /**
     * 显示错误
     *
     * @param errType 错误类型
     * @param errMsg  错误信息
     * @param e       异常
     */
    @UiThread
    void showError(int errType, String errMsg, Throwable e);

}
