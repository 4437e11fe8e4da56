/*
 * Stand-in for the outside library ren.yale.android.cachewebviewlib, which no registry here
 * serves: only the members WebManager calls. It answers a request whose extension is configured
 * from the APK's assets, else from OkHttp's disk cache, else from the network through OkHttp.
 */
package ren.yale.android.cachewebviewlib;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * initAssetsData and interceptRequest need init to have run first, since both read the Builder.
 * initAssetsData records each leaf entry under assetsDir by its path relative to that folder.
 * findAsset matches a request by path suffix, or, with suffix mode off, by the URL after the
 * setGameUrl prefix with its query dropped. OkHttp answers a FORCE_CACHE request it cannot serve
 * from disk with a 504, so only then is the network tried.
 */
public class WebViewCacheInterceptorInst {

    private static final String TAG = "CacheWebView";

    private static WebViewCacheInterceptorInst instance = null;

    private WebViewCacheInterceptor.Builder builder;
    private OkHttpClient client;
    private final Set<String> assets = new HashSet<>();
    private String gameUrl;

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            instance = new WebViewCacheInterceptorInst();
        }
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        this.builder = builder;
        client = new OkHttpClient.Builder()
                .cache(new Cache(new File(builder.context.getCacheDir(), "cache_webview"), builder.cacheSize))
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS)
                .build();
    }

    public void initAssetsData() {
        assets.clear();
        listAssets("");
    }

    private void listAssets(String path) {
        try {
            String[] names = builder.context.getAssets().list(builder.assetsDir + path);
            if (names.length == 0 && !path.isEmpty()) {
                assets.add(path.substring(1));
                return;
            }
            for (String name : names) {
                listAssets(path + "/" + name);
            }
        } catch (IOException e) {
            Log.w(TAG, "assets---" + e);
        }
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptRequest(request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null || !path.contains(".")) {
            return null;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1);
        if (!builder.extensionConfig.isCacheExtension(extension)) {
            return null;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        String asset = findAsset(url, path);
        try {
            if (asset != null) {
                log("assets", url);
                return new WebResourceResponse(mimeType, null,
                        builder.context.getAssets().open(builder.assetsDir + "/" + asset));
            }
            Response response = client.newCall(new Request.Builder().url(url)
                    .cacheControl(CacheControl.FORCE_CACHE).build()).execute();
            String from = "cache";
            if (response.code() == 504) {
                response.close();
                response = client.newCall(new Request.Builder().url(url).build()).execute();
                from = "network";
            }
            if (!response.isSuccessful()) {
                log("status " + response.code(), url);
                response.close();
                return null;
            }
            log(from, url);
            return new WebResourceResponse(mimeType, null, response.body().byteStream());
        } catch (IOException | IllegalArgumentException e) {
            log(e.toString(), url);
            return null;
        }
    }

    private String findAsset(String url, String path) {
        if (builder.assetsSuffixMod) {
            for (String asset : assets) {
                if (path.endsWith(asset)) {
                    return asset;
                }
            }
            return null;
        }
        if (gameUrl == null || !url.startsWith(gameUrl + "/")) {
            return null;
        }
        String rest = url.substring(gameUrl.length() + 1);
        int query = rest.indexOf('?');
        if (query >= 0) {
            rest = rest.substring(0, query);
        }
        return assets.contains(rest) ? rest : null;
    }

    private void log(String from, String url) {
        if (builder.debug) {
            Log.d(TAG, from + "---" + url);
        }
    }
}
