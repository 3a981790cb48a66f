/*
 * An input panel as the manager drives it: build, size, release.
 */
package com.gardanex.inputmethod.factory;

import android.view.View;

public interface IInputPanelCreator {
    public View createInputPanel();

    public void reLayoutPanel(int viewWidth, int viewHeight);

    public void releasePanel();
}
