/*
 * Robolectric tests that open the settings activity, either on its header list or directly on one
 * preference page, and act on its laid-out rows as a user would. open() first marks this IME
 * enabled and current, then lays the window out at 480 by 1600 pixels so the ListView has child
 * views. row() finds those children by title, tap() clicks them, and switchOn, boxOn and summary
 * read back the row's widget. Values are seeded through CoreEnv before a page opens and read back
 * from CoreEnv after a tap, so each check covers both what a page shows and what it stores. The
 * guide test sets the IME state itself and launches the activity without open(), because open()
 * would overwrite that state.
 */
package com.gardanex.inputmethod.callaime.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.gardanex.inputmethod.ImeHarness;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.library.R;
import com.gardanex.inputmethod.settings.AbstractSettingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

/** The settings screen: its pages, reset, entries, and the guide while the IME is not set up. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Component id written as the default input method when the IME is to be current; its package
     * and class are the ones imeState gives the InputMethodInfo.
     */
    static final String IME_ID = "com.gardanex.inputmethod.callaime/.main.GardanexIME";

    /** The system's state: this IME enabled or not, current or not. */
    static void imeState(boolean enabled, boolean current) {
        Context app = RuntimeEnvironment.getApplication();
        InputMethodInfo info = new InputMethodInfo("com.gardanex.inputmethod.callaime",
                "com.gardanex.inputmethod.callaime.main.GardanexIME", "IME", null);
        // Enabled means the shadow InputMethodManager lists this IME among the enabled ones; not
        // enabled gives an empty list.
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(enabled ? Collections.singletonList(info) : new ArrayList<>());
        // Current means the secure DEFAULT_INPUT_METHOD setting names IME_ID; otherwise it names a
        // different component, so this IME is at most enabled and never selected.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current ? IME_ID : "com.example.other/.OtherIme");
    }

    /**
     * Launches SettingBaseActivity with the IME enabled and current, so it shows settings rather
     * than starting the guide; a null page opens the header list, and a fragment class opens that
     * page.
     */
    static SettingBaseActivity open(Class<?> page) {
        imeState(true, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingBaseActivity.class);
        if (page != null) {
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, page.getName());
        }
        // setup() drives the activity through create, start, resume and visible, so the fragment's
        // view exists on return.
        SettingBaseActivity a = Robolectric.buildActivity(SettingBaseActivity.class, intent).setup().get();
        View decor = a.getWindow().getDecorView();
        // Measuring and laying out at a fixed size makes the ListView create its row views;
        // without this getChildCount() is 0 and row() finds nothing. Only rows that fit in the
        // 1600 pixels are created, so a title further down cannot be found.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        return a;
    }

    /** The rows of a settings page as laid out on the screen. */
    static ListView page(Class<?> page) {
        // Relies on the opened page being the first fragment the manager holds.
        Fragment f = open(page).getFragmentManager().getFragments().get(0);
        return f.getView().findViewById(android.R.id.list);
    }

    /**
     * Matches the exact title text among the ListView's created children only; a title that is
     * missing or off screen fails the test with an AssertionError.
     */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A finger on the row: the row's own listener, or else the list's item click. */
    static void tap(ListView list, String title) {
        View row = row(list, title);
        // performClick() returns false when the row has no click listener of its own; the click
        // then goes through the ListView's item click with the row's position and id.
        if (!row.performClick()) {
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        }
        // Idling runs the work the click posted, such as dialogs, storage and summary updates,
        // before the caller checks.
        ImeHarness.idle();
    }

    static boolean switchOn(ListView list, String title) {
        // Switch rows use the library's widget_switcher id, not android.R.id.checkbox as the fuzzy
        // page's boxes do.
        return ((Switch) row(list, title).findViewById(R.id.widget_switcher)).isChecked();
    }

    static String summary(ListView list, String title) {
        return ((TextView) row(list, title).findViewById(android.R.id.summary)).getText().toString();
    }

    static boolean boxOn(ListView list, String title) {
        return ((CheckBox) row(list, title).findViewById(android.R.id.checkbox)).isChecked();
    }

    static int stored(int key) {
        // The default -1 tells a key that was never stored from one stored as 0.
        return CoreEnv.getInstance().getSPIntValue(key, -1);
    }

    @Test
    public void switchPageShowsAndStoresTheValuesAndTheImeUsesThemAtItsNextStart() {
        // Seeded before the page opens, so the switches must show 1 as on and 0 as off.
        CoreEnv.getInstance().updateIntValue(R.string.config_setting_base_sound, 1);
        CoreEnv.getInstance().updateIntValue(R.string.config_setting_base_vibrate, 0);
        ListView base = page(AbstractSettingMainActivity.SettingBase.class);
        assertTrue(switchOn(base, "按键音"));
        assertFalse(switchOn(base, "按键振动"));
        // Tapping the off switch turns it on and stores 1 at once, without leaving the page.
        tap(base, "按键振动");
        assertTrue(switchOn(base, "按键振动"));
        assertEquals(1, stored(R.string.config_setting_base_vibrate));
        // The IME starts only after the change, so the check is that a start reads the stored
        // value rather than its own default.
        ImeHarness.start();
        assertEquals(1, CoreEnv.getInstance().getImeConfig().mIsVibrateOn);
    }

    @Test
    public void listPageShowsAndStoresTheChosenEntry() {
        // Seeding style 3 and colour 2 checks that the summaries come from the stored numbers and
        // not from a default entry.
        CoreEnv.getInstance().updateIntValue(R.string.config_stroke_style, 3);
        CoreEnv.getInstance().updateIntValue(R.string.config_stroke_color, 2);
        ListView hw = page(AbstractSettingMainActivity.SettingHandwriting.class);
        assertEquals("毛笔", summary(hw, "笔迹样式"));
        assertEquals("蓝色", summary(hw, "笔迹颜色"));
        tap(hw, "笔迹样式");
        // The first item of the choice dialog is stored as 1, not 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ImeHarness.idle();
        assertEquals(1, stored(R.string.config_stroke_style));
        assertEquals("圆珠笔", summary(hw, "笔迹样式"));
    }

    @Test
    public void fuzzyPageTicksTheBitsOfTheStoredMask() {
        // The mask 2 | 64 = 66 sets the bits for c = ch and an = ang; z = zh is bit 1 and stays
        // clear.
        CoreEnv.getInstance().updateIntValue(R.string.config_kb_pinyin_fuzzy, 2 | 64);
        ListView fuzzy = page(AbstractSettingMainActivity.SettingFuzzy.class);
        assertTrue(boxOn(fuzzy, "c = ch"));
        assertTrue(boxOn(fuzzy, "an = ang"));
        assertFalse(boxOn(fuzzy, "z = zh"));
        // Ticking z = zh ORs in bit 1, so 66 becomes 67.
        tap(fuzzy, "z = zh");
        assertEquals(1 | 2 | 64, stored(R.string.config_kb_pinyin_fuzzy));
        // Unticking c = ch clears bit 2, so 67 becomes 65 and the other bits are untouched.
        tap(fuzzy, "c = ch");
        assertEquals(1 | 64, stored(R.string.config_kb_pinyin_fuzzy));
        assertFalse(boxOn(fuzzy, "c = ch"));
    }

    @Test
    public void resetAsksThenRestoresTheDefaults() {
        // Non-default values seeded before the reset: sound on, dictionary off and prediction type
        // 1, the last set through ImeConfig's own update.
        CoreEnv.getInstance().updateIntValue(R.string.config_setting_base_sound, 1);
        CoreEnv.getInstance().updateIntValue(R.string.config_is_dict_open, 0);
        CoreEnv.getInstance().getImeConfig().updatePredictType(1);
        ListView headers = open(null).findViewById(android.R.id.list);
        tap(headers, "恢复默认设置");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否需要将输入法相关设置重置？", shadowOf(dialog).getMessage().toString());
        // The negative button must leave the values as they were, checked here on the sound key.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ImeHarness.idle();
        assertEquals(1, stored(R.string.config_setting_base_sound));

        tap(headers, "恢复默认设置");
        // The positive button restores defaults: sound back to 0 and dictionary back to 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeHarness.idle();
        assertEquals(0, stored(R.string.config_setting_base_sound));
        assertEquals(1, stored(R.string.config_is_dict_open));
        // the association button, the switch and the prediction read one value
        assertEquals(stored(R.string.config_pinyin_predict_type), CoreEnv.getInstance().getImeConfig().mPredictType);
    }

    @Test
    public void entriesOpenThePhrasesHelpContactAndAboutScreens() {
        // One activity serves all four taps; getNextStartedActivity() removes the intent it
        // returns, so each pass sees only the one its own tap started.
        SettingBaseActivity settings = open(null);
        ListView headers = settings.findViewById(android.R.id.list);
        String[][] entries = {{"常用语管理", "PhraseManagerActivity"}, {"使用帮助", "SettingHelpActivity"},
                {"联系我们", "SettingContactUs"}, {"关于", "SettingAboutActivity"}};
        for (String[] entry : entries) {
            tap(headers, entry[0]);
            assertEquals("com.gardanex.inputmethod.callaime.settings." + entry[1],
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void opensTheGuideWhileTheImeIsNotEnabledAndCurrent() {
        // The two states that must lead to the guide: neither enabled nor current, and enabled but
        // not current.
        boolean[][] states = {{false, false}, {true, false}};
        for (boolean[] state : states) {
            imeState(state[0], state[1]);
            // Launched directly rather than through open(), which would set the IME enabled and
            // current again.
            Activity settings = Robolectric.setupActivity(SettingBaseActivity.class);
            assertEquals(SettingGuideActivity.class.getName(),
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        // open() sets both, and then no activity is started.
        assertNull(shadowOf(open(null)).getNextStartedActivity());
    }

    /** Nothing stored yet: each page shows the value the IME uses. */
    @Test
    public void freshPagesShowWhatTheImeUses() {
        ListView hw = page(AbstractSettingMainActivity.SettingHandwriting.class);
        assertFalse(switchOn(hw, "中英文混合手写")); // HandWritingCore: auto off
        assertEquals("中", summary(hw, "笔迹粗细")); // StrokeView: width 2
        ListView base = page(AbstractSettingMainActivity.SettingBase.class);
        assertFalse(switchOn(base, "按键音")); // ImeConfigs: sound off
        // Vibration defaults to on while sound defaults to off, so a page falling back to one
        // shared default for both would fail here.
        assertTrue(switchOn(base, "按键振动"));
        ListView fuzzy = page(AbstractSettingMainActivity.SettingFuzzy.class);
        assertTrue(boxOn(fuzzy, "z = zh") && boxOn(fuzzy, "uan = uang")); // KeyboardCore: every pair
    }
}
