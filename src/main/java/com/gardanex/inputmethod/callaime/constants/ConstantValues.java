/*
 * Holds a single shared separator string constant for splitting text.
 */
package com.gardanex.inputmethod.callaime.constants;

public class ConstantValues {

    /**分割符*/
    public static final String SPLIT_SEPARATOR = "#gardanex#";

}
