/*
 * Shows a game page in a WebView with JavaScript and file access turned on. When PerfUtils reports
 * a first launch, CopyUtils joins two split zip parts into one archive in the app's files
 * directory, and ZipUncompressUtil unpacks it there. Only after both steps succeed is the launch
 * recorded and the page loaded; a failure at either step only logs, so the WebView stays empty.
 * Other launches load the unpacked index.html at once. WebManager is set up and hooked to the
 * WebView before either path runs, and page events come back through this class's WebCallback
 * methods.
 */
package com.weltatra.dragon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.weltatra.utils.CopyUtils;
import com.weltatra.utils.PerfUtils;
import com.weltatra.utils.WebManager;
import com.weltatra.utils.ZipUncompressUtil;

public class MainActivity extends Activity implements WebManager.WebCallback {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        setContentView(webView);

        WebManager.getInstance().init(this);
        WebManager.getInstance().setWebViewCallback(webView, this);

        if (!PerfUtils.getInstance().isFirst(this)) {
            loadGame();
            return;
        }
        final String zipPath = getFilesDir() + "/" + WebManager.WEB_MOBILE + ".zip";
        String[] parts = {WebManager.WEB_MOBILE + ".zip.0", WebManager.WEB_MOBILE + ".zip.1"};
        CopyUtils.getInstance().copyFilesSplists(this, parts, zipPath, new CopyUtils.CopyCallBack() {
            @Override
            public void onSuccesss() {
                ZipUncompressUtil.getInstance().zipUncompress(zipPath, getFilesDir().getPath(), new ZipUncompressUtil.CallBack() {
                    @Override
                    public void onSuccesss() {
                        // The launch is recorded only after the unzip succeeds, so a launch whose
                        // copy or unpack fails tries both steps again next time.
                        PerfUtils.getInstance().saveFirst(MainActivity.this);
                        loadGame();
                    }

                    @Override
                    public void onFailure() {
                        Log.i("tag**", "MainActivity---unzip failed");
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.i("tag**", "MainActivity---copy failed");
            }
        });
    }

    private void loadGame() {
        webView.loadUrl("file://" + getFilesDir() + "/" + WebManager.WEB_MOBILE + "/index.html");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i("tag**", "MainActivity---onPageStarted---" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i("tag**", "MainActivity---onPageFinished---" + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false in both overloads lets the WebView load every URL itself.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }
}
