/*
 * Draws handwriting strokes into an offscreen bitmap and feeds the same points to the handwriting
 * recognizer. onTouchEvent ignores small finger motion until it adds up past a threshold. After
 * that it routes points through touchStart, touchMove and touchUp, which draw with the colour pen,
 * grow a dirty rectangle, and add or end strokes in the recognizer. When the finger lifts, a
 * delayed handler message runs clearStrokeView unless a new press cancels it, so several strokes
 * collect into one writing session. setSize must run before any touch is handled, since it creates
 * the bitmap and the pen that the touch paths use directly.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.gardanex.handwriting.landscaping.HwColorPen;
import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.HandWritingRecognition;
import com.gardanex.inputmethod.library.R;

public class StrokeView extends View {

    private static final int META_STATE_PEN = 512;
    /**
     * Default delay in milliseconds between lifting the finger and clearing the view;
     * setTimeOutToClear replaces it through mTimeOut.
     */
    private static final int TIMEOUT_TO_CLEAR = 500;
    private static final int MSG_CLEAR_STROKE = 1;
    /**
     * Movement in pixels, summed separately per axis, that a gesture must reach before it counts
     * as writing.
     */
    private static final int TOLERATE_DIS = 20;
    private Bitmap mStrokeBitmap;
    private CoreEnv mCoreEnv;
    private HwColorPen mColorPen;
    private HandWritingRecognition mHWRecognition;

    /**
     * Passed to each drawLine call and then merged into mMaxRect as left, top, right, bottom.
     */
    private int[] mDirtyRect = new int[4];
    /**
     * Union of the areas drawn since the last clear. It is reset to (-1, -1, -1, -1), which Rect
     * treats as empty, so the first union simply takes the new area.
     */
    private Rect mMaxRect = new Rect();
    /**
     * Set once something may be on the bitmap; clearBitmap erases only while it is set.
     */
    private boolean mIsDirty;
    private int mWidth;
    private int mHeight;
    /**
     * Passed to fadeBmp when a stroke ends.
     */
    private int mFadeStep = 10;
    private long mTimeOut = TIMEOUT_TO_CLEAR;
    private float down_X = 0.0f;
    private float down_Y = 0.0f;
    private float delta_X = 0.0f;
    private float delta_Y = 0.0f;
    private boolean mIsWriting;// set once the finger has moved beyond the tolerated distance
    private boolean mHasStartPoint;// Indicate the view had touched down

    /**
     * Delivers the delayed clear posted on ACTION_UP; ACTION_DOWN removes it, so a new stroke
     * keeps the earlier ones.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_STROKE:
                    clearStrokeView();
                    break;
            }
        }
    };

    public StrokeView(Context context) {
        super(context);
        mCoreEnv = CoreEnv.getInstance();
        mHWRecognition = CoreEnv.getInstance().getHwRecognition();
    }

    /**
     * Reads the pen style, colour, width and rate from preferences, with defaults 2, 0, 2 and 0
     * and a fixed level of 3. It dereferences mColorPen, so it runs only after the pen is created
     * in setSize.
     */
    private void initColorPen() {
        int antiLevel = 3;
        int penType = mCoreEnv.getSPIntValue(R.string.config_stroke_style, 2);
        int colorType = mCoreEnv.getSPIntValue(R.string.config_stroke_color, 0);
        int thickness = mCoreEnv.getSPIntValue(R.string.config_stroke_width, 2);
        int transRate = mCoreEnv.getSPIntValue(R.string.config_stroke_rate, 0);
        mColorPen.setPenInfo(antiLevel, penType, colorType, thickness, transRate);
    }

    public void setSize(int width, int height) {
        // When the stroke view size is changed, creating a new bitmap.
        if (mStrokeBitmap != null) {
            if (!mStrokeBitmap.isRecycled()) {
                mStrokeBitmap.recycle();
                mStrokeBitmap = null;
            }
        }

        if (mStrokeBitmap == null) {
            mStrokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mStrokeBitmap.eraseColor(Color.TRANSPARENT);
            // The pen is bound to the new bitmap here, and its settings are loaded again for it.
            mColorPen = HwColorPen.getInstance(mStrokeBitmap);
            initColorPen();
        }

        // These bounds decide which touch points are drawn and clamp the faded area in touchUp;
        // once both are positive they also override onMeasure.
        mWidth = width;
        mHeight = height;

        // in case the stroke view had drawn when the size is changed
        mIsDirty = true;
        clearStrokeView();
    }

    // return true if now is writing
    public boolean isWriting() {
        return mIsWriting;
    }

    // Specify the timeout (milliseconds) to clean the stroke view
    public void setTimeOutToClear(long milliseconds) {
        mTimeOut = milliseconds;
    }

    /**
     * Ends the session: it drops the recognizer's strokes, erases the bitmap if anything was
     * drawn, and resets the flags so the next press must pass the movement threshold again.
     */
    public void clearStrokeView() {
        mHWRecognition.clearStroke();
        clearBitmap();
        resetEventFlags();
    }

    /**
     * Afterwards mColorPen and the bitmap are gone, so setSize has to run again before the view
     * can take strokes.
     */
    public void releaseStrokeView() {
        clearStrokeView();
        if(mColorPen != null) {
            mColorPen.releaseBmp();
            mColorPen = null;
        }
        if(mStrokeBitmap != null) {
            if (!mStrokeBitmap.isRecycled()) {
                mStrokeBitmap.recycle();
                mStrokeBitmap = null;
            }
        }
    }

    private void clearBitmap() {
        if (mIsDirty && mStrokeBitmap != null) {
            mStrokeBitmap.eraseColor(Color.TRANSPARENT); // clear the Bitmap
            invalidate();
            // invalidate above repaints the whole view, so the tracked area can start over.
            mMaxRect.set(-1, -1, -1, -1);
            mIsDirty = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        float pressure = 0.8F;

        // Only take the real pressure for pen events.
        if (event.getMetaState() == META_STATE_PEN)
            pressure = event.getPressure();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeMessages(MSG_CLEAR_STROKE);
                // Returning false for a press outside the view declines the whole gesture, so its
                // later events do not reach this method.
                if (x < 0 || x > mWidth || y < 0 || y > mHeight)
                    return false;
                // While writing, the next press starts a stroke at once. Otherwise it only records
                // the origin for the movement threshold, which each press measures afresh.
                if (!mIsWriting) {
                    down_X = event.getX();
                    down_Y = event.getY();
                    delta_X = 0.0f;
                    delta_Y = 0.0f;
                } else {
                    touchStart(x, y, pressure);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsWriting) {
                    // Example: moves of 8, 7 and 6 pixels along x make delta_X 8, 15 and then 21,
                    // so the third move sets mIsWriting and starts the stroke at that point.
                    delta_X += Math.abs(event.getX() - down_X);
                    delta_Y += Math.abs(event.getY() - down_Y);
                    down_X = event.getX();
                    down_Y = event.getY();
                    if (delta_X >= TOLERATE_DIS || delta_Y >= TOLERATE_DIS) {
                        mIsWriting = true;
                        touchStart(x, y, pressure);
                    } else {
                        break;
                    }
                }
                
                // This is also reached right after the threshold is passed. mHasStartPoint is then
                // set, so the same point goes to touchMove, or to touchUp if it lies outside.
                if (x >= 0 && x < mWidth && y >= 0 && y < mHeight) {
                    if(mHasStartPoint) {
                        touchMove(x, y, pressure);
                    } else {
                        // A stroke ended when it left the view, so coming back inside begins a new
                        // one.
                        touchStart(x, y, pressure);
                    }
                } else {
                    if(mHasStartPoint) {
                        touchUp(x, y, pressure);// the stroke left the view, end it here
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap that never passed the threshold is not consumed and schedules no clear.
                if (mIsWriting) {
                    if(mHasStartPoint) {
                        touchUp(x, y, pressure);
                    }
                    // The view clears after mTimeOut unless the next ACTION_DOWN removes this
                    // message first.
                    mHandler.sendEmptyMessageDelayed(MSG_CLEAR_STROKE, mTimeOut);
                } else {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * The first point is drawn and added, but mMaxRect is not grown here; touchMove unions the
     * drawn area from the second point on.
     */
    private void touchStart(int x, int y, float pressure) {
        mColorPen.drawLine(x, y, 255, mDirtyRect);
        mHWRecognition.addStroke(x, y);
        mHasStartPoint = true;
        mIsDirty = true;
    }

    private void touchMove(int x, int y, float pressure) {
        mColorPen.drawLine(x, y, 255, mDirtyRect);
        unionWithMaxRect(mDirtyRect);
        mHWRecognition.addStroke(x, y);
        invalidateStrokeRect();
    }

    private void touchUp(int x, int y, float pressure) {
        // The pen is given -1, -1 as the point when a stroke ends, before the whole stroke area is
        // clamped and faded by mFadeStep.
        mColorPen.drawLine(-1, -1, 255, mDirtyRect);
        unionWithMaxRect(mDirtyRect);
        // Example: with mWidth 320, an area of (-5, 10, 330, 90) becomes (0, 10, 320, 90) before
        // fadeBmp gets it.
        checkRectBoundary(mMaxRect);
        mColorPen.fadeBmp(mFadeStep, mMaxRect.left, mMaxRect.top, mMaxRect.right, mMaxRect.bottom);
        invalidateStrokeRect();
        // Ending the stroke keeps the session's earlier strokes in the recognizer; only
        // clearStrokeView drops them.
        mHWRecognition.endStroke();
        mHasStartPoint = false;
    }

    private void resetEventFlags() {
        mHasStartPoint = false;
        mIsWriting = false;
        down_X = 0.0f;
        down_Y = 0.0f;
        delta_X = 0.0f;
        delta_Y = 0.0f;
    }

    private void unionWithMaxRect(int[] rect) {
        mMaxRect.union(rect[0], rect[1], rect[2], rect[3]);
    }

    private void checkRectBoundary(Rect rect) {
        rect.left = rect.left < 0 ? 0 : rect.left;
        rect.top = rect.top < 0 ? 0 : rect.top;
        rect.right = rect.right > mWidth ? mWidth : rect.right;
        rect.bottom = rect.bottom > mHeight ? mHeight : rect.bottom;
    }

    private void invalidateStrokeRect() {
        if(mStrokeBitmap != null) {
            // Repaints only the union of the drawn areas rather than the whole view.
            invalidate(mMaxRect.left, mMaxRect.top, mMaxRect.right, mMaxRect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once setSize has given a positive size, that size replaces whatever the parent's spec
        // allowed.
        if (mWidth > 0 && mHeight > 0)
            setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null && mStrokeBitmap != null)
            canvas.drawBitmap(mStrokeBitmap, 0, 0, null);
    }
}
