/*
 * Holds a keyboard's rows and keys, picks the subset for the current keyboard mode and lays it out
 * in pixels. collectKey filters rows and keys by mode into a caller's list and records the shift,
 * predication, backspace, space, switch and enter keys by their codes. It then calls
 * updateDimension to set each key's bounds from the input view size and the theme ratios. The
 * other methods change those recorded keys: the shift state cycles through three values and picks
 * the shift icon, and the remaining special keys take their icons or label from the theme and the
 * current config.
 */
package com.gardanex.inputmethod.view.keyboard;

import android.content.Context;

import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeThemes;
import com.gardanex.inputmethod.library.R;

import java.util.ArrayList;
import java.util.List;

public class GKeyboardInfo {
    List<GRow> rows;
    private CoreEnv mCoreEnv;
    int keyboardMode;
    int resId;
    int width;
    int height;
    /**
     * Every shift key of the current mode; a layout may hold more than one, and all of them get
     * the same icon.
     */
    ArrayList<GKey> mShiftKey = new ArrayList<GKey>();
    private ArrayList<Boolean> mShiftFlag = new ArrayList<Boolean>();
    /**
     * Cycles through 0, 1 and 2. 0 is the reset state, and updateCapitalMode drops 1 back to 0
     * after one use.
     */
    private int mShiftState;
    private int mLastShiftFlag;
    private GKey mPredicationKey = null;
    private GKey mBackspaceKey = null;
    private GKey mSpaceKey = null;
    private GKey mSwitchKeyCn = null;
    private GKey mSwitchKeyEN = null;
    private GKey mEnterKey = null;
    private ImeThemes mImeThemes = null;

    public GKeyboardInfo(Context context, int xmlResId, int keyboardMode) {
        rows = new ArrayList<GRow>();
        this.keyboardMode = keyboardMode;
        resId = xmlResId;
        mCoreEnv = CoreEnv.getInstance();
        mImeThemes = mCoreEnv.getImeThemes();
        mShiftState = 0;
    }

    public void setKeyboardMode(int newKeyboardMode) {
        keyboardMode = newKeyboardMode;
    }

    /**
     * A row or key with keyboardMode 0 belongs to every mode; any other value keeps it only when
     * it equals this keyboard's mode. The list is cleared first, so afterwards it holds only this
     * mode's rows.
     */
    public void collectKey(List<GRow> list) {
        list.clear();
        int rowNo = rows.size();
        // initiate the mShiftKey!
        mShiftKey.clear();

        for (int i = 0; i < rowNo; i++) {
            GRow origRow = rows.get(i);
            if (origRow.keyboardMode != 0 && origRow.keyboardMode != this.keyboardMode)
                continue;
            List<GKey> origKeys = origRow.keys;
            int keyNo = origKeys.size();
            // The new row carries the original's margin, full, top and bottom values, and the kept
            // key objects are passed to its addKey.
            GRow newRow = new GRow();
            newRow.margin = origRow.margin;
            newRow.full = origRow.full;
            newRow.top = origRow.top;
            newRow.bottom = origRow.bottom;
            for (int j = 0; j < keyNo; j++) {
                GKey key = origKeys.get(j);
                if (key.keyboardMode != 0 && key.keyboardMode != this.keyboardMode)
                    continue;
                if (key.code == R.id.key_shift)
                    mShiftKey.add(key);
                else if (key.code == R.id.key_predication) {
                    mPredicationKey = key;
                } else if (key.code == R.id.key_backspace) {
                    mBackspaceKey = key;
                } else if (key.code == R.id.key_space) {
                    mSpaceKey = key;
                } else if (key.code == R.id.key_switch_cn) {
                    mSwitchKeyCn = key;
                } else if (key.code == R.id.key_switch_en) {
                    mSwitchKeyEN = key;
                } else if (key.code == R.id.key_enter) {
                    mEnterKey = key;
                    // An empty label rather than a null one lets updateEnterKeyLable, which skips
                    // a null label, set the enter action later.
                    mEnterKey.label = "";
                }

                newRow.addKey(key);
            }
            list.add(newRow);
        }
        // Update the dimension
        updateDimension(list);
    }

    /**
     * Rows are stacked from the top: each row first moves down by the interline ratio of the view
     * height, then takes the key-height ratio. Keys are placed left to right after the row margin
     * and any gap before them, each sized by its width percentage of the view width.
     */
    public boolean updateDimension(List<GRow> rows) {
        int viewWidth = mCoreEnv.getImeConfig().mInputViewWidth;
        int viewHeight = mCoreEnv.getImeConfig().mInputViewHeight;

        int keyHeight = (int) (viewHeight * mImeThemes.mRatioKeyHeight);

        int rowTop = 0;
        int rowNo = rows.size();
        width = 0;
        for (int i = 0; i < rowNo; i++) {
            GRow row = rows.get(i);
            int rowX = 0;
            if (row.margin > 0.001) {
                rowX = (int) (row.margin * viewWidth);
            }
            rowTop = (int) (rowTop + viewHeight * mImeThemes.mRatioInterline);
            int rowBottom = rowTop + keyHeight;
            List<GKey> keys = row.keys;
            int keyNo = keys.size();
            row.top = rowTop;
            row.bottom = rowBottom;
            for (int j = 0; j < keyNo; j++) {
                GKey key = keys.get(j);
                if (key.gapWidthPercentage > 0.001) {
                    rowX += (int) (key.gapWidthPercentage * viewWidth);
                }
                key.left = rowX;
                key.top = rowTop;
                key.width = (int) (key.widthPercentage * viewWidth);
                key.height = keyHeight;
                rowX += key.width;
                key.right = rowX;
                key.bottom = rowBottom;
            }
            // spread the remaining row space evenly between the keys
            if (rowX <= viewWidth - row.margin * viewWidth) {
                float gap = (viewWidth - rowX - row.margin * viewWidth) / keyNo;
                for (int j = 0; j < keyNo; j++) {
                    GKey key = keys.get(j);
                    key.left = (int) (key.left + (j + 1) * gap);
                    key.right = (int) (key.right + (j + 1) * gap);
                }
            }

            // Each laid-out row counts as the full view width, so width ends as the view width
            // when there is a row and as 0 when there is none.
            rowX = viewWidth;
            rowTop = rowBottom;
            if (rowX > width) {
                width = rowX;
            }
        }
        // height is the view height, not the bottom of the last row.
        height = viewHeight;

        return true;
    }

    public int getShiftState() {
        return mShiftState;
    }

    /**
     * Moves the state through 0, 1, 2 and back to 0, then refreshes the icon. resetShiftState and
     * updateCapitalMode change the state without refreshing it, so updateShiftIcon must follow
     * them for the key to match.
     */
    public void switchShiftState() {
        mShiftState = (mShiftState + 1) % 3;
        updateShiftIcon();
    }

    /**
     * 返回当前shift是否为使用一次时序即回到关闭状态
     */
    public boolean isShiftStateResetable() {
        return mShiftState == 1;
    }

    public void resetShiftState() {
        mShiftState = 0;
    }

    /**
     * Consumes a one-use shift: it returns true and resets to 0 only from state 1, and leaves
     * states 0 and 2 unchanged.
     */
    public boolean updateCapitalMode() {
        if (mShiftState == 1) {
            mShiftState = 0;
            return true;
        }

        return false;
    }

    public void updateShiftIcon() {
        if (mShiftKey.isEmpty()) {
            return;
        }
        int iconId = 0;
        // The state indexes mArrShiftStateResIds directly; any value other than 1 or 2 uses entry
        // 0.
        if (mShiftState == 1) {
            iconId = mImeThemes.mArrShiftStateResIds[1];
        } else if (mShiftState == 2) {
            iconId = mImeThemes.mArrShiftStateResIds[2];
        } else {
            iconId = mImeThemes.mArrShiftStateResIds[0];
        }
        for (GKey key : mShiftKey) {
            // icon is cleared along with the new iconId, so the old Drawable is not kept beside
            // it.
            key.iconId = iconId;
            key.icon = null;
        }
    }

    public void updatePredicationState() {
        if (mPredicationKey == null) {
            return;
        }
        int iconId = 0;
        // The look follows the setting, which the key or the settings page may have changed.
        if (mCoreEnv.getImeConfig().mIsDictOpen == 1) {
            iconId = mImeThemes.mArrDictStateResIds[1];
        } else {
            iconId = mImeThemes.mArrDictStateResIds[0];
        }
        mPredicationKey.iconId = iconId;
        mPredicationKey.icon = null;
    }

    /**
     * This and the setters below apply only when collectKey found the key; a missing key is
     * skipped.
     */
    public void setBackspaceKeyBg() {
        if (mBackspaceKey != null) {
            mBackspaceKey.iconId = mImeThemes.mBackspaceKeyBg;
            mBackspaceKey.icon = null;
        }
    }

    public void setSpaceKeyBg() {
        if (mSpaceKey != null) {
            mSpaceKey.iconId = mImeThemes.mSpaceKeyBg;
            mSpaceKey.icon = null;
        }
    }

    public void setSwitchKeyBg() {
        if (mSwitchKeyCn != null) {
            mSwitchKeyCn.iconId = mImeThemes.mSwitchKeyCnBg;
            mSwitchKeyCn.icon = null;
        }

        if (mSwitchKeyEN != null) {
            mSwitchKeyEN.iconId = mImeThemes.mSwitchKeyEnBg;
            mSwitchKeyEN.icon = null;
        }
    }

    /**
     * Returns true only when the label was replaced with the config's enter action; a key with a
     * null label is never updated.
     */
    public boolean updateEnterKeyLable() {
        boolean bUpdated = false;
        if (mEnterKey != null && mEnterKey.label != null) {
            if (!mEnterKey.label.equals(mCoreEnv.getEnterAction())) {
                mEnterKey.label = mCoreEnv.getEnterAction();
                bUpdated = true;
            }
        }

        return bUpdated;
    }
}
