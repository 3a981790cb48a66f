package com.gardanex.inputmethod.callaime.setting;

import android.view.View;

/**
 * Back image handler that closes the about screen.
 */
class SettingAbout$1 implements View.OnClickListener {
	SettingAbout$1(SettingAbout settingabout) {
		this.about = settingabout;
	}

	@Override
	public void onClick(final View view) {
		this.about.finish();
	}

	final SettingAbout about;
}
