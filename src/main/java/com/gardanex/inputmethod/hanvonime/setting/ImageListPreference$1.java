package com.gardanex.inputmethod.hanvonime.setting;

import android.content.DialogInterface;

class ImageListPreference$1 implements DialogInterface.OnClickListener {
    final ImageListPreference preference;
    
    ImageListPreference$1(ImageListPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // The first tap stores that row's value and closes the dialog.
        preference.setValueIndex(position);
        dialog.dismiss();
    }
}
