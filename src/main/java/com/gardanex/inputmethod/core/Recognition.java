package com.gardanex.inputmethod.core;

import java.util.List;

/**
 * Our Aggregate Recognition, it includes HandWritingRecognition and KeyboardRecognition.
 */
public class Recognition {
    private HandWritingRecognition mHWRecognition = CoreEnv.getInstance().getHwRecognition();
    private KeyboardRecognition mKBRecognition = CoreEnv.getInstance().getKbRecognition();
    private KeyboardInfo mKbInfo = KeyboardInfo.getInstance();
    /**
     * Index of the focused candidate; getFocusResult reads this position.
     */
    private int mFocusIndex = 0;

    private Recognition() {
    }

    /**
     * Get the composing text.
     *
     * @return The formatted composing text.
     */
    public CharSequence getComposingText() {
        return getWorkingCore().getComposingText();
    }

    /**
     * Get the result list of recognition.
     *
     * @param start    The beginning index of the result to be retrieved.
     * @param end      The ending index of the result to be retrieved.
     * @param isOrigin If true, the working core is used; otherwise the keyboard recognition.
     */
    public List<String> getResultList(int start, int end, boolean isOrigin) {
        // isOrigin selects the core for the current keyboard type; otherwise keyboard prediction
        // is used even on handwriting keyboards.
        return isOrigin ? getWorkingCore().getResultList(start, end) : mKBRecognition.getResultList(start, end);
    }

    /**
     * This interface aim is to get result list from predict.
     *
     * @param start
     * @param end
     * @return
     */
    public List<String> getPredictResultList(int start, int end) {
        // Always reads from keyboard recognition, whatever the keyboard type.
        return mKBRecognition.getResultList(start, end);
    }

    /**
     * This interface will return result list of original source.
     *
     * @param start
     * @param end
     * @return
     */
    public List<String> getDirectResultList(int start, int end) {
        return getWorkingCore().getResultList(start, end);
    }

    /**
     * Clear composing text.
     */
    public void clearComposingText() {
        getWorkingCore().clearComposingText();
    }

    /**
     * Set the MessySync to predict.
     *
     * @param text The string representing the keys of valid input, and please only use lowercase.
     */
    public void doPredict(String text) {
        mKBRecognition.doPredict(text);
    }

    public void setFocusIndex(int index) {
        this.mFocusIndex = index;
    }

    /**
     * Get the candidate which to be focused on.
     *
     * @return The candidate which has been recognized.
     */
    public String getFocusResult(boolean isOrigin) {
        // Fetches results from 0 through the focus index, then takes the item at the focus index.
        // Null when there is no such candidate (composing text that nothing matches).
        List<String> list = isOrigin ? getDirectResultList(0, mFocusIndex + 1) : getPredictResultList(0, mFocusIndex + 1);
        return list == null || list.size() <= mFocusIndex ? null : list.get(mFocusIndex);
    }

    /**
     * Returns null for any keyboard type other than 1, 3, 4 or 5.
     */
    public Recognizable getWorkingCore() {
        Recognizable result = null;
        switch (mKbInfo.getKeyboardType()) {
            case KeyboardInfo.KEYBOARD_TYPE_CN_HW:
                result = mHWRecognition;
                break;
            case KeyboardInfo.KEYBOARD_TYPE_EN_QWERTY:
            case KeyboardInfo.KEYBOARD_TYPE_CN_QWERTY:
            case KeyboardInfo.KEYBOARD_TYPE_CN_NINE:
                result = mKBRecognition;
                break;
            default:
                break;
        }
        return result;
    }

    public final static Recognition getInstance() {
        return InstanceHolder.sInstance;
    }

    private static final class InstanceHolder {
        public static final Recognition sInstance = new Recognition();
    }
}
