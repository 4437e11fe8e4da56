/*
 * Extracts each entry of a zip file on disk into a destination directory and reports the result
 * through a callback that may be null. Entries are walked in the order ZipFile lists them. Each
 * entry is checked against the destination's canonical path before anything is written;
 * directories are then created, and files are streamed out after their parent folders are made. A
 * missing archive, an entry resolving outside the destination or any IOException ends the run with
 * onFailure.
 */
package com.weltatra.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUncompressUtil {

    public static ZipUncompressUtil instance = null;

    public static ZipUncompressUtil getInstance() {
        if (instance == null) {
            instance = new ZipUncompressUtil();
        }
        return instance;
    }

    public void zipUncompress(String zipFileString, String outPathString, CallBack back) {
        File zipFile = new File(zipFileString);
        // A missing archive fails at once, before any output directory is touched.
        if (!zipFile.exists()) {
            Log.d("tag**", zipFile.getPath() + "所指文件不存在");
            if (back != null) {
                back.onFailure();
            }
            return;
        }
        File outPath = new File(outPathString);
        try (ZipFile zipFiles = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zipFiles.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                // Canonical paths resolve "." and ".." segments and symbolic links. For example,
                // with outPath /data/out, the entry "../x" resolves to /data/x, which fails the
                // check below.
                String canonicalPath = new File(outPathString, entry.getName()).getCanonicalPath();
                Log.d("tag**", "canonicalPath---" + canonicalPath);
                Log.d("tag**", "destDirPath---" + outPath.getCanonicalPath());

                // Reject entries that would be extracted outside the destination directory
                if (!canonicalPath.equals(outPath.getCanonicalPath())
                        && !canonicalPath.startsWith(outPath.getCanonicalPath() + File.separator)) {
                    Log.d("tag**", "SecurityException---");
                    zipFiles.close();
                    if (back != null) {
                        back.onFailure();
                    }

                    return;
                }

                if (entry.isDirectory()) {
                    new File(outPathString + "/" + entry.getName()).mkdirs();
                } else {
                    File file = new File(outPathString + "/" + entry.getName());
                    // The parent folder is created here because an archive can list a file before
                    // its directory entry, or omit that entry entirely.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // createNewFile does nothing if the file already exists, and the
                    // FileOutputStream then truncates it, so an existing file is overwritten.
                    file.createNewFile();
                    InputStream in = zipFiles.getInputStream(entry);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int byteread;
                        byte[] buffer = new byte[1024];
                        while ((byteread = in.read(buffer)) != -1) {
                            out.write(buffer, 0, byteread);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                }
            }
            // The try-with-resources block closes the ZipFile again on exit; close has no effect
            // on an already closed ZipFile.
            zipFiles.close();
            if (back != null) {
                back.onSuccesss();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("tag**", "zipUncompressUtil------IOException------" + e.toString());
            if (back != null) {
                back.onFailure();
            }
        }
    }


    public interface CallBack {
        void onSuccesss();

        void onFailure();
    }
}
