/*
 * Decides whether a touch is a key press or handwriting, and draws the ink. Every point goes to
 * the HandwritingRecognition singleton. Once IMEEnv.isWriting is set, HWColorPaint also draws into
 * the pixels array, which drawDirtyRect copies into strokeBitmap. A touch that barely moves goes
 * to the GKeyboardView at view index 1, either after a 200 ms hold or on release. setSize must run
 * before any touch, since it creates the bitmap and the buffer.
 */
package com.gardanex.inputmethod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.gardanex.core.HWColorPaint;
import com.gardanex.inputmethod.hanvonime.util.IMEEnv;
import com.gardanex.inputmethod.library.HandwritingRecognition;

public class KbStrokeView extends View {

    private Bitmap strokeBitmap;
    /**
     * HWColorPaint draws into this buffer and drawDirtyRect copies from it; it is bitmapWidth by
     * bitmapHeight.
     */
    private int[] pixels;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * True from the first point until resetStroke or releaseBitmap; move and up events are ignored
     * while it is false.
     */
    private boolean strokeActive;
    /**
     * True while a stroke is open in the recognizer; endStroke closes it.
     */
    private boolean drawing;
    /**
     * Set when ink may be on the bitmap, so resetStroke erases it.
     */
    private boolean needsRedraw;
    /**
     * Left, top, right and bottom of the area that drawLineEx changed.
     */
    private int[] dirtyRect = new int[4];

    /**
     * Position used by the delayed key press; moves update it until writing starts, and release
     * resets it to 0.
     */
    int lastX = 0;
    int lastY = 0;
    // Fires when a touch stays in place long enough to count as a key press.
    private Handler delayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((GKeyboardView) env.getViewManager().views.getView(1)).pressKey(lastX, lastY);
                    ((GKeyboardView) env.getViewManager().views.getView(1)).refresh();
                    env.longPressed = true;
                    break;
            }
        };
    };
    private float[] lineBuffer = new float[2048];

    private HandwritingRecognition recognizer = HandwritingRecognition.getInstance();
    IMEEnv env = IMEEnv.getInstance();

    public KbStrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing without an open stroke, so the call after ACTION_UP is a no-op when a move has
     * already ended the stroke. While writing, the -100 drawLineEx call is drawn before the stroke
     * closes, and process runs after each closed stroke.
     */
    private void endStroke(int timestamp) {
        if (!drawing) {
            return;
        }

        if (env.isWriting) {

            HWColorPaint.drawLineEx(-100, -100, -100.f,
                dirtyRect, lineBuffer);

            drawDirtyRect();
        }

        drawing = false;

        recognizer.endStroke(timestamp);

        if (env.isWriting) {

            HandwritingRecognition.getInstance().process();
        }
    }

    /**
     * Points are recorded even when nothing is drawn, so the movement test in onTouchEvent can
     * read them.
     */
    private void addPoint(int x, int y, float pressure, int timestamp) {

        if (env.isWriting) {

            HWColorPaint.drawLineEx(x, y, pressure,
                dirtyRect, lineBuffer);

            drawDirtyRect();
        }

        strokeActive = true;

        drawing = true;
        needsRedraw = true;
        recognizer.addPoint(x, y, timestamp);
    }

    /**
     * The pixel offset is top * width + left, with a row stride of width. For width 480 and rect
     * (10, 20, 30, 40), it copies a 20 by 20 block from offset 9610.
     */
    private void drawDirtyRect() {

        int[] rect = dirtyRect;

        strokeBitmap.setPixels(pixels,
                (rect[1] * bitmapWidth) + rect[0], bitmapWidth, rect[0], rect[1],
                    rect[2] - rect[0], rect[3] - rect[1]);

        invalidate(rect[0], rect[1], rect[2], rect[3]);
    }

    /**
     * Erases the bitmap only when needsRedraw is set and a bitmap exists, then reloads pixels from
     * it so the buffer is cleared too, before HWColorPaint is reinitialized over that buffer.
     */
    public final void resetStroke() {

        strokeActive = false;

        if (needsRedraw && strokeBitmap != null) {

            strokeBitmap.eraseColor(Color.TRANSPARENT);
            strokeBitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
            invalidate();
        }

        HWColorPaint.initializeEx(bitmapWidth, bitmapHeight, pixels);

        IMEEnv env = IMEEnv.getInstance();
        int color = env.getSetting(2131230741);

        // Settings 2131230740 and 2131230742 are passed plus one; the color comes from 2131230741.
        HWColorPaint.setPen(3, 
            env.getSetting(2131230740) + 1, 
            color,
            env.getSetting(2131230742) + 1,
            env.getSetting(2131230743));

        needsRedraw = false;

        recognizer.clear();

        // add a space after the previous word when writing in handwriting mode
        if (this.env.getKeyboardInfo().layout == 
            2131034118
            && this.env.getKeyboardInfo().isHandwriting()) {

            InputConnection ic = 
                this.env.getService().getCurrentInputConnection();

            // Requires a connection, a character before the cursor that is not a space, and
            // setting 2131230730 nonzero.
            if (ic != null 
                && ic.getTextBeforeCursor(1, 0) != null 
                && !ic.getTextBeforeCursor(1, 0).toString().equals(" ") 
                && this.env.getSetting(2131230730) != 0) {

                this.env.getService().commitText(" ");
            }
        }
    }

    /**
     * Rebuilds only when there is no bitmap or the size changed. needsRedraw is set so that
     * resetStroke clears the new bitmap and resets the pen and the recognizer.
     */
    public final void setSize(int width, int height) {

        if (strokeBitmap == null
                || bitmapWidth != width
                || bitmapHeight != height) {

            if (strokeBitmap != null) {

                strokeBitmap.recycle();
            }

            strokeBitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888);

            strokeBitmap.eraseColor(Color.TRANSPARENT);

            pixels = new int[width * height];

            strokeBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            bitmapWidth = width;
            bitmapHeight = height;

            needsRedraw = true;

            resetStroke();
        }
    }

    /**
     * With the bitmap set to null, the next setSize call recreates it.
     */
    public final void releaseBitmap() {

        strokeActive = false;

        if (strokeBitmap != null) {

            strokeBitmap.recycle();
            strokeBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (strokeBitmap != null) {

            canvas.drawBitmap(strokeBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Once a size has been set, the view measures to the bitmap size and ignores the parent's
        // specs.
        if (bitmapWidth > 0 && bitmapHeight > 0) {

            setMeasuredDimension(bitmapWidth, bitmapHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        float pressure = 0.8f;

        // The event time is the timestamp passed to the recognizer; meta state 512 marks a pen.
        int timestamp = (int) event.getEventTime();
        if (event.getMetaState() == 512) {
            pressure = event.getPressure();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Edge points pass here (x equal to bitmapWidth is accepted), while moves need
                // points strictly inside.
                if (x < 0 || x > bitmapWidth
                        || y < 0 || y > bitmapHeight) {
                    break;
                }

                lastX = x;
                lastY = y;

                // With no points held, the touch starts as a possible key press and schedules
                // message 1 for 200 ms; a touch while points remain continues writing at once.
                if (recognizer.pointCount + recognizer.bufferedPointCount == 0) {

                    env.isWriting = false;
                    delayHandler.sendEmptyMessageDelayed(1, 200);

                } else {

                    env.isWriting = true;
                }

                env.longPressed = false;

                addPoint(x, y, pressure, timestamp);
                break;

            case MotionEvent.ACTION_MOVE:

                if (!strokeActive) {
                    break;
                }

                if (!env.isWriting) {

                    // treat the touch as handwriting once its first points have moved far enough
                    if (!env.isWriting) {

                        // Sums the absolute x and y steps between successive stored pairs, up to
                        // eight steps, and only while i stays below the count minus 7. The
                        // buffered points are used when any exist. With a threshold of 10, the
                        // pairs (100,100), (104,103), (109,105) give 7, then 14, which marks
                        // writing.
                        int d = 0;
                        int i, threshold = 10;

                        if (recognizer.bufferedPointCount > 0) {

                            for (i = 0; (i <= 15) && (i < (recognizer.bufferedPointCount - 7)); i += 2) {

                                d += Math.abs(recognizer.bufferedPoints[i] - recognizer.bufferedPoints[i + 2]);
                                d += Math.abs(recognizer.bufferedPoints[i + 1] - recognizer.bufferedPoints[i + 3]);

                                if (d > threshold) {
                                    env.isWriting = true;
                                    break;
                                }
                                env.isWriting = false;
                            }
                        } else {

                            for (i = 0; (i <= 15) && (i < (recognizer.pointCount - 7)); i += 2) {

                                d += Math.abs(recognizer.points[i] - recognizer.points[i + 2]);
                                d += Math.abs(recognizer.points[i + 1] - recognizer.points[i + 3]);

                                if (d > threshold) {
                                    env.isWriting = true;
                                    break;
                                }
                                env.isWriting = false;
                            }
                        }
                    }
                }

                if (!env.isWriting) {

                    env.isWriting = false;
                    lastX = x;
                    lastY = y;

                } else {

                    // Writing cancels the pending delayed key press and clears the service's
                    // pending keys.
                    env.isWriting = true;
                    env.strokeMoved = true;
                    delayHandler.removeMessages(1);
                    env.getService().pendingKeys.clear();
                }

                // Leaving the area closes the stroke; coming back starts a new one through
                // addPoint, because drawing is false.
                if (x > 0 && x < bitmapWidth
                    && y > 0 && y < bitmapHeight) {

                    if (!drawing) {

                        addPoint(x, y, pressure, timestamp);

                    } else {

                        if (env.isWriting) {

                            HWColorPaint.drawLineEx(x, y, pressure,
                                dirtyRect, lineBuffer);

                            drawDirtyRect();
                        }

                        recognizer.addPoint(x, y, timestamp);
                    }

                } else {

                    if (drawing) {

                        endStroke(timestamp);
                    }

                }
                break;

            case MotionEvent.ACTION_UP:

            // Any action other than down or move, such as a cancel, is handled as a release.
            default:
                if (!strokeActive) {
                    break;
                }

                if (!env.longPressed) {

                    // A tap that never counted as writing cancels the delayed press, presses the
                    // key at the release point, clears the stroke and forwards the event. A
                    // writing touch keeps its points for endStroke below.
                    if (!env.isWriting) {

                        delayHandler.removeMessages(1);
                        ((GKeyboardView) env.getViewManager().views.getView(1)).pressKey(x, y);
                        ((GKeyboardView) env.getViewManager().views.getView(1)).refresh();
                        resetStroke();
                        ((GKeyboardView) env.getViewManager().views.getView(1)).onTouchEvent(event);
                        ((GKeyboardView) env.getViewManager().views.getView(1)).refresh();
                    }

                } else {

                    // After a long press the handler has already pressed the key, so the points
                    // are dropped and only the event is forwarded.
                    recognizer.clear();
                    ((GKeyboardView) env.getViewManager().views.getView(1)).onTouchEvent(event);
                    ((GKeyboardView) env.getViewManager().views.getView(1)).refresh();
                }

                lastX = 0;
                lastY = 0;

                endStroke(timestamp);

                break;
        }

        return true;
    }

}
