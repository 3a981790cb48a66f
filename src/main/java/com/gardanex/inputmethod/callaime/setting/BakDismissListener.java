/*
 * When the playback dialog is dismissed, this clears the owner's busy flag so a new click can
 * start playback, and removes the view's pending draw step so no frame runs after closing.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.content.DialogInterface;

final class BakDismissListener implements DialogInterface.OnDismissListener
{
    final GestureExtShowerPreferencebak owner;
    private final GestureExtShowerPreferencebak.GestureView view;

    BakDismissListener(GestureExtShowerPreferencebak gestureExtShowerPreferencebak, GestureExtShowerPreferencebak.GestureView view)
    {
        this.owner = gestureExtShowerPreferencebak;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        this.owner.busy = false;
        this.view.stopDrawing();
    }
}
