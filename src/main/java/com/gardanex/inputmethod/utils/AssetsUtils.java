/*
 * Copies assets into the app's private files directory. A folder copies each entry listed under it
 * into a same-named subdirectory, and a single file goes to the same relative path. Both entry
 * points go through copyFile and log an IOException instead of throwing it.
 */
package com.gardanex.inputmethod.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将assets中的文件夹或文件拷贝到应用的files目录下
 */
public class AssetsUtils {

    /** assets/<folder>/* 拷贝到 <filesDir>/<folder>/ */
    public static void copyFolderFromAssets(Context context, String folder) {
        File destDir = new File(context.getFilesDir(), folder);
        // The directory is created first so that copyFile can open destination files inside it; an
        // existing directory is left as it is.
        destDir.mkdirs();
        try {
            String[] names = context.getAssets().list(folder);
            if (names == null) {
                return;
            }
            for (String name : names) {
                copyFile(context, folder + File.separator + name, new File(destDir, name));
            }
        } catch (IOException e) {
            LogUtil.e(LogUtil.TAG, "copy assets failed: " + e);
        }
    }

    /** assets/<name> 拷贝到 <filesDir>/<name> */
    public static void copyFileFromAssets(Context context, String name) {
        try {
            copyFile(context, name, new File(context.getFilesDir(), name));
        } catch (IOException e) {
            LogUtil.e(LogUtil.TAG, "copy assets failed: " + e);
        }
    }

    private static void copyFile(Context context, String assetPath, File dest) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        // FileOutputStream replaces any file already at dest, so repeated copies overwrite earlier
        // ones.
        OutputStream out = new FileOutputStream(dest);
        // The copy runs in 8 KB chunks, and the loop stops when read returns -1 at the end of the
        // stream.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        out.close();
        in.close();
    }
}
