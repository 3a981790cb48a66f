/*
 * Declares an empty public class with no fields or methods.
 */
package com.gardanex.inputmethod.callaime.util;

public class RegistratorConfiguration {
}
