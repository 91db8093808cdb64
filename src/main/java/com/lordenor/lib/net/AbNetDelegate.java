/*
 * Wraps a Retrofit instance and RxJava scheduler helpers for network calls, configured through the
 * nested Builder. The builder's URL constructor sets timeouts and a log interceptor and builds the
 * OkHttp client and Retrofit at once, while the context-only constructor builds neither. build
 * copies the builder's view, disposable container and context into a new delegate. When a context
 * exists, the delegate also reads the app name from resources. The load and error types stay on
 * the builder for callers to read.
 */
package com.lordenor.lib.net;

import android.content.Context;

import com.lordenor.lib.mvp.MvpConfig;
import com.lordenor.lib.mvp.MvpView;

import com.lornenex.pro.dvr.sanxing.R;

import java.util.concurrent.TimeUnit;

import network.ConverterFactory;
import network.LogInterceptor;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class AbNetDelegate
{
    public MvpView mvpView;
    public final Builder builder;
    public final CompositeDisposable compositeDisposable;
    public Context context;
    public final String appName;


    public AbNetDelegate(Builder builder)
    {
        this.builder = builder;
        this.mvpView = builder.mMvpView;
        this.compositeDisposable = builder.mCompositeDisposable;
        context = builder.mContext;
        if (context != null)
            appName = context.getResources().getString(R.string.app_name);
        else
            appName = null;

    }

    public <T> T createApi(Class<T> service)
    {
        // Retrofit only makes proxies for interfaces, so other classes fail here with a clear
        // message. A builder made without a base URL has no Retrofit, so createApi needs the URL
        // constructor.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return builder.mRetrofit.create(service);
    }


    public <T> Observable<T> subscribeOnIoObserveMain(ObservableOnSubscribe<T> source)
            {
        // With two subscribeOn calls, RxJava subscribes on the one nearest the source, the io
        // scheduler, and observeOn delivers results on the Android main thread.
        return Observable.create(source).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> applyIoMainSchedulers(Observable<T> observable)
    {
        // Scheduling is the same as in subscribeOnIoObserveMain. For Retrofit observables, the
        // call adapter's own computation-scheduler subscribeOn sits nearer the source, so it
        // decides where the request runs.
        return observable.subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public static final class Builder
    {
        private Retrofit mRetrofit;
        public Context mContext;

        private int mConnectTimeout, mReadTimeout, mWriteTimeout;

        private String baseUrl;
        private CompositeDisposable mCompositeDisposable;
        private MvpView mMvpView;
        private final LogInterceptor mLogInterceptor;

        public int loadType = MvpConfig.NONE;
        public int loadErrType = MvpConfig.NONE;


        public Builder(String baseUrl, Context context)
        {
            // Timeouts are in seconds: 3 to connect and 10 to read and write. No setter changes
            // them, and initNetConfig reads them straight after they are set.
            mConnectTimeout = 3;
            mReadTimeout = 10;
            mWriteTimeout = 10;
            mContext = context;
            this.baseUrl = baseUrl;
            mLogInterceptor = new LogInterceptor();
            initNetConfig();

        }

        public Builder(Context context)
        {
            mContext = context;
            // No log interceptor and no Retrofit are created here, so setUseLog does nothing and
            // createApi cannot be used.
            mLogInterceptor = null;
        }

        private void initNetConfig()
        {
            // OkHttp retries a failed connection, and every request passes through the log
            // interceptor.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(mConnectTimeout, TimeUnit.SECONDS)
                    .readTimeout(mReadTimeout, TimeUnit.SECONDS)
                    .writeTimeout(mWriteTimeout, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(mLogInterceptor)
                    .build();
            
            mRetrofit = new Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(new ConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.computation()))
                    .baseUrl(baseUrl)
                    .build();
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
            // The view is stored on the builder, so later build() calls on the same builder pass
            // it on too.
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

        public Builder setCompositeDisposable(CompositeDisposable compositeDisposable)
        {
            mCompositeDisposable = compositeDisposable;
            return this;
        }
    }

}
