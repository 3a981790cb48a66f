/*
 * A show listener whose constructor and callback both do nothing, so showing the dialog triggers
 * no extra work here.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.content.DialogInterface;

final class DialogShowListener implements DialogInterface.OnShowListener
{
    DialogShowListener(GestureExtShowerPreference gestureExtShowerPreference)
    {
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
    }
}
