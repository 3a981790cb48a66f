package com.gardanex.inputmethod.callaime.setting;

import android.content.DialogInterface;

/**
 * Handles a tap on a dialog row: it applies that row's index through setValueIndex, then closes
 * the dialog.
 */
class ImageListPreference$1 implements DialogInterface.OnClickListener {
	ImageListPreference$1(ImageListPreference imagelistpreference) {
		this.preference = imagelistpreference;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.preference.setValueIndex(which);
		dialog.dismiss();
	}

	final ImageListPreference preference;
}
