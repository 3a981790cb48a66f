/*
 * Robolectric tests for the handwriting panel that draw strokes as synthetic touch events on the
 * StrokeView. After drawing, they drain the recognizer's background looper and check the candidate
 * bar and the bound EditText. The helpers open the panel through the toolbar, build each stroke by
 * interpolating between corner points and wait out the delay that clears the writing area. Most
 * tests start a new ImeHarness, and CoreEnv settings such as the predict type or the
 * Chinese-English option are changed around the start as each test needs.
 */
package com.gardanex.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.gardanex.inputmethod.callaime.MainActivity;
import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.panels.InputPanelManager;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.view.StrokeView;
import com.gardanex.inputmethod.view.keyboard.GKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {
    // strokes as x,y corners
    static final int[] ACROSS = {40, 70, 240, 70};
    /**
     * DOWN is a vertical stroke at x 140, the midpoint of ACROSS (40 to 240), crossing it at y 70;
     * together the two make 十.
     */
    static final int[] DOWN = {140, 10, 140, 140};
    /**
     * LEFT is a right-to-left horizontal stroke; drawn alone, it acts as the backspace gesture in
     * gesturesRunTheirKeyActions.
     */
    static final int[] LEFT = {260, 70, 20, 70};

    @Test
    public void writingShowsCandidatesTapCommitsAndNextCharacterCommitsTheTopOne() {
        ImeHarness h = ImeHarness.start();
        // Association is switched on, so committing a character shows predictions such as 分 after
        // 十.
        CoreEnv.getInstance().getImeConfig().updatePredictType(1);
        StrokeView v = open(h);
        write(v, ACROSS, DOWN);
        assertEquals("十", candidates(h).get(0));
        // Tapping commits 十 and replaces the list with predictions.
        tapCandidate(h, 0);
        assertEquals("十", h.text());
        assertTrue(candidates(h).contains("分"));
        write(v, ACROSS, DOWN);
        // Writing a new character commits the pending top candidate: the second 十 stays pending
        // until 一 is written, giving 十十.
        write(v, ACROSS);
        assertEquals("十十", h.text());
        // The last character, 一, stays pending as the top candidate.
        assertEquals("一", candidates(h).get(0));
    }

    @Test
    public void panelButtonsAct() {
        List<Integer> actions = new ArrayList<>();
        ImeHarness h = sendField(actions);
        StrokeView v = open(h);
        View p = ImeHarness.top(h.inputView);
        for (int id : new int[] {R.id.btn_symbol_1, R.id.btn_symbol_2, R.id.btn_symbol_3,
                R.id.btn_symbol_4, R.id.btn_symbol_5}) {
            tap(p.findViewById(id));
        }
        // The five symbol buttons insert their punctuation directly, with no candidate step.
        assertEquals("，。？！、", h.text());
        write(v, ACROSS, DOWN);
        tap(p.findViewById(R.id.btn_function_space)); // commits the top candidate
        tap(p.findViewById(R.id.btn_function_space));
        // The first space committed 十, and the second inserted a literal space.
        assertEquals("，。？！、十 ", h.text());
        write(v, ACROSS, DOWN);
        tap(p.findViewById(R.id.btn_function_delete)); // drops the written character
        tap(p.findViewById(R.id.btn_function_delete));
        // The first delete drops the pending character, and the second removes the space.
        assertEquals("，。？！、十", h.text());
        // The enter button takes its label from the field's send action and reports that action
        // through the editor listener instead of inserting a newline.
        assertEquals("发送", ((Button) p.findViewById(R.id.btn_function_enter)).getText());
        tap(p.findViewById(R.id.btn_function_enter));
        assertEquals(EditorInfo.IME_ACTION_SEND, (int) actions.get(0));

        write(v, ACROSS, DOWN);
        // Switching panels commits the pending top candidate first, which adds the second 十.
        tap(p.findViewById(R.id.btn_number_switcher));
        assertEquals("，。？！、十十", h.text());
        // assertSame needs panel to hand back the same view instance that is on top of the
        // container.
        assertSame(panel(6), ImeHarness.top(h.inputView));
        tap(panel(6).findViewById(R.id.btn_function_return));
        write(v, ACROSS);
        tap(p.findViewById(R.id.btn_symbol_switcher));
        assertEquals("，。？！、十十一", h.text());
        assertSame(panel(7), ImeHarness.top(h.inputView));
        tap(panel(7).findViewById(R.id.btn_back));
        tap(p.findViewById(R.id.btn_language_switcher));
        // The language switcher leaves handwriting for keyboard type 1, the type
        // KeyboardTypingTest reaches with its English switch key.
        assertEquals(1, CoreEnv.getInstance().getKeyboardInfo().getKeyboardType());
        assertTrue(ImeHarness.top(h.inputView) instanceof GKeyboardView);
    }

    @Test
    public void gesturesRunTheirKeyActions() {
        List<Integer> actions = new ArrayList<>();
        ImeHarness h = sendField(actions);
        StrokeView v = open(h);
        tap(ImeHarness.top(h.inputView).findViewById(R.id.btn_symbol_1));
        // LEFT as the only stroke deletes the comma typed before it instead of being recognized as
        // a character.
        write(v, LEFT); // backspace
        assertEquals("", h.text());
        write(v, new int[] {220, 10, 220, 60, 40, 60}); // down, then left: enter
        // The enter gesture reports the field's send action, as the enter button does.
        assertEquals(EditorInfo.IME_ACTION_SEND, (int) actions.get(0));
    }

    @Test
    public void chineseAndEnglishSettingRecognizesLetters() {
        // With this option set, the recognizer also returns Latin letters; the stroke below goes
        // down from (60,10) to (60,130), then right to (200,130), an L shape.
        CoreEnv.getInstance().updateIntValue(
                com.gardanex.inputmethod.library.R.string.config_hw_zh_en_auto, 1);
        ImeHarness h = ImeHarness.start();
        write(open(h), new int[] {60, 10, 60, 130, 200, 130});
        assertTrue(candidates(h).contains("L"));
    }

    @Test
    public void mainActivityShowsStrokesAndClearRemovesThem() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.windowFocusChanged(true);
        StrokeView v = (StrokeView) ((ViewGroup) c.get().findViewById(R.id.fl_container)).getChildAt(0);
        // taps that jitter a few pixels each draw nothing
        int[] jitter = {100, 100, 108, 100};
        // Each jitter stroke moves only 8 px along x, and three of them must leave zero inked
        // pixels.
        draw(v, jitter, jitter, jitter);
        assertEquals(0, inked(v));
        draw(v, ACROSS, DOWN);
        // ACROSS and DOWN span 200 px and 130 px, so more than 100 inked pixels are expected.
        assertTrue(inked(v) > 100);
        tap(c.get().findViewById(R.id.btn_clear));
        assertEquals(0, inked(v));
    }

    /** An IME bound to a field whose action is send; the editor's actions go to the list. */
    static ImeHarness sendField(List<Integer> actions) {
        // The send action gives the enter button and the enter gesture an action to report.
        ImeHarness h = new ImeHarness(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND);
        // The lambda returns the result of add, which is true, so each action id is recorded and
        // the action counts as handled.
        h.editor.setOnEditorActionListener((tv, id, e) -> actions.add(id));
        return h;
    }

    /** Switches to handwriting with the toolbar button, as the user does. */
    static StrokeView open(ImeHarness h) {
        // The handwriting button sits in the toolbar on top of the candidate container, and idle
        // lets the panel swap run before the stroke view is looked up.
        ImeHarness.top(h.candidatesView).findViewById(R.id.ib_handwriting).performClick();
        ImeHarness.idle();
        ViewGroup area = ImeHarness.top(h.inputView).findViewById(R.id.fl_stroke_view_container);
        return (StrokeView) area.getChildAt(0);
    }

    /** Writes one character, then pauses until the writing area clears. */
    static void write(StrokeView v, int[]... strokes) {
        draw(v, strokes);
        // 600 ms of main-looper time lets the delayed clearing of the writing area run, so the
        // next write starts a new character.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** Draws each stroke with the finger through its corners, then waits for the recognizer. */
    static void draw(StrokeView v, int[]... strokes) {
        for (int[] s : strokes) {
            // All events of one stroke share its down time, as the events of a real gesture do.
            long down = SystemClock.uptimeMillis();
            touch(v, down, MotionEvent.ACTION_DOWN, s[0], s[1]);
            for (int c = 2; c < s.length; c += 2) {
                for (int i = 1; i <= 10; i++) {
                    // There are ten evenly spaced moves per segment, using integer division;
                    // ACROSS, for example, moves through x 60, 80 and on to 240 at y 70.
                    touch(v, down, MotionEvent.ACTION_MOVE, s[c - 2] + (s[c] - s[c - 2]) * i / 10,
                            s[c - 1] + (s[c + 1] - s[c - 1]) * i / 10);
                }
            }
            touch(v, down, MotionEvent.ACTION_UP, s[s.length - 2], s[s.length - 1]);
        }
        // Recognition runs on the recognizer's own HandlerThread, so that looper is drained before
        // the main looper delivers the results.
        HandlerThread runner = ReflectionHelpers.getField(CoreEnv.getInstance().getHwRecognition(),
                "mHandlerThread");
        shadowOf(runner.getLooper()).idle();
        ImeHarness.idle();
    }

    static void tap(View b) {
        long down = SystemClock.uptimeMillis();
        // Down and up at the view's centre with no move in between make a tap.
        touch(b, down, MotionEvent.ACTION_DOWN, b.getWidth() / 2, b.getHeight() / 2);
        touch(b, down, MotionEvent.ACTION_UP, b.getWidth() / 2, b.getHeight() / 2);
        ImeHarness.idle();
    }

    /** A touch at (x, y) of the view, dispatched from its window's root as the screen does. */
    static void touch(View v, long down, int action, int x, int y) {
        int[] at = new int[2];
        // Coordinates are made window-relative and dispatched from the root view, so normal touch
        // dispatch decides which view receives the event.
        v.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x,
                at[1] + y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    static View panel(int type) {
        return InputPanelManager.getInstance().getInputPanelByPanelType(type).createInputPanel();
    }

    static RecyclerView candidateList(ImeHarness h) {
        RecyclerView rv = ImeHarness.top(h.candidatesView).findViewById(R.id.rv_candidates);
        // A fixed 1000x100 measure and layout makes the RecyclerView bind rows; before layout it
        // has no children to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 100);
        return rv;
    }

    static List<String> candidates(ImeHarness h) {
        RecyclerView rv = candidateList(h);
        List<String> out = new ArrayList<>();
        // Only rows that fit in the 1000 px width are read, so the list can be shorter than the
        // full candidate set.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item)).getText().toString());
        }
        return out;
    }

    static void tapCandidate(ImeHarness h, int i) {
        // The list is laid out again first, so index i refers to a visible row.
        candidateList(h).getChildAt(i).findViewById(R.id.tv_item).performClick();
        ImeHarness.idle();
    }

    static int inked(View v) {
        // The private stroke bitmap is read, and each pixel with nonzero alpha counts as ink.
        Bitmap b = ReflectionHelpers.getField(v, "mStrokeBitmap");
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += Color.alpha(b.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return n;
    }
}
