/*
 * Configures a shared web-caching interceptor from a third-party library and routes a WebView's
 * resource loading through it. init must run first: it builds the interceptor's builder, registers
 * the file extensions to cache, sets timeouts, the bundled assets folder and the cache size, then
 * initialises the shared interceptor and loads its asset data. setWebViewCallback then installs a
 * WebViewClient that hands each resource request to that interceptor. That client forwards page
 * start, page finish and String-based URL overriding to the caller's WebCallback.
 */
package com.weltatra.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebManager {


    private static final String EXT_MP3 = "mp3";
    private static final String EXT_WEBP = "webp";
    private static final String EXT_JSON = "json";
    private static final String EXT_TTF = "ttf";
    private static final String EXT_ATLAS = "atlas";

    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB), which still fits in an int, whose maximum
     * is 2,147,483,647.
     */
    private static final int CACHE_SIZE = 1024 * 1024 * 1024;

    private static WebManager instance = null;

    /**
     * Null until init runs; _addExtension and _setHttpTimeout dereference it, so calling either
     * before init throws NullPointerException.
     */
    private WebViewCacheInterceptor.Builder mBuilder = null;

    private static final boolean IS_DEBUG = false;

    public static WebManager getInstance() {
        if (instance == null) {
            instance = new WebManager();
        }
        return instance;
    }

    public void init(Activity activity) {

        mBuilder = new WebViewCacheInterceptor.Builder(activity);

        // Extensions, timeouts, assets folder and cache size are all set on the builder before
        // init(mBuilder) hands it over. initAssetsData is called only after that init.
        _addExtension();

        _setHttpTimeout();

        mBuilder.setAssetsDir(WEB_MOBILE);

        mBuilder.isAssetsSuffixMod(false);

        mBuilder.setCacheSize(CACHE_SIZE);

        mBuilder.setDebug(IS_DEBUG);

        WebViewCacheInterceptorInst.getInstance().init(mBuilder);

        WebViewCacheInterceptorInst.getInstance().initAssetsData();

        WebViewCacheInterceptorInst.getInstance().setGameUrl("https://game-cdn.example/DragonBall/res");
    }

    public void _addExtension() {
        // A fresh config is built on each call, so only the extensions listed here are cached and
        // any earlier config on the builder is replaced.
        CacheExtensionConfig config = new CacheExtensionConfig();

        config.addExtension(EXT_MP3);
        config.addExtension(EXT_WEBP);
        config.addExtension(EXT_JSON);
        config.addExtension(EXT_TTF);
        config.addExtension(EXT_ATLAS);

        mBuilder.setCacheExtensionConfig(config);
    }

    public void _setHttpTimeout() {
        // The read and connect timeouts get the same value, 1500.
        mBuilder.setReadTimeoutSecond(1500);
        mBuilder.setConnectTimeoutSecond(1500);
    }

    /**
     * Name of the assets folder passed to setAssetsDir in init; as a static constant it is usable
     * there despite being declared further down.
     */
    public final static String WEB_MOBILE = "web-mobile";

    public interface WebCallback {

        void onPageStarted(WebView view, final String url, Bitmap favicon);

        void onPageFinished(WebView view, final String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);
    }

    public void setWebViewCallback(WebView webView, WebCallback callback) {
        WebViewClient webViewClient = new WebViewClient() {


            // WebView calls this request-based overload on API 21 and later and the String
            // overload on older versions. Both log the URL and return the interceptor's response;
            // when the response is null, WebView loads the resource itself.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.i("tag**", "WebManager---request---" + request.getUrl());
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i("tag**", "WebManager---url---" + url);
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }

            // The caller's boolean is returned as is; true stops WebView from loading the URL, and
            // false lets it load normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return callback.shouldOverrideUrlLoading(view, url);
            }

            // Unlike the String overload, this one keeps the default WebViewClient behaviour
            // instead of asking the callback.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                // HTTP errors are ignored
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The default handling runs before the caller is notified; onPageStarted below
                // keeps the same order.
                super.onPageFinished(view, url);
                callback.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                callback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

        };

        webView.setWebViewClient(webViewClient);


        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested on each touch, and returning false leaves the event
                // unconsumed so WebView still handles it as usual.
                webView.requestFocus();
                return false;
            }
        });
    }
}
