/*
 * Shows the external keyboard settings screen, built only from the setting_keyboard_extern
 * preference XML, with no code handling its values.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.gardanex.inputmethod.callaime.R;

/**
 * 外接键盘设置
 */
public class SettingKeyboardExtern extends PreferenceActivity{
   @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       addPreferencesFromResource(R.xml.setting_keyboard_extern);
   }
}
