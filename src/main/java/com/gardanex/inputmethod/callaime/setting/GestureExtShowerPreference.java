/*
 * A preference whose click opens a dialog of four buttons; each button replays a native pen stroke
 * inside a second dialog. Playback appends points to a Path held by the preference, fed one at a
 * time by the view's handler and painted in onDraw. Static offsets shift every point so that the
 * stroke's bounding box is centred in the view. The outer dialog's dismiss listener drops the
 * inner dialog and view, so the next session builds new ones.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.library.ColorPen;
import com.gardanex.inputmethod.library.Native;

public class GestureExtShowerPreference extends Preference
{
    private LayoutInflater inflater;
    /**
     * The inner playback dialog; it stays null until a button is first clicked and is reset to
     * null when the outer dialog closes.
     */
    AlertDialog          dialog;
    GestureView          gestureView;
    /**
     * The handler appends to this shared path and onDraw paints it; it is cleared when playback
     * ends.
     */
    Path                 path;
    int                  penType;
    /**
     * The shift added to every stroke point; it is computed once per playback, when index is 0.
     */
    static int           offsetX    = 0;
    static int           offsetY    = 0;
    /**
     * A value of -1 means the size has not been read yet; computeCenterOffset then returns a zero
     * shift.
     */
    static int           viewWidth  = -1;
    static int           viewHeight = -1;

    public GestureExtShowerPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        path = new Path();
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
            button.setOnClickListener(new ButtonClickListener(this, button));
        }
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getTitle()).setIcon(R.drawable.gesture)
                .setView(dialogContainer).setNegativeButton(R.string.ok, null).create();
        // Clearing dialog and gestureView here forces the next button click to build a new inner
        // dialog.
        dialog.setOnDismissListener(new ResetOnDismissListener(this));
        dialog.show();
    }

    // The stroke holds x,y pairs and ends with (-1, -1); an x of -1 marks a pen-up.
    public static int[] computeCenterOffset(short[] stroke, int width, int height)
    {
        // Returns {dx, dy}; both stay 0 when the stroke is null or either dimension is -1.
        int[] center = new int[2];

        int idx = 0;
        if (stroke != null && width != -1 && height != -1) {
            int minX = width;
            int minY = height;
            short maxX = 0;
            short maxY = 0;
            while (true) {
                // The first y of -1 is the end marker; pen-up pairs have an x of -1 and are left
                // out of the bounding box.
                if (stroke[idx + 1] == -1) {
                    break;
                }
                if (stroke[idx] != -1) {
                    if (minX > stroke[idx]) {
                        minX = stroke[idx];
                    }
                    if (minY > stroke[idx + 1]) {
                        minY = stroke[idx + 1];
                    }
                    if (maxX < stroke[idx]) {
                        maxX = stroke[idx];
                    }
                    if (maxY < stroke[idx + 1]) {
                        maxY = stroke[idx + 1];
                    }
                }
                idx = idx + 2;
            }

            // Worked example: with a width of 200 and x spanning 30 to 90, the result is
            // (200-60)/2-30 = 40, so the points land at 70 and 130, leaving 70 on each side.
            center[0] = ((width - (maxX - minX)) / 2) - minX;// 水平居中
            center[1] = ((height - (maxY - minY)) / 2) - minY;// 垂直居中
            return center;
        } else {
            center[1] = 0;
            center[0] = 0;
            return center;
        }
    }

    static final class GestureView extends View
    {
        final GestureExtShowerPreference preference;
        private Paint  paint   = null;
        int            index   = 0;
        short[]        stroke;
        /**
         * The previous shifted point, which the handler uses as the quadratic control point.
         */
        float          lastX   = 0;
        float          lastY   = 0;
        Handler        handler = new StrokePlaybackHandler(this);
        ColorPen       pen;
        private int[]  pixels  = new int[40000];

        public GestureView(GestureExtShowerPreference preference, Context context)
        {
            super(context);
            this.preference = preference;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(5);
        }

        /**
         * Fetches the stroke for the preference's pen type and walks it to the (-1,-1) end marker
         * while building a text listing of the pairs. It then sets up the pen on the pixel buffer
         * and sends message 1 to start handler-driven playback.
         */
        public final void startStroke()
        {
            stroke = Native.nativePenGetStroke(preference.penType);
            StringBuilder builder = new StringBuilder("{");
            int i = 0;
            while (true) {
                builder.append("" + stroke[i] + ",");
                builder.append("" + stroke[i + 1] + ",");
                if (i > 0 && i % 20 == 0) {
                    builder.append("\n");
                }

                if (stroke[i] == -1 && stroke[i + 1] == -1) {
                    String ss = "I have found stoke end flag i= " + i + "\n";
                    String str = "stroke=" + builder.append("}\n") + "\n";
                    break;
                }
                i = i + 2;
            }
            pen = ColorPen.getInstance();
            pen.initialize(pixels);
            pen.setParams();
            handler.sendMessage(handler.obtainMessage(1));
        }

        public final void resetDrawing()
        {
            handler.sendMessage(handler.obtainMessage(2));
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            if (canvas != null) {
                // Paints whatever the handler has appended so far, so each invalidate shows the
                // stroke growing.
                canvas.drawPath(preference.path, paint);
            }
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec)
        {
            // The size is fixed at 200x200 whatever the specs say; the centring offsets use the
            // width and height read from this view.
            setMeasuredDimension(200, 200);
        }
    }

}
