/*
 * Shows the pinyin settings screen, built only from the setting_pinyin preference XML, with no
 * code handling its values.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.gardanex.inputmethod.callaime.R;

/**
 * 拼音部分设置
 */
public class SettingPinyin extends PreferenceActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_pinyin);
	}
}
