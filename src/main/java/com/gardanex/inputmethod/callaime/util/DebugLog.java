package com.gardanex.inputmethod.callaime.util;

public class DebugLog {
	// Intentionally empty.
	public static void doNothingSecond() {
	}

	// Intentionally empty.
	public static void doNothingFirst() {
	}
}
