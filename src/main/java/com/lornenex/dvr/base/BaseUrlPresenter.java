package com.lornenex.dvr.base;

import android.content.Context;

import com.lordenor.lib.mvp.BaseMvpPresenter;
import com.lordenor.lib.mvp.MvpView;

public class BaseUrlPresenter<V extends MvpView> extends BaseMvpPresenter<V> {

    /**
     * Every subclass shares this fixed host, and the trailing slash is part of the value handed to
     * the base class.
     */
    public static final String BASE_URL = baseUrl();

    /**
     * The dash-cam's address: the system property dvr.host (host, or host:port for HTTP), read at
     * each call. The default is the device's own address.
     */
    public static String host() {
        return System.getProperty("dvr.host", "192.168.1.254");
    }

    public static String baseUrl() {
        return "http://" + host() + "/";
    }

    public BaseUrlPresenter(Context context, boolean isNeedLogin){
        super(context, baseUrl(), isNeedLogin);
    }

}
