/*
 * Base activity that listens for the system's input-method-changed broadcast for as long as it
 * exists, between onCreate and onDestroy. Each time a change leaves this IME current, it runs the
 * subclass's initialization. Subclasses supply both checkCurrentIME and imeInitProcedure.
 */
package com.gardanex.inputmethod.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 监听系统默认输入法的改变，当本输入法成为当前输入法时执行初始化流程
 */
public abstract class AbstractIMECheckingActivity extends Activity {

    private final BroadcastReceiver mInputMethodReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Initialization runs only when the change made this IME current; switching to another
            // input method triggers nothing.
            if (Intent.ACTION_INPUT_METHOD_CHANGED.equals(intent.getAction()) && checkCurrentIME()) {
                imeInitProcedure();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(mInputMethodReceiver, new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mInputMethodReceiver);
        super.onDestroy();
    }

    /** 本输入法成为当前输入法后的初始化流程 */
    protected abstract void imeInitProcedure();

    /** 本输入法是否为当前输入法 */
    protected abstract boolean checkCurrentIME();
}
