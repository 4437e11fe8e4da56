/*
 * Tests the WebViewClient and touch listener that WebManager puts on a WebView, reaching them
 * through Robolectric shadows. The first test serves a fixed JSON body from a local HttpServer and
 * counts its hits. It shows that a .json request reaches the server once and is still answered the
 * second time, while a .png or a 404 gives null, which leaves the WebView to load the resource
 * itself. The second test hooks a fresh WebView with a recording callback. It checks that page
 * events and URL overrides reach that callback in order, and that a touch requests focus without
 * consuming the event.
 */
package com.weltatra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.weltatra.dragon.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WebManagerTest {

    /**
     * Launching through MainActivity sets up and hooks WebManager the same way the app does.
     */
    private WebView launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void aGameResourceIsFetchedOnceThenAnsweredFromTheCache() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // building the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "{\"a\":1}".getBytes();
            // Any path containing missing gets a 404, so the unsuccessful-status case can be
            // exercised with the same handler.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WebView webView = launch();
            WebViewClient client = shadowOf(webView).getWebViewClient();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/";
            for (int i = 0; i < 2; i++) {
                assertEquals("{\"a\":1}", new String(client.shouldInterceptRequest(webView, base + "a.json").getData().readAllBytes()));
            }
            // One hit for two identical requests shows that the second answer did not come from
            // the server.
            assertEquals(1, hits.get());
            assertNull(client.shouldInterceptRequest(webView, base + "a.png"));
            assertNull(client.shouldInterceptRequest(webView, base + "missing.json"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theHookHandsPageEventsToTheCallbackAndATouchFocusesTheWebView() {
        StringBuilder seen = new StringBuilder();
        // Overriding requestFocus records the call, so the effect of the touch can be checked
        // without a real window.
        WebView webView = new WebView(launch().getContext()) {
            @Override
            public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
                seen.append(" focus");
                return true;
            }
        };
        WebManager.getInstance().setWebViewCallback(webView, new WebManager.WebCallback() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                seen.append("started ");
            }

            public void onPageFinished(WebView view, String url) {
                seen.append("finished ");
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                seen.append("override");
                return true;
            }

            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }
        });
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "file:///a", null);
        client.onPageFinished(webView, "file:///a");
        assertTrue(client.shouldOverrideUrlLoading(webView, "file:///b"));
        assertEquals("started finished override", seen.toString());

        long now = SystemClock.uptimeMillis();
        // A result of false means the listener does not consume the down event, so the WebView
        // still gets to handle it.
        assertFalse(shadowOf(webView).getOnTouchListener().onTouch(webView,
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals("started finished override focus", seen.toString());
    }
}
