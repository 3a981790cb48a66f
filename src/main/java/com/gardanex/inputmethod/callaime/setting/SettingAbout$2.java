package com.gardanex.inputmethod.callaime.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens ServiceItems, started from the about activity itself.
 */
class SettingAbout$2 implements View.OnClickListener {
	SettingAbout$2(SettingAbout settingabout) {
		this.about = settingabout;
	}

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent(this.about.getApplicationContext(), ServiceItems.class);
		this.about.startActivity(intent);
	}

	final SettingAbout about;
}
