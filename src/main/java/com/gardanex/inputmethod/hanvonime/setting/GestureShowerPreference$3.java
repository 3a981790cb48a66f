package com.gardanex.inputmethod.hanvonime.setting;

import android.content.DialogInterface;

class GestureShowerPreference$3 implements DialogInterface.OnDismissListener {
    final GestureShowerPreference preference;
    private final GestureShowerPreference$GestureView view;
    
    GestureShowerPreference$3(GestureShowerPreference preference, 
            GestureShowerPreference$GestureView view) {
        this.preference = preference;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Re-enables the swipe buttons and cancels any pending stroke step, so none runs after the
        // dialog closes.
        preference.animating = false;
        view.stop();
    }
}
