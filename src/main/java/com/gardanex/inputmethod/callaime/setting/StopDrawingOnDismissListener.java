/*
 * When the playback dialog is dismissed, this sends the reset message to the gesture view's
 * handler, which clears the path, rewinds the index and hides the dialog.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.content.DialogInterface;

final class StopDrawingOnDismissListener implements DialogInterface.OnDismissListener
{
    final GestureExtShowerPreference preference;

    StopDrawingOnDismissListener(GestureExtShowerPreference gestureExtShowerPreference)
    {
        this.preference = gestureExtShowerPreference;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        this.preference.gestureView.resetDrawing();
    }
}
