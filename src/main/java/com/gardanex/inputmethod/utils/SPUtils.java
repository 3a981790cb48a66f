/*
 * Reads and writes settings in one private SharedPreferences file, choosing the typed getter or
 * putter from the runtime type of the default or new value. Integer, Boolean, Long and Float keep
 * their types; anything else, including Double, is stored and read as its toString.
 */
package com.gardanex.inputmethod.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 输入法配置项的读写工具类，值的类型与默认值的类型一致
 */
public class SPUtils {
    private static final String SP_FILE_NAME = "ime_configs";

    public static Object getSPValue(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // The default's type must match how the key was written, because SharedPreferences throws
        // ClassCastException when, for example, an int key is read with a Long default.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default falls through to here, so the key is read as a String.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void updateSPValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, and the new value is visible at once to later reads
        // through the same preferences.
        editor.apply();
    }
}
