package com.gardanex.inputmethod.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将assets中的文件夹拷贝到应用的files目录下
 */
public class AssetsUtils {

    /** assets/<folder>/* 拷贝到 <filesDir>/<folder>/ */
    public static void copyFolderFromAssets(Context context, String folder) {
        File destDir = new File(context.getFilesDir(), folder);
        destDir.mkdirs();
        try {
            String[] names = context.getAssets().list(folder);
            if (names == null) {
                return;
            }
            for (String name : names) {
                InputStream in = context.getAssets().open(folder + File.separator + name);
                OutputStream out = new FileOutputStream(new File(destDir, name));
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
            LogUtil.e(LogUtil.TAG, "copy assets failed: " + e);
        }
    }
}
