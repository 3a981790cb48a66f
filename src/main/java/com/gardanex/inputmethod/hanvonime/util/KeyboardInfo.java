/*
 * Tracks the keyboard's layout, input mode and handwriting language, stores them as IMEEnv state
 * and opens or closes the handwriting and keyboard recognizers to match. loadSettings keeps the
 * in-memory values if isSettingsValid passes, else reads the stored state, else builds a
 * country-based default. setLayout stages a change under pending, which rollbackChange undoes.
 * selectLayout, cycleLayout and cycleLanguage change the values and call persistSettings. Language
 * steps walk Dict.languageOrder, skipping entries whose Dict.languageKeys setting is not 1.
 */
package com.gardanex.inputmethod.hanvonime.util;

import android.util.Log;

import com.gardanex.inputmethod.library.Dict;
import com.gardanex.inputmethod.library.HandwritingRecognition;
import com.gardanex.inputmethod.library.KeyboardRecognition;
import com.gardanex.inputmethod.library.Native;

import java.util.HashMap;
import java.util.Locale;

public class KeyboardInfo {

    public int inputMode;
    
    public int layout;
    
    /**
     * While true, persistSettings and updateRecognizers do nothing; setLayout sets it and
     * rollbackChange clears it.
     */
    public boolean pending;
    
    /**
     * updateRecognizers compares against these to skip a reload when nothing changed; setting
     * lastLayout to -1 forces the next reload.
     */
    public int lastInputMode;
    public int lastLayout;
    
    public int languageType;
    /**
     * Position in Dict.languageOrder, -1 when none; languageType is the Dict.languageTypes entry
     * for that position.
     */
    public int languageIndex;
    
    private int defaultLayout;

    public int styleId;

    public KeyboardInfo() {
        
        // The -1 values fail isSettingsValid, so the first loadSettings reads the stored state.
        inputMode = -1;
        layout = -1;
        lastInputMode = -1;
        lastLayout = -1;
        
        languageType = 2131230965;
        languageIndex = -1;
        
        defaultLayout = 2131034131;
        styleId = 2131427354;
    }
    
    // Saves the current keyboard state and reloads the recognizers for it.
    private void persistSettings() {
        
        if (!pending) {
            IMEEnv env = IMEEnv.getInstance();
            
            env.putState(2131230778
                , layout);

            env.putState(2131230780
                , languageType);

            env.putState(2131230779
                , inputMode);
                
            env.putState(2131230781
                , languageIndex);
            
            updateRecognizers();
        }
    }

    /**
     * Runs only when nothing is pending and the layout or mode differs from the last values.
     * Layout 2131034115 with setting 2131230751 at 1 closes handwriting and reopens the keyboard
     * recognizer. Layout 2131034118 reopens handwriting for languageType. Other layouts close
     * handwriting and reopen the keyboard recognizer, unless the layout is 2131034117.
     */
    private void updateRecognizers() {

        if (!pending
         && (lastLayout != layout
         || lastInputMode != inputMode)) {

            if (layout == 2131034115 
                && IMEEnv.getInstance().getSetting(2131230751) == 1) {
                
                HandwritingRecognition.getInstance().close();
                HandwritingRecognition.getInstance().process();
                
                KeyboardRecognition.getInstance().close();
                KeyboardRecognition.getInstance().open(layout);

            } else if (layout == 2131034118) {
                
                if (IMEEnv.getInstance().getSetting(2131230721) == 2) {
                    
                    KeyboardRecognition.getInstance().close();
                }

                HandwritingRecognition r = HandwritingRecognition.getInstance();
                r.close();
                r.open(languageType);
 
            } else {

                HandwritingRecognition.getInstance().close();

                if (layout != 2131034117) {

                    KeyboardRecognition.getInstance().close();
                    KeyboardRecognition.getInstance().open(layout);
                }
            }
        }
    }

    /**
     * Needs layout and inputMode above zero. Modes 2131427350 and 2131427352 pass when pending, on
     * layout 2131034115, or when keyboard native code is loaded and Dict.keyboardLayouts has the
     * layout. Mode 2131427351 passes only on layout 2131034118, with handwriting native code
     * loaded and languageType matching languageIndex.
     */
    private boolean isSettingsValid() {

        boolean valid = false;

        if (layout > 0 
         && inputMode > 0) {

            if (inputMode == 2131427350
                || inputMode == 2131427352) {

                if (pending 
                 || layout == 2131034115) {

                    valid = true;

                } else if (Native.keyboardLoaded
                    && Dict.keyboardLayouts.containsKey(layout)) {

                    valid = true;
                }
            }

            // handwriting layout: the stored language must still match its index
            if (inputMode == 2131427351
                && layout == 2131034118) {

                valid = false;

                if (Native.handwritingLoaded) {

                    if (languageIndex
                      >= Dict.languageOrder.size()) {

                        // With three languages, index 3 becomes -1, so the check below yields
                        // false instead of reading past the list.
                        languageIndex = -1;
                    }

                    valid = languageIndex >= 0
                        && languageType
                        == Dict.languageTypes[(Integer) Dict.languageOrder.get(languageIndex)];
                }
            }
        }

        return valid;
    }

    /**
     * Style 2131427355 always goes to 2131034132; other styles use defaultLayout, which setLayout
     * updates.
     */
    public final boolean switchToDefaultLayout() {

        return 
            setLayout(styleId == 2131427355
                ? 2131034132 : defaultLayout);
    }

    public final boolean setLayout(int id) {

        // Saving only when nothing is staged keeps the values from before the first of several
        // calls, and rollbackChange restores those.
        if (!pending) {
            lastLayout = layout;
            lastInputMode = inputMode;
        }

        if (id == 2131034130
            || id == 2131034131) {

            // 2131034130 and 2131034131 are swapped by state: the result is 2131034130 when
            // isHandwriting is true, or when layout 2131034118 has type 2131230967 or 2131230968,
            // else 2131034131.
            id = !(isHandwriting()
                || layout == 2131034118
                && (languageType == 2131230967
                || languageType == 2131230968))
                ?  2131034131
                : 2131034130;
        }
        
        boolean changed = false;

        // A change is staged but not stored, since persistSettings is not called here.
        if (layout == id 
            && inputMode == 2131427350) {

            changed = false;

        } else {

            pending = true;
            
            inputMode = 2131427350;
    
            layout = id;
    
            defaultLayout = layout;
            
            changed = true;
        }

        return changed;
    }
    
    public final void rollbackChange() {

        pending = false;
        
        inputMode = lastInputMode;
        layout = lastLayout;
    }

    public final boolean selectLayout(int id) {

        boolean changed = false;

        // Reselecting 2131034118 still proceeds, so its language is rechecked and stored.
        if (id == layout
            && layout != 2131034118) {

            changed = false;

        } else {

            layout = id;
            
            if (layout == 2131034118) {

                inputMode = 2131427351;

            } else if (layout == 2131034115
                    && IMEEnv.getInstance().getSetting(2131230751) == 1) {

                inputMode = 2131427352;

            } else {

                inputMode = 2131427350;
            }
            
            if (inputMode
                == 2131427351) {

                // move to the next enabled language, enabling the first one if none is
                while (IMEEnv.getInstance()
                    .getSetting(Dict.languageKeys[(Integer) Dict.languageOrder.get(languageIndex)])
                        != 1) {

                    // The current index is tested before any increment, so an enabled language
                    // stays selected. With three languages, starting at a disabled index 1 whose
                    // next entry is also disabled, the index reaches 3; the first language is then
                    // enabled and the index becomes 0.
                    languageIndex++;

                    if (languageIndex
                        >= Dict.languageOrder.size()) {

                        IMEEnv.getInstance()
                            .setSetting(Dict.languageKeys[(Integer) Dict.languageOrder.get(0)], 1);

                        languageIndex = 0;
                        break;
                    }
                }
                
                languageType =
                    Dict.languageTypes[(Integer) Dict.languageOrder.get(languageIndex)];
            }

            persistSettings();
            
            changed = true;
        }

        return changed;
    }

    /**
     * Layout 2131034115 counts in any mode; otherwise mode 2131427351 needs language type
     * 2131230967.
     */
    public final boolean isHandwriting() {

        return (inputMode
            == 2131427351
            && languageType == 2131230967)
            || layout == 2131034115;
    }

    /**
     * Each check reloads the recognizers when it passes; the fallback default is stored but does
     * not reload them.
     */
    public final void loadSettings() {
        
        if (isSettingsValid()) {
            
            updateRecognizers();
            
        } else {
            
            IMEEnv env = IMEEnv.getInstance();

            layout = env.getState(2131230778);
            
            inputMode = env.getState(2131230779);
    
            languageType = env.getState(2131230780);
            
            languageIndex = env.getState(2131230781);

            if (isSettingsValid()) {
                
                updateRecognizers();
                
            } else {

                // fall back to a default chosen by the device's country
                layout = 2131034118;

                inputMode =
                    2131427351;

                env = IMEEnv.getInstance();

                // CN and TW use handwriting positions 0 and 1 and both enable
                // Dict.languageKeys[1], which is indexed directly rather than through
                // languageOrder. Other countries get layout 2131034115 in mode 2131427350 with
                // position 2. A null or empty country keeps the stored type and index.
                String country = Locale.getDefault()
                    .getCountry();

                if (country != null
                        && country.length() > 0) {

                    if (country.equalsIgnoreCase("CN")) {

                        languageIndex = 0;
                        
                        env.setSetting(Dict.languageKeys[1], 1);

                        languageType =
                            Dict.languageTypes[(Integer) Dict.languageOrder.get(languageIndex)];

                    } else if (country.equalsIgnoreCase("TW")) {

                        languageIndex = 1;
                        
                        env.setSetting(Dict.languageKeys[1], 1);

                        languageType =
                            Dict.languageTypes[(Integer) Dict.languageOrder.get(languageIndex)];

                    } else {

                        layout =
                            2131034115;
        
                        inputMode =
                            2131427350;

                        languageIndex = 2;
                        
                        env.setSetting(Dict.languageKeys[2], 1);
        
                        languageType =
                            Dict.languageTypes[(Integer) Dict.languageOrder.get(languageIndex)];
                    }
                }

                env.putState(2131230778
                    , layout);

                env.putState(2131230780
                    , languageType);

                env.putState(2131230779
                    , inputMode);
                    
                env.putState(2131230781
                    , languageIndex);
            }
        }
    }

    /**
     * An unknown layout starts at position 0; otherwise positions wrap by the map's size, so with
     * three positions, position 2 goes to (2 + 1) % 3 = 0. Landing on the same layout returns
     * false with no other change.
     */
    public final boolean cycleLayout() {

        HashMap ids = Dict.layoutPositions;

        Integer idx = (Integer) ids.get(layout);

        if (idx == null) {

            idx = 0;

        } else {

            idx = (idx + 1) % ids.size();
        }

        int current = layout;

        layout = (Integer) Dict.layoutsByPosition.get(idx);

        boolean changed = false;

        if (current == layout) {

            changed = false;

        } else {

            lastInputMode = inputMode;
            lastLayout = layout;
            
            changed = true;

            // lastLayout ends at -1, so persistSettings reloads the recognizers.
            lastLayout = -1;

            // Mode and language follow selectLayout's rules, but the language walk is keyed on the
            // layout instead of the mode.
            if (layout == 2131034118) {

                inputMode = 2131427351;

            } else if (layout == 2131034115
                    && IMEEnv.getInstance().getSetting(2131230751) == 1) {

                inputMode = 2131427352;

            } else {

                inputMode = 2131427350;
            }

            if (layout
                == 2131034118) {

                while (IMEEnv.getInstance()
                    .getSetting(Dict.languageKeys[(Integer) Dict.languageOrder.get(languageIndex)])
                        != 1) {

                    languageIndex++;

                    if (languageIndex
                        >= Dict.languageOrder.size()) {

                        IMEEnv.getInstance()
                            .setSetting(Dict.languageKeys[(Integer) Dict.languageOrder.get(0)], 1);

                        languageIndex = 0;
                        break;
                    }
                }

                languageType = Dict.languageTypes
                    [(Integer) Dict.languageOrder.get(languageIndex)];
            }

            persistSettings();
        }

        return changed;
    }

    /**
     * Steps forward with wrap, then skips disabled positions. Reaching the end enables the first
     * language and wraps to 0. count forces position 0 after as many steps as there are languages.
     * With three languages at position 2, the first step wraps to 0.
     */
    public final void cycleLanguage() {

        languageIndex++;

        if (languageIndex >= Dict.languageOrder.size()) {

            languageIndex = 0;
        }

        int count = 0;

        while (IMEEnv.getInstance()
            .getSetting(Dict.languageKeys[(Integer) Dict.languageOrder.get(languageIndex)])
                != 1) {

            languageIndex++;

            if (languageIndex >= Dict.languageOrder.size()) {

                IMEEnv.getInstance()
                    .setSetting(Dict.languageKeys[(Integer) Dict.languageOrder.get(0)], 1);

                languageIndex = 0;
            }

            count++;

            if (count >= Dict.languageOrder.size()) {

                languageIndex = 0;
                break;
            }
        }
        
        languageType =
            Dict.languageTypes[
                (Integer) Dict.languageOrder.get(languageIndex)];

        Log.e("output languageType","!!!!!!!!!!!!!"+languageType);
        
        // Clearing lastLayout makes persistSettings reload the recognizers for the new language.
        lastLayout = -1;
        
        persistSettings();
    }

    /**
     * Makes the next updateRecognizers call reload even when the layout and mode are unchanged.
     */
    public final void resetLastLayout() {
    	
        lastLayout = -1;
    }

}
