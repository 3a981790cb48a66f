package com.gardanex.inputmethod.callaime.setting;

import android.content.DialogInterface;

/**
 * Cancel of the edit dialog. It discards the typed text and leaves the phrases unchanged.
 */
class PhraseBookEditor$5 implements DialogInterface.OnClickListener {
	PhraseBookEditor$5(PhraseBookEditor phrasebookeditor) {
		this.editor = phrasebookeditor;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}

	final PhraseBookEditor editor;
}
