/*
 * Shows the handwriting preference screen from its XML resource.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.gardanex.inputmethod.callaime.R;

/**
 * 设置手写界面
 */
public class SettingHandwriting extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_handwriting);
        
        // findPreference returns null when no preference has the key; in that case the same XML is
        // added a second time.
        Preference recog = findPreference(getString(R.string.key_handwriting_recognition_range));
        if(recog == null){
            addPreferencesFromResource(R.xml.setting_handwriting);
        }
        
        Preference vh = findPreference(getString(R.string.key_handwriting_vh_input));
        if(vh == null){
            addPreferencesFromResource(R.xml.setting_handwriting);
        }
    }
}
