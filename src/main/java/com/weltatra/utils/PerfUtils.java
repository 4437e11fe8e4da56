/*
 * Keeps a one-time "first run" flag in the private preferences file "luosu_perf": isFirst reads
 * the flag and saveFirst clears it.
 */
package com.weltatra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PerfUtils {

    public static PerfUtils instance = null;

    public static PerfUtils getInstance() {
        if (instance == null) {
            instance = new PerfUtils();
        }
        return instance;
    }

    public boolean isFirst(Activity activity) {
        SharedPreferences sharedPerf = activity.getSharedPreferences("luosu_perf", Context.MODE_PRIVATE);
        // A missing key defaults to "yes", so the first read on a fresh install returns true.
        String s = sharedPerf.getString("is_first", "yes");
        Log.i("tag**", "is_first----" + s);
        if (s.equals("yes")) {
            return true;
        }
        return false;
    }

    public void saveFirst(Activity activity) {
        SharedPreferences sharedPerf = activity.getSharedPreferences("luosu_perf", Context.MODE_PRIVATE);
        // commit writes synchronously, so a later isFirst call returns false.
        sharedPerf.edit().putString("is_first", "no").commit();
    }
}
