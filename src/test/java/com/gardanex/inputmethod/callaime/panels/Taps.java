package com.gardanex.inputmethod.callaime.panels;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.gardanex.inputmethod.ImeHarness;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.factory.IInputPanelCreator;

/** Taps on the IME's panels: buttons, held buttons and list rows. */
public class Taps {

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        ImeHarness.idle();
    }

    /** A finger on the view (its delete buttons act on touch, not on click). */
    public static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, 2, 0));
        ImeHarness.idle();
    }

    public static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
    }

    /** Row pos of a list in root, after a layout pass such as a screen frame does. */
    public static View row(View root, int listId, int pos) {
        return row((RecyclerView) root.findViewById(listId), pos);
    }

    public static View row(RecyclerView rv, int pos) {
        ImeHarness.idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Whether the input panel of this type is the one on top. */
    public static boolean showing(ImeHarness h, int panelType) {
        IInputPanelCreator panel = CoreEnv.getInstance().getInputPanelHolder().getPanelCreatorByType(panelType);
        return panel != null && panel.createInputPanel() == ImeHarness.top(h.inputView);
    }

    /** Records the editor action the editor receives, in element 0. */
    public static int[] editorActions(ImeHarness h) {
        int[] action = {0};
        h.editor.setOnEditorActionListener((v, id, e) -> {
            action[0] = id;
            return true;
        });
        return action;
    }
}
