/*
 * Holds one keyboard row: the vertical bounds GKeyboardView uses to find touched keys, and the
 * row's keys in order.
 */
package com.gardanex.inputmethod.view.keyboard;

import java.util.ArrayList;
import java.util.List;

public class GRow {
    int bottom;
    public boolean full;
    float defaultKeyWidthPercentage;
    float margin;
    int keyboardMode;
    List<GKey> keys;
    int top;

    public GRow() {
        keys = new ArrayList<GKey>();
    }

    public void addKey(GKey key) {
        keys.add(key);
    }
}
