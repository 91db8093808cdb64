/*
 * Presenter base that forwards the login flag to BaseMvpPresenter and passes null where the base
 * URL argument goes.
 */
package com.lornenex.dvr.base;

import android.content.Context;

import com.lordenor.lib.mvp.BaseMvpPresenter;
import com.lordenor.lib.mvp.MvpView;

public class BasePresenter<V extends MvpView> extends BaseMvpPresenter<V> {

    public BasePresenter(Context context, boolean isNeedLogin){
        super(context, null, isNeedLogin);
    }

}
