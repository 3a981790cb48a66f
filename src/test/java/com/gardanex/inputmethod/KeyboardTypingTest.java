/*
 * Robolectric tests that type on the IME's keyboards through KeyTapper and check the composing
 * text, the candidate rows, the candidate panel type and the bound EditText. The Chinese QWERTY
 * tests cover candidates, partial choices, space, enter, backspace, the ' separator and unmatched
 * input. The nine-key test reaches its keyboard through the switcher panel. The English test
 * covers dictionary suggestions, shift states, the key preview and password fields, and the last
 * test drives the more-results grid popup. Candidate panel type 0 is the toolbar and type 2 is the
 * prediction list.
 */
package com.gardanex.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.view.keyboard.GKeyboardView;
import com.gardanex.inputmethod.view.keyboard.KeyTapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Typing on the keyboards: Chinese QWERTY, nine-key, English, and the more-results grid. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {
    /**
     * These are library key ids, which KeyTapper.tap uses to press a key by id.
     */
    private static final int SPACE = com.gardanex.inputmethod.library.R.id.key_space;
    private static final int ENTER = com.gardanex.inputmethod.library.R.id.key_enter;
    private static final int BACKSPACE = com.gardanex.inputmethod.library.R.id.key_backspace;
    private static final int SWITCH_EN = com.gardanex.inputmethod.library.R.id.key_switch_en;
    private static final int SHIFT = com.gardanex.inputmethod.library.R.id.key_shift;
    private static final int DICT = com.gardanex.inputmethod.library.R.id.key_predication;

    private static GKeyboardView keyboard(ImeHarness h) {
        return (GKeyboardView) ImeHarness.top(h.inputView);
    }

    private static int candidatePanel() {
        return CoreEnv.getInstance().getCandidatePanelManager().getCurrentPanelType();
    }

    private static String composing(ImeHarness h) {
        // The composing line in the candidate bar shows the input split into syllables with '.
        return ((TextView) ImeHarness.top(h.candidatesView).findViewById(R.id.tv_composing)).getText().toString();
    }

    private static RecyclerView candidates(ImeHarness h) {
        return ImeHarness.top(h.candidatesView).findViewById(R.id.rv_candidates);
    }

    /** The texts of the rows on screen. */
    private static String rows(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Each row's text is followed by a space, so startsWith("你好 ") matches the whole first
            // row and not a longer one.
            sb.append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item)).getText()).append(' ');
        }
        return sb.toString();
    }

    /** Taps the i-th row on screen. */
    private static String tapRow(RecyclerView rv, int i) {
        View row = rv.getChildAt(i);
        String text = ((TextView) row.findViewById(R.id.tv_item)).getText().toString();
        row.performClick();
        ImeHarness.idle();
        return text;
    }

    @Test
    public void pinyinGivesHanziCommitsThemAndPredicts() {
        ImeHarness h = ImeHarness.start();
        KeyTapper.type(keyboard(h), "nihao");
        // nihao is split into the syllables ni and hao.
        assertEquals("ni'hao", composing(h));
        assertTrue(rows(candidates(h)).startsWith("你好 "));
        // Nothing reaches the editor while the input is still composing.
        assertEquals("", h.text());

        tapRow(candidates(h), 0);
        assertEquals("你好", h.text());
        // association is off at first: no predictions, the toolbar comes back
        assertEquals(0, candidatePanel());
        CoreEnv.getInstance().getImeConfig().updatePredictType(1);
        KeyTapper.type(keyboard(h), "nihao");
        tapRow(candidates(h), 0);
        // With association on, committing opens the prediction list (type 2) and clears the
        // composing text.
        assertEquals(2, candidatePanel());
        assertEquals("", composing(h));
        String prediction = tapRow(candidates(h), 0);
        // The prediction is appended after both commits, giving 你好你好 followed by its text.
        assertEquals("你好你好" + prediction, h.text());
    }

    @Test
    public void pinyinSpaceEnterBackspaceSeparatorAndNoEntry() {
        ImeHarness h = ImeHarness.start();
        GKeyboardView kb = keyboard(h);
        // space takes the first candidate, with the part chosen before
        KeyTapper.type(kb, "nihao");
        // Row 1 covers only ni, so after choosing it, 你 is shown together with the remaining hao.
        tapRow(candidates(h), 1);
        assertEquals("你hao", composing(h));
        KeyTapper.tap(kb, SPACE);
        // Space commits the top candidate for hao together with the 你 chosen before.
        assertEquals("你好", h.text());
        assertEquals(0, candidatePanel());
        // a first candidate that covers a part: the rest stays composing, the next space ends it
        KeyTapper.type(kb, "womenshijie");
        KeyTapper.tap(kb, SPACE);
        // The top candidate 我们 covers wo'men only, so shi'jie stays composing after it.
        assertEquals("我们shi'jie", composing(h));
        assertEquals("你好", h.text());
        KeyTapper.tap(kb, SPACE);
        // Typing ， commits the top candidate for the pending pinyin before the comma itself.
        KeyTapper.type(kb, "womenshijie，");
        assertEquals("你好我们世界我们世界，", h.text());
        // ' splits: xi'an is one word, xian another
        KeyTapper.type(kb, "xian");
        // Without the separator, xian is read as one syllable, so 西安 is not the first row.
        assertFalse(rows(candidates(h)).startsWith("西安 "));
        KeyTapper.tap(kb, BACKSPACE);
        KeyTapper.tap(kb, BACKSPACE);
        // Two backspaces remove n and a, leaving xi.
        assertEquals("xi", composing(h));
        KeyTapper.type(kb, "'an");
        KeyTapper.tap(kb, SPACE);
        assertEquals("你好我们世界我们世界，西安", h.text());
        // enter commits the typed letters
        KeyTapper.type(kb, "nihao");
        KeyTapper.tap(kb, ENTER);
        // Enter commits the raw letters, not a candidate.
        assertEquals("你好我们世界我们世界，西安nihao", h.text());
        // no entry: nothing reaches the editor, the toolbar comes back, space still works
        KeyTapper.type(kb, "vvv");
        assertEquals(0, candidatePanel());
        KeyTapper.tap(kb, SPACE);
        // After the unmatched vvv, space leaves the editor text unchanged.
        assertEquals("你好我们世界我们世界，西安nihao", h.text());
    }

    @Test
    public void nineKeyFromSwitcherGivesPinyin() {
        ImeHarness h = ImeHarness.start();
        // The toolbar's switch button shows a panel with the nine-key button, and choosing that
        // button sets keyboard type 4.
        ImeHarness.top(h.candidatesView).findViewById(R.id.ib_switch).performClick();
        ImeHarness.idle();
        ImeHarness.top(h.inputView).findViewById(R.id.ib_nine_key).performClick();
        ImeHarness.idle();
        assertEquals(4, CoreEnv.getInstance().getKeyboardInfo().getKeyboardType());
        GKeyboardView kb = keyboard(h);
        // On the phone keypad 6 4 4 2 6 stand for n, i, h, a and o, which the engine reads as
        // ni'hao.
        KeyTapper.type(kb, "64426");
        assertEquals("ni'hao", composing(h));
        assertTrue(rows(candidates(h)).startsWith("你好 "));
        tapRow(candidates(h), 0);
        assertEquals("你好", h.text());
        // 1 separates: 9 4 1 2 6 is xi'an
        KeyTapper.type(kb, "94126");
        assertEquals("xi'an", composing(h));
        assertTrue(rows(candidates(h)).startsWith("西安 "));
    }

    @Test
    public void englishDictionaryShiftAndPassword() {
        ImeHarness h = ImeHarness.start();
        KeyTapper.tap(keyboard(h), SWITCH_EN);
        assertEquals(1, CoreEnv.getInstance().getKeyboardInfo().getKeyboardType());
        GKeyboardView kb = keyboard(h);
        // Dictionary-key icons: index 0 is shown with the dictionary closed and index 1 with it
        // open, as the later assertions use them.
        int[] dictIcons = CoreEnv.getInstance().getImeThemes().mArrDictStateResIds;
        KeyTapper.type(kb, "hel");
        String rows = rows(candidates(h));
        assertTrue(rows, rows.contains(" help "));
        // The rows text is split on spaces to find which visible row holds help.
        tapRow(candidates(h), Arrays.asList(rows.split(" ")).indexOf("help"));
        assertEquals("help", h.text());
        // dictionary closed: letters go straight; shift once, then locked
        KeyTapper.tap(kb, DICT);
        KeyTapper.type(kb, "ab");
        KeyTapper.tap(kb, SHIFT);
        // the preview shows the key as shift types it; sliding off the keyboard cancels the key
        KeyTapper.press(kb, 'a');
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("A", ((TextView) preview.getContentView()).getText().toString());
        KeyTapper.slideOff(kb);
        assertFalse(preview.isShowing());
        // The touch was cancelled by sliding off, so sliding back and releasing types nothing and
        // the text stays helpab.
        KeyTapper.slide(kb, 'a');
        KeyTapper.release(kb, 'a');
        assertEquals("helpab", h.text());
        // The earlier shift is still armed, so ab becomes Ab; two shifts then lock caps and give
        // AB, and the last shift unlocks.
        KeyTapper.type(kb, "ab");
        KeyTapper.tap(kb, SHIFT);
        KeyTapper.tap(kb, SHIFT);
        KeyTapper.type(kb, "ab");
        KeyTapper.tap(kb, SHIFT);
        assertEquals("helpabAbAB", h.text());
        assertEquals(dictIcons[0], KeyTapper.icon(kb, DICT));
        // the settings page opens the dictionary: the key shows it at the next start
        CoreEnv.getInstance().updateIntValue(com.gardanex.inputmethod.library.R.string.config_is_dict_open, 1);
        kb = keyboard(ImeHarness.start());
        KeyTapper.type(kb, "wo");
        assertEquals(dictIcons[1], KeyTapper.icon(kb, DICT));

        // In a password field the typed letters reach the editor at once, without a composing
        // step.
        ImeHarness p = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        KeyTapper.type(keyboard(p), "ab");
        assertEquals("ab", p.text());
    }

    @Test
    public void moreResultsGrid() {
        ImeHarness h = ImeHarness.start();
        GKeyboardView kb = keyboard(h);
        KeyTapper.type(kb, "ni");
        // ib_get_more opens the grid in a popup window, which is looked up as the application's
        // latest popup.
        View more = ImeHarness.top(h.candidatesView).findViewById(R.id.ib_get_more);
        more.performClick();
        ImeHarness.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View grid = popup.getContentView();
        RecyclerView list = grid.findViewById(R.id.rv_result_list);
        assertTrue(popup.isShowing());
        String bar = rows(candidates(h));
        // The grid shows more rows than the candidate bar does.
        assertTrue(list.getChildCount() > candidates(h).getChildCount());
        // a candidate the bar does not show commits
        String text = tapRow(list, list.getChildCount() - 1);
        assertFalse(bar.contains(text));
        assertFalse(popup.isShowing());
        assertEquals(text, h.text());
        // return keeps the letters; delete removes one, then closes; clear drops them
        KeyTapper.type(kb, "ni");
        more.performClick();
        ImeHarness.idle();
        grid.findViewById(R.id.btn_function_return).performClick();
        assertFalse(popup.isShowing());
        // Return closes the grid and leaves ni composing.
        assertEquals("ni", composing(h));
        more.performClick();
        grid.findViewById(R.id.btn_function_delete).performClick();
        ImeHarness.idle();
        // Delete removes one letter and keeps the grid open while letters remain; deleting the
        // last letter closes it.
        assertTrue(popup.isShowing());
        assertEquals("n", composing(h));
        grid.findViewById(R.id.btn_function_delete).performClick();
        assertFalse(popup.isShowing());
        KeyTapper.type(kb, "ni");
        more.performClick();
        // Clear drops the composing letters, closes the popup and brings the toolbar back, while
        // the committed text is kept.
        grid.findViewById(R.id.btn_function_clear).performClick();
        ImeHarness.idle();
        assertFalse(popup.isShowing());
        assertEquals(0, candidatePanel());
        assertEquals(text, h.text());
    }
}
