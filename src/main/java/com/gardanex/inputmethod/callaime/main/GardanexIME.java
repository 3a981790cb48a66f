package com.gardanex.inputmethod.callaime.main;

import android.content.res.Configuration;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.panels.CandidatePanelManager;
import com.gardanex.inputmethod.callaime.panels.InputPanelManager;
import com.gardanex.inputmethod.callaime.settings.RecentPunctuationsManager;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.GardanexIMSWrapper;
import com.gardanex.inputmethod.core.ImeConfigs;
import com.gardanex.inputmethod.core.ImeThemes;
import com.gardanex.inputmethod.core.OnGetResultListener;
import com.gardanex.inputmethod.library.Native;

import java.util.List;

/**
 * Describe:IME总控类
 */
public class GardanexIME extends GardanexIMSWrapper {

    public static final String TAG = "GardanexIME";

    private CoreEnv mCoreEnv;
    private ImeConfigs mImeConfigs;
    private ImeThemes mImeThemes;

    @Override
    public void onCreate() {
        // Order matters: themes are filled and resources checked before the panel managers are
        // bound.
        super.onCreate();
        Log.e(TAG, "onCreate() called");
        mCoreEnv = CoreEnv.getInstance();
        mImeConfigs = mCoreEnv.getImeConfig();
        mImeThemes = mCoreEnv.getImeThemes();
        initThemeValues();
        Native.checkResource(this);
        //填入BaseInputPanel的具体实现
        CoreEnv.getInstance().bindInputPanelManager(InputPanelManager.getInstance());
        //填入BaseCandidatePanel的具体实现
        CoreEnv.getInstance().bindCandidatePanelManager(CandidatePanelManager.getInstance());
        // One listener serves both the handwriting and keyboard recognizers.
        OnGetResultListener resultListener = new OnGetResultListener() {
            @Override
            public void onGetResult(List<String> resultStrings) {
                // Switches to the contents panel only when it is not already shown, then
                // always refreshes it.
                if (mCoreEnv.getCandidatePanelManager().getCurrentPanelType() != CandidatePanelManager.CANDIDATE_STATE_CONTENT)
                    mCoreEnv.getCandidatePanelManager().showSpecificCandidatePanel(CandidatePanelManager.CANDIDATE_STATE_CONTENT);
                mCoreEnv.getCandidatePanelManager().getCandidatePanelByPanelType(CandidatePanelManager.CANDIDATE_STATE_CONTENT).refreshView();
            }
        };
        mCoreEnv.getHwRecognition().setOnGetResultListener(resultListener);
        mCoreEnv.getKbRecognition().setOnGetResultListener(resultListener);
    }

    /**
     * See {@link android.inputmethodservice.InputMethodService }
     * for the related original reference description.
     */
    @Override public void setCandidatesViewShown(boolean shown) {
        super.setCandidatesViewShown(shown);
    }

    /**
     * See {@link android.inputmethodservice.InputMethodService }
     * for the related original reference description.
     */
    @Override public InputConnection getCurrentInputConnection() {
        return super.getCurrentInputConnection();
    }

    /**
     * See {@link android.inputmethodservice.InputMethodService }
     * for the related original reference description.
     */
    @Override public EditorInfo getCurrentInputEditorInfo() {
        return super.getCurrentInputEditorInfo();
    }

    /**
     * This method is called when a new input field is obtained, although
     * {@link #onStartInputView } has not been called.
     */
    @Override public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // For IME_NULL fields this returns early, so the enter action keeps its previous value.
        if (attribute.inputType == EditorInfo.IME_NULL) {
            Log.i(TAG, "onStartInput: --------------------EditorInfo.IME_NULL---------------");
            return;
        } else {
            // The mask keeps only the action bits: IME_ACTION_SEARCH plus any IME_FLAG_* value
            // gives SEARCH, so the label is "搜索". The cast holds because this class's override
            // always returns a String.
            // A field with IME_FLAG_NO_ENTER_ACTION (multi-line) gets a new line from enter, so
            // the label is the plain "回车".
            int action = (attribute.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0
                    ? EditorInfo.IME_ACTION_NONE : attribute.imeOptions & EditorInfo.IME_MASK_ACTION;
            mCoreEnv.setEnterAction((String) getTextForImeAction(action));
        }
        Log.e(TAG, "onStartInput() called with: attribute = [" + attribute + "], restarting = [" + restarting + "]");
    }

    /**
     * This method is called when all layout is built just  before monstrating lay-out
     */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        Log.e(TAG, "onStartInputView() called with: info = [" + info + "], restarting = [" + restarting + "]");
    }

    /**
     * See {@link android.inputmethodservice.InputMethodService }
     * for the related original reference description.
     */
    @Override public CharSequence getTextForImeAction(int imeOptions) {
        // Maps the masked action to the enter key label; NONE, UNSPECIFIED, PREVIOUS and any other
        // value get "回车".
        String enterKeyText;
        switch (imeOptions){
            case EditorInfo.IME_ACTION_GO:
                enterKeyText = "开始";
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterKeyText = "搜索";
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKeyText = "发送";
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKeyText = "下一步";
                break;
            case EditorInfo.IME_ACTION_DONE:
                enterKeyText = "完成";
                break;
            default:
                enterKeyText = "回车";
                break;
        }
        super.getTextForImeAction(imeOptions);
        return enterKeyText;
    }

    /**
     * This method is called when Inputing is Finish to reset the relative data
     */
    @Override public void onFinishInput() {
        super.onFinishInput();
        // The candidates view is hidden on every finish, whatever the input type.
        setCandidatesViewShown(false);
        if (getCurrentInputEditorInfo().inputType == EditorInfo.IME_NULL) {
            Log.i(TAG, "onFinishInput() 无需进行任何操作");
        } else {
            Log.e(TAG, "onFinishInput() called");
        }
    }

    /**
     * Hide Self
     */
    @Override
    public void requestHideSelf(int flags) {
        super.requestHideSelf(flags);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy() called");
        // Recent punctuations are written out only at destroy, after super.onDestroy.
        RecentPunctuationsManager.saveRecentPunctuationsToSPFiles();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged() called with: newConfig = [" + newConfig + "]");
    }

    public void initThemeValues(){
        mImeThemes.mKeyBg = R.drawable.key_bg;
        mImeThemes.mBackspaceKeyBg = R.drawable.btn_delete;
        mImeThemes.mSpaceKeyBg = R.drawable.btn_space;
        mImeThemes.mSwitchKeyCnBg = R.drawable.btn_switch_zn;
        mImeThemes.mSwitchKeyEnBg = R.drawable.btn_switch_en;
        mImeThemes.mEnterKeyBg = R.drawable.btn_enter;
        mImeThemes.mKeyPopBg = R.drawable.bg_key_pop;
        // Index order follows shift state: 0 normal, 1 active, 2 locked.
        mImeThemes.mArrShiftStateResIds = new int[] { R.drawable.btn_shift, R.drawable.btn_shift_active, R.drawable.btn_shift_lock };
        // Index 0 is prediction closed, 1 is open.
        mImeThemes.mArrDictStateResIds = new int[] { R.drawable.img_predication_close, R.drawable.img_predication_open };
    }
}
