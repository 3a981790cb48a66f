/*
 * A candidate panel as the manager drives it: build its view, size it, and later release it.
 */
package com.gardanex.inputmethod.factory;

import android.view.View;

public interface ICandidatePanelCreator {
    public View createCandidateView();

    public void reLayoutView(int viewWidth, int viewHeight);
    
    public void refreshView();

    public void releaseView();
}
