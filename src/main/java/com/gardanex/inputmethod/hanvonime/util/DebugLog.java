/*
 * Empty static hooks for open, close and feedback events; none has a body.
 */
package com.gardanex.inputmethod.hanvonime.util;

public class DebugLog {

    public static void logOpen() {
    }

    public static void logClose() {
    }

    public static void logFeedback() {
    }
}
