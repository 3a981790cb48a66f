/*
 * Starts stroke playback on the gesture view each time the dialog is shown, so a reused dialog
 * replays the pen type chosen by the latest click.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.content.DialogInterface;

final class BakShowListener implements DialogInterface.OnShowListener
{
    private final GestureExtShowerPreferencebak.GestureView view;

    BakShowListener(GestureExtShowerPreferencebak gestureExtShowerPreferencebak, GestureExtShowerPreferencebak.GestureView view)
    {
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        this.view.startStroke();
    }
}
