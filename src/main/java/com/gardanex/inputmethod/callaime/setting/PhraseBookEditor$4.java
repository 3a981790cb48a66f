package com.gardanex.inputmethod.callaime.setting;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Confirm of the edit dialog. It writes the text at position, saves the whole list and refreshes.
 */
class PhraseBookEditor$4 implements DialogInterface.OnClickListener {
	PhraseBookEditor$4(PhraseBookEditor phrasebookeditor, final EditText text, final int position) {
		this.editor = phrasebookeditor;
		this.text = text;
		this.position = position;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
        final String input = (this).text.getText().toString();

        // Empty text deletes the phrase. For a new row past the end, nothing is stored or saved.
        if ("".equals(input)) {

            if (((this).editor.phrases.size() <= (this).position)) return;

            (this).editor.phrases.remove((this).position);
        } else {
            (this).editor.phrases.put((this).position, input);
        }

        // Uses the same storage format as deletion: phrases joined by "#gardanex#" with the trailing
        // 10-character separator cut off. An empty list clears the preferences.
        if ((this).editor.phrases.size() != 0) {
            String phrase = new String();
            for(int i = 0; i < (this).editor.phrases.size(); ++i)
            {
                phrase = (new StringBuilder(String.valueOf(phrase))).append((this).editor.phrases.valueAt(i).toString()).toString();
                phrase = (new StringBuilder(String.valueOf(phrase))).append("#gardanex#").toString();
            }

            final int len = phrase.length();
            phrase = phrase.substring(0, len - 10);
            (this).editor.getSharedPreferences("PhraseBook", 0).edit().putString("phrases", phrase).commit();
        } else {
            (this).editor.getSharedPreferences("PhraseBook", 0).edit().clear().commit();
        }

        // Renumbers the keys and redraws the rows, as deletion does.
        (this).editor.refresh();
    }

	private final int position;
	final PhraseBookEditor editor;
	
	private final EditText text; 
}
