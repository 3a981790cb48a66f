/*
 * Callback telling that new candidates exist; the keyboard recognizer passes null instead of a
 * list.
 */
package com.gardanex.inputmethod.core;

import java.util.List;

public interface OnGetResultListener {
	public void onGetResult(List<String> resultList);
}
