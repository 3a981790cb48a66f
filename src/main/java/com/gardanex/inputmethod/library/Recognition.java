/*
 * Singleton that turns raw input into text to commit and drives word prediction. For three
 * particular keyboard type values it passes the key sequence through and takes results from the
 * handwriting recognizer. For every other type it takes results from the keyboard recognizer and
 * applies caps mode and IMEEnv formatting. predictFrom asks the native engine for a prediction
 * from the text before the cursor. setCandidateMode switches nextResult between recognizer output
 * and a fixed run of digit labels.
 */
package com.gardanex.inputmethod.library;

import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import com.gardanex.inputmethod.callaime.GardanexIME;
import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.callaime.util.KeyboardInfo;
import com.gardanex.inputmethod.callaime.util.LogUtil;

import java.util.ArrayList;

public class Recognition {
    /**
     * Set true by predictFrom and reset by the recognizer branch of nextResult.
     */
    private boolean predicting;
    private static Recognition instance;
    private ArrayList<String> candidates = new ArrayList<String>();
    /**
     * Index of the next digit label that nextResult hands out: -1 means candidate mode is off, 0
     * to 9 step through digits, and 10 means all of them are used.
     */
    private int selectedIndex = -1;
    private KeyboardRecognition keyboardRecognition;
    private HandwritingRecognition handwritingRecognition;
    private KeyboardInfo keyboardInfo;
    /**
     * Labels handed out in order while in candidate mode, so "0" comes after "9".
     */
    private static final String[] digits = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
    
    /**
     * Binds the two recognizer singletons and the KeyboardInfo held by IMEEnv at the first
     * getInstance call.
     */
    private Recognition() {
    	keyboardRecognition = KeyboardRecognition.getInstance();
        handwritingRecognition = HandwritingRecognition.getInstance();
        keyboardInfo = IMEEnv.getInstance().getKeyboardInfo();
    }
    
    /**
     * Creates the instance lazily; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized Recognition getInstance() {
        if (instance == null)
            instance = new Recognition();
        return instance;
    }

   
    /**
     * Returns null rather than calling into the native library before Native.sKbLibraryReady is
     * set.
     */
    public static String getKeyboardResult() {
        if (!Native.sKbLibraryReady)
            return null;
        return Native.nativeKbGetResult();
    }
    
    public final CharSequence resolve(CharSequence keysequence) {
        CharSequence result;
        // For these three keyboard types the input sequence is returned unchanged.
        if (keyboardInfo.keyboardType == 2131034113
                || keyboardInfo.keyboardType == 2131034123
                || keyboardInfo.keyboardType == 2131034122) {
            result = keysequence;
        } else {
            String text = keyboardRecognition.getResult();
            result = text;
            // The type is read again from IMEEnv here rather than from the cached keyboardInfo.
            // Type 2131034124 returns the recognizer text raw. Any other type gets uppercasing
            // when caps mode is 2 and then IMEEnv formatting, so a recognizer result of "hi" in
            // caps mode 2 reaches formatText as "HI".
            if (IMEEnv.getInstance().getKeyboardInfo().keyboardType != 2131034124) {
                if (IMEEnv.getInstance().getCapsMode() == 2) {
                    if (text != null)
                        text = text.toUpperCase();
                }
                result = IMEEnv.getInstance().formatText(text);
            }
        }
        return result;
    }

    public final void predictFrom(String keysequence) {
        IMEEnv env = IMEEnv.getInstance();
        GardanexIME ime = env.getIme();
        env.setInputState(2131230721);
        predicting = true;
        String text = keysequence;
        // Without an input connection the keysequence argument is used as is; with one, up to six
        // characters before the cursor replace it.
        InputConnection connection = ime.getCurrentInputConnection();
        if (connection != null) {
            text = (String) connection.getTextBeforeCursor(6, 0);
        }
        // Having nothing to predict from falls back to the radio list.
        if (TextUtils.isEmpty(text)) {
            ime.showRadioList();
            return;
        }
        boolean result = false;
        int len = text.length();
        // drop leading characters until the engine finds a prediction
        do {
            result = Native.nativeKbPredict(text);
            if (!result) {
                if (len == 1)
                    break;
                // Shortens the text from the front by one character per failed attempt, so
                // "abcdef" tries "abcdef", "bcdef" and so on down to "f" before giving up.
                text = text.substring(1, len);
                --len;
            } else {
                break;
            }
        } while (true);
        // A prediction from any suffix shows word candidates; if no suffix gives one, the radio
        // list is shown.
        if (result) {
            LogUtil.logError();
            ime.showWordCandidate(1);
            LogUtil.logError();
        } else {
            ime.showRadioList();
        }
    }

    /**
     * true starts digit selection at "1"; false turns it off so nextResult reads the recognizers
     * again.
     */
    public final void setCandidateMode(boolean mode) {
        if (mode)
            selectedIndex = 0;
        else
            selectedIndex = -1;
    }
    
    /**
     * Returns the internal list itself, so callers share changes with this object.
     */
    public final ArrayList<String> getCandidates() {
        return candidates;
    }

   
    /**
     * In candidate mode it returns the next digit label and advances, so after
     * setCandidateMode(true) the calls give "1", "2", … "0", then null. Otherwise it clears
     * predicting and pulls the next result from the recognizer that matches the keyboard type.
     * Keyboard results are uppercased only for type 2131034112 with caps mode 2.
     */
    public final String nextResult() {
        String ret = null;
        if (selectedIndex >= 0) {
            if (selectedIndex < digits.length)
                ret = digits[selectedIndex++];
        } else {
            predicting = false;
            if (keyboardInfo.keyboardType == 2131034113
                    || keyboardInfo.keyboardType == 2131034123
                    || keyboardInfo.keyboardType == 2131034122) {
                ret = handwritingRecognition.nextResult();
            } else {
                ret = keyboardRecognition.nextResult();
                if (IMEEnv.getInstance().getKeyboardInfo().keyboardType == 2131034112 && ret != null
                        && IMEEnv.getInstance().getCapsMode() == 2) {
                    ret = ret.toUpperCase();
                }
            }
        }
        return ret;
    }
    
    public final HandwritingRecognition getHandwriting() {
        return handwritingRecognition;
    }

   
    /**
     * True from setCandidateMode(true) until setCandidateMode(false), including after all ten
     * digits are used.
     */
    public final boolean isSelecting() {
        return selectedIndex >= 0;
    }

}
