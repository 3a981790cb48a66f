package com.gardanex.inputmethod.hanvonime.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gardanex.inputmethod.library.ColorPen;
import com.gardanex.inputmethod.library.Native;

/**
 * 200x200 view that replays a native stroke point by point into a bitmap.
 */
class GestureShowerPreference$GestureView extends View {
    Bitmap bitmap;
    /**
     * Changed rectangle written by the pen as left, top, right, bottom, in bitmap pixels.
     */
    int[] bounds;
    ColorPen pen;
    int[] pixels;
    int strokeIndex;
    short[] strokes;
    final GestureShowerPreference preference;
    private Runnable stepper;

    public GestureShowerPreference$GestureView(GestureShowerPreference preference,
            Context context) {
        super(context);
        this.stepper = new GestureShowerPreference$GestureView$1(this);
        
        this.preference = preference;
        bounds = new int[4];
        bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // 200*200 ints, one ARGB value per bitmap pixel. The pen draws here, not into the bitmap.
        pixels = new int[40000];
        bitmap.eraseColor(0xFFC7C7C7);
    }

    public final void start() {
        strokeIndex = 0;
        strokes = Native.nativePenGetStroke(preference.strokeType);
        bitmap.eraseColor(0xFFC7C7C7);
        // Seed the buffer from the freshly cleared bitmap so the pen draws over grey.
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        pen = ColorPen.getInstance();
        pen.setBuffer(pixels);
        pen.reset();
        // One-second pause before the first point.
        preference.handler.postDelayed(this.stepper, 1000);
    }

    public final void stop() {
        // Removes only pending steps, not a dismiss message already queued.
        preference.handler.removeCallbacks(this.stepper);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size, matching the bitmap and pixel buffer.
        setMeasuredDimension(200, 200);
    }
}
