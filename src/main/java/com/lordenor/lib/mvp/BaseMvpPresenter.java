/*
 * Base presenter that keeps a network-delegate builder configured with an optional base URL, a
 * logging flag and the loading and error display types. The constructor creates the builder with a
 * loading dialog and an error toast, and later setLoader calls only change those two types.
 */
package com.lordenor.lib.mvp;

import android.content.Context;

import com.lordenor.lib.net.AbNetDelegate;

public abstract class BaseMvpPresenter<V extends MvpView> extends AbMvpPresenter<V>
{

    public final Context mContext;
    private final String mBaseUrl;
    public AbNetDelegate.Builder mBuilder;

    public BaseMvpPresenter(Context context, String baseUrl, boolean useLog)
    {
        mContext = context;
        mBaseUrl = baseUrl;
        setLoader(MvpConfig.LOADING_DIALOG, MvpConfig.ERROR_TOAST, useLog);
    }

    public void setLoader(int loadType, int errType, boolean useLog)
    {
        // Once a builder exists, the useLog argument is ignored and logging stays as it was first
        // set.
        if (mBuilder != null)
        {
            mBuilder.setLoadErrType(errType);
            mBuilder.setLoadType(loadType);
        }
        else
        {
            // A null URL selects the context-only builder, which creates no Retrofit client and no
            // log interceptor, so setUseLog then has no effect.
            if (mBaseUrl == null)
                mBuilder = new AbNetDelegate.Builder(mContext);
            else
                mBuilder = new AbNetDelegate.Builder(mBaseUrl, mContext);
            mBuilder.setUseLog(useLog).setLoadErrType(errType).setLoadType(loadType).setCompositeDisposable(mCompositeDisposable);
        }

    }


}
