/*
 * Helpers for the setup flow that check whether this IME is enabled and selected as default, and
 * that open the system's IME settings or picker. A service counts as this IME when its class name
 * starts with imePkg followed by a dot, so imePkg names the package of the service class rather
 * than the application id.
 */
package com.gardanex.inputmethod.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * 检查输入法的启用状态，并跳转到系统的输入法设置
 * imePkg为输入法服务所在的包名，如 com.gardanex.inputmethod.callaime.main
 */
public class IMEChecker {

    /** 输入法已启用并且是当前默认输入法 */
    public static boolean isIMEWorking(Context context, String imePkg) {
        String currentId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // The setting holds a flattened component name such as package/class. When the setting is
        // missing, current is null and the check fails.
        ComponentName current = currentId == null ? null : ComponentName.unflattenFromString(currentId);
        return checkSystemIMEList(context, imePkg) && current != null
                && current.getClassName().startsWith(imePkg + ".");
    }

    /** 输入法在系统已启用的输入法列表中 */
    public static boolean checkSystemIMEList(Context context, String imePkg) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            // The trailing dot keeps a package that only shares the prefix, such as imePkg with
            // more letters added, from matching.
            if (info.getServiceName().startsWith(imePkg + ".")) {
                return true;
            }
        }
        return false;
    }

    /** 跳转到系统的输入法设置界面 */
    public static void startSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // NEW_TASK lets this be called from a non-activity context such as the input method
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 弹出系统输入法选择框 */
    public static void showIMEPicker(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
    }

    /** 打开目标界面并关闭当前界面 */
    public static void startActivityAndCloseSelf(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
        ((Activity) context).finish();
    }
}
