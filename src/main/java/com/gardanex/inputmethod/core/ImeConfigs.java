/*
 * Holds keyboard layout sizes and user preferences as public fields of one lazily made instance.
 * loadConfigs fills them from the display metrics, the orientation and integer preferences read
 * through CoreEnv. The update and save methods write values back through CoreEnv, some also
 * updating the field. Other code reads the fields directly, so values reflect the last loadConfigs
 * plus any later updates.
 */
package com.gardanex.inputmethod.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.gardanex.inputmethod.library.R;

public class ImeConfigs {
    /**
     * Marks a value not yet loaded; every int field starts here until loadConfigs or an update
     * method sets it.
     */
    public static final int UNDEFINED = -1;
    public int mCandidateWidth = UNDEFINED;
    public int mCandidateHeight = UNDEFINED;
    public int mInputViewWidth = UNDEFINED;
    public int mInputViewHeight = UNDEFINED;
    public int mScreenWidth = UNDEFINED;
    public int mScreenHeight = UNDEFINED;
    public int mDensityDPI = UNDEFINED;
    public int mOrientation = UNDEFINED;
    public int mFontSize = UNDEFINED;
    public int mCandidateFontSize = UNDEFINED;
    /**
     * Initial scales, used until loadConfigs sees a portrait or landscape orientation.
     */
    public float mScaleCandidate = 0.07f;
    public float mScaleInputView = 0.4f;
    public int mStrokeStyle = UNDEFINED;
    public int mStrokeWidth = UNDEFINED;
    public int mStrokeColor = UNDEFINED;
    public int mPredictType = UNDEFINED;
    public int mFuzzyType = UNDEFINED;
    public int mFuzzyState = UNDEFINED;
    public int mIsSoundOn = UNDEFINED;
    public int mIsVibrateOn = UNDEFINED;
    public int mIsDictOpen = UNDEFINED;
    public int mKeyboardTypeForEN = UNDEFINED;
    public int mKeyboardTypeForCN = UNDEFINED;

    private ImeConfigs() {
    }

    /**
     * Sizes are fractions of the screen height, read as percentage preferences. For a portrait
     * screen 1920 pixels high with defaults 10 and 40, the candidate bar is 192 pixels high and
     * the input view 768. Widths always equal the screen width. Orientations other than portrait
     * or landscape keep the previous scales and candidate font size.
     */
    protected void loadConfigs(Context context) {
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        mScreenWidth = mDisplayMetrics.widthPixels;
        mScreenHeight = mDisplayMetrics.heightPixels;
        mDensityDPI = mDisplayMetrics.densityDpi;
        mOrientation = context.getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mScaleCandidate = CoreEnv.getInstance().getSPIntValue(
                    R.string.config_scale_candidate_size, 10) * 0.01f;
            mScaleInputView = CoreEnv.getInstance().getSPIntValue(
                    R.string.config_scale_input_view_size, 40) * 0.01f;
            mCandidateFontSize = 22;
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScaleCandidate = CoreEnv.getInstance().getSPIntValue(
                    R.string.config_scale_candidate_size, 15) * 0.01f;
            mScaleInputView = CoreEnv.getInstance().getSPIntValue(
                    R.string.config_scale_input_view_size, 45) * 0.01f;
            mCandidateFontSize = 16;
        }
        mCandidateWidth = mScreenWidth;
        mCandidateHeight = (int) (mScreenHeight * mScaleCandidate);
        mInputViewWidth = mScreenWidth;
        mInputViewHeight = (int) (mScreenHeight * mScaleInputView);
        //stroke style
        mStrokeStyle = getSPValue(R.string.config_stroke_style, 0);
        mStrokeWidth = getSPValue(R.string.config_stroke_width, 0);
        mStrokeColor = getSPValue(R.string.config_stroke_color, 0);

        mPredictType = getSPValue(R.string.config_pinyin_predict_type, 0);
        mFuzzyType = getSPValue(R.string.config_kb_pinyin_fuzzy, 0);
        mFuzzyState = getSPValue(R.string.config_kb_fuzzy_open_state, 1);

        mIsSoundOn = getSPValue(R.string.config_setting_base_sound, 0);
        mIsVibrateOn = getSPValue(R.string.config_setting_base_vibrate, 1);
        mIsDictOpen = getSPValue(R.string.config_is_dict_open, 1);
    }

    public void updatePredictType(int value) {
        mPredictType = value;
        CoreEnv.getInstance().updateIntValue(R.string.config_pinyin_predict_type, mPredictType);
    }

    public void updateFuzzyState(int value) {
        mFuzzyState = value;
        CoreEnv.getInstance().updateIntValue(R.string.config_kb_fuzzy_open_state, mFuzzyState);
    }

    public void updateDictOpenState(int value) {
        mIsDictOpen = value;
        CoreEnv.getInstance().updateIntValue(R.string.config_is_dict_open, mIsDictOpen);
    }

    /**
     * Only the stored preferences change; the stroke fields keep their values until the next
     * loadConfigs.
     */
    public void updateStrokeValues(int style, int color, int width) {
        CoreEnv.getInstance().updateIntValue(R.string.config_stroke_style, style);
        CoreEnv.getInstance().updateIntValue(R.string.config_stroke_color, color);
        CoreEnv.getInstance().updateIntValue(R.string.config_stroke_width, width);
    }

    /**
     * The first two entries of arr_sp_language_name are the English and Chinese preference keys;
     * any other language changes nothing.
     */
    public void saveKeyboardTypeForLanguage(int language, int type) {
        String[] arrLanguageConfigName = CoreEnv.getInstance().getService()
                .getResources().getStringArray(R.array.arr_sp_language_name);
        switch (language) {
            case KeyboardInfo.LANGUAGE_EN:
                mKeyboardTypeForEN = type;
                CoreEnv.getInstance().updateIntValue(arrLanguageConfigName[0], mKeyboardTypeForEN);
                break;
            case KeyboardInfo.LANGUAGE_CN:
                mKeyboardTypeForCN = type;
                CoreEnv.getInstance().updateIntValue(arrLanguageConfigName[1], mKeyboardTypeForCN);
                break;
        }
    }

    /**
     * Defaults come from integer resources. Fuzzy state, dict state and predict type change both
     * the field and the preference. Fuzzy type, sound and vibrate change only the preference until
     * the next loadConfigs.
     */
    public void resetAllConfigValue() {
        updateFuzzyState(getResourceValue(R.integer.default_value_fuzzy_open));
        CoreEnv.getInstance().updateIntValue(R.string.config_kb_pinyin_fuzzy, 0);
        updateDictOpenState(getResourceValue(R.integer.default_value_dict_open));
        updatePredictType(getResourceValue(R.integer.default_value_predict_open));
        CoreEnv.getInstance().updateIntValue(R.string.config_setting_base_sound, getResourceValue(R.integer.default_value_sound));
        CoreEnv.getInstance().updateIntValue(R.string.config_setting_base_vibrate, getResourceValue(R.integer.default_value_vibrate));
        CoreEnv.getInstance().updateIntValue(R.string.config_pinyin_predict_type, getResourceValue(R.integer.default_value_predict_type));
    }

    private int getResourceValue(int id) {
        return CoreEnv.getInstance().getIntResValue(id);
    }

    private int getSPValue(int id, int defValue) {
        return CoreEnv.getInstance().getSPIntValue(id, defValue);
    }

    /**
     * The instance is created on the first getInstance call, and only once.
     */
    private static final class InstanceHolder {
        private static final ImeConfigs sInstance = new ImeConfigs();
    }

    protected static final ImeConfigs getInstance() {
        return InstanceHolder.sInstance;
    }

}
