package com.weltatra.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weltatra.utils.PerfUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchUnpacksAndLoadsThePageAndALaterOneDoesNot() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File page = new File(activity.getFilesDir(), "web-mobile/index.html");
        assertTrue(page.isFile());
        // onCreate passes the WebView straight to setContentView, so it is the first child of the
        // content frame.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file://" + page.getPath(), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(PerfUtils.getInstance().isFirst(activity));
        assertEquals("no", activity.getSharedPreferences("luosu_perf", Context.MODE_PRIVATE).getString("is_first", null));

        page.delete();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(page.exists());
        assertEquals("file://" + page.getPath(), shadowOf(webView).getLastLoadedUrl());
    }
}
