/*
 * Chinese QWERTY keyboard panel that builds one GKeyboardView from the qwerty_chinese keyboard
 * XML, colored with the theme's input panel background. The same view is returned each time
 * createInputPanel is called. reLayoutPanel resizes the view once it has layout params.
 * releasePanel clears the reference, so it is meant to be the last call, after which
 * createInputPanel returns null.
 */
package com.gardanex.inputmethod.callaime.panels.input;

import android.view.View;
import android.view.ViewGroup;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.factory.IInputPanelCreator;
import com.gardanex.inputmethod.view.keyboard.GKeyboardView;

public class QwertyCNInputPanel implements IInputPanelCreator, View.OnClickListener {
    private GKeyboardView parentView;

    public QwertyCNInputPanel() {
        parentView = new GKeyboardView(BaseApplication.getContext());
        parentView.setKeyboardInfo(R.xml.qwerty_chinese, 0);
        parentView.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorInputPanel);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View createInputPanel() {
        return parentView;
    }

    @Override
    public void reLayoutPanel(int width, int height) {
        // Params stay null until the view is attached to a parent, and until then the resize is
        // skipped.
        ViewGroup.LayoutParams lp = parentView.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            parentView.setLayoutParams(lp);
        }
    }

    @Override
    public void releasePanel() {
        parentView = null;
    }
}
