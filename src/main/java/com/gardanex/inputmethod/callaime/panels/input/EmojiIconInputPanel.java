/*
 * Wraps the view built by EmojiconView as an input panel. The view is made once in the constructor
 * and returned unchanged by createInputPanel. It is resized to the host's width and height only
 * once it has LayoutParams.
 */
package com.gardanex.inputmethod.callaime.panels.input;

import android.view.View;
import android.view.ViewGroup;

import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.factory.IInputPanelCreator;
import com.gardanex.inputmethod.view.EmojiconView;

public class EmojiIconInputPanel implements IInputPanelCreator {
    private View parentView;

    public EmojiIconInputPanel() {
        initViews();
    }

    private void initViews() {
        parentView = new EmojiconView(BaseApplication.getContext()).createView();
    }

    @Override
    public View createInputPanel() {
        return parentView;
    }


    @Override
    public void reLayoutPanel(int width, int height) {
        ViewGroup.LayoutParams lp = parentView.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            parentView.setLayoutParams(lp);
        }
    }

    @Override
    public void releasePanel() {

    }

}
