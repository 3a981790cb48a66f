/*
 * Declares doCloudWork, which takes a chosen word and reports whether cloud work started.
 */
package com.gardanex.inputmethod.core;

public interface IGardanexCloud {
    public boolean doCloudWork(String word);
}
