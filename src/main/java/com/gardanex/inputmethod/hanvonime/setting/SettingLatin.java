package com.gardanex.inputmethod.hanvonime.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.gardanex.inputmethod.hanvonime.R;

/**
 * Definition class of IME English setting. Through this class, you can
 * customize the language information of English IME.
 */
public class SettingLatin extends PreferenceActivity {

	@Override
	public void onCreate(Bundle sis) {
		super.onCreate(sis);
		// The screen content comes entirely from this XML resource.
		addPreferencesFromResource(R.xml.imesettingspreferencelatin);
	}

}
