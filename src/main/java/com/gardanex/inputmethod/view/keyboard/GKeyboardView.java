/*
 * Draws an on-screen keyboard and turns touches on it into key actions sent to ImeProxy.
 * onTouchEvent copies each event into KeyboardHandler's queue, and run drains that queue on the
 * handler's thread. For each event it maps the point to a key, updates the pressed key and
 * preview, and arms the repeat timer; on release it passes the key to detectAndSendKey. Drawing
 * goes through an offscreen bitmap: onDraw refreshes theme values, rebuilds the bitmap in
 * onBufferDraw when it is marked dirty, and copies it to the screen. setKeyboardInfo must be
 * called first, because touch handling reads mKeyboardInfo without a null check.
 */
package com.gardanex.inputmethod.view.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.gardanex.inputmethod.core.CoreEnv;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.core.ImeThemes;
import com.gardanex.inputmethod.core.KeyCode;
import com.gardanex.inputmethod.core.KeyboardInfo;
import com.gardanex.inputmethod.core.OnGetResultListener;
import com.gardanex.inputmethod.core.Recognition;
import com.gardanex.inputmethod.library.R;
import com.gardanex.inputmethod.utils.UiFeedbackManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GKeyboardView extends View {
    /**
     * Message codes posted to mHandler; removeAllMessages cancels both together.
     */
    private static final int MSG_REPEAT    = 0;
    private static final int MSG_LONGPRESS = 1;
    /**
     * Delays in milliseconds. A held repeatable key fires once on DOWN, again at 400 ms, then
     * every 50 ms; held for 600 ms it fires at 0, 400, 450, 500, 550 and 600, six times in all.
     */
    private static final int REPEAT_START_DELAY = 400;
    private static final int REPEAT_INTERVAL    = 50;
    /**
     * Read once from the system default when the class loads.
     */
    private static final int LONGPRESS_TIMEOUT  = ViewConfiguration.getLongPressTimeout();

    private ImeProxy mImeProxy;
    private UiFeedbackManager mFeedBackManager;
    private KeyPopup mPreviewPopup;
    private Context mContext;
    private Resources mResources;

    private List<GRow> mRows;
    private GKeyboardInfo mKeyboardInfo;

    private Paint mPaint;
    private Drawable mKeyBg;
    private int mKeyTextColor;
    private int mKeyTextSize;
    private int mModifierKeyTextColor;
    private int mModifierKeyTextSize;

    /**
     * mBuffer holds the rendered keyboard and mCanvas draws into it; destroyCache drops both on a
     * size change and onBufferDraw recreates them when next needed.
     */
    private Bitmap mBuffer;
    private Canvas mCanvas;
    /**
     * mDirtyRect is the area onBufferDraw clips to and redraws; mClipRegion is scratch space for
     * reading that clip back.
     */
    private Rect  mDirtyRect   = new Rect();
    private Rect  mClipRegion  = new Rect();

    /**
     * mTouched is true while a gesture inside the keyboard is active, and mAbort blocks MOVE and
     * UP handling after a gesture left the bounds. mAnimPending, while true, stops
     * detectAndSendKey from sending. mDrawPending and mKeyboardChanged force a redraw of the whole
     * buffer on the next onDraw.
     */
    private boolean mTouched;
    private boolean mAnimPending;
    private boolean mDrawPending;
    private boolean mKeyboardChanged;
    private boolean mAbort;

    private OnGetResultListener mListener;
    public KeyboardHandler mHandler;

    /**
     * mCurrentKey is the usable key under the finger, or null. mRepeatKey is set only while a
     * repeatable key is held, and it also stops the release from sending that key again.
     * mInvalidatedKey selects a one-key redraw, and mLongPressKey is drawn unpressed and cleared
     * after each redraw.
     */
    private GKey mLongPressKey;
    private GKey mCurrentKey;
    private GKey mInvalidatedKey;
    private GKey mRepeatKey;

    /**
     * Reused two-byte buffer for turning a key code into one UTF-16 unit, high byte first.
     */
    private byte[] mUnicode = new byte[2];

    public GKeyboardView(Context context) {
        this(context, null);
        mPreviewPopup = new KeyPopup(context);
    }

    public GKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext     = context;
        mResources   = context.getResources();
        mImeProxy    = ImeProxy.getInstance();
        mFeedBackManager = UiFeedbackManager.getInstance(context);
        mHandler     = new KeyboardHandler();
        mRows        = new ArrayList<GRow>();
        mPreviewPopup = new KeyPopup(context);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the view. It handles
     * touches one at a time, in arrival order, and also runs the key-repeat timer.
     */
    class KeyboardHandler extends Handler implements Runnable {
        private Queue<MotionEvent> mEventQueue = new LinkedList<MotionEvent>();

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each repeat sends the key and then reposts itself, so it keeps going until
                // removeAllMessages cancels it on a key change, release, outside touch or new
                // keyboard.
                case MSG_REPEAT:
                    repeatKey();
                    sendMessageDelayed(Message.obtain(this, MSG_REPEAT),
                            REPEAT_INTERVAL);
                    break;
            }
        }

        /**
         * The queue is locked for each access. Since this Runnable is posted once per event, a
         * later run can find the queue already drained and exit at once.
         */
        public void handleEvent(MotionEvent me) {
            synchronized(mEventQueue) {
                mEventQueue.add(me);
            }
            this.post(this);
        }

        @Override
        public void run() {
            // Each event here is a private copy made in onTouchEvent, so it is recycled once
            // handled.
            while (true) {
                MotionEvent me = null;
                synchronized(mEventQueue) {
                    me = mEventQueue.poll();
                }
                // An empty poll ends the drain unless another event has just arrived.
                if (me == null) {
                    if (mEventQueue.size() > 0) {
                        continue;
                    } else {
                        break;
                    }
                }
                int x = (int) me.getX();
                int y = (int) me.getY();
                int action = me.getAction();
                // A touch outside the keyboard cancels the active gesture once. Timers are
                // removed, the preview is cleared, and mAbort stops later MOVE and UP events from
                // acting until the next DOWN. Outside points with no active gesture are dropped.
                if (x < 0 || x > mKeyboardInfo.width || y < 0 || y > mKeyboardInfo.height) {
                    if (mTouched) {
                        removeAllMessages();
                        showPreview(null);
                        mPreviewPopup.dismiss();
                        mAbort = true;
                        mTouched = false;
                    } else {
                        me.recycle();
                        continue;
                    }
                } else if (!mTouched && !mAbort){
                    mTouched = true;
                }

                // mapToKey returns null for gaps, disabled keys and keys with code -1, and every
                // branch below treats null as no key.
                GKey key = mapToKey(x, y);
                switch (action) {
                    // DOWN clears any abort and shows the key as pressed. A repeatable key is sent
                    // at once and its repeat timer armed. The long-press timer is armed and
                    // feedback given, and the key becomes mCurrentKey for later MOVE and UP
                    // comparisons.
                    case MotionEvent.ACTION_DOWN:
                        mAbort = false;
                        mTouched = true;
                        mAnimPending = false;
                        showPreview(key);
                        if (key != null) {
                            if (key.repeatable) {
                                mRepeatKey = key;
                                repeatKey();
                                sendMessageDelayed(
                                        obtainMessage(MSG_REPEAT), REPEAT_START_DELAY);
                            }
                            sendMessageDelayed(
                                    obtainMessage(MSG_LONGPRESS), LONGPRESS_TIMEOUT);
                            mFeedBackManager.feedback();
                        }
                        mCurrentKey = key;
                        break;
                    // Sliding onto another key, or off all keys, cancels both timers. Clearing
                    // mRepeatKey lets the release send whatever key is then under the finger. The
                    // long-press timer is armed again only over a real key.
                    case MotionEvent.ACTION_MOVE:
                        if (mTouched && !mAbort) {
                            boolean reset = false;
                            if (key != mCurrentKey) {
                                reset = true;
                                removeAllMessages();
                                mRepeatKey = null;
                            }
                            if (reset && key != null) {
                                sendMessageDelayed(obtainMessage(MSG_LONGPRESS),
                                        LONGPRESS_TIMEOUT);
                            }
                            showPreview(key);
                            mCurrentKey = key;
                        }
                        break;
                    // Every other action, including UP and CANCEL, ends the gesture.
                    default:
                        if (mTouched && !mAbort) {
                            removeAllMessages();
                            showPreview(null);
                            if (key != mCurrentKey) {
                                mCurrentKey = key;
                            }
                            // A repeating key was already sent by the timer, so it is not sent
                            // again on release. The isShown check stops a hidden keyboard from
                            // committing anything.
                            if (mRepeatKey == null && isShown()) {
                                detectAndSendKey(key);
                            }
                            mRepeatKey = null;
                            mTouched = false;
                            mPreviewPopup.dismiss();
                        }
                        break;
                }
                me.recycle();
            }
        }

        /**
         * Cancels both timers. setKeyboardInfo also calls this, so a pending repeat cannot fire
         * against a new layout.
         */
        private void removeAllMessages() {
            removeMessages(MSG_REPEAT);
            removeMessages(MSG_LONGPRESS);
        }
    }

    public void setKeyboardInfo(GKeyboardInfo keyboard) {
        setKeyboardInfo(keyboard, 0);
    }

    /**
     * State 0 leaves the keyboard's mode as it is; any other value goes to setKeyboardMode before
     * the rows are collected. mKeyboardChanged makes the next onBufferDraw redraw the whole
     * buffer, and resize it if needed.
     */
    public void setKeyboardInfo(GKeyboardInfo keyboard, int state) {
        mHandler.removeAllMessages();
        mKeyboardInfo = keyboard;
        if (state != 0) {
            keyboard.setKeyboardMode(state);
        }
        mKeyboardChanged = true;
        collectKeys();
    }

    /**
     * The loaded keyboard is passed on with state 0, so its mode is not set a second time.
     */
    public void setKeyboardInfo(int keyboardId, int state) {
        GKeyboardInfo keyboard = GKeyboardLoader.getInstance().loadKeyboard(mContext, keyboardId, state);
        setKeyboardInfo(keyboard);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mKeyboardInfo != null) {
            mKeyboardInfo.updateDimension(mRows);
            setMeasuredDimension(mKeyboardInfo.width, mKeyboardInfo.height);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        destroyCache();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mKeyboardInfo != null) {
            updateSkin();
            if (mDrawPending || mBuffer == null || mKeyboardChanged) {
                onBufferDraw();
            }
            if (mBuffer != null) {
                canvas.drawBitmap(mBuffer, 0, 0, null);
            }
        }
    }

    /**
     * Copies colors, text sizes and the key background from the current theme, and builds a fresh
     * centered anti-aliased Paint. It then asks the keyboard info to refresh the space, switch,
     * shift, backspace, prediction and enter keys. Only the enter-label result is checked here.
     */
    public void updateSkin() {
        ImeThemes theme = CoreEnv.getInstance().getImeThemes();
        setBackgroundColor(theme.mBgColorInputPanelContainer);
        mKeyBg                = mResources.getDrawable(theme.mKeyBg);
        mKeyTextColor         = theme.mKeyTextColor;
        mModifierKeyTextColor = theme.mModifierKeyTextColor;
        mKeyTextSize          = theme.mKeyTextSize;
        mModifierKeyTextSize  = theme.mModifierKeyTextSize;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mKeyboardInfo.setSpaceKeyBg();
        mKeyboardInfo.setSwitchKeyBg();
        mKeyboardInfo.updateShiftIcon();
        mKeyboardInfo.setBackspaceKeyBg();
        mKeyboardInfo.updatePredicationState();
        boolean isChanged = mKeyboardInfo.updateEnterKeyLable();
        if (isChanged) {
            mKeyboardChanged = true;
        }
    }

    /**
     * Redraws the dirty part of the buffer, or the whole buffer after a keyboard change, then
     * clears every dirty marker.
     */
    public void onBufferDraw() {
        GKeyboardInfo kb = mKeyboardInfo;
        kb.updateDimension(mRows);
        // With no buffer, or after a keyboard change, the whole view becomes dirty. The bitmap is
        // reallocated only when it is missing or the size differs, so a same-size keyboard switch
        // reuses it. A view not yet laid out (zero width or height) returns early and keeps its
        // flags for a later pass.
        if (mBuffer == null || mKeyboardChanged) {
            int width = getWidth();
            int height = getHeight();
            if (width < 1 || height < 1) return;
            if (mBuffer == null || (mKeyboardChanged
                    && (mBuffer.getWidth() != width || mBuffer.getHeight() != height))) {
                mBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBuffer);
            }
            mDirtyRect.set(0, 0, width, height);
            mKeyboardChanged = false;
        }
        final Canvas canvas    = mCanvas;
        final Rect  clipRegion = mClipRegion;
        final GKey  invalidKey = mInvalidatedKey;
        final List<GRow> rows  = mRows;

        // If the clip lies wholly inside the invalidated key, only that key is drawn. For example,
        // invalidateKey on a key at (10,20)-(60,80) with an otherwise empty dirty rect clips to
        // exactly that rect, so this holds. After invalidateAll the clip covers the whole view, so
        // every key is drawn.
        boolean onlyInvalidKey = false;
        canvas.clipRect(mDirtyRect, Region.Op.REPLACE);
        if (invalidKey != null && canvas.getClipBounds(clipRegion)) {
            int left   = invalidKey.left;
            int top    = invalidKey.top;
            int right  = invalidKey.right;
            int bottom = invalidKey.bottom;
            if (left <= clipRegion.left && top <= clipRegion.top
                    && right >= clipRegion.right && bottom >= clipRegion.bottom) {
                onlyInvalidKey = true;
            }
        }
        // The clipped area is cleared to transparent, so the view background shows through gaps
        // between keys.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        boolean drawing = true;
        // In one-key mode the first key step draws invalidKey instead of that row's key, then
        // clears drawing; the next outer step sees that and breaks out through the Row label.
        Row:
            for (int i = 0; i < rows.size(); i++) {
                if (drawing) {
                    List<GKey> keys = rows.get(i).keys;
                    for (int j = 0; j < keys.size(); j++) {
                        GKey key = keys.get(j);
                        if (onlyInvalidKey) {
                            key = invalidKey;
                        }
                        // Each key draws in its own coordinates; the shift is undone after the
                        // label.
                        canvas.translate(key.left, key.top);
                        if (key == mLongPressKey) {
                            if (key.pressed) {
                                key.pressed = false;
                            }
                        }
                        // Space keys take their background state from getSpaceKeyState; every
                        // other key, the number key included, uses getKeyBgState.
                        if (key.code == R.id.key_number) {
                            mKeyBg.setState(key.getKeyBgState());
                        } else if (key.code == R.id.key_space) {
                            mKeyBg.setState(key.getSpaceKeyState());
                        } else {
                            mKeyBg.setState(key.getKeyBgState());
                        }
                        mKeyBg.setBounds(0, 0, key.width, key.height);
                        mKeyBg.draw(canvas);

                        // The icon drawable is loaded on first use and cached on the key.
                        if (key.iconId != 0) {
                            if (key.icon == null) {
                                key.icon = mResources.getDrawable(key.iconId);
                            }
                            Drawable icon = key.icon;
                            int intrinsicWidth = icon.getIntrinsicWidth();
                            int intrinsicHeight = icon.getIntrinsicHeight();
                            Bitmap.Config config = (icon.getOpacity() != PixelFormat.OPAQUE) ?
                                    Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                            Bitmap bmp = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);
                            Matrix matrix = new Matrix();
                            float scale = (float) key.width / intrinsicWidth;
                            float scaleHeight = (float) key.height / intrinsicHeight;
                            // Fit the icon inside the key using the smaller scale factor
                            if (scale >= scaleHeight) {
                                scale = scaleHeight;
                            }
                            matrix.postScale(scale, scale);
                            Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, intrinsicWidth, intrinsicHeight,
                                    matrix, true);
                            BitmapDrawable newIcon = new BitmapDrawable(newBmp);
                            // The icon is centered in the key. Example: key 120x60 and icon 48x48
                            // give ratios 2.5 and 1.25, so the scale is 1.25. The icon is drawn at
                            // 60x60, with x = (120-60)>>1 = 30 and y = 0.
                            int x = ((key.width - (int)(intrinsicWidth * scale)) >> 1);
                            int y = ((key.height - (int)(intrinsicHeight * scale)) >> 1);
                            canvas.translate(x, y);
                            icon.setBounds(0, 0, (int)(intrinsicWidth * scale), (int)(intrinsicHeight * scale));
                            icon.draw(canvas);
                            canvas.translate(-x, -y);
                        }
                        // A key with both an icon and a label has its label drawn over the icon.
                        if (key.label != null) {
                            // Modifier labels keep their case; other labels become uppercase while
                            // shift is active.
                            CharSequence label = key.isModifier ?
                                    key.label : adjustCase(key.label);
                            String tmp = label.toString();
                            // Separator keys, and keys that also have an icon, use the modifier
                            // text size in the normal color. Symbol, number, enter and tab keys
                            // use the modifier size and color. All other keys use the normal size
                            // and color.
                            if (key.code == KeyCode.KEY_CODE_SEPARATOR) {
                                mPaint.setTextSize(mModifierKeyTextSize);
                                mPaint.setColor(mKeyTextColor);
                            } else if (key.code == R.id.key_symbol ||
                                    key.code == R.id.key_number || key.code == R.id.key_enter
                                    || key.code == KeyCode.KEY_FUNC_TAB) {
                                mPaint.setTextSize(mModifierKeyTextSize);
                                mPaint.setColor(mModifierKeyTextColor);
                            } else if (key.iconId != 0) {
                                mPaint.setTextSize(mModifierKeyTextSize);
                                mPaint.setColor(mKeyTextColor);
                            } else {
                                mPaint.setTextSize(mKeyTextSize);
                                mPaint.setColor(mKeyTextColor);
                            }
                            // fmi.top is negative, so (height - bottom - top)/2 centers the text
                            // vertically. For example, height 60, top -28 and bottom 7 give 81 >>
                            // 1 = 40. Full-width ？！：； sit at 60% of the width. Full-width ，。、 also
                            // sit there, with the baseline raised to 81/2.5 = 32.4. ASCII comma
                            // and period are centered at /2.5, and lowercase letters at /2.3,
                            // about 35.2.
                            Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
                            if (tmp.equals("？") || tmp.equals("！")
                                    || tmp.equals("：") || tmp.equals("；")) {
                                canvas.drawText(tmp,
                                        key.width * 0.6f,
                                        (key.height - fmi.bottom - fmi.top) >> 1, mPaint);
                            } else if (tmp.equals("，") || tmp.equals("。") || tmp.equals("、")) {
                                canvas.drawText(tmp,
                                        key.width * 0.6f,
                                        (key.height - fmi.bottom - fmi.top) / 2.5f, mPaint);
                            } else if (tmp.equals(",") || tmp.equals(".")) {
                                canvas.drawText(tmp,
                                        key.width >> 1,
                                        (key.height - fmi.bottom - fmi.top) / 2.5f, mPaint);
                            } else if (key.code >= KeyCode.KEY_LOWER_A && key.code <= KeyCode.KEY_LOWER_Z) {
                                canvas.drawText(tmp,
                                        key.width >> 1,
                                        (key.height - fmi.bottom - fmi.top) / 2.3f, mPaint);
                            } else {
                                canvas.drawText(tmp,
                                        key.width >> 1,
                                        (key.height - fmi.bottom - fmi.top) >> 1, mPaint);
                            }
                            if (key.disable) {
                                mPaint.setColor(mKeyTextColor);
                            }
                        }
                        canvas.translate(-key.left, -key.top);
                        if (onlyInvalidKey) {
                            drawing = false;
                            break;
                        }
                    }
                } else {
                    break Row;
                }
            }
        // Resets the one-key and long-press markers and empties the dirty rect, so the next pass
        // starts from a clean state.
        mInvalidatedKey = null;
        mDrawPending = false;
        mDirtyRect.setEmpty();
        mLongPressKey = null;
    }

    private void detectAndSendKey(GKey key) {
        // Called on release and by the repeat timer. Nothing is sent for no key or while
        // mAnimPending is set.
        if (key == null || mAnimPending)
            return;

        int code = key.code;
        // Space and backspace may change automatic capitals. Any other modifier except shift and
        // number ends a one-shot shift. The modifier's resource id is then mapped to an ImeProxy
        // function code, and unmatched ids are sent unchanged.
        if (key.isModifier) {
            if (code == R.id.key_space || code == R.id.key_backspace) {
                if (mKeyboardInfo.updateCapitalMode()) {
                    invalidateAll();
                }
            } else if (code != R.id.key_shift
                    && code != R.id.key_number && mKeyboardInfo.isShiftStateResetable()) {
                mKeyboardInfo.resetShiftState();
                invalidateAll();
            }
            if (code == R.id.key_number) {
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_NUMBER);
            } else if (code == R.id.key_symbol) {
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_SYMBOL);
            } else if (code == R.id.key_enter) {
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_ENTER);
            } else if (code == R.id.key_space) {
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_SPACE);
            } else if (code == R.id.key_backspace) {
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_BACKSPACE);
                // The listener is told about the backspace and gets null as its argument.
                if (mListener != null) {
                    mListener.onGetResult(null);
                }
            } else if (code == R.id.key_switch_cn || code == R.id.key_switch_en) {
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_SWITCH);
            } else if (code == R.id.key_shift) {
                switchShiftState();
            } else if (code == R.id.key_predication) {
                mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_EN_DICT);
                invalidateAll();
            } else {
                mImeProxy.commitKeyAction(code);
            }
        } else {
            // A label takes precedence over the code as the text to commit.
            CharSequence chars  = key.label;
            if (chars == null) {
                // Decode the key code as a single UTF-16 character
                mUnicode[0] = (byte) ((code & 0xFF00) >> 8);
                mUnicode[1] = (byte) (code & 0x00FF);
                // For code 0x0061 the bytes are 0x00 and 0x61, which decode to "a"; Java's UTF-16
                // decoder reads big-endian when there is no byte-order mark. If decoding fails,
                // the key is dropped.
                try {
                    chars = new String(mUnicode, "utf-16");
                } catch (Exception e) {
                    return;
                }
            }
            chars = adjustCase(chars);
            // For digits and commas or periods, any composing text is first ended with the space
            // action, then the character is committed as plain text. On the nine-key keyboard
            // (type 4) digits are pinyin keys for the engine.
            if (code >= KeyCode.KEY_CODE_0 && code <= KeyCode.KEY_CODE_9 && CoreEnv.getInstance().getKeyboardInfo().getKeyboardType() != KeyboardInfo.KEYBOARD_TYPE_CN_NINE
                    || chars.equals(",") || chars.equals(".")
                    || chars.equals("，") || chars.equals("。")) {
                // Space takes one part at a time, so it is repeated until nothing is composing.
                while (!TextUtils.isEmpty(Recognition.getInstance().getComposingText())) {
                    mImeProxy.commitKeyAction(KeyCode.KEY_FUNC_SPACE);
                }
                mImeProxy.commitText(chars);
            } else {
                // A key with code 0 commits its text with no key code. Under shift, lowercase
                // codes are sent as uppercase: 'a' (97) - 32 = 65, 'A'.
                if (code != 0 ) {
                    if (mKeyboardInfo.getShiftState() != 0 && code >= 'a' && code <= 'z') {
                        mImeProxy.commitKeyCode(chars, code-32);
                    } else {
                        mImeProxy.commitKeyCode(chars, code);
                    }
                    if (mListener != null) {
                        mListener.onGetResult(null);
                    }
                } else {
                    mImeProxy.commitText(chars);
                }
            }
            // A one-shot shift ends after any character key, and the full redraw puts the labels
            // back in lowercase.
            if (mKeyboardInfo.isShiftStateResetable()) {
                mKeyboardInfo.resetShiftState();
                invalidateAll();
            }
        }
    }

    public void setOnGetResultListener(OnGetResultListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        mHandler.handleEvent(MotionEvent.obtain(me));
        return true;
    }

    /**
     * The old current key belongs to the previous layout, so it is dropped before the keyboard
     * info refills the rows, and the whole view is marked for a redraw.
     */
    private void collectKeys() {
        mCurrentKey = null;
        mKeyboardInfo.collectKey(mRows);
        invalidateAll();
    }

    /**
     * The search starts at the last row and the last key. Comparisons are strict, so a point on a
     * shared edge matches no key. Only the first row that contains y is searched. A key with code
     * -1, or a disabled key, counts as no key.
     */
    private GKey mapToKey(int x, int y) {
        final List<GRow> rows = mRows;
        for (int i = rows.size() - 1; i >= 0; i--) {
            GRow row = rows.get(i);
            if (y > row.top && y < row.bottom) {
                List<GKey> keys = row.keys;
                for (int j = keys.size() - 1; j >= 0; j--) {
                    GKey key = keys.get(j);
                    if (x > key.left && x < key.right) {
                        return (key.code != -1 && !key.disable)
                                ? key : null;
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Uppercases only when the keyboard has a shift key and the shift state is nonzero. Null or
     * empty labels come back unchanged.
     */
    private CharSequence adjustCase(CharSequence label) {
        if (!mKeyboardInfo.mShiftKey.isEmpty()
                && !TextUtils.isEmpty(label) && mKeyboardInfo.getShiftState() != 0) {
            return label.toString().toUpperCase();
        }
        return label;
    }

    public void switchShiftState() {
        mKeyboardInfo.switchShiftState();
        invalidateAll();
    }

    /**
     * Used both by DOWN and by the repeat timer; after a MOVE to another key, mRepeatKey is null
     * and nothing is sent.
     */
    private void repeatKey() {
        detectAndSendKey(mRepeatKey);
    }

    /**
     * Marks the key as the only one to redraw, rebuilds the buffer at once, and invalidates just
     * the key's rect. If the dirty rect already covered more, the union makes onBufferDraw redraw
     * every key.
     */
    private void invalidateKey(GKey key) {
        if (key != null) {
            mInvalidatedKey = key;
            int l = key.left;
            int t = key.top;
            int r = key.right;
            int b = key.bottom;
            mDirtyRect.union(l, t, r, b);
            onBufferDraw();
            invalidate(l, t, r, b);
        }
    }

    /**
     * Marks the whole view dirty so the next onDraw redraws every key. The invalidate is requested
     * only while the view is shown; otherwise the flags wait for the next draw.
     */
    public void invalidateAll() {
        mDirtyRect.set(0, 0, getWidth(), getHeight());
        mDrawPending = true;
        if (isShown()) {
            invalidate();
        }
    }

    private void destroyCache() {
        if (mBuffer != null) {
            mBuffer.recycle();
            mBuffer = null;
            mCanvas = null;
        }
    }

    /**
     * Callers update mCurrentKey after this call, so mCurrentKey here is still the previous key. A
     * newly pressed key is redrawn, and non-modifier keys with a label show a popup centered on
     * the key. The previous key, if different and still pressed, is released and redrawn. With
     * null, only the current key is released.
     */
    private void showPreview(GKey key) {
        if (key != null) {
            if (!key.pressed) {
                key.pressed = true;
                invalidateKey(key);
                // Key center in view coordinates; for example, left 100 and width 50 give cx =
                // 125.
                int cx = (key.width >> 1) + key.left;
                int cy = (key.height >> 1) + key.top;
                if (key.label != null && !key.isModifier) {
                    String str = key.label.toString();
                    // Any nonzero shift state uppercases the preview, as it does the key.
                    if (mKeyboardInfo.getShiftState() != 0) {
                        str = str.toUpperCase();
                    }
                    mPreviewPopup.showPreview(this, str, cx, cy);
                }
            }
            if (key != mCurrentKey) {
                GKey oldKey = mCurrentKey;
                if (oldKey != null && oldKey.pressed) {
                    oldKey.pressed = false;
                    invalidateKey(oldKey);
                }
            }
        } else {
            GKey oldKey = mCurrentKey;
            if (oldKey != null && oldKey.pressed) {
                oldKey.pressed = false;
                invalidateKey(oldKey);
            }
        }
    }
}
