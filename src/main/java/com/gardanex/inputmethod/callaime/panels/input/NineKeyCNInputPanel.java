package com.gardanex.inputmethod.callaime.panels.input;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.view.keyboard.GKeyboardView;

/**
 * Chinese nine-key keyboard panel: the Chinese QWERTY panel built from the ninekey_chinese keyboard
 * layout. Its digit keys go to the engine, which reads them as pinyin (1 separates syllables).
 */
public class NineKeyCNInputPanel extends QwertyCNInputPanel {

    public NineKeyCNInputPanel() {
        ((GKeyboardView) createInputPanel()).setKeyboardInfo(R.xml.ninekey_chinese, 0);
    }
}
