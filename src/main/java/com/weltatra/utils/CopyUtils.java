/*
 * Joins a list of asset files, in array order, into one file on disk and reports the outcome
 * through a two-method callback; the class is reached through a lazily created shared instance.
 */
package com.weltatra.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyUtils {

    public static CopyUtils instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CopyUtils getInstance() {
        if (instance == null) {
            instance = new CopyUtils();
        }
        return instance;
    }

    /** Concatenates the given asset parts into a single file at dstPath. */
    public void copyFilesSplists(Context context, String[] srcNameList, String dstPath, CopyCallBack copyCallBack) {
        try {
            File file = new File(dstPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream(File) opens without append, so any existing content at dstPath is
            // truncated and only this run's parts remain.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // Parts are written back to back with no separator; an empty array leaves an empty
                // file and still reaches onSuccesss.
                for (String srcName : srcNameList) {
                    InputStream inputStream = context.getAssets().open(srcName, AssetManager.ACCESS_BUFFER);
                    try {
                        int byteread = 0;
                        byte[] buffer = new byte[1024 * 512];
                        // read returns -1 at the end of each asset, and only byteread bytes are
                        // written, so a short final chunk is not padded out to the 512 KiB buffer.
                        while ((byteread = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, byteread);
                        }
                    } finally {
                        // Each asset is closed even if a write throws; that exception then reaches
                        // the catch blocks below, so onSuccesss runs only after every part is
                        // written and the output is closed.
                        inputStream.close();
                    }
                }
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            copyCallBack.onSuccesss();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i("tag**", "copy---FileNotFoundException--" + e.toString());
            copyCallBack.onFailure();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("tag**", "copy---IOException--" + e.toString());
            copyCallBack.onFailure();
        }
    }

    public interface CopyCallBack {
        void onSuccesss();

        void onFailure();
    }
}
