/*
 * When the button dialog closes, this drops the preference's playback dialog and gesture view so
 * the next button click builds new ones.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.content.DialogInterface;

final class ResetOnDismissListener implements DialogInterface.OnDismissListener
{
    final GestureExtShowerPreference preference;

    ResetOnDismissListener(GestureExtShowerPreference gestureExtShowerPreference)
    {
        this.preference = gestureExtShowerPreference;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        this.preference.dialog = null;
        this.preference.gestureView = null;
    }
}
