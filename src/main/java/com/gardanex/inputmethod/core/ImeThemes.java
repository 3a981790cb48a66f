package com.gardanex.inputmethod.core;

import android.graphics.Color;

/**
 * IME themes settings
 */
public class ImeThemes {

    /**
     * As an ARGB int, -1 is also Color.WHITE, so a color field holding opaque white reads the same
     * as UNDEFINED.
     */
    public static final int UNDEFINED = -1;

    /*
     * View background color settings
     */
    public int mBgColorInputPanel = UNDEFINED;
    public int mBgColorCandidatePanel = UNDEFINED;
    public int mBgColorCandidateContainer = Color.GRAY;
    public int mBgColorInputPanelContainer = Color.rgb(226, 227, 231);

    /*
     * Keys settings
     */
    // Keys height percent in relative of input-panel height
    public float mRatioKeyHeight = 0.17f;

    // Interline height percent in relative of input-panel height
    public float mRatioInterline = 0.025f;

    // Key layout background
    public int mKeyBg = UNDEFINED;
    // Key text color
    public int mKeyTextColor = Color.BLACK;
    // Modifier key text color
    public int mModifierKeyTextColor = Color.WHITE;
    // Key text size
    public int mKeyTextSize = 60;
    // Modifier key text size
    public int mModifierKeyTextSize = 45;

    /*
     * Special function keys background settings
     */
    public int mBackspaceKeyBg = UNDEFINED;
    public int mSpaceKeyBg = UNDEFINED;
    public int mSwitchKeyCnBg = UNDEFINED;
    public int mSwitchKeyEnBg = UNDEFINED;
    public int mEnterKeyBg = UNDEFINED;

    /*
     * Key pop settings
     */
    public int mKeyPopBg = UNDEFINED;
    // alpha of the key pop background, in the range from 0 to 255
    public int mKeyPopBgAlpha = 240;
    public int mKeyPopTextSize = 30;
    public int mKeyPopTextColor = Color.BLACK;

    /*
     * Function keys image resource
     */
    public int[] mArrShiftStateResIds = null;
    public int[] mArrDictStateResIds = null;

    private ImeThemes() {

    }

    /**
     * Protected, so only this package and subclasses can get the shared theme.
     */
    protected static final ImeThemes getInstance() {
        return InstanceHolder.sInstance;
    }

    private static final class InstanceHolder {
        private static final ImeThemes sInstance = new ImeThemes();
    }
}
