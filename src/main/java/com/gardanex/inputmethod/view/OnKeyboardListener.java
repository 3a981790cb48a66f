/*
 * Callbacks a keyboard fires: committed text with its key code, plain key presses, and
 * composing-text changes.
 */
package com.gardanex.inputmethod.view;

public abstract interface OnKeyboardListener {
    public abstract void onTextCommitted(CharSequence text, int keyCode);

    public abstract void onKeyPressed(int keyCode);

    public abstract void onComposingChanged(CharSequence text,
                                            boolean menu);
}
