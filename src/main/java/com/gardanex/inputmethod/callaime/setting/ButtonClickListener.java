/*
 * Maps a click on one of four gesture buttons to pen type 4 to 7, then shows a dialog whose
 * gesture view replays that pen's stroke as a path. The dialog and view are created on the first
 * click and kept on the preference until the outer dialog's dismiss listener clears them. Playback
 * starts from the startStroke call after show(), not from the show listener. The dismiss listener
 * set here asks the view to reset its path.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gardanex.inputmethod.callaime.R;

final class ButtonClickListener implements View.OnClickListener
{
    final GestureExtShowerPreference preference;
    private final Button button;

    ButtonClickListener(GestureExtShowerPreference gestureExtShowerPreference, Button button)
    {
        this.preference = gestureExtShowerPreference;
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        switch (button.getId()) {
            case R.id.button1:
                this.preference.penType = 4;
                break;
            case R.id.button2:
                this.preference.penType = 5;
                break;
            case R.id.button3:
                this.preference.penType = 6;
                break;
            case R.id.button4:
                this.preference.penType = 7;
                break;
            default:
                return;
        }
        // Reuse keeps one gesture view, so its handler, index and the shared path carry over
        // between clicks within one outer dialog.
        if (this.preference.dialog == null) {
            RelativeLayout dialogContainer = new RelativeLayout(preference.getContext());
            dialogContainer.setBackgroundColor(0xffc7c7c7);
            this.preference.gestureView = new GestureExtShowerPreference.GestureView(this.preference, preference.getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            dialogContainer.addView(this.preference.gestureView, lp);
            this.preference.dialog = new AlertDialog.Builder(preference.getContext()).setTitle(button.getText())
                    .setIcon(R.drawable.gesture).setView(dialogContainer).setNegativeButton(R.string.ok, null).create();
        }

        if (this.preference.dialog != null) {
            this.preference.dialog.setTitle(button.getText());
        }
        // Fresh listeners replace the previous ones on every click, so only the latest pair is
        // active.
        this.preference.dialog.setOnDismissListener(new StopDrawingOnDismissListener(this.preference));
        this.preference.dialog.setOnShowListener(new DialogShowListener(this.preference));
        this.preference.dialog.show();
        this.preference.gestureView.startStroke();
    }
}
