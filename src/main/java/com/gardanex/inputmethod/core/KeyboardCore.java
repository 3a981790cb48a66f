/*
 * Java side of the native keyboard engine. startUpKBCore allocates the native workspace once, then
 * configures language, dictionaries, input mode, keyboard mode and fuzzy matching from the current
 * keyboard type. addCharCode and doTextPredict feed the engine and pull candidates into
 * mListResult in batches of up to ten. shutDownKBCore releases dictionaries and workspace.
 * mIsActivating keeps allocation and release from happening twice.
 */
package com.gardanex.inputmethod.core;

import android.text.TextUtils;

import com.gardanex.inputmethod.library.Native;
import com.gardanex.inputmethod.library.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardCore {
    // max results for each predicting time
    private static final int RESULT_STEP_SIZE = 0x000A;
    /**
     * Suffixes appended to the dictionary base path to form the user and system dictionary names,
     * for example path + "_user".
     */
    private static final String USER_TAG = "_user";
    private static final String SYS_TAG = "_sys";

    private int mLanguageCode;
    private String mUserDict;
    private String mSysDict;
    private int mInputMode;
    private int mKeyboardMode;
    private int mFuzzy;

    private CoreEnv mCoreEnv = CoreEnv.getInstance();
    private KeyboardInfo mKbInfo = KeyboardInfo.getInstance();

    /**
     * Set only after allocation succeeds and cleared after release; volatile so other threads
     * reading getActivateState see the latest value.
     */
    public volatile boolean mIsActivating = false;

    /**
     * Candidate list shared with callers. addCharCode, doTextPredict, clearInput and release clear
     * it; getMoreResults appends to it, so repeated calls page through the results ten at a time.
     */
    List<String> mListResult = new ArrayList<String>();

    private KeyboardCore() {

    }

    /**
     * Allocation happens only on the first call, but configuration runs every time, so calling
     * this again after a keyboard change reconfigures the engine without reallocating.
     */
    public void startUpKBCore() {
        if (!mIsActivating) {
            allocateMemory();

            mIsActivating = true;
        }
        updateCoreByKeyboardInfo();

    }

    public void updateCoreByKeyboardInfo() {
        obtainWorkspaceArgs();
        setWorkspaceArgs();
    }

    /**
     * Replaces the KeyboardInfo this core reads its keyboard type from, then reconfigures.
     */
    public void updateCoreByKeyboardInfo(KeyboardInfo kbInfo) {
        this.mKbInfo = kbInfo;
        updateCoreByKeyboardInfo();
    }

    /**
     * The old candidates are cleared even when the character is then dropped.
     */
    public void addCharCode(int code) {
        if (mListResult != null) {
            mListResult.clear();
        }

        // A separator is ignored while the engine's translated input is empty, matching the rule
        // in ImeProxy.commitKeyCode.
        if (TextUtils.isEmpty(Native.nativeKbGetInputTrans())
                && code == KeyCode.KEY_CODE_SEPARATOR) {
            // do nothing, if mInputTrans is empty
        } else {
            Native.nativeKbAddChar(code);

            getMoreResults();
        }
    }

    /**
     * Returns false only when the first fetch is already empty. For example, with 3 results
     * pending, the call adds 3 and returns true, and the next call finds nothing and returns
     * false. A full batch of 10 also returns true.
     */
    public boolean getMoreResults() {

        boolean isGetCnString = true;
        String result = null;
        int actualResult = 0;

        while (actualResult < RESULT_STEP_SIZE) {
            result = Native.nativeKbGetResult();

            if (!TextUtils.isEmpty(result)) {
                mListResult.add(result);
                actualResult++;
            } else {
                isGetCnString = actualResult > 0;
                break;
            }
        }
        return isGetCnString;
    }

    public String getInputStrOrigin() {
        return Native.nativeKbGetInputStr();
    }

    public String getInputStrTrans() {
        return Native.nativeKbGetInputTrans();
    }

    public String getSingleSyllable() {
        return Native.nativeKbGetSyllable();
    }

    public void chooseSyllableIndex(int index) {
        Native.nativeKbChooseSyllable(index);
    }

    public boolean isSyllableSelectionOver() {
        return Native.nativeKbIsFinished();
    }

    public boolean chooseCandidateIndex(int index) {
        return Native.nativeKbChooseCandidate(index);
    }

    public String getResultPhoneticize() {
        return Native.nativeKbGetPhonetic();
    }

    /**
     * Replaces the candidates with predictions following baseText.
     */
    public void doTextPredict(String baseText) {
        this.mListResult.clear();
        Native.nativeKbPredict(baseText);
        getMoreResults();
    }

    public void clearInput() {
        Native.nativeKbClearInput();
        this.mListResult.clear();
    }

    public void shutDownKBCore() {
        if (mIsActivating) {
            releaseCoreWorkspace();

            mIsActivating = false;
        }
    }

    public boolean getActivateState() {
        return mIsActivating;
    }

    /**
     * Throws before touching native code if the keyboard library has not loaded.
     */
    private void allocateMemory() {
        if (!Native.sKbLibraryReady) {
            throw new AssertionError("Keyboard core is not load, please check it!");
        }
        Native.nativeKbInitWorkspace();
    }

    private void obtainWorkspaceArgs() {
        // reset workspace argument
        resetWorkspaceArgs();

        // Any other keyboard type, including numeric and symbol, throws. Handwriting uses the
        // Chinese dictionary with the full keyboard mode.
        switch (mKbInfo.getKeyboardType()) {
        case KeyboardInfo.KEYBOARD_TYPE_EN_QWERTY:
            mLanguageCode = Native.KB_RC_LANGUAGE_CODE_EN;
            mUserDict = mCoreEnv.getDictFullPath(R.string.dict_kb_en) + USER_TAG;
            mSysDict = mCoreEnv.getDictFullPath(R.string.dict_kb_en) + SYS_TAG;

            mInputMode = Native.KB_RC_INPUT_MODE_PINYIN;
            mKeyboardMode = Native.KB_RC_KEYBOARD_MODE_FULL;
            break;

        case KeyboardInfo.KEYBOARD_TYPE_CN_QWERTY:
            mLanguageCode = Native.KB_RC_LANGUAGE_CODE_CN;
            mUserDict = mCoreEnv.getDictFullPath(R.string.dict_kb_cn) + USER_TAG;
            mSysDict = mCoreEnv.getDictFullPath(R.string.dict_kb_cn) + SYS_TAG;

            mInputMode = Native.KB_RC_INPUT_MODE_PINYIN;
            mKeyboardMode = Native.KB_RC_KEYBOARD_MODE_FULL;
            break;

        case KeyboardInfo.KEYBOARD_TYPE_CN_NINE:
            mLanguageCode = Native.KB_RC_LANGUAGE_CODE_CN;
            mUserDict = mCoreEnv.getDictFullPath(R.string.dict_kb_cn) + USER_TAG;
            mSysDict = mCoreEnv.getDictFullPath(R.string.dict_kb_cn) + SYS_TAG;

            mInputMode = Native.KB_RC_INPUT_MODE_PINYIN;
            mKeyboardMode = Native.KB_RC_KEYBOARD_MODE_REDUCE;
            break;

        case KeyboardInfo.KEYBOARD_TYPE_CN_HW:
            mLanguageCode = Native.KB_RC_LANGUAGE_CODE_CN;
            mUserDict = mCoreEnv.getDictFullPath(R.string.dict_kb_cn) + USER_TAG;
            mSysDict = mCoreEnv.getDictFullPath(R.string.dict_kb_cn) + SYS_TAG;

            mInputMode = Native.KB_RC_INPUT_MODE_PINYIN;
            mKeyboardMode = Native.KB_RC_KEYBOARD_MODE_FULL;
            break;

        default:
            throw new AssertionError("Language type is not exist in keyboard　core!");
        }

        // Fuzzy state 1 reads the stored setting, defaulting to 1048575 when none is saved; any
        // other state sends 0 to the engine.
        if (mCoreEnv.getImeConfig().mFuzzyState == 1) {
            mFuzzy = mCoreEnv.getSPIntValue(R.string.config_kb_pinyin_fuzzy,
                    1048575);
        } else {
            mFuzzy = 0;
        }

    }

    /**
     * Pushes the gathered arguments to the engine, language and dictionaries first.
     */
    private void setWorkspaceArgs() {
        Native.nativeKbInitLanguage(mLanguageCode, mSysDict, mUserDict);
        Native.nativeKbSetInputMode(mInputMode);
        Native.nativeKbSetKeyboardMode(mKeyboardMode);
        Native.nativeKbSetFuzzy(mFuzzy);
    }

    /**
     * Sets -1 and null so no value from a previous keyboard type survives into a new
     * configuration.
     */
    private void resetWorkspaceArgs() {
        mUserDict = null;
        mSysDict = null;
        mLanguageCode = -1;
        mInputMode = -1;
        mKeyboardMode = -1;
        mFuzzy = -1;
    }

    /**
     * The arguments are reset before the library check, and loaded dictionaries are released
     * before the workspace itself.
     */
    private void releaseCoreWorkspace() {
        // reset workspace argument
        resetWorkspaceArgs();

        if (!Native.sKbLibraryReady) {
            throw new AssertionError("Keyboard core isnot load, please check it!");
        }
        Native.nativeKbReleaseLoadedDict();
        Native.nativeKbReleaseWorkspace();

        if (mListResult != null) {
            mListResult.clear();
        }
    }

    public static final KeyboardCore getInstance() {
        return InstanceHolder.sInstance;
    }

    private static final class InstanceHolder {
        public static final KeyboardCore sInstance = new KeyboardCore();
    }
}
