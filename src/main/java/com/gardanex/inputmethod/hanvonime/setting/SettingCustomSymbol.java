/*
 * Activity that only displays the setting_symbol layout, with no logic of its own.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.app.Activity;
import android.os.Bundle;

import com.gardanex.inputmethod.hanvonime.R;

public class SettingCustomSymbol extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_symbol);
	}
}
