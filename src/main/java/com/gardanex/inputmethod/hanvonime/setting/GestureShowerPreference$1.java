package com.gardanex.inputmethod.hanvonime.setting;

import android.os.Handler;
import android.os.Message;

class GestureShowerPreference$1 extends Handler {
    final GestureShowerPreference preference;
    
    GestureShowerPreference$1(GestureShowerPreference preference) {
        super();
        this.preference = preference;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message closes the demo dialog. The stepper sends one after the last point.
        preference.dialog.dismiss();
    }
}
