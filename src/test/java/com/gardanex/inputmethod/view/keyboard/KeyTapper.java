package com.gardanex.inputmethod.view.keyboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Taps the keys of a laid-out GKeyboardView with touch events, as a finger does. */
public class KeyTapper {

    /** A key by its label (letters, punctuation) or, when no label matches, by its code. */
    public static void tap(GKeyboardView view, String labelOrCode) {
        GKey key = find(view, labelOrCode);
        touch(view, MotionEvent.ACTION_DOWN, key);
        touch(view, MotionEvent.ACTION_UP, key);
    }

    public static void type(GKeyboardView view, String letters) {
        for (char c : letters.toCharArray()) {
            tap(view, String.valueOf(c));
        }
    }

    /** A function key by its code, e.g. R.id.key_enter. */
    public static void tap(GKeyboardView view, int code) {
        GKey key = find(view, code);
        touch(view, MotionEvent.ACTION_DOWN, key);
        touch(view, MotionEvent.ACTION_UP, key);
    }

    public static void press(GKeyboardView view, int code) {
        touch(view, MotionEvent.ACTION_DOWN, find(view, code));
    }

    public static void release(GKeyboardView view, int code) {
        touch(view, MotionEvent.ACTION_UP, find(view, code));
    }

    /** The finger held on a key slides onto the key with this code. */
    public static void slide(GKeyboardView view, int code) {
        touch(view, MotionEvent.ACTION_MOVE, find(view, code));
    }

    /** The finger held on a key slides off the keyboard, above it. */
    public static void slideOff(GKeyboardView view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent me = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, -10, 0);
        view.onTouchEvent(me);
        me.recycle();
        ShadowLooper.idleMainLooper();
    }

    public static String label(GKeyboardView view, int code) {
        CharSequence label = find(view, code).label;
        return label == null ? null : label.toString();
    }

    /** The icon the key was last drawn with. */
    public static int icon(GKeyboardView view, int code) {
        return find(view, code).iconId;
    }

    static void touch(GKeyboardView view, int action, GKey key) {
        // the keyboard the user touches has been drawn on the screen
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        MotionEvent me = MotionEvent.obtain(now, now, action, key.left + key.width / 2f,
                key.top + key.height / 2f, 0);
        view.onTouchEvent(me);
        me.recycle();
        ShadowLooper.idleMainLooper();
    }

    static GKey find(GKeyboardView view, Object labelOrCode) {
        List<GRow> rows = ReflectionHelpers.getField(view, "mRows");
        for (GRow row : rows) {
            for (GKey key : row.keys) {
                if (labelOrCode instanceof Integer ? key.code == (Integer) labelOrCode
                        : key.label != null && key.label.toString().equals(labelOrCode)) {
                    return key;
                }
            }
        }
        if (labelOrCode instanceof String && ((String) labelOrCode).length() == 1) {
            return find(view, (int) ((String) labelOrCode).charAt(0));
        }
        throw new AssertionError("no key " + labelOrCode);
    }
}
