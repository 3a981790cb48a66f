package com.gardanex.inputmethod.view;

import android.content.Context;
import android.content.res.Resources;

import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.callaime.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keyboard made of rows and keys. It provides methods to lay out the rows and
 * keys for displaying the keyboard on-screen.
 */
public class GKeyboard {

    /**
     * Labels shown on the symbol key.
     */
    private String[] labels;

    /**
     * List of rows of GKeyboard.
     */
    List rows = new ArrayList();

    /**
     * Width of the widest row.
     */
    int contentWidth;

    /**
     * Y position below the last row.
     */
    int lastRowTop;

    /**
     * Key instance of Shift.
     */
    GKey shiftKey;

    /**
     * Key instance of Space.
     */
    GKey spaceKey;

    /**
     * Key instance of Enter.
     */
    GKey enterKey;

    /**
     * Current mode of keyboard. Keys with different mode needs to show at
     * different time.
     */
    int mode;

    /**
     * The ID of XmlResource.
     */
    int resId;

    /**
     * Modifier keys list of keyboard. Several keys can be modifier keys.
     */
    ArrayList modifierKeys = new ArrayList();

    /**
     * Key instance of Delete. Used for updating the label of it.
     */
    GKey deleteKey;

    /**
     * Key instance of Symbol. Used for updating the label of it.
     */
    GKey labelKey;

    /**
     * Whether the layout is fixed and needs no recalculation.
     */
    private boolean layoutReady;

    /**
     * Row height used by the last layout.
     */
    private int cachedUnit;

    private int state = 0;

    /**
     * Last mode of modifier keys.
     */
    private int lastModifierMode = -1;

    /**
     * Last state of space key.
     */
    private int lastSpaceState = -1;

    /**
     * Last state of enter key.
     */
    private int lastEnterState = -1;

    /**
     * Context for loading resources.
     */
    private Context context;

    /**
     * The environment to which this class is communicated.
     */
    private IMEEnv env;

    /**
     * Create a keyboard for a xml file.
     * 
     * @param context The context of current application.
     * @param resourceId The resource id of the xml file.
     * @param xmlMode The mode of the keyboard layout.
     */
    public GKeyboard(Context context, int resourceId, int xmlMode) {
        String message = "resId：" + resourceId;
        LogUtil.e();
        this.context = context;
        this.mode = xmlMode;
        this.resId = resourceId;
        env = IMEEnv.getInstance();
    }

    /**
     * Construct a dynamic keyboard from a string array, and assume each row has
     * 6 keys.
     * 
     * @param context The context of current application.
     * @param sequences The string sequences used for constructing a dynamic
     *            keyboard.
     */
    public GKeyboard(Context context, CharSequence[] sequences) {
        this.context = context;
        this.rows = new ArrayList();
        IMEEnv env = IMEEnv.getInstance();

        int keyNum = sequences.length;
        String message = "keyNum：" + sequences.length + "==" + sequences;
        LogUtil.e();
        // Keys are square, three quarters of the row height; for example, a row height of 80 gives
        // 60 x 60 px keys.
        int keyWidth = (env.getRowHeight() * 3) / 4;
        int keyHeight = (env.getRowHeight() * 3) / 4;

        int verticalGap = 0;
        int xPos;
        // The row count rounds up, six keys per row: 13 sequences give 3 rows, the last holding
        // one key.
        int rows = (keyNum / 6);
        if ((keyNum % 6) != 0) {
            rows++;
        }

        int count = 0;
        int startY = 0;
        int endY = startY + keyHeight
                + verticalGap;
        for (int i = 0; i < rows; i++) {
            GRow curRow = new GRow();
            this.rows.add(curRow);
            curRow.top = startY;
            curRow.bottom = endY;

            xPos = 0;
            // count runs across rows, so every row but the last is full and the last stops at
            // keyNum.
            for (int j = 0; j < 6 && count < keyNum; j++, count++) {
                GKey key = new GKey();
                curRow.addKey(key);

                key.left = xPos;
                key.top = startY;
                xPos += keyWidth + 0;
                key.right = xPos;

                key.height = keyHeight;
                key.width = keyWidth;

                key.bottom = endY;
                key.label = sequences[count];
                // The code is the first char of the sequence, so every sequence must be non-empty.
                key.code = sequences[count].charAt(0);
            }
            startY = startY + keyHeight + 0;
            endY = startY + keyHeight;

            // contentWidth ends as the widest row, which is 6 * keyWidth whenever keyNum >= 6.
            if (xPos > contentWidth) {
                contentWidth = xPos;
            }
        }
        lastRowTop = startY;
        // With layoutReady set, layoutRows returns at once, so this grid keeps its fixed pixel
        // size and is never stretched to the keyboard width.
        layoutReady = true;
        cachedUnit = keyHeight;
        this.env = IMEEnv.getInstance();

    }

    /**
     * Set current mode of the keyboard.
     * 
     * @param mode The mode.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Rebuild the all rows of the keyboard.
     * 
     * @param newRows the list of new keys.
     */
    public final void rebuildRows(List newRows) {
        // Clear the keys.
        newRows.clear();
        // Special-key references are reset before the scan so a key hidden in the new mode is not
        // kept. deleteKey is not reset here, so it keeps any earlier match.
        modifierKeys.clear();
        shiftKey = null;
        spaceKey = null;
        enterKey = null;
        labelKey = null;
        int rows = this.rows.size();
        // Loop each row, and each key of the row.
        for (int row = 0; row < rows; row++) {
            GRow curRow = (GRow) this.rows.get(row);
            // Row mode 0 means the row is shown in every mode; any other value shows it only in
            // that mode.
            if (curRow.mode != 0
                    && curRow.mode != this.mode) {
                // If row mode is not the same as the mode of current keyboard,
                // it will not be displayed.
                continue;
            }
            List rowKeys = curRow.keys;
            int keys = rowKeys.size();

            // The new row copies the row settings but holds the same GKey objects, so the later
            // layout moves the keys of this.rows too.
            GRow newRow = new GRow();
            newRow.margin = curRow.margin;
            newRow.fillWidth = curRow.fillWidth;
            newRow.top = curRow.top;
            newRow.bottom = curRow.bottom;

            for (int key = 0; key < keys; key++) {
                GKey k = (GKey) rowKeys.get(key);
                if (k.mode != 0 && k.mode != this.mode) {
                    // If key mode is not the same as the mode of current
                    // keyboard, it will not be displayed.
                    continue;
                }
                // When several visible keys share one of these codes, the last one wins. Every key
                // with the modifier code is collected instead.
                switch (k.code) {
                    case 2131427342:
                        spaceKey = k;
                        break;
                    case 2131427351:
                        enterKey = k;
                        break;
                    case 2131427334:
                        deleteKey = k;
                        break;
                    case 2131427350:
                    case 2131427352:
                        labelKey = k;
                        break;
                    case 2131427330:
                        this.shiftKey = k;
                        break;
                    case 2131427337:
                        modifierKeys.add(k);
                        break;
                    default:
                        break;
                }
                newRow.addKey(k);
            }
            newRows.add(newRow);
        }
        // Zeroing the cached unit makes layoutRows recompute even if the row height has not
        // changed.
        cachedUnit = 0;
        layoutRows(newRows);
    }

    /**
     * Update the icon of modifier keys.
     * 
     * @return true if update successfully, otherwise false.
     */
    public final boolean updateModifierIcons() {
        int icon_res = 0;

        int state = IMEEnv.getInstance().getModifierMode();
        // lastModifierMode starts at -1, so the first call always assigns icons. Later calls do so
        // only when the mode has changed.
        if (!modifierKeys.isEmpty() && lastModifierMode != state) {
            // The icon also depends on the key appearance setting.
            switch (state) {
                case 1:
                    // An option value other than 0 or 1 leaves icon_res at 0.
                    switch (env.getOption(2131230738)) {
                        case 0:
                            icon_res = 2130838078;
                            break;
                        case 1:
                            icon_res = 2130838079;
                            break;
                    }
                    break;
                case 2:
                    switch (env.getOption(2131230738)) {
                        case 0:
                            icon_res = 2130838081;
                            break;
                        case 1:
                            icon_res = 2130838082;
                            break;
                    }
                    break;
                default:
                    switch (env.getOption(2131230738)) {
                        case 0:
                            icon_res = 2130838076;
                            break;
                        case 1:
                            icon_res = 2130838077;
                            break;
                    }
                    break;
            }

            GKey modifierKey;
            Iterator it = modifierKeys.iterator();
            while (it.hasNext()) {
                modifierKey = (GKey) it.next();
                modifierKey.iconResId = icon_res;
                // The drawable is dropped so it is reloaded from the new iconResId.
                modifierKey.iconDrawable = null;
            }
            lastModifierMode = state;
            return true;
        }
        // On this path icon_res is still 0, so the method returns false.
        return icon_res != 0;
    }

    /**
     * Refresh the keyboard, including the icon of modifier keys.
     */
    public final void refreshKeyboard() {
        // The mode is refreshed first, because updateModifierIcons reads it.
        IMEEnv.getInstance().updateModifierMode();
        updateModifierIcons();
    }

    /**
     * Layout the keyboard keys, call this method before drawing the keyboard
     * view.
     * 
     * @param rows_ The list of keyboard rows.
     * @return true if layout successfully, otherwise false.
     */
    public final boolean layoutRows(List rows_) {
        // Do we update the layout?
        if (layoutReady == true) {
            // Keyboards built from a sequence array keep their own grid.
            return false;
        }

        IMEEnv env = IMEEnv.getInstance();
        int rowHeight = env.getRowHeight();
        // The same row height as the last layout means positions are current, so nothing is
        // redone.
        if (this.cachedUnit == rowHeight) {
            return false;
        }

        int unitHeight = rowHeight;
        // The first row starts 2 px below the top.
        int startY = 2;
        int endY = startY + unitHeight + 0;
        int rows = rows_.size();

        contentWidth = 0;
        int allUnits = env.getKeyboardWidth();
        for (int i = 0; i < rows; i++) {
            GRow curRow = (GRow) rows_.get(i);
            // Margin is a fraction of the keyboard width, and values up to 0.001 count as none:
            // 0.05 of 720 px is 36 px.
            int rowXOfPixels = (curRow.margin > 0.001) ? (int) (curRow.margin * allUnits) : 0;
            List rowKeys = curRow.keys;
            int keys = rowKeys.size();

            curRow.top = startY;
            curRow.bottom = endY;

            int startXOfPixleOnLastKey = rowXOfPixels;
            for (int j = 0; j < keys; j++) {
                GKey key = (GKey) rowKeys.get(j);
                key.left = startXOfPixleOnLastKey;
                key.top = startY;
                // widthPercent is a fraction of the keyboard width: 0.1 * 720 = 72 px. Truncation
                // can leave pixels unused at the row end.
                key.width = (int) (key.widthPercent * allUnits);
                key.height = unitHeight;
                startXOfPixleOnLastKey = key.left + key.width + 0;
                key.right = startXOfPixleOnLastKey;

                key.bottom = endY;
            }

            // Leftover width is spread only when the keys do not already overflow the keyboard
            // width.
            if (curRow.fillWidth == true && startXOfPixleOnLastKey <= allUnits) {
                int extra = allUnits - startXOfPixleOnLastKey;
                // Keys are shifted, not widened. With 25 px extra and 10 keys, unit is 2, key j
                // moves by 2 * (j + 1), and the last key moves 20 px.
                int unit = extra / keys;
                startXOfPixleOnLastKey = allUnits;
                if (unit > 0) {
                    int totalDiff = unit;
                    for (int j = 0; j < keys; j++) {
                        GKey key = (GKey) rowKeys.get(j);
                        key.left += totalDiff;
                        key.right += totalDiff;
                        totalDiff += unit;
                    }
                } else {
                    // When extra is smaller than the key count, only the last extra keys move:
                    // with 3 px they move 3, 2 and 1 px from the end.
                    for (int j = keys - 1; extra > 0; j--, extra--) {
                        GKey key = (GKey) rowKeys.get(j);
                        key.left += extra;
                        key.right += extra;
                    }
                }

            }
            // After the last row, the bottom edge comes from the environment whenever it differs
            // from the computed one.
            startY = (i == rows - 1 && this.env.getLastRowTop() != endY) ? this.env
                    .getLastRowTop() : endY;
            endY = startY + unitHeight + 0;
            if (startXOfPixleOnLastKey > contentWidth) {
                contentWidth = startXOfPixleOnLastKey;
            }
        }
        lastRowTop = startY;
        // The row height is cached so the next call with the same height returns early.
        this.cachedUnit = rowHeight;
        return true;
    }

    /**
     * Update the label of Delete key.
     * 
     * @return true if the label was already up to date, otherwise false.
     */
    public final boolean updateDeleteLabel() {

        if (deleteKey == null) {
            return false;
        }

        int state = IMEEnv.getInstance().getKeyboardInfo().deleteLabelId;
        String label = null;

        Resources res = context.getResources();

        boolean pair;
        // Unknown ids fall through to the default, which shares the first case: same label, pair
        // off.
        switch (state) {
            default:
            case 2131231091:
                label = res.getString(2131231091);
                pair = false;
                break;
            case 2131231092:
                label = res.getString(2131231092);
                pair = true;
                break;
            case 2131231093:
                label = res.getString(2131231093);
                pair = true;
                break;
            case 2131231094:
                label = res.getString(2131231094);
                pair = true;
                break;
            case 2131231095:
                label = res.getString(2131231095);
                pair = true;
                break;
            case 2131231096:
                label = res.getString(2131231096);
                pair = true;
                break;
            case 2131231097:
                label = res.getString(2131231097);
                pair = false;
                break;
            case 2131231090:
                label = res.getString(2131231090);
                pair = false;
                break;
        }
        // The pair flag is pushed to the environment even when the label is unchanged.
        env.deletePairMode = pair;
        // The result is true when the label was already current, the opposite of "changed".
        boolean result = label.equals(deleteKey.label);
        deleteKey.label = label;
        return result;
    }

    /**
     * Update the icon of space key.
     * 
     * @return true if the icon is changed, otherwise false.
     */
    public final boolean updateSpaceIcon() {

        boolean changed = false;
        int state = IMEEnv.getInstance().getPreference(2131230896);

        // lastSpaceState starts at -1, so the first call always runs. A state other than 0 or 1
        // still counts as a change: it drops the drawable but sets no new icon.
        if (spaceKey != null && lastSpaceState != state) {
            changed = true;
            if (state == 0) {
                switch (env.getOption(2131230738)) {
                    case 0:
                        spaceKey.iconResId = 2130838101;
                        break;
                    case 1:
                        spaceKey.iconResId = 2130838102;
                        break;
                }
            } else if (state == 1) {
                switch (env.getOption(2131230738)) {
                    case 0:
                        spaceKey.iconResId = 2130838061;
                        break;
                    case 1:
                        spaceKey.iconResId = 2130838062;
                        break;
                }
            }
            spaceKey.iconDrawable = null;
            lastSpaceState = state;
        }
        return changed;
    }

    /**
     * Update the icon of enter key.
     * 
     * @return true if the icon is changed, otherwise false.
     */
    public final boolean updateEnterIcon() {

        boolean changed = false;
        IMEEnv env = IMEEnv.getInstance();
        int state = env.getOption(2131230734);

        if (enterKey != null && lastEnterState != state) {
            changed = true;
            if (state == 0) {
                switch (this.env.getOption(2131230738)) {
                    case 0:
                        enterKey.iconResId = 2130838067;
                        break;
                    case 1:
                        enterKey.iconResId = 2130838068;
                        break;
                }
            } else if (state == 1) {
                enterKey.iconResId = 2130838070;
            }
            enterKey.iconDrawable = null;
            lastEnterState = state;
            // Both options are written with the same state, so the second one always follows the
            // first.
            env.setOption(2131230734, state);
            env.setOption(2131230731, state);
        }
        return changed;

    }

    /**
     * Switching the icon of space key.
     */
    public final void toggleSpace() {

        IMEEnv env = IMEEnv.getInstance();
        int state = env.getPreference(2131230896);

        // spaceKey must have been found by rebuildRows, as there is no null check here. Updating
        // lastSpaceState makes the next updateSpaceIcon see no change.
        state = (state == 0) ? 1 : 0;
        env.setPreference(2131230896, state);
        if (state == 0) {
            switch (this.env.getOption(2131230738)) {
                case 0:
                    spaceKey.iconResId = 2130838101;
                    break;
                case 1:
                    spaceKey.iconResId = 2130838102;
                    break;
            }
        } else {
            switch (this.env.getOption(2131230738)) {
                case 0:
                    spaceKey.iconResId = 2130838061;
                    break;
                case 1:
                    spaceKey.iconResId = 2130838062;
                    break;
            }
        }
        spaceKey.iconDrawable = null;
        lastSpaceState = state;
    }

    /**
     * Switching the icon of enter key.
     */
    public final void toggleEnter() {

        IMEEnv env = IMEEnv.getInstance();
        int state = env.getOption(2131230734);

        // enterKey must exist. The flipped state is mirrored into the option that commitCurrent
        // checks before adding a trailing space.
        state = (state == 0) ? 1 : 0;
        if (state == 0) {
            switch (this.env.getOption(2131230738)) {
                case 0:
                    enterKey.iconResId = 2130838067;
                    break;
                case 1:
                    enterKey.iconResId = 2130838068;
                    break;
            }
        } else {
            enterKey.iconResId = 2130838070;
        }
        enterKey.iconDrawable = null;
        lastEnterState = state;
        env.setOption(2131230734, state);
        env.setOption(2131230731, state);
    }

    /**
     * Update the label of Symbol key.
     * 
     * @return true if the symbol key exists, otherwise false.
     */
    public final boolean updateSymbolLabel() {

        if (this.labels == null) {
            Resources res = context.getResources();
            // The labels are loaded once. The array needs at least five entries for indexes 0 to
            // 4; other indexes leave the label unchanged.
            labels = res.getStringArray(2131296256);
        }

        boolean changed;
        if (labelKey != null) {
            // true whenever the key exists, even if its label did not change.
            changed = true;
            switch (IMEEnv.getInstance().symbolLabelIndex) {
                case 0:
                    labelKey.label = labels[0];
                    break;
                case 1:
                    labelKey.label = labels[1];
                    break;
                case 2:
                    labelKey.label = labels[2];
                    break;
                case 3:
                    labelKey.label = labels[3];
                    break;
                case 4:
                    labelKey.label = labels[4];
                    break;
                default:
                    break;
            }
        } else {
            changed = false;
        }
        return changed;
    }
}
