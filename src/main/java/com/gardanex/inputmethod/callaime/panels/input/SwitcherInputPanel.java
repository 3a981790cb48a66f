/*
 * Lets the user choose between the nine-key, QWERTY and handwriting keyboards, and highlights the
 * button for the keyboard type currently active. A click sets the language to Chinese, stores the
 * chosen type through KeyboardInfo, reloads the input panel and updates the highlight.
 * initFocusView reads the current type from CoreEnv, and it runs at construction, after each click
 * and on each reLayoutPanel. Both the English and the Chinese QWERTY types highlight the QWERTY
 * button, but choosing QWERTY always selects the Chinese QWERTY type.
 */
package com.gardanex.inputmethod.callaime.panels.input;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.base.BaseApplication;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.KeyboardInfo;
import com.gardanex.inputmethod.factory.IInputPanelCreator;

public class SwitcherInputPanel implements IInputPanelCreator, View.OnClickListener {
    private ImageButton ib_nine_key, ib_qwerty, ib_handwriting;
    private View parentView;
    private int mCurrentPanelType;

    public SwitcherInputPanel() {
        // Inflated with a null parent, so the layout params stay null until the caller attaches
        // the view.
        parentView = BaseApplication.getInflater().inflate(R.layout.layout_panel_switcher, null);
        initViews();
        parentView.setBackgroundColor(CoreEnv.getInstance().getImeThemes().mBgColorInputPanel);
        // initFocusView must run after initViews, because it uses the button fields that initViews
        // assigns.
        initFocusView();
    }

    /**
     * 根据当前键盘面板显示type，高亮显示ImageButton
     */
    public void initFocusView() {
        mCurrentPanelType = CoreEnv.getInstance().getKeyboardInfo().getKeyboardType();
        // Clearing every button first leaves exactly one button highlighted, or none for a type
        // the switch does not list.
        resetViewState();
        switch (mCurrentPanelType) {
            case KeyboardInfo.KEYBOARD_TYPE_EN_QWERTY:
            case KeyboardInfo.KEYBOARD_TYPE_CN_QWERTY:
                ib_qwerty.setSelected(true);
                break;
            case KeyboardInfo.KEYBOARD_TYPE_CN_NINE:
                ib_nine_key.setSelected(true);
                break;
            case KeyboardInfo.KEYBOARD_TYPE_CN_HW:
                ib_handwriting.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void resetViewState() {
        ib_nine_key.setSelected(false);
        ib_qwerty.setSelected(false);
        ib_handwriting.setSelected(false);
    }

    private void initViews() {
        ib_nine_key = (ImageButton) parentView.findViewById(R.id.ib_nine_key);
        ib_qwerty = (ImageButton) parentView.findViewById(R.id.ib_qwerty);
        ib_handwriting = (ImageButton) parentView.findViewById(R.id.ib_handwriting);
        ib_nine_key.setOnClickListener(this);
        ib_qwerty.setOnClickListener(this);
        ib_handwriting.setOnClickListener(this);
        // Consumes touches on the panel background, so they do not pass through to views
        // underneath.
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        resetViewState();
        // An unknown view id keeps the previous mCurrentPanelType, so the reload below reapplies
        // the current keyboard.
        switch (v.getId()) {
            case R.id.ib_handwriting:
                mCurrentPanelType = KeyboardInfo.KEYBOARD_TYPE_CN_HW;
                break;
            case R.id.ib_nine_key:
                mCurrentPanelType = KeyboardInfo.KEYBOARD_TYPE_CN_NINE;
                break;
            case R.id.ib_qwerty:
                mCurrentPanelType = KeyboardInfo.KEYBOARD_TYPE_CN_QWERTY;
                break;
            default:
                break;
        }

        // 切换语言类型并重新加载面板
        CoreEnv.getInstance().getKeyboardInfo().setLanguageType(KeyboardInfo.LANGUAGE_CN);
        CoreEnv.getInstance().getKeyboardInfo().updateLanguageToKeyboardType(KeyboardInfo.LANGUAGE_CN, mCurrentPanelType);
        CoreEnv.getInstance().getInputPanelManager().reloadInputPanel();
        // Reads the stored type back from KeyboardInfo, so the highlight shows what was actually
        // saved.
        initFocusView();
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
        // The keyboard type may have changed while the panel was hidden, so the highlight is read
        // again each time the panel is shown.
        initFocusView();
    }

    @Override
    public void releasePanel() {

    }
}
