/*
 * Holds one keyboard key's layout, look and behaviour flags, and maps its pressed, locked and
 * modifier flags to the drawable state used for its background.
 */
package com.gardanex.inputmethod.view.keyboard;

import android.graphics.drawable.Drawable;

public class GKey {
    private static final int[] KEY_STATE_TEXT = {android.R.attr.state_first};
    private static final int[] KEY_STATE_MODIFIER = {android.R.attr.state_middle};
    private static final int[] KEY_STATE_PRESSED = {android.R.attr.state_last};

    float widthPercentage;
    float gapWidthPercentage;
    int width;
    int height;
    int top;
    int bottom;
    int left;
    int right;
    int code;
    CharSequence label;
    Drawable icon;
    int iconId;
    int backgroundMode;
    int iconPreviewId;
    Drawable iconPreview;
    boolean disable;
    int keyboardMode;
    public String[] popupText;

    boolean pair;

    boolean repeatable;

    boolean isModifier;

    boolean pressed;

    boolean locked;

    /**
     * Pressed or locked wins over the modifier flag, so a locked modifier shows the pressed state.
     */
    public int[] getKeyBgState() {
        final int[] bgState;
        if (pressed || locked)
            bgState = KEY_STATE_PRESSED;
        else {
            if (isModifier)
                bgState = KEY_STATE_MODIFIER;
            else
                bgState = KEY_STATE_TEXT;
        }
        return bgState;
    }

    /**
     * Works like getKeyBgState but ignores the modifier flag, so it yields only the pressed or
     * text state.
     */
    public int[] getSpaceKeyState() {
        if (pressed || locked)
            return KEY_STATE_PRESSED;
        else
            return KEY_STATE_TEXT;
    }
}
