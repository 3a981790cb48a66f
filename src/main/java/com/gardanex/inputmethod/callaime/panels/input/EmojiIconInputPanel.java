package com.gardanex.inputmethod.callaime.panels.input;

import android.view.View;
import android.view.ViewGroup;

import com.gardanex.inputmethod.factory.IInputPanelCreator;

public class EmojiIconInputPanel implements IInputPanelCreator {
    private View parentView;

    private void initViews() {
    }

    @Override
    public View createInputPanel() {
        return parentView;
    }


    @Override
    public void reLayoutPanel(int width, int height) {
        // The new size is applied only when layout params exist, which is once the view has been
        // added to a container.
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
