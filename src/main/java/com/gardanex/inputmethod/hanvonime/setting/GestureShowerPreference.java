/*
 * Lets the user watch animated previews of the four swipe gestures. Tapping the preference opens a
 * dialog of four buttons. A button picks a stroke type and shows a second dialog, built once and
 * then reused, that holds a 200×200 GestureView. Showing that dialog starts playback: the view
 * fetches the stroke's points from Native, and a StrokeStepper posted on the shared handler passes
 * one point at a time to a ColorPen, which draws into a pixel array that is copied into the
 * bitmap. When playback ends, a handler message dismisses the demo dialog, and its dismiss
 * listener stops playback and clears the animating flag so another button can be used.
 */
package com.gardanex.inputmethod.hanvonime.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gardanex.inputmethod.hanvonime.R;
import com.gardanex.inputmethod.library.ColorPen;
import com.gardanex.inputmethod.library.Native;

public class GestureShowerPreference extends Preference {
    /**
     * Set when a demo starts and cleared only by the demo dialog's dismiss listener; while it is
     * true, further button taps are ignored.
     */
    boolean animating;
    /**
     * The demo dialog; null until the first button tap, then kept and shown again for later taps.
     */
    AlertDialog dialog;
    /**
     * Carries both the stepper's delayed posts and the end-of-playback message that dismisses the
     * dialog.
     */
    Handler handler = new DismissHandler(this);
    private LayoutInflater inflater;
    /**
     * Stroke chosen by the last button: 0 left, 1 right, 2 up, 3 down. GestureView.start reads it
     * when the dialog is shown, so it must be set before show().
     */
    int strokeType;

    public GestureShowerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onClick() {
        // Each click inflates a fresh chooser layout, but the listeners hold the preference
        // itself, so every chooser shares the one demo dialog.
        View view = inflater.inflate(R.layout.setting_gesture_shower_dialog, null);
        Button[] buttons = new Button[] {
                (Button) view.findViewById(R.id.button_swipe_left),
                (Button) view.findViewById(R.id.button_swipe_right),
                (Button) view.findViewById(R.id.button_swipe_up),
                (Button) view.findViewById(R.id.button_swipe_down) };
        final int length = buttons.length;
        for (int i = 0; i < length; ++i) {
            Button button = buttons[i];
            button.setOnClickListener(new SwipeButtonListener(this, button));
        }
        new AlertDialog.Builder(getContext()).setTitle(getTitle())
                .setIcon(R.drawable.ic_dialog_gardanex).setView(view)
                .setNegativeButton(2131231141, null).create()
                .show();
    }

    static class DismissHandler extends Handler {
        final GestureShowerPreference preference;

        DismissHandler(GestureShowerPreference preference) {
            super();
            this.preference = preference;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message on this handler closes the demo; the stepper sends one 500 ms after it
            // plays the last point.
            preference.dialog.dismiss();
        }
    }

    static class SwipeButtonListener implements View.OnClickListener {
        final GestureShowerPreference preference;
        private final Button button;

        SwipeButtonListener(GestureShowerPreference preference, Button button) {
            this.preference = preference;
            this.button = button;
        }

        @Override
        public void onClick(View view) {
            // Ignores taps while a demo plays, so a second tap cannot restart the stepper or run
            // two at once.
            if (preference.animating)
                return;
            preference.animating = true;
            switch (this.button.getId()) {
            case R.id.button_swipe_left:
                preference.strokeType = 0;
                break;
            case R.id.button_swipe_right:
                preference.strokeType = 1;
                break;
            case R.id.button_swipe_up:
                preference.strokeType = 2;
                break;
            case R.id.button_swipe_down:
                preference.strokeType = 3;
                break;
            default:
                return;
            }
            // On reuse only the title changes; show() fires the existing show listener, which
            // restarts playback with the new strokeType.
            if (preference.dialog != null) {
                preference.dialog.setTitle(this.button.getText());
                preference.dialog.show();
            } else {
                RelativeLayout layout = new RelativeLayout(preference.getContext());
                layout.setBackgroundColor(0xFFC7C7C7);
                GestureView gestureView = new GestureView(
                        preference, preference.getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layout.addView(gestureView, params);
                preference.dialog = new AlertDialog.Builder(preference.getContext()).setTitle(this.button.getText())
                        .setIcon(R.drawable.ic_dialog_gardanex).setView(layout)
                        .setNegativeButton(2131231141, null).create();
                // Dismissal, whether by the end message or the negative button, stops the stepper
                // and clears animating.
                preference.dialog.setOnDismissListener(new DemoDismissListener(preference, gestureView));
                preference.dialog.setOnShowListener(new DemoShowListener(preference, gestureView));
                preference.dialog.show();
            }
        }
    }

    static class DemoDismissListener implements DialogInterface.OnDismissListener {
        final GestureShowerPreference preference;
        private final GestureView view;

        DemoDismissListener(GestureShowerPreference preference,
                GestureView view) {
            this.preference = preference;
            this.view = view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            preference.animating = false;
            view.stop();
        }
    }

    static class DemoShowListener implements DialogInterface.OnShowListener {
        final GestureShowerPreference preference;
        private final GestureView view;

        DemoShowListener(GestureShowerPreference preference,
                GestureView view) {
            this.preference = preference;
            this.view = view;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            view.start();
        }
    }

    static class GestureView extends View {
        Bitmap bitmap;
        int[] bounds;
        ColorPen pen;
        int[] pixels;
        int strokeIndex;
        short[] strokes;
        final GestureShowerPreference preference;
        private Runnable stepper;

        public GestureView(GestureShowerPreference preference,
                Context context) {
            super(context);
            this.stepper = new StrokeStepper(this);

            this.preference = preference;
            bounds = new int[4];
            bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            // One int per pixel of the 200×200 bitmap, row-major with stride 200; the pen draws
            // here and changed areas are copied back into the bitmap.
            pixels = new int[40000];
            bitmap.eraseColor(0xFFC7C7C7);
        }

        /**
         * Resets playback: clears the bitmap, copies its pixels into the buffer the pen draws on,
         * and waits one second before the first point.
         */
        public final void start() {
            strokeIndex = 0;
            // Points come as flat x, y pairs, and a -1 value marks where the stroke ends.
            strokes = Native.nativePenGetStroke(preference.strokeType);
            bitmap.eraseColor(0xFFC7C7C7);
            bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
            pen = ColorPen.getInstance();
            pen.setBuffer(pixels);
            pen.reset();
            preference.handler.postDelayed(this.stepper, 1000);
        }

        /**
         * Removes only pending stepper posts.
         */
        public final void stop() {
            preference.handler.removeCallbacks(this.stepper);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(200, 200);
        }

        static class StrokeStepper implements Runnable {
            final GestureView view;

            StrokeStepper(GestureView gestureView) {
                this.view = gestureView;
            }

            @Override
            public void run() {
                short x = -1;
                short y = -1;
                // A -1 at this index is passed on as the point (-1, -1) instead of a real
                // coordinate.
                if (view.strokes[view.strokeIndex] != -1) {
                    x = view.strokes[view.strokeIndex];
                    y = view.strokes[view.strokeIndex + 1];
                }
                view.pen.addPoint(x, y, view.bounds, view.pixels);
                // bounds is read as left, top, right, bottom of the changed area; for example,
                // {10, 20, 30, 40} copies a 20×20 block starting at array offset 200×20+10 = 4010.
                view.bitmap.setPixels(view.pixels, 200 * view.bounds[1] + view.bounds[0], 200, view.bounds[0], view.bounds[1], view.bounds[2] - view.bounds[0], view.bounds[3] - view.bounds[1]);
                view.invalidate(view.bounds[0], view.bounds[1], view.bounds[2], view.bounds[3]);
                view.strokeIndex = view.strokeIndex + 2;
                // The next point follows in 20 ms while points remain and the pair just played was not the
                // (-1, -1) end marker. Otherwise the dialog closes after 500 ms.
                if (view.strokeIndex < view.strokes.length && view.strokes[view.strokeIndex - 1] != -1)
                    view.preference.handler.postDelayed(this, 20);
                else
                    view.preference.handler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }
}
