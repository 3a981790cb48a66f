package com.gardanex.inputmethod.hanvonime.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.gardanex.inputmethod.hanvonime.R;

/**
 * Definition class of IME Pinyin setting. Through this class, you can
 * customize the language information of Pinyin IME.
 */
public class SettingPinyin extends PreferenceActivity {

	@Override
	public void onCreate(Bundle sis) {
		super.onCreate(sis);
		// The screen content comes entirely from this XML resource.
		addPreferencesFromResource(R.xml.imesettingpinyinpreference);
	}

}
