package com.gardanex.inputmethod.callaime.setting;

import android.content.DialogInterface;

/**
 * Confirm of the delete dialog. It removes every checked key, then saves the remaining phrases
 * joined by "#gardanex#", or clears the PhraseBook preferences when none remain.
 */
class PhraseBookEditor$1 implements DialogInterface.OnClickListener {
	PhraseBookEditor$1(PhraseBookEditor phrasebookeditor) {
		this.editor = phrasebookeditor;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		for (int i = 0; i < this.editor.selected.size(); ++i) {
			final int key = this.editor.selected.keyAt(i);
			this.editor.phrases.remove(key);
		}

		this.editor.selected.clear();

		if (this.editor.phrases.size() != 0) {
			String phrase = new String();

			for (int i = 0; i < this.editor.phrases.size(); ++i) {
				phrase = new StringBuilder(String.valueOf(phrase))
						.append(this.editor.phrases.valueAt(i).toString())
						.toString();
				phrase = new StringBuilder(String.valueOf(phrase)).append(
						"#gardanex#").toString();
			}

			final int len = phrase.length();
			// Cuts the trailing 10-character separator, so "a#gardanex#b#gardanex#" becomes
			// "a#gardanex#b".
			phrase = phrase.substring(0, len - 10);
			this.editor.getSharedPreferences("PhraseBook", 0).edit()
					.putString("phrases", phrase).commit();

		} else {
			this.editor.getSharedPreferences("PhraseBook", 0).edit().clear()
					.commit();
		}
		
		// Renumbers the keys so that rows match positions again.
		this.editor.refresh();
	}

	final PhraseBookEditor editor;
}
