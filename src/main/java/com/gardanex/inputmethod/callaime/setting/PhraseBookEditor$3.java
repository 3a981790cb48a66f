package com.gardanex.inputmethod.callaime.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

/**
 * Row tap handler. The position doubles as the phrase key because refresh() keeps keys equal to
 * positions.
 */
class PhraseBookEditor$3 implements AdapterView.OnItemClickListener {
        PhraseBookEditor$3(PhraseBookEditor phrasebookeditor) {
		this.editor = phrasebookeditor;
	}

	@Override
	public void onItemClick(
	    final AdapterView parent,
	    final View view,
	    final int position,
	    final long id
	) {
		// 0 is DEFAULT_MODE and 1 is SELECT_MODE.
		if (this.editor.mode == 0) {
			this.editor.showEditDialog((String) this.editor.phrases.get(position), position);

        } else if (this.editor.mode == 1) {
			final Boolean selected = (Boolean) this.editor.selected.get(position);
			final CheckBox check   = (CheckBox) view.findViewById(2131427492);

			if (selected == null) {
				this.editor.selected.append(position, true);
				check.setChecked(true);
            } else {
				this.editor.selected.remove(position);
				check.setChecked(false);
            }

            // Sets the same delete-count label that refresh() would produce.
            this.editor.actionButton.setText((new StringBuilder("\u5220\u9664(")).append(this.editor.selected.size()).append(")").toString());
        }
    }

    final PhraseBookEditor editor;
}
