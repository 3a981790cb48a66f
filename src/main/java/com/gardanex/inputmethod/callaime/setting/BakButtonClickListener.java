/*
 * Handles a click on one of four gesture buttons by mapping its id to a pen type and showing a
 * dialog that replays that pen's stroke. The owner's busy flag is set here and cleared by the
 * dismiss listener, so only one playback runs at a time. The dialog and its gesture view are built
 * on the first click and reused after that. Later clicks only retitle and reshow the dialog, and
 * its show listener restarts playback.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.app.AlertDialog;

import com.gardanex.inputmethod.callaime.R;

final class BakButtonClickListener implements View.OnClickListener
{
    final GestureExtShowerPreferencebak owner;
    private final Button          button;

    BakButtonClickListener(GestureExtShowerPreferencebak gestureExtShowerPreferencebak, Button button)
    {
        this.owner = gestureExtShowerPreferencebak;
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        if (!this.owner.busy) {
            this.owner.busy = true;

            // Button ids map to pen types 4 through 7 in order. For example, button3 selects 6,
            // which startStroke passes to the native stroke lookup.
            switch (button.getId()) {
                case R.id.button1:
                    this.owner.penType = 4;
                    break;
                case R.id.button2:
                    this.owner.penType = 5;
                    break;
                case R.id.button3:
                    this.owner.penType = 6;
                    break;
                case R.id.button4:
                    this.owner.penType = 7;
                    break;
                default:
                    return;
            }

            // On reuse, the existing show listener fires again, so the same gesture view replays
            // the newly chosen pen type.
            if (this.owner.dialog != null) {
                this.owner.dialog.setTitle(button.getText());
                this.owner.dialog.show();
            } else {
                RelativeLayout dialogContainer = new RelativeLayout(owner.getContext());
                // This grey matches the erase colour of the gesture view's bitmap.
                dialogContainer.setBackgroundColor(0xffc7c7c7);
                GestureExtShowerPreferencebak.GestureView gestureView = new GestureExtShowerPreferencebak
                        .GestureView(this.owner, owner.getContext());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                dialogContainer.addView(gestureView, lp);
                this.owner.dialog = new AlertDialog.Builder(owner.getContext()).setTitle(button.getText())
                        .setIcon(R.drawable.gesture).setView(dialogContainer).setNegativeButton(R.string.ok, null).create();
                // Dismiss clears busy and cancels pending draw steps, and show starts the stroke;
                // both are attached before the first show() so the first playback begins.
                this.owner.dialog.setOnDismissListener(new BakDismissListener(this.owner, gestureView));
                this.owner.dialog.setOnShowListener(new BakShowListener(this.owner, gestureView));
                this.owner.dialog.show();
            }
        }
    }
}
