/*
 * Shows the Latin mode settings screen, built only from the setting_latin preference XML, with no
 * code handling its values.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.gardanex.inputmethod.callaime.R;

/**
 * 西文模式
 */
public class SettingLatin extends PreferenceActivity{
   @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       addPreferencesFromResource(R.xml.setting_latin);
   }
}
