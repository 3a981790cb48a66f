/*
 * Declares a public class that has no members of its own.
 */
package com.gardanex.emojlibrary;

public class EmojInputViewTransfer {
}
