/*
 * A preference whose click opens a dialog of four buttons; each button replays a native pen stroke
 * in a reusable second dialog. The pen writes each frame into a 200x200 pixel buffer, which is
 * copied to a bitmap that onDraw paints. A runnable posted on the preference's handler drives the
 * frames, and the same handler dismisses the dialog when the stroke ends. The busy flag keeps
 * playback to one at a time: a click sets it and dismissal clears it.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.library.ColorPen;
import com.gardanex.inputmethod.library.Native;

public class GestureExtShowerPreferencebak extends Preference
{

    /**
     * True from a button click until the playback dialog is dismissed; clicks made while it is
     * true are ignored.
     */
    boolean         busy;
    /**
     * The playback dialog, created on the first button click and kept for later clicks on this
     * preference.
     */
    AlertDialog     dialog;
    /**
     * Runs the draw steps, and on any message it dismisses the dialog; one instance serves every
     * playback.
     */
    Handler         handler = new BakDismissHandler(this);
    private LayoutInflater inflater;
    int penType;

    public GestureExtShowerPreferencebak(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onClick()
    {
        View dialogContainer = inflater.inflate(R.layout.ext_gesture_dialog, null);
        Button[] buttons = new Button[4];
        buttons[0] = (Button) dialogContainer.findViewById(R.id.button1);
        buttons[1] = (Button) dialogContainer.findViewById(R.id.button2);
        buttons[2] = (Button) dialogContainer.findViewById(R.id.button3);
        buttons[3] = (Button) dialogContainer.findViewById(R.id.button4);
        for (Button button : buttons) {
            button.setOnClickListener(new BakButtonClickListener(this, button));
        }
        // This outer dialog has no dismiss listener, so the inner dialog and its gesture view
        // outlive it.
        new AlertDialog.Builder(getContext()).setTitle(getTitle()).setIcon(R.drawable.gesture).setView(dialogContainer)
                .setNegativeButton(R.string.ok, null).create().show();
    }

    static final class GestureView extends View
    {
        final GestureExtShowerPreferencebak owner;
        /**
         * The even offset of the next x in stroke; startStroke resets it to 0.
         */
        int     index;
        short[] stroke;
        /**
         * The dirty rectangle (left, top, right, bottom) that the pen's drawLine fills for the
         * last segment.
         */
        int[]               bounds  = new int[4];
        private Runnable    drawStep;
        Bitmap              bitmap;
        int[]               pixels;
        ColorPen            pen;

        public GestureView(GestureExtShowerPreferencebak gestureExtShowerPreferencebak, Context context)
        {
            super(context);
            this.owner = gestureExtShowerPreferencebak;
            this.drawStep = new BakPlaybackRunnable(this);
            this.bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            this.pixels = new int[40000];
            this.bitmap.eraseColor(0xffc7c7c7);
        }

        /**
         * Rewinds to the first pair, fetches the stroke for the owner's pen type, and walks it to
         * the (-1,-1) end marker while building a text listing of the pairs.
         */
        public final void startStroke()
        {
            this.index = 0;
            this.stroke = Native.nativePenGetStroke(this.owner.penType);

            StringBuilder ss = new StringBuilder("{");
            int idx = 0;
            while (true) {
                ss.append("" + this.stroke[idx] + ",");
                ss.append("" + this.stroke[idx + 1] + ",");
                if (idx > 0 && idx % 20 == 0) {
                    ss.append("\n");
                }

                if (this.stroke[idx] == -1 && this.stroke[idx + 1] == -1) {
                    String str1 = "I have found stoke end flag i= " + idx + "\n";
                    String str2 = "stroke=" + ss.append("}\n") + "\n";
                    break;
                } else {
                    idx = idx + 2;
                }
            }
            // Erasing and then reading the bitmap back refills the buffer with plain grey, so each
            // replay draws over a blank frame.
            this.bitmap.eraseColor(0xffc7c7c7);
            this.bitmap.getPixels(this.pixels, 0, 200, 0, 0, 200, 200);
            this.pen = ColorPen.getInstance();
            this.pen.initialize(this.pixels);
            this.pen.setParams();
            // The first point is drawn 1 s after the dialog is shown; later points follow every 20
            // ms.
            this.owner.handler.postDelayed(this.drawStep, 1000L);
        }

        public final void stopDrawing()
        {
            // Only the pending draw step is removed; an already queued dismiss message still runs.
            this.owner.handler.removeCallbacks(this.drawStep);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec)
        {
            setMeasuredDimension(200, 200);
        }
    }

}
