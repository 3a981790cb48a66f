/*
 * Integer codes shared by key layouts, ImeProxy and KeyboardCore. Character keys use their own
 * character values, function keys use two small blocks above the ASCII range, and editing actions
 * reuse Android resource ids and KeyEvent key codes. ImeProxy.commitKeyAction switches on the
 * function and menu codes, while commitKeyCode passes character codes to the keyboard recognizer.
 */
package com.gardanex.inputmethod.core;

import android.view.KeyEvent;

public class KeyCode {

    /**
     * Zero is reserved for "no key".
     */
    public static final int KEY_NULL = 0;
    // Serial the A~Z's ascii value In ascending order
    public static final int KEY_UPPER_A = 'A';
    /**
     * Each letter is the previous one plus one, so KEY_UPPER_Z = 'A' + 25 = 'Z' (90), and code -
     * KEY_UPPER_A gives the letter index 0 to 25.
     */
    public static final int KEY_UPPER_B = KEY_UPPER_A + 1;
    public static final int KEY_UPPER_C = KEY_UPPER_B + 1;
    public static final int KEY_UPPER_D = KEY_UPPER_C + 1;
    public static final int KEY_UPPER_E = KEY_UPPER_D + 1;
    public static final int KEY_UPPER_F = KEY_UPPER_E + 1;
    public static final int KEY_UPPER_G = KEY_UPPER_F + 1;
    public static final int KEY_UPPER_H = KEY_UPPER_G + 1;
    public static final int KEY_UPPER_I = KEY_UPPER_H + 1;
    public static final int KEY_UPPER_J = KEY_UPPER_I + 1;
    public static final int KEY_UPPER_K = KEY_UPPER_J + 1;
    public static final int KEY_UPPER_L = KEY_UPPER_K + 1;
    public static final int KEY_UPPER_M = KEY_UPPER_L + 1;
    public static final int KEY_UPPER_N = KEY_UPPER_M + 1;
    public static final int KEY_UPPER_O = KEY_UPPER_N + 1;
    public static final int KEY_UPPER_P = KEY_UPPER_O + 1;
    public static final int KEY_UPPER_Q = KEY_UPPER_P + 1;
    public static final int KEY_UPPER_R = KEY_UPPER_Q + 1;
    public static final int KEY_UPPER_S = KEY_UPPER_R + 1;
    public static final int KEY_UPPER_T = KEY_UPPER_S + 1;
    public static final int KEY_UPPER_U = KEY_UPPER_T + 1;
    public static final int KEY_UPPER_V = KEY_UPPER_U + 1;
    public static final int KEY_UPPER_W = KEY_UPPER_V + 1;
    public static final int KEY_UPPER_X = KEY_UPPER_W + 1;
    public static final int KEY_UPPER_Y = KEY_UPPER_X + 1;
    public static final int KEY_UPPER_Z = KEY_UPPER_Y + 1;
    /**
     * The lower-case run is 'a' (97) to 'z' (122) in the same order, so code - KEY_LOWER_A gives
     * the letter index.
     */
    public static final int KEY_LOWER_A = 'a';
    public static final int KEY_LOWER_B = KEY_LOWER_A + 1;
    public static final int KEY_LOWER_C = KEY_LOWER_B + 1;
    public static final int KEY_LOWER_D = KEY_LOWER_C + 1;
    public static final int KEY_LOWER_E = KEY_LOWER_D + 1;
    public static final int KEY_LOWER_F = KEY_LOWER_E + 1;
    public static final int KEY_LOWER_G = KEY_LOWER_F + 1;
    public static final int KEY_LOWER_H = KEY_LOWER_G + 1;
    public static final int KEY_LOWER_I = KEY_LOWER_H + 1;
    public static final int KEY_LOWER_J = KEY_LOWER_I + 1;
    public static final int KEY_LOWER_K = KEY_LOWER_J + 1;
    public static final int KEY_LOWER_L = KEY_LOWER_K + 1;
    public static final int KEY_LOWER_M = KEY_LOWER_L + 1;
    public static final int KEY_LOWER_N = KEY_LOWER_M + 1;
    public static final int KEY_LOWER_O = KEY_LOWER_N + 1;
    public static final int KEY_LOWER_P = KEY_LOWER_O + 1;
    public static final int KEY_LOWER_Q = KEY_LOWER_P + 1;
    public static final int KEY_LOWER_R = KEY_LOWER_Q + 1;
    public static final int KEY_LOWER_S = KEY_LOWER_R + 1;
    public static final int KEY_LOWER_T = KEY_LOWER_S + 1;
    public static final int KEY_LOWER_U = KEY_LOWER_T + 1;
    public static final int KEY_LOWER_V = KEY_LOWER_U + 1;
    public static final int KEY_LOWER_W = KEY_LOWER_V + 1;
    public static final int KEY_LOWER_X = KEY_LOWER_W + 1;
    public static final int KEY_LOWER_Y = KEY_LOWER_X + 1;
    public static final int KEY_LOWER_Z = KEY_LOWER_Y + 1;

    /**
     * Digits run from '0' (48) to '9' (57); on the nine-key keyboard ImeProxy remaps KEY_CODE_1
     * (49) to the separator.
     */
    public static final int KEY_CODE_0 = '0';
    public static final int KEY_CODE_1 = KEY_CODE_0 + 1;
    public static final int KEY_CODE_2 = KEY_CODE_1 + 1;
    public static final int KEY_CODE_3 = KEY_CODE_2 + 1;
    public static final int KEY_CODE_4 = KEY_CODE_3 + 1;
    public static final int KEY_CODE_5 = KEY_CODE_4 + 1;
    public static final int KEY_CODE_6 = KEY_CODE_5 + 1;
    public static final int KEY_CODE_7 = KEY_CODE_6 + 1;
    public static final int KEY_CODE_8 = KEY_CODE_7 + 1;
    public static final int KEY_CODE_9 = KEY_CODE_8 + 1;
    /**
     * Apostrophe (39) splits pinyin syllables; both ImeProxy and KeyboardCore drop it when nothing
     * is being composed.
     */
    public static final int KEY_CODE_SEPARATOR = '\'';
    /**
     * Value 8 is the ASCII backspace control character and is fed to the recognizer like any other
     * character code.
     */
    public static final int KEY_CODE_BACKSPACE = 8;

    public static final int KEY_CODE_AT = '@';

    /**
     * The function block starts at 129, above the ASCII character codes, and runs in steps of one
     * up to KEY_FUNC_TAB = 129 + 12 = 141.
     */
    public static final int KEY_FUNC_LANGUAGE = 129;
    public static final int KEY_FUNC_ENTER = KEY_FUNC_LANGUAGE + 1;
    public static final int KEY_FUNC_SPACE = KEY_FUNC_ENTER + 1;
    public static final int KEY_FUNC_NUMBER = KEY_FUNC_SPACE + 1;
    public static final int KEY_FUNC_CAPS_LOCK = KEY_FUNC_NUMBER + 1;
    public static final int KEY_FUNC_HIDE = KEY_FUNC_CAPS_LOCK + 1;
    public static final int KEY_FUNC_RETURN = KEY_FUNC_HIDE + 1;
    public static final int KEY_FUNC_BACKSPACE = KEY_FUNC_RETURN + 1;
    public static final int KEY_FUNC_EN_DICT = KEY_FUNC_BACKSPACE + 1;
    public static final int KEY_FUNC_SWITCH = KEY_FUNC_EN_DICT + 1;
    public static final int KEY_FUNC_SHIFT = KEY_FUNC_SWITCH + 1;
    public static final int KEY_FUNC_RESIZE = KEY_FUNC_SHIFT + 1;
    public static final int KEY_FUNC_TAB = KEY_FUNC_RESIZE + 1;

    /**
     * The symbol block restarts at 144, leaving 142 and 143 unassigned, and runs up to
     * KEY_FUNC_SYMBOL_OTHER = 152.
     */
    public static final int KEY_FUNC_SYMBOL = 144;
    public static final int KEY_FUNC_SYMBOL_LOCK = KEY_FUNC_SYMBOL + 1;
    public static final int KEY_FUNC_SYMBOL_COMMON = KEY_FUNC_SYMBOL_LOCK + 1;
    public static final int KEY_FUNC_SYMBOL_ZN = KEY_FUNC_SYMBOL_COMMON + 1;
    public static final int KEY_FUNC_SYMBOL_EN = KEY_FUNC_SYMBOL_ZN + 1;
    public static final int KEY_FUNC_SYMBOL_WEB = KEY_FUNC_SYMBOL_EN + 1;
    public static final int KEY_FUNC_SYMBOL_MAIL = KEY_FUNC_SYMBOL_WEB + 1;
    public static final int KEY_FUNC_SYMBOL_MATH = KEY_FUNC_SYMBOL_MAIL + 1;
    public static final int KEY_FUNC_SYMBOL_OTHER = KEY_FUNC_SYMBOL_MATH + 1;

    /**
     * Android context-menu ids, which commitKeyAction forwards as they are to
     * InputConnection.performContextMenuAction.
     */
    public static final int KEY_ACTION_COPY = android.R.id.copy;
    public static final int KEY_ACTION_PASTE = android.R.id.paste;
    public static final int KEY_ACTION_CUT = android.R.id.cut;
    public static final int KEY_ACTION_SELECT_ALL = android.R.id.selectAll;
    public static final int KEY_ACTION_START_SELECT = android.R.id.startSelectingText;
    public static final int KEY_ACTION_STOP_SELECT = android.R.id.stopSelectingText;

    /**
     * These are KeyEvent key codes and share numeric values with character codes here; for
     * example, KEYCODE_DEL is 67, the same as KEY_UPPER_C. They must therefore be dispatched on a
     * path separate from character codes.
     */
    public static final int KEY_ACTION_MOVE_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    public static final int KEY_ACTION_MOVE_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    public static final int KEY_ACTION_MOVE_HOME = KeyEvent.KEYCODE_MOVE_HOME;
    public static final int KEY_ACTION_MOVE_END = KeyEvent.KEYCODE_MOVE_END;
    public static final int KEY_ACTION_MOVE_UP = KeyEvent.KEYCODE_DPAD_UP;
    public static final int KEY_ACTION_MOVE_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    public static final int KEY_ACTION_DELETE = KeyEvent.KEYCODE_DEL;

}
