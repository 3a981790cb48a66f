/*
 * Closes the owner's playback dialog when any message arrives; the playback runnable sends one 500
 * ms after the stroke's last point is drawn.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.os.Handler;
import android.os.Message;

final class BakDismissHandler extends Handler
{
    final GestureExtShowerPreferencebak owner;

    BakDismissHandler(GestureExtShowerPreferencebak gestureExtShowerPreferencebak)
    {
        this.owner = gestureExtShowerPreferencebak;
    }

    @Override
    public void handleMessage(Message msg)
    {
        this.owner.dialog.dismiss();
    }
}
