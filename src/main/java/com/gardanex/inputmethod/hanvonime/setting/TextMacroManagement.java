/*
 * Shows the text macro management screen, whose whole content comes from an XML preference
 * resource; the activity adds no behaviour of its own.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.gardanex.inputmethod.hanvonime.R;

/**
 * Preference screen for managing text macros.
 */
public class TextMacroManagement extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.imemgrstcmcr);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
