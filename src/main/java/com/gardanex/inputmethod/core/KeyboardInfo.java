/*
 * Tracks the current language and the keyboard type chosen for each language. getKeyboardType
 * looks up the type for the current language, so quickSwitchLanguage changes the effective
 * keyboard type as well. setKeyboardType records a type against the current language and persists
 * it through ImeConfig.
 */
package com.gardanex.inputmethod.core;

import android.util.SparseArray;

public class KeyboardInfo {

    public static final int UNDEFINED = -1;

    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_CN = 2;

    public static final int KEYBOARD_TYPE_EN_QWERTY = 1;
    public static final int KEYBOARD_TYPE_CN_NINE = 4;
    public static final int KEYBOARD_TYPE_CN_QWERTY = 3;
    public static final int KEYBOARD_TYPE_CN_HW = 5;
    public static final int KEYBOARD_TYPE_NUMERIC = 6;
    public static final int KEYBOARD_TYPE_SYMBOL = 7;

    /**
     * Read only by setKeyboardType to detect a change; getKeyboardType does not use it.
     */
    private int mKeyboardType = UNDEFINED;
    private int mLanguageType = UNDEFINED;

    private int currentKeyboardType = UNDEFINED;
    private int lastKeyboardType = UNDEFINED;
    private int mainKeyboardType = UNDEFINED;

    // keyboard's type for every languages
    private SparseArray<Integer> mLanguageToKeyboardType;

    private static int[] arrLanguageSwitcher = new int[]{LANGUAGE_EN, LANGUAGE_CN};

    private KeyboardInfo() {
        mLanguageToKeyboardType = new SparseArray<Integer>();
    }

    /**
     * If the current language has no map entry, SparseArray.get returns null and unboxing it to
     * int throws NullPointerException, so every language must be registered first.
     */
    public int getKeyboardType() {
        return getKeyboardTypeByLanguage(mLanguageType);
    }

    /**
     * Setting the same type as the previous call skips both the map update and the save, even if
     * the language has changed since.
     */
    public void setKeyboardType(int keyboardType) {
        if (this.mKeyboardType != keyboardType) {
            this.mKeyboardType = keyboardType;

            updateLanguageToKeyboardType(mLanguageType, mKeyboardType);
        }
    }

    public int getKeyboardTypeByLanguage(int languageType) {
        return mLanguageToKeyboardType.get(languageType);
    }

    /**
     * Negative values, including UNDEFINED, are ignored. append is used for a new key and put for
     * an existing one, and both cases persist the pair.
     */
    public void updateLanguageToKeyboardType(int languageType, int keyboardType) {
        if (languageType >= 0 && keyboardType >= 0) {
            int index = mLanguageToKeyboardType.indexOfKey(languageType);

            if (index < 0) {
                mLanguageToKeyboardType.append(languageType, keyboardType);
            } else {
                mLanguageToKeyboardType.put(languageType, keyboardType);
            }

            CoreEnv.getInstance().getImeConfig()
                    .saveKeyboardTypeForLanguage(languageType, keyboardType);
        }
    }

    /**
     * Chinese switches to English; English or UNDEFINED switches to Chinese.
     */
    public void quickSwitchLanguage() {
        mLanguageType = mLanguageType == arrLanguageSwitcher[1] ? arrLanguageSwitcher[0]
                : arrLanguageSwitcher[1];
    }

    public int getMainKeyboardType() {
        return mainKeyboardType;
    }

    public int getLastKeyboardType() {
        return lastKeyboardType;
    }

    /**
     * Returns the live map, so changes made by a caller affect getKeyboardType.
     */
    public SparseArray<Integer> getLanguageToKeyboardTypeMap() {
        return mLanguageToKeyboardType;
    }

    public void setLanguageType(int languageType) {
        this.mLanguageType = languageType;
    }

    public int getLanguageType() {
        return mLanguageType;
    }

    public static final KeyboardInfo getInstance() {
        return InstanceHolder.sInstance;
    }

    private static final class InstanceHolder {
        public static final KeyboardInfo sInstance = new KeyboardInfo();
    }
}
