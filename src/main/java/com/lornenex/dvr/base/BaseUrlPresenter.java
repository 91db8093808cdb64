package com.lornenex.dvr.base;

import android.content.Context;

import com.lordenor.lib.mvp.BaseMvpPresenter;
import com.lordenor.lib.mvp.MvpView;

public class BaseUrlPresenter<V extends MvpView> extends BaseMvpPresenter<V> {

    /**
     * Every subclass shares this fixed host, and the trailing slash is part of the value handed to
     * the base class.
     */
    public static final String BASE_URL = "http://192.168.1.254/";

    public BaseUrlPresenter(Context context, boolean isNeedLogin){
        super(context, BASE_URL, isNeedLogin);
    }

}
