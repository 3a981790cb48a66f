package com.gardanex.inputmethod.hanvonime.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.gardanex.inputmethod.hanvonime.R;

/**
 * Settings entry whose dialog offers four swipe buttons. Each button plays the matching stroke as
 * an animation in a second dialog.
 */
public class GestureShowerPreference extends Preference {
    /**
     * Set while a demo plays and cleared on dismiss, so further taps cannot start a second
     * animation.
     */
    boolean animating;
    AlertDialog dialog;
    /**
     * Stroke steps are posted here too, so stop() can cancel them; any message dismisses the demo
     * dialog.
     */
    Handler handler = new GestureShowerPreference$1(this);
    private LayoutInflater inflater;
    int strokeType;

    public GestureShowerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onClick() {
        View view = inflater.inflate(R.layout.setting_gesture_shower_dialog, null);
        Button[] buttons = new Button[] {
                (Button) view.findViewById(R.id.button_swipe_left),
                (Button) view.findViewById(R.id.button_swipe_right),
                (Button) view.findViewById(R.id.button_swipe_up),
                (Button) view.findViewById(R.id.button_swipe_down) };
        final int length = buttons.length;
        for (int i = 0; i < length; ++i) {
            Button button = buttons[i];
            // Each listener keeps its own button so it can map the id to a stroke type.
            button.setOnClickListener(new GestureShowerPreference$2(this, button));
        }
        new AlertDialog.Builder(getContext()).setTitle(getTitle())
                .setIcon(R.drawable.ic_dialog_gardanex).setView(view)
                .setNegativeButton(2131231141, null).create()
                .show();
    }
}
