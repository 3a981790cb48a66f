/*
 * Keyboard settings screen built entirely from the setting_keyboard XML resource.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.gardanex.inputmethod.hanvonime.R;

public class SettingKeyboard extends PreferenceActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.setting_keyboard);
	}
}
