/*
 * Integer codes for loading and error display types, passed to the network builder as its loadType
 * and loadErrType.
 */
package com.lordenor.lib.mvp;

public interface MvpConfig
{
    /**
     * NONE is the builder's default for both types.
     */
    int NONE = 0B0;
    int LOADING_DIALOG = 0B11111;

    int ERROR_TOAST = 0B1001111;
    int ERROR_DIALOG = 0B1011111;

    /**
     * 加载状态
     */
    int LOADING_STATE = 0B111111;

    /**
     * 刷新加载
     */
    int LOADING_REFRESH = 0B101111;

    /**
     * 错误提示界面
     */
    int ERROR_CONTENT = 0B1101111;

    /**
     * 等待GPS
     */
    int LOADING_GPS = 0B1111111;


}
