/*
 * Robolectric tests of the IME's function keys and key feedback. Keys on GKeyboardView are touched
 * through KeyTapper and panel buttons through Taps. The keyboard's backspace repeat is driven by
 * advancing the main looper's clock. The delete button's repeat runs on a thread, so those checks
 * sleep in real time and poll with ImeHarness.idle() under a 5-second limit. ClickCounter takes
 * over AudioManager's sound effects for one test, and the last test hides and reshows the window
 * to check that composing state does not survive.
 */
package com.gardanex.inputmethod.core;

import static com.gardanex.inputmethod.callaime.panels.Taps.showing;
import static com.gardanex.inputmethod.callaime.panels.Taps.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;

import com.gardanex.inputmethod.ImeHarness;
import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.panels.Taps;
import com.gardanex.inputmethod.utils.UiFeedbackManager;
import com.gardanex.inputmethod.view.keyboard.GKeyboardView;
import com.gardanex.inputmethod.view.keyboard.KeyTapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FunctionKeysTest {
    /**
     * Function keys are found by these library resource ids, which KeyTapper compares with each
     * key's code.
     */
    private static final int KEY_ENTER = com.gardanex.inputmethod.library.R.id.key_enter;
    private static final int KEY_BACKSPACE = com.gardanex.inputmethod.library.R.id.key_backspace;

    private static GKeyboardView keyboard(ImeHarness h) {
        return (GKeyboardView) ImeHarness.top(h.inputView);
    }

    @Test
    public void enterRunsTheActionLanguageKeySwitchesAndHeldBackspaceRepeats() {
        // A single-line field with the search action, so enter has an action to run.
        ImeHarness h = new ImeHarness(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        int[] action = Taps.editorActions(h);
        GKeyboardView kb = keyboard(h);
        KeyTapper.tap(kb, KEY_ENTER);
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
        assertEquals("搜索", KeyTapper.label(kb, KEY_ENTER));

        // Eight characters before the cursor for backspace to remove.
        h.ime.getCurrentInputConnection().commitText("abcdefgh", 1);
        KeyTapper.press(kb, KEY_BACKSPACE);
        // one at once, then from 400 ms every 50 ms
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        KeyTapper.release(kb, KEY_BACKSPACE);
        // With deletes at 0, 400, 450 and 500 ms, the 500 ms of looper time remove 4 of the 8
        // characters, leaving abcd.
        assertEquals("abcd", h.text());

        KeyTapper.tap(kb, com.gardanex.inputmethod.library.R.id.key_switch_en);
        assertTrue(showing(h, KeyboardInfo.KEYBOARD_TYPE_EN_QWERTY));
        // keyboard(h) is fetched again after the switch because the top input view may have
        // changed.
        KeyTapper.tap(keyboard(h), com.gardanex.inputmethod.library.R.id.key_switch_cn);
        assertTrue(showing(h, KeyboardInfo.KEYBOARD_TYPE_CN_QWERTY));
    }

    @Test
    public void enterStartsANewLineWhereTheFieldHasNoActionAndTabSendsTab() {
        // Multi-line and with no action given, so enter has no action to run.
        ImeHarness h = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        KeyTapper.tap(keyboard(h), KEY_ENTER);
        assertEquals("\n", h.text());
        assertEquals("回车", KeyTapper.label(keyboard(h), KEY_ENTER));
        // A one-element array lets the lambda record the key code; the listener returns code < 0,
        // which is false for real codes, so the key still reaches the field.
        final int[] key = {0};
        h.editor.setOnKeyListener((v, code, event) -> (key[0] = code) < 0);
        // Tab is found by its label after switching to the English keyboard.
        KeyTapper.tap(keyboard(h), com.gardanex.inputmethod.library.R.id.key_switch_en);
        KeyTapper.tap(keyboard(h), "Tab");
        assertEquals(KeyEvent.KEYCODE_TAB, key[0]);
    }

    @Test
    public void panelDeleteHeldRepeatsUntilReleased() throws Exception {
        // A number field shows the panel that holds btn_function_delete.
        ImeHarness h = new ImeHarness(InputType.TYPE_CLASS_NUMBER);
        h.ime.getCurrentInputConnection().commitText("1234567890", 1);
        View delete = ImeHarness.top(h.inputView).findViewById(R.id.btn_function_delete);
        touch(delete, MotionEvent.ACTION_DOWN);
        // the long press starts a thread that sends deletes to the application's handler
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // From here deletes arrive from another thread, so the loop waits in real time and idles
        // so posted deletes run, until at most 6 of the 10 digits remain or 5 seconds pass.
        long end = System.currentTimeMillis() + 5000;
        while (h.text().length() > 6 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ImeHarness.idle();
        }
        touch(delete, MotionEvent.ACTION_UP);
        int left = h.text().length();
        assertTrue(left <= 6);
        // The count taken at release must not drop during 300 ms more with the looper idled.
        Thread.sleep(300);
        ImeHarness.idle();
        assertEquals(left, h.text().length());

        // a cancelled gesture (the finger slides off) ends the repeat too
        h.ime.getCurrentInputConnection().commitText("12345678", 1);
        // Eight more digits; the loop waits until at least 4 of them are gone before cancelling.
        touch(delete, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        end = System.currentTimeMillis() + 5000;
        while (h.text().length() > left + 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ImeHarness.idle();
        }
        // ACTION_CANCEL, not ACTION_UP, ends this press.
        touch(delete, MotionEvent.ACTION_CANCEL);
        left = h.text().length();
        Thread.sleep(300);
        ImeHarness.idle();
        assertEquals(left, h.text().length());
    }

    /** AudioManager that counts the sound effects played. */
    @Implements(AudioManager.class)
    public static class ClickCounter extends ShadowAudioManager {
        /**
         * Static so the test reads it directly; it is reset to 0 before each use.
         */
        static int clicks;

        /**
         * Counts every call whatever the effect and volume, and plays nothing because super is not
         * called.
         */
        @Implementation
        protected void playSoundEffect(int effect, float volume) {
            clicks++;
        }
    }

    @Test
    @Config(shadows = ClickCounter.class)
    public void keyPressClicksAndVibratesAsTheSettingsSay() {
        Context app = RuntimeEnvironment.getApplication();
        // the feedback manager lives for the process and keeps an earlier test's audio service
        ReflectionHelpers.setField(UiFeedbackManager.getInstance(app), "audioManager",
                app.getSystemService(Context.AUDIO_SERVICE));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        ClickCounter.clicks = 0;
        KeyTapper.tap(keyboard(ImeHarness.start()), "a");
        assertEquals(0, ClickCounter.clicks);
        assertArrayEquals(new long[] {1, 100}, shadowOf(vibrator).getPattern());

        // Sound on and vibration off are stored, and the next start reads them.
        CoreEnv.getInstance().updateIntValue(com.gardanex.inputmethod.library.R.string.config_setting_base_sound, 1);
        CoreEnv.getInstance().updateIntValue(com.gardanex.inputmethod.library.R.string.config_setting_base_vibrate, 0);
        // Clears the pattern left by the first tap, so null below means this tap did not vibrate.
        ShadowVibrator.reset();
        KeyTapper.tap(keyboard(ImeHarness.start()), "a");
        assertEquals(1, ClickCounter.clicks);
        assertNull(shadowOf(vibrator).getPattern());
    }

    @Test
    public void hidingReleasesTheEnginesAndTheNextShowStartsClean() {
        ImeHarness h = ImeHarness.start();
        // Leaves ni composing when the window is hidden.
        KeyTapper.type(keyboard(h), "ni");
        // the system hides the keyboard, e.g. on the back key
        ((InputMethod) h.ime.onCreateInputMethodInterface()).hideSoftInput(0, null);
        ImeHarness.idle();
        assertFalse(h.ime.isInputViewShown());
        assertEquals("", Recognition.getInstance().getComposingText());
        h.ime.showWindow(true);
        ImeHarness.idle();
        // Showing again must begin at candidate panel type 0 and compose only the newly typed hao,
        // with nothing left of ni.
        assertEquals(0, CoreEnv.getInstance().getCandidatePanelManager().getCurrentPanelType());
        KeyTapper.type(keyboard(h), "hao");
        assertEquals("hao", Recognition.getInstance().getComposingText());
    }
}
