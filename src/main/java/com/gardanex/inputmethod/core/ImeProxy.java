/*
 * Routes committed text, typed key codes and function-key actions from the keyboard panels to the
 * bound input method service and the recognition engines. It holds the service wrapper, which is
 * taken from CoreEnv when the instance is built and can be replaced through updateIms, along with
 * the keyboard and handwriting recognizers. The public entry points throw AssertionError while no
 * service is bound. commitText is the common sink: it writes to the editor's input connection,
 * hands the text to cloud work chosen by keyboard type, and then clears Recognition's composing
 * text whether or not anything was written. commitKeyCode either commits text directly or feeds
 * the keyboard recognizer, and commitKeyAction dispatches function keys to the private helpers.
 */
package com.gardanex.inputmethod.core;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.gardanex.inputmethod.factory.AbstractCandidatePanelManager;

/**
 * IME common used function class.<br/>
 * Encapsulate the most of IMS's function for other class to use conveniently,
 * and most of the class use this class instead of IMS to do the same thing.<br/>
 * eg:commit action/text, start hide input method and so on.
 */
public class ImeProxy {

    /**
     * Service wrapper the commit paths write through; null means no service is bound, and the
     * public commit methods assert on it, directly or through commitText.
     */
    private GardanexIMSWrapper mIms = null;

    private KeyboardInfo mKbInfo = KeyboardInfo.getInstance();

    private CoreEnv mCoreEnv = CoreEnv.getInstance();

    /**
     * Cached from CoreEnv once at construction; later code compares these by identity with
     * Recognition.getWorkingCore() to tell which engine is active.
     */
    private KeyboardRecognition mKbRecognition;
    private HandWritingRecognition mHwRecognition;

    /**
     * Runs on the first getInstance call, so CoreEnv should already hold the service and both
     * recognizers by then; a later service change only reaches this object through updateIms.
     */
    private ImeProxy() {
        mIms = mCoreEnv.getService();

        mKbRecognition = mCoreEnv.getKbRecognition();
        mHwRecognition = mCoreEnv.getHwRecognition();
    }

    /**
     * Replaces only the service reference; the cached recognizers keep the values read at
     * construction.
     */
    protected void updateIms(GardanexIMSWrapper ims) {
        mIms = null;
        mIms = ims;
    }

    /**
     * commit text to edittorView, and do text predict for the text.<br/>
     * parameter text is the string to commit and do predict.
     */
    public void commitTextAndDoPredict(String baseText) {

        if (mIms == null) {
            throw new AssertionError("InputMethodService has not been bound!");
        }

        // Null or empty text does nothing. Prediction runs only when an input connection exists
        // and association is on, but commitText has already cleared the composing text either way.
        if (!TextUtils.isEmpty(baseText)) {
            commitText(baseText);

            InputConnection ic = mIms.getCurrentInputConnection();
            if (ic != null && mCoreEnv.getImeConfig().mPredictType != 0) {
                // The just-committed text is the base for prediction, so the candidates offered
                // next follow what was typed.
                Recognition.getInstance().doPredict(baseText);
            }
        }
    }

    /**
     * Flushes any pending composition first, then commits baseText, then reloads the candidate
     * view. If composing text exists but no focus result is available, commitText(null) writes
     * nothing and only clears the composition. With the keyboard engine working, candidate 0 is
     * chosen first and the engine's composing text is committed in place of the bare focus result.
     */
    public void commitTextAndResetCandidateView(String baseText) {
        CharSequence composingText = Recognition.getInstance().getComposingText();
        if (!TextUtils.isEmpty(composingText)) {
            String focusResult = Recognition.getInstance().getFocusResult(true);
            if (focusResult != null && Recognition.getInstance().getWorkingCore() == mKbRecognition) {
                // The engine takes the (first, focused) candidate, so a part chosen before (你hao)
                // is committed with it.
                mKbRecognition.chooseCandidateIndex(0);
                focusResult = mKbRecognition.getComposingText();
            }
            commitText(focusResult);
        }

        // A null or empty baseText writes nothing here but still clears composing text; the
        // number, symbol and space paths call this with null just to flush and reload.
        commitText(baseText);
        mCoreEnv.getCandidatePanelManager().reloadCandidateView();
    }

    /**
     * commit text to edittext of other application.<br/>
     * parameter text is the string you want to commit.
     */
    public void commitText(CharSequence text) {

        if (mIms == null) {
            throw new AssertionError("InputMethodService has not been bound!");
        }

        // Empty text is never written, and cloud work is skipped when there is no input
        // connection.
        if (!TextUtils.isEmpty(text)) {
            InputConnection ic = mIms.getCurrentInputConnection();
            if (ic != null) {
                ic.commitText(text, 1);
                doCloudWork(text);
            }
        }
        // Runs on every call, so commitText(null) or commitText("") is used elsewhere purely to
        // drop the composition without touching the editor.
        Recognition.getInstance().clearComposingText();
    }

    /**
     * Called before clearComposingText, so the composing text read here is still the composition
     * that was pending when the commit started. Chinese QWERTY always passes the result on;
     * handwriting passes it only while that composition is non-empty; other keyboard types do
     * nothing.
     */
    private void doCloudWork(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            String result = text.toString();
            CharSequence composingText = Recognition.getInstance().getComposingText();
            switch (mKbInfo.getKeyboardType()) {
            case KeyboardInfo.KEYBOARD_TYPE_CN_QWERTY:
                mKbRecognition.doCloudWork(result);
                break;
            case KeyboardInfo.KEYBOARD_TYPE_CN_HW:
                if (!TextUtils.isEmpty(composingText)) {
                    mHwRecognition.doCloudWork(result);
                }
                break;
            default:
                break;
            }
        }
    }

    public void commitKeyCode(CharSequence text, int keyCode) {

        if (mIms == null) {
            throw new AssertionError("InputMethodService has not been bound!");
        }
        // && binds tighter than ||, so a password field alone is enough to commit raw text, while
        // English QWERTY also needs the dictionary to be off (mIsDictOpen == 0).
        if (mIms.isPassword()
                || (mKbInfo.getKeyboardType() == KeyboardInfo.KEYBOARD_TYPE_EN_QWERTY)
                && mCoreEnv.getImeConfig().mIsDictOpen == 0) {

            commitText(text);
        } else {

            if (mKbInfo.getKeyboardType() == KeyboardInfo.KEYBOARD_TYPE_CN_NINE
                    && keyCode == KeyCode.KEY_CODE_1) {
                // in nine key keyboard, "1" is input as the separator "'"
                keyCode = KeyCode.KEY_CODE_SEPARATOR;
            }
            // A separator with nothing composing is dropped, so a composition never starts with a
            // separator; for example, pressing "1" first on the nine-key keyboard does nothing.
            if (TextUtils.isEmpty(mKbRecognition.getComposingText())
                    && keyCode == KeyCode.KEY_CODE_SEPARATOR) {

            } else {
                mKbRecognition.addCharCode(keyCode);
            }
        }
    }

    public void commitKeyAction(int actionCode) {
        if (mIms == null) {
            throw new AssertionError("InputMethodService has not been bound!");
        }

        switch (actionCode) {
        case KeyCode.KEY_FUNC_HIDE:
            commitHide();
            break;
        case KeyCode.KEY_FUNC_BACKSPACE:
            commitBackspace();
            break;
        case KeyCode.KEY_FUNC_SPACE:
            commitSpace();
            break;
        case KeyCode.KEY_FUNC_ENTER:
            commitEnter();
            break;
        // The pending composition is flushed before switching panels, so it is committed rather
        // than lost behind the new panel.
        case KeyCode.KEY_FUNC_NUMBER:
            commitTextAndResetCandidateView(null);
            mCoreEnv.getInputPanelManager().showSpecificInputPanel(
                    KeyboardInfo.KEYBOARD_TYPE_NUMERIC);
            break;
        case KeyCode.KEY_FUNC_SYMBOL:
            commitTextAndResetCandidateView(null);
            mCoreEnv.getInputPanelManager().showSpecificInputPanel(
                    KeyboardInfo.KEYBOARD_TYPE_SYMBOL);
            break;
        case KeyCode.KEY_FUNC_RETURN:
            mCoreEnv.getInputPanelManager().removeLastInputPanel();
            break;
        case KeyCode.KEY_FUNC_EN_DICT:
            int state = mCoreEnv.getImeConfig().mIsDictOpen;
            // Toggles between 0 and 1: (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0.
            state = (state + 1) % 2;
            mCoreEnv.getImeConfig().updateDictOpenState(state);
            break;
        case KeyCode.KEY_FUNC_SWITCH:
            mKbInfo.quickSwitchLanguage();
            mCoreEnv.resetIMEViewState();
            break;
        case KeyCode.KEY_FUNC_TAB:
            mIms.sendDownUpKeyEvents(KeyEvent.KEYCODE_TAB);
            break;
        // These codes are android.R.id values, which performContextMenuAction takes as they are.
        case KeyCode.KEY_ACTION_COPY:
        case KeyCode.KEY_ACTION_CUT:
        case KeyCode.KEY_ACTION_PASTE:
        case KeyCode.KEY_ACTION_SELECT_ALL:
        case KeyCode.KEY_ACTION_START_SELECT:
        case KeyCode.KEY_ACTION_STOP_SELECT:
            commitMenuAction(actionCode);
            break;
        // Codes not listed here, such as KEY_FUNC_SHIFT or KEY_FUNC_LANGUAGE, are ignored by this
        // dispatcher.
        default:
            break;
        }
    }

    private void commitHide() {

        // clear the composing text.
        commitText(null);
        // The composition is dropped before hiding; flag 0 is passed to requestHideSelf.
        mIms.requestHideSelf(0);
    }

    private void commitBackspace() {
        CharSequence composingText = Recognition.getInstance().getComposingText();

        if (TextUtils.isEmpty(composingText)) {
            // The default panel passes the backspace to the editor; any other panel type is only
            // reset by the reload.
            if (mCoreEnv.getCandidatePanelManager().getCurrentPanelType()
                    == AbstractCandidatePanelManager.CANDIDATE_STATE_DEFAULT) {
                mIms.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            } else {
                mCoreEnv.getCandidatePanelManager().reloadCandidateView();
            }
        } else {
            switch (mKbInfo.getKeyboardType()) {
            case KeyboardInfo.KEYBOARD_TYPE_EN_QWERTY:
            case KeyboardInfo.KEYBOARD_TYPE_CN_QWERTY:
                mKbRecognition.addCharCode(KeyCode.KEY_CODE_BACKSPACE);
                break;
            // When only one character is composing, Recognition's composing text is cleared first;
            // the backspace still goes to the recognizer afterwards.
            case KeyboardInfo.KEYBOARD_TYPE_CN_NINE:
                if (composingText.length() == 1) {
                    commitText("");
                }
                mKbRecognition.addCharCode(KeyCode.KEY_CODE_BACKSPACE);
                break;
            case KeyboardInfo.KEYBOARD_TYPE_CN_HW:
                // In handwriting, a backspace while composing discards the whole composition
                // instead of one stroke or character.
                commitText("");
                mCoreEnv.getCandidatePanelManager().reloadCandidateView();
                break;

            default:
                break;
            }
        }
    }

    /**
     * The candidate view is reloaded before anything else, whichever branch follows.
     */
    private void commitEnter() {

        mCoreEnv.getCandidatePanelManager().reloadCandidateView();
        CharSequence composingText = Recognition.getInstance().getComposingText();
        if (TextUtils.isEmpty(composingText)) {

            // sendDefaultEditorAction reports whether the editor took an action such as send or
            // search; only when it did not is a raw Enter key sent.
            if (!mIms.sendDefaultEditorAction(true)) {
                mIms.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
            }
        } else {
            if (composingText.length() > 0) {
                if (mKbInfo.getKeyboardType() == KeyboardInfo.KEYBOARD_TYPE_CN_QWERTY) {
                    // Commits the clean composing text rather than the shown candidate. This
                    // relies on the working core being a KeyboardRecognition whenever the keyboard
                    // type is Chinese QWERTY, because the cast throws otherwise.
                    composingText = ((KeyboardRecognition) Recognition.getInstance()
                            .getWorkingCore()).getCleanComposingText();
                }
                commitText(composingText.toString());
            }
        }
    }

    private void commitSpace() {
        CharSequence composingText = Recognition.getInstance().getComposingText();
        if (TextUtils.isEmpty(composingText)) {
            mIms.sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
        } else if (Recognition.getInstance().getWorkingCore() == mKbRecognition
                && Recognition.getInstance().getFocusResult(true) != null) {
            // The space will NOT be commit to edittext. Space takes the first candidate as a tap
            // on it does: the text is committed once the selection is over, otherwise the rest
            // stays composing with its candidates.
            mKbRecognition.chooseCandidateIndex(0);
            if (mKbRecognition.isSyllableSelectionOver()) {
                commitText(mKbRecognition.getComposingText());
                mCoreEnv.getCandidatePanelManager().reloadCandidateView();
            } else {
                mCoreEnv.getCandidatePanelManager().getCandidatePanelByPanelType(2).refreshView();
            }
        } else {
            // Handwriting, or a keyboard composition with no focus result, is flushed as in the
            // Enter-free commit path: the focus result is committed if present and the candidate
            // view is reloaded.
            commitTextAndResetCandidateView(null);
        }
    }

    /**
     * Deletes one character before the cursor; does nothing when there is no input connection.
     */
    private void deleteSingleText() {
        InputConnection ic = mIms.getCurrentInputConnection();
        if (ic != null) {
            ic.deleteSurroundingText(1, 0);
        }
    }

    public void commitMenuAction(int code) {
        if (mIms == null) {
            throw new AssertionError("InputMethodService has not been bound!");
        }
        InputConnection ic = mIms.getCurrentInputConnection();
        if (ic != null) {
            ic.performContextMenuAction(code);
        }
    }

    /**
     * The holder class creates the instance once, on the first call, through class initialization.
     */
    public static final ImeProxy getInstance() {
        return InstanceHolder.sInstance;
    }

    private static final class InstanceHolder {
        private static final ImeProxy sInstance = new ImeProxy();
    }
}
