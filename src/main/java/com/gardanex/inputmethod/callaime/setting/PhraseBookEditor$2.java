package com.gardanex.inputmethod.callaime.setting;

import android.content.DialogInterface;

/**
 * Cancel of the delete dialog. It does nothing, so the checked rows stay selected.
 */
class PhraseBookEditor$2 implements DialogInterface.OnClickListener {
	PhraseBookEditor$2(PhraseBookEditor phrasebookeditor) {
		this.editor = phrasebookeditor;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}

	final PhraseBookEditor editor;
}
