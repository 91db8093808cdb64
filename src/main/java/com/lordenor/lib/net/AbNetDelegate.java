package com.lordenor.lib.net;

import android.content.Context;

import com.lordenor.lib.mvp.MvpConfig;
import com.lordenor.lib.mvp.MvpView;

import resources.ResourceIds;

import java.util.concurrent.TimeUnit;

import network.ConverterFactory;
import network.LogInterceptor;

import q3.b_2;

import r3.f_2;
import r3.h_2;
import r3.k_2;

import s3.a_2;

import t5.a0_2;

import w6.u_2;

/**
 * Holds the network setup from a Builder plus the view and disposable container given to it.
 */
public class AbNetDelegate
{
    public MvpView mvpView;
    public final Builder builder;
    public final a_2 compositeDisposable;
    public Context context;
    public final String appName;


    public AbNetDelegate(Builder builder)
    {
        this.builder = builder;
        this.mvpView = builder.mMvpView;
        this.compositeDisposable = builder.mCompositeDisposable;
        context = builder.mContext;
        // appName is read once from resources, or is null without a context.
        if (context != null)
            appName = context.getResources().getString(ResourceIds.app_name);
        else
            appName = null;

    }

    public <T> T createApi(Class<T> service)
    {
        // Rejects non-interfaces up front with a clear message. Needs a builder made with a base
        // URL, because the context-only one leaves mRetrofit unset.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return builder.mRetrofit.c(service);
    }


    public <T> f_2<T> subscribeOnIoObserveMain(h_2<T> dbao)
            {
        return f_2.e(dbao).z(g4.a_2.b())
                .z(b_2.c()).s(b_2.c());
    }

    public <T> f_2<T> applyIoMainSchedulers(f_2<T> observable)
    {
        return observable.z(g4.a_2.b())
                .z(b_2.c()).s(b_2.c());
    }

    public static final class Builder
    {
        private u_2 mRetrofit;
        public Context mContext;

        /**
         * Timeouts are in seconds: 3 to connect, 10 to read and 10 to write.
         */
        private int mConnectTimeout, mReadTimeout, mWriteTimeout;

        private String baseUrl;
        private a_2 mCompositeDisposable;
        private MvpView mMvpView;
        private final LogInterceptor mLogInterceptor;

        /**
         * Both types stay NONE until set.
         */
        public int loadType = MvpConfig.NONE;
        public int loadErrType = MvpConfig.NONE;


        public Builder(String baseUrl, Context context)
        {
            mConnectTimeout = 3;
            mReadTimeout = 10;
            mWriteTimeout = 10;
            mContext = context;
            this.baseUrl = baseUrl;
            mLogInterceptor = new LogInterceptor();
            // Must run after the timeouts, base URL and interceptor are assigned. The client is
            // built from them once, so later changes have no effect.
            initNetConfig();

        }

        public Builder(Context context)
        {
            mContext = context;
            // Context-only, with no interceptor and no mRetrofit: setUseLog does nothing and
            // createApi cannot be used.
            mLogInterceptor = null;
        }

        private void initNetConfig()
        {
            a0_2.a_2 builder = new a0_2.a_2();
            a0_2 client = builder.c(mConnectTimeout, TimeUnit.SECONDS)
                    .H(mReadTimeout, TimeUnit.SECONDS)
                    .J(mWriteTimeout, TimeUnit.SECONDS)
                    .I(true)
                    .a(mLogInterceptor)
                    .b();

            k_2 scheduler = g4.a_2.a();
            
            mRetrofit = new u_2.b_2()
                    .g(client)
                    .a(new ConverterFactory())
                    .a(new n3.a_2(scheduler))
                    .b(m3.a_2.f())
                    .a(o3.g_2.d())
                    .c(baseUrl)
                    .e();
        }

        public Builder setUseLog(boolean useLog)
        {
            if (mLogInterceptor != null)
                mLogInterceptor.setLogEnabled(useLog);
            return this;
        }

        public AbNetDelegate build()
        {
            return new AbNetDelegate(this);
        }

        public AbNetDelegate build(MvpView view)
        {
            // build() without a view keeps any view set by an earlier call here.
            mMvpView = view;
            return new AbNetDelegate(this);
        }

        public Builder setLoadType(int loadType)
        {
            this.loadType = loadType;
            return this;
        }

        public Builder setLoadErrType(int loadErrType)
        {
            this.loadErrType = loadErrType;
            return this;
        }

        public Builder setCompositeDisposable(a_2 compositeDisposable)
        {
            mCompositeDisposable = compositeDisposable;
            return this;
        }
    }

}
