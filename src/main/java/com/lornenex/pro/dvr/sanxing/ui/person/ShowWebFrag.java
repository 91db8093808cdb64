/*
 * Shows the page named by the web_url string resource in a WebView, with clients and settings set
 * in initToolbar and the load started in onLazyInitView. Back presses step through the page
 * history before leaving the fragment, a progress bar follows each load, and page scripts can
 * close the hosting activity through a JavaScript object named android.
 */
package com.lornenex.pro.dvr.sanxing.ui.person;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseSupportFragment;
import com.lordenor.lib.widget.AppToolbar;

import util.ToastUtil;


import com.gyf.immersionbar.ImmersionBar;

public final class ShowWebFrag extends BaseSupportFragment {


    @Override
    public boolean onBackPressedSupport() {
        // While the WebView has history, back goes one page back and returns true to consume the
        // press; only at the first page does the default handling run.
        if (((WebView) getView().findViewById(R.id.web_view)).canGoBack()) {

            ((WebView) getView().findViewById(R.id.web_view)).goBack();

            return true;
        } else {

            return super.onBackPressedSupport();

        }
    }


    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        ((WebView) getView().findViewById(R.id.web_view)).loadUrl(getResources().getString(R.string.web_url));
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_show_web;
    }

    /**
     * No super.initToolbar() call here: the toolbar is found, stored in the inherited field and
     * its navigation icon routed to the activity's back handling by this method itself.
     */
    @Override
    public void initToolbar() {
        AppToolbar toolbar = (AppToolbar) findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());
        }
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarView(R.id.status_bar).init();

        ((WebView) getView().findViewById(R.id.web_view)).setWebChromeClient(new ProgressChromeClient());
        ((WebView) getView().findViewById(R.id.web_view)).setWebViewClient(new PageWebViewClient());
        ((WebView) getView().findViewById(R.id.web_view)).getSettings().setJavaScriptEnabled(true);
        ((WebView) getView().findViewById(R.id.web_view)).getSettings().setSupportZoom(true); //支持缩放
        ((WebView) getView().findViewById(R.id.web_view)).getSettings().setUseWideViewPort(true);
        ((WebView) getView().findViewById(R.id.web_view)).getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        ((WebView) getView().findViewById(R.id.web_view)).getSettings().setDisplayZoomControls(false);
        ((WebView) getView().findViewById(R.id.web_view)).addJavascriptInterface(new JsBridge(), "android");
    }

    public final class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            View root = getView();
            // The view can be gone when a progress callback arrives, so every use of the bar is
            // null-checked.
            ProgressBar progressBar = root == null ? null : (ProgressBar) root.findViewById(R.id.web_progress);
            // At 100 the bar hides; any lower value shows it again if hidden and sets it, e.g. a
            // finished load hides it and a later 10 makes it visible at 10.
            if (newProgress == 100) {
                //设置加载进度完成后progressBar消失
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                if (progressBar != null && progressBar.getVisibility() == View.GONE) {
                    //刷新进度的时候设置progressBar出现
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }
        }
    }

    public final class PageWebViewClient extends WebViewClient {

        @Override
        @RequiresApi(21)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().startsWith("file:///")) {
                view.loadUrl(request.getUrl().toString());
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load, so a page with a certificate error is not
            // shown; the toast only reports the SslError text.
            super.onReceivedSslError(view, handler, error);
            ToastUtil.show(_mActivity, String.valueOf(error));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

    }

    /**
     * Registered in initToolbar under the name android, so page scripts reach it as
     * window.android; finishThisActivity closes the whole hosting activity, not just this
     * fragment.
     */
    public final class JsBridge {

        @JavascriptInterface
        public final void finishThisActivity() {
            _mActivity.finish();
        }
    }
}
