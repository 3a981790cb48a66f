package com.gardanex.inputmethod.hanvonime.setting;

import android.content.DialogInterface;

class GestureShowerPreference$4 implements DialogInterface.OnShowListener {
    final GestureShowerPreference preference;
    private final GestureShowerPreference$GestureView view;
    
    GestureShowerPreference$4(GestureShowerPreference preference, 
            GestureShowerPreference$GestureView view) {
        this.preference = preference;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Runs on every show, so reopening the reused dialog replays from the first point.
        view.start();
    }
}
