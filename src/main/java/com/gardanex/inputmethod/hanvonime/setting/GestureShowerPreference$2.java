package com.gardanex.inputmethod.hanvonime.setting;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gardanex.inputmethod.hanvonime.R;

/**
 * Click handler for a swipe button: records the stroke type and shows the demo dialog, which is
 * built once.
 */
class GestureShowerPreference$2 implements View.OnClickListener {
    final GestureShowerPreference preference;
    private final Button button;
    
    GestureShowerPreference$2(GestureShowerPreference preference, Button button) {
        this.preference = preference;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Ignore taps while a demo is running; the dismiss listener clears the flag.
        if (preference.animating)
            return;
        preference.animating = true;
        switch (this.button.getId()) {
        case R.id.button_swipe_left:
            // Stroke types are 0 to 3 for left, right, up and down, passed to nativePenGetStroke
            // in start().
            preference.strokeType = 0;
            break;
        case R.id.button_swipe_right:
            preference.strokeType = 1;
            break;
        case R.id.button_swipe_up:
            preference.strokeType = 2;
            break;
        case R.id.button_swipe_down:
            preference.strokeType = 3;
            break;
        default:
            return;
        }
        // Later taps reuse the dialog and only change the title. Showing it fires the show
        // listener, which replays with the new strokeType.
        if (preference.dialog != null) {
            preference.dialog.setTitle(this.button.getText());
            preference.dialog.show();
        } else {
            RelativeLayout layout = new RelativeLayout(preference.getContext());
            // Same grey as the bitmap's erase colour, so the 200x200 view blends into its
            // background.
            layout.setBackgroundColor(0xFFC7C7C7);
            GestureShowerPreference$GestureView gestureView = new GestureShowerPreference$GestureView(
                    preference, preference.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(gestureView, params);
            preference.dialog = new AlertDialog.Builder(preference.getContext()).setTitle(this.button.getText())
                    .setIcon(R.drawable.ic_dialog_gardanex).setView(layout)
                    .setNegativeButton(2131231141, null).create();
            // Dismiss stops stepping and re-enables the buttons; show starts the animation.
            preference.dialog.setOnDismissListener(new GestureShowerPreference$3(preference, gestureView));
            preference.dialog.setOnShowListener(new GestureShowerPreference$4(preference, gestureView));
            preference.dialog.show();
        }
    }
}
