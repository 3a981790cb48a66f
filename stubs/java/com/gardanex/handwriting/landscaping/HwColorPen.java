// Stand-in for the maker's pen library (renderer not available): draws the strokes into the bitmap with Canvas and Paint.
package com.gardanex.handwriting.landscaping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class HwColorPen {
    /** Stroke colours, indexed by colorType. */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE, 0xFF00A000, 0xFFFF8000, 0xFF8000C0};

    private Canvas mCanvas;
    private final Paint mPaint = new Paint();
    private final Paint mFadePaint = new Paint();
    private boolean mInStroke;
    private int mLastX;
    private int mLastY;

    private HwColorPen(Bitmap bitmap) {
        mCanvas = new Canvas(bitmap);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /** A pen that draws into the given bitmap. */
    public static HwColorPen getInstance(Bitmap bitmap) {
        return new HwColorPen(bitmap);
    }

    /** Anti-aliasing when antiLevel > 0; width 3 + 3 * thickness px; colour COLORS[colorType]. */
    public void setPenInfo(int antiLevel, int penType, int colorType, int thickness, int transRate) {
        mPaint.setAntiAlias(antiLevel > 0);
        mPaint.setColor(COLORS[Math.floorMod(colorType, COLORS.length)]);
        mPaint.setStrokeWidth(3 + 3 * Math.max(thickness, 0));
    }

    /**
     * Draws from the stroke's previous point to (x, y) with the given alpha, or a dot at a stroke's first point;
     * (-1, -1) ends the stroke. Writes the changed area (left, top, right, bottom) into dirty.
     */
    public void drawLine(int x, int y, int alpha, int[] dirty) {
        if (x == -1 && y == -1) {
            if (mInStroke) {
                setDirty(dirty, mLastX, mLastY, mLastX, mLastY);
            } else {
                dirty[0] = dirty[1] = dirty[2] = dirty[3] = 0;
            }
            mInStroke = false;
            return;
        }
        mPaint.setAlpha(alpha);
        if (mInStroke) {
            mCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
            setDirty(dirty, Math.min(mLastX, x), Math.min(mLastY, y), Math.max(mLastX, x), Math.max(mLastY, y));
        } else {
            mCanvas.drawPoint(x, y, mPaint);
            setDirty(dirty, x, y, x, y);
        }
        mInStroke = true;
        mLastX = x;
        mLastY = y;
    }

    private void setDirty(int[] dirty, int left, int top, int right, int bottom) {
        int half = (int) Math.ceil(mPaint.getStrokeWidth() / 2) + 1;
        dirty[0] = left - half;
        dirty[1] = top - half;
        dirty[2] = right + half;
        dirty[3] = bottom + half;
    }

    /** Takes step/255 of the alpha away from every pixel in (left, top, right, bottom). */
    public void fadeBmp(int step, int left, int top, int right, int bottom) {
        mFadePaint.setAlpha(step);
        mCanvas.drawRect(left, top, right, bottom, mFadePaint);
    }

    /** Lets go of the bitmap; the pen draws no more. */
    public void releaseBmp() {
        mCanvas = null;
    }
}
