/*
 * Edits the pinyin fuzzy-match rules, stored as one integer bitmask in IMEEnv where each checkbox
 * owns the bits of its check code. onResume loads the mask and ticks each box whose bits are set.
 * Each click ORs in or clears that box's bits and stores the result at once. onPause stores it
 * again when it differs from the value loaded at resume.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.gardanex.inputmethod.hanvonime.R;
import com.gardanex.inputmethod.hanvonime.util.IMEEnv;

public class SettingPinyinFuzzy extends PreferenceActivity {
	private IMEEnv imeEnv;
	private int currentRange;
	private int oldRange;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.imesettingkeymenu1819);
		imeEnv = IMEEnv.getInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (oldRange != currentRange) {
			imeEnv.putIntSetting(R.string.pref_key_pinyin_fuzzy_rule, currentRange);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen,
			final Preference preference) {
		if (preference instanceof GCheckBoxPreference) {
			GCheckBoxPreference checkBox = (GCheckBoxPreference) preference;
			int code = checkBox.getCheckCode();
			if (checkBox.isChecked()) {
				currentRange = currentRange | code;
			} else {
				// Unticking clears only this box's bits: with a mask of 5 and a code of 4, the
				// result is 1.
				currentRange = currentRange & ~code;
			}
			if (imeEnv.getIntSetting(R.string.pref_key_pinyin_fuzzy_rule) != currentRange) {
				imeEnv.putIntSetting(R.string.pref_key_pinyin_fuzzy_rule, currentRange);
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		currentRange = imeEnv.getIntSetting(R.string.pref_key_pinyin_fuzzy_rule);
		oldRange = currentRange;
		Log.i("output mOldRange", "====" + currentRange);
		// Every preference on the screen is cast to GCheckBoxPreference, so the XML must hold only
		// those.
		for (int i = this.getPreferenceScreen().getPreferenceCount() - 1; i >= 0; i--) {
			GCheckBoxPreference checkBox = (GCheckBoxPreference) this
					.getPreferenceScreen().getPreference(i);
			Log.i("output check code", "====" + checkBox.getCheckCode());
			checkBox.setChecked((checkBox.getCheckCode() & currentRange) != 0);
		}
		super.onResume();
	}
}
