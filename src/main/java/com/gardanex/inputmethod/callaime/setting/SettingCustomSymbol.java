/*
 * Displays the custom symbol settings screen by setting its layout, and holds no logic or state of
 * its own.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.app.Activity;
import android.os.Bundle;

import com.gardanex.inputmethod.callaime.R;

/**
 *自定义符号设置界面
 */
public class SettingCustomSymbol extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.setting_custom_symbol);       
    }
}
