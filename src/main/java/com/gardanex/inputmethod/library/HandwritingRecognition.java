/*
 * Keeps the singleton state for pen-stroke recognition and drives a native handwriting engine from
 * it. setLanguage or setRange fill static engine settings and applySettings pushes them to the
 * native side. addPoint appends x,y pairs to strokeBuffer, and endStroke closes a stroke and
 * schedules two passes through MessageHandler: a quick interim recognition on a snapshot, and a
 * delayed final pass in strokeEndTask. A new point arriving inside the delay cancels the final
 * pass, so several strokes build one sequence. Both passes end in recognize, which turns the
 * native result into candidates or a gesture-driven menu action.
 */
package com.gardanex.inputmethod.library;

import android.text.TextUtils;

import com.gardanex.inputmethod.callaime.GardanexIME;
import com.gardanex.inputmethod.callaime.setting.SettingHandwritingRange;
import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.callaime.util.KeyboardInfo;
import com.gardanex.inputmethod.callaime.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HandwritingRecognition {
    /**
     * Counts shorts written to strokeBuffer, not points: each point adds two, and each marker pair
     * adds two more.
     */
    public int strokeCount;
    /**
     * Set by endStroke while strokeEndTask is queued, so the next addPoint knows it must cancel
     * that final pass.
     */
    private boolean endPending;
    public short[] recognizeBuffer;
    ExecutorService executor;
    boolean paused;
    /**
     * Set by the interim MSG_RECOGNIZE pass and cleared by each endStroke, so the final pass is
     * skipped when the interim pass already covered the latest stroke.
     */
    boolean skipRecognize;
    /**
     * Indexed by the gesture code 0–7 from the native engine; recognize passes the picked id to
     * performMenuAction.
     */
    final int[] gestureKeyCodes = new int[] { 2131427329,
           2131427347, 2131427330, 2131427338,
           android.R.id.copy, android.R.id.paste, android.R.id.cut,
            android.R.id.selectAll };
    private long timeSpan;
    public long lastStrokeTime;
    public static boolean enabled;
    public static String dicPath;
    public static String userDicInitPath;
    public static String userDicPath;
    /**
     * -1 means unset; applySettings only sends a mode greater than 0.
     */
    public static int mode = -1;
    public static int range;
    /**
     * Left, top, width and height of the writing box; clearStatics nulls it, so it is only sent
     * after a setLanguage branch assigns env.inputBox again.
     */
    public static short[] inputBox = new short[4];
    public static int language;
    public static String localDicPath;
    IMEEnv env;
    private KeyboardInfo keyboardInfo;
    MessageHandler handler;
    private static HandwritingRecognition instance;

    /**
     * Picks the language code handed to the stroke listener: 1 "chns", 2 "chnt", 3 "jpn", anything
     * else "en".
     */
    int langType = -1;

    /**
     * Lazily creates the one instance; the first call must come after the IME exists, because the
     * constructor binds the handler to its main looper.
     */
    public static synchronized HandwritingRecognition getInstance() {
        if (instance == null) {
            instance = new HandwritingRecognition();
        }
        return instance;
    }

    /**
     * Returns every static setting to its unset value, so applySettings skips whatever the next
     * language branch leaves unset.
     */
    private static void clearStatics() {
        dicPath = null;
        userDicInitPath = null;
        userDicPath = null;
        mode = -1;
        range = 0;
        inputBox = null;
        language = 0;
        localDicPath = null;
    }

    /**
     * Must run after the statics are filled; the workspace is set up before any setting is sent to
     * it.
     */
    private synchronized void applySettings() {
        LogUtil.logDebug();
        LogUtil.logWarn();
        LogUtil.logWarn();
        LogUtil.logWarn();
        LogUtil.logWarn();
        LogUtil.logWarn();
        if (inputBox != null) {
        	LogUtil.logWarn();
        } else {
        	LogUtil.logWarn();
        }
        LogUtil.logWarn();
        LogUtil.logWarn();
        
        LogUtil.logInfo();
        // The workspace is initialised only while the first stored x is 0, as in a freshly
        // allocated buffer, or after release() dropped the buffer with the workspace.
        if (strokeBuffer == null || strokeBuffer[0] == 0) {
            Native.nativeHwInitWorkspace();
        }

        // Each setting is sent only when it was assigned; an empty path, mode ≤ 0, range 0 or a
        // null box leaves the engine's current value in place.
        if (!TextUtils.isEmpty(dicPath)) {
            Native.nativeHwSetDic(dicPath);
            LogUtil.logInfo();
        }
        if (!TextUtils.isEmpty(userDicInitPath)) {
            LogUtil.logInfo();
        }
        if (!TextUtils.isEmpty(userDicPath)) {
            Native.nativeHwSetUserDic(userDicPath);
            LogUtil.logInfo();
        }
        if (mode > 0) {
            Native.nativeHwSetMode(mode);
            LogUtil.logInfo();
        }
        if (range != 0) {
            Native.nativeHwSetRange(range);
            LogUtil.logInfo();
        }
        if (inputBox != null) {
            Native.nativeHwSetInputBox(inputBox);
            LogUtil.logInfo();
        }
        // The keyboard dictionary is attached only when both a language code and a dictionary base
        // path are set; the engine gets the "_sys" and "_user" files derived from that path.
        if (language != 0 && !TextUtils.isEmpty(localDicPath)) {
            Native.nativeKbInitLanguage(language, localDicPath + "_sys", localDicPath + "_user");
            LogUtil.logInfo();
        }
        // Runs one recognition on a fixed four-point horizontal stroke at y=100, followed by the
        // (-1,0) stroke end and the (-1,-1) sequence end that endStroke and strokeEndTask also
        // write.
        short[] hwrBuffer = new short[12];
        hwrBuffer[0] = 1;
        hwrBuffer[1] = 100;
        hwrBuffer[2] = 50;
        hwrBuffer[3] = 100;
        hwrBuffer[4] = 100;
        hwrBuffer[5] = 100;
        hwrBuffer[6] = 150;
        hwrBuffer[7] = 100;
        hwrBuffer[8] = -1; //strokeEndFlag
        hwrBuffer[9] = 0;
        hwrBuffer[10] = -1;
        hwrBuffer[11] = -1;
        Native.nativeHwRecognize(hwrBuffer);
        LogUtil.logDebug();
        LogUtil.logDebug();

    }

    /**
     * Holds x,y pairs; each stroke ends with (-1,0) and a finished sequence with (-1,-1). It has
     * 4096 slots, and addPoint stops at 4090 to leave room for these markers.
     */
    public short[] strokeBuffer;

    /**
     * Posted by addPoint on the first point of a new sequence: it commits the candidate still
     * pending from the previous sequence before new ink is recognized.
     */
    final private Runnable commitTask = new Runnable() {
        public void run() {
            GardanexIME ime = env.getIme();
            LogUtil.logInfo();
            ime.commitCandidate();
            Recognition.getInstance().setActive(false);
        }
    };

    /**
     * Final pass, run on the handler's looper once the delay from endStroke expires without a new
     * point.
     */
    private Runnable strokeEndTask = new Runnable() {
        public void run() {

            // Drops a queued interim pass, since the full sequence is about to be recognized.
            if (handler.hasMessages(MessageHandler.MSG_RECOGNIZE)) {
                handler.removeMessages(MessageHandler.MSG_RECOGNIZE);
                LogUtil.logDebug();
            }
            GardanexIME impl = env.getIme();

            /* Add strokeEndFlag (-1, -1). */
            strokeBuffer[strokeCount++] = -1;
            strokeBuffer[strokeCount++] = -1;
            // Runs after the (-1,-1) end marker is appended, so the buffer holds a complete
            // sequence.
            impl.onStrokeFinished();
            /* Collect the stroke content as text. */
            LogUtil.logDebug();
            StringBuilder strokeInfo = new StringBuilder();

            // Walks pairs until the (-1,-1) end marker and breaks a line after every ten pairs (k
            // = 20, 40 …); the loop depends on that marker being present.
            for (int k = 0; true; k += 2) {
                strokeInfo.append(strokeBuffer[k] + ",");
                strokeInfo.append(strokeBuffer[k+1] + ",");
                if (k > 0 && k % 20 == 0) {
                    strokeInfo.append( "\n");
                }
                if (strokeBuffer[k] == -1 && strokeBuffer[k+1] == -1) {
                    LogUtil.logDebug();
                    break;
                }
            }
            // Drops the final character that the loop appended.
            strokeInfo.deleteCharAt(strokeInfo.length() - 1);
            LogUtil.logDebug();
            LogUtil.logDebug();

            final String langCode;
            if (langType == 1) {
                langCode = "chns";
            } else if (langType == 2) {
                langCode = "chnt";
            } else if (langType == 3) {
                langCode = "jpn";
            } else {
                langCode = "en";
            }

            // The stroke text goes to the listener on the single-thread executor, so listener work
            // stays off the looper thread and calls keep their order.
            if (impl.pendingHide) {
                LogUtil.logDebug();
                final String arrayStroke = strokeInfo.toString();
                executor.execute(new Runnable() {
                    public void run() {
                        impl.strokeListener.onStroke(langCode, arrayStroke);
                    }
                });
            }

            // The final recognition is skipped after pause() or when the interim pass has already
            // run since the last endStroke.
            if (!paused && !skipRecognize) {
                recognize(impl, strokeBuffer, true);
            }

            LogUtil.logWarn();
            // Clears the bounding box and flags gathered for this sequence, ready for the next
            // one.
            env.strokeLeft = 0;
            env.strokeTop = 0;
            env.strokeRight = 0;
            env.strokeBottom = 0;
            env.strokeFlags = 0;
        }
    };

    /**
     * Recognizes the given strokes; gesture codes 0-7 trigger a menu action
     * only when allowGesture is set.
     */
    void recognize(GardanexIME impl, short[] strokes, boolean allowGesture) {
        // The two branches differ only in logging. A result ≤ 0 clears candidates, a result above
        // 1 shows them, and a result of 1 asks for a gesture code: -1 shows candidates; 0–7 runs
        // the mapped menu action only when allowGesture is set (the final pass); any other code
        // clears.
        if (env.englishMode && !env.englishSuspended) {
            int result = Native.nativeHwRecognize(strokes);
            LogUtil.logDebug();

            if (result <= 0) {
                impl.resetCandidates();

            } else if (result == 1){ /* may be a gesture */
                int gestureCode = Native.nativeHwGetGestureCode();
                if (-1 != gestureCode) {
                    if (gestureCode >= 0 && gestureCode <= 7
                            && allowGesture) {
                        impl.resetCandidates();

                        impl.performMenuAction(gestureKeyCodes[gestureCode]);
                    } else {
                        impl.resetCandidates();
                    }
                } else {
                    impl.showWordCandidate(
                        0);
                }
            }else{
            	impl.showWordCandidate(0);
            }

        } else {
            LogUtil.logWarn();
            int result = Native.nativeHwRecognize(strokes);
            LogUtil.logWarn();
            LogUtil.logTag();

            if (result <= 0) {
                impl.resetCandidates();

            } else if (result == 1) { /* may be a gesture */
                int gestureCode = Native.nativeHwGetGestureCode();
                if (-1 != gestureCode) {
                    if (gestureCode >= 0 && gestureCode <= 7
                            && allowGesture) {
                        impl.resetCandidates();

                        impl.performMenuAction(gestureKeyCodes[gestureCode]);
                    } else {
                        impl.resetCandidates();
                    }
                } else {
                    impl.showWordCandidate(
                      0);
                }
            }else{
            	impl.showWordCandidate(0);
            }
        }
    }

    /**
     * The handler is bound to the IME's main looper, so the posted tasks and messages all run on
     * that thread.
     */
    private HandwritingRecognition() {
        env = IMEEnv.getInstance();
        keyboardInfo = env.getKeyboardInfo();
        executor = Executors.newSingleThreadExecutor();
        paused = false;
        skipRecognize = false;
        timeSpan = 0;
        lastStrokeTime = 0;
        if (strokeBuffer == null) {
            strokeBuffer = new short[4096];
        }
        if (recognizeBuffer == null) {
            recognizeBuffer = new short[4096];
        }
        handler = new MessageHandler(this, env.getIme().getMainLooper());
    }

    /**
     * Resets the statics, fills them for one language key and then calls applySettings; an unknown
     * key only logs, so the engine is initialised with no settings.
     */
    public final void setLanguage(int languageKeyId) {
        LogUtil.logDebug();

        clearStatics();

        env.handwritingReady = false;

        if (strokeBuffer == null) {
            strokeBuffer = new short[4096];
        }

        switch (languageKeyId) {
        case 2131231090:
            LogUtil.logDebug();
            LogUtil.logDebug();
            env.englishMode = false;
            env.englishSuspended = false;
            this.langType = 1;
            dicPath = env.getFilePath(env
                    .getResourceString(2131230992));
            /* user dic */
            userDicPath = env.getFilePath("learntrace_cn.dic");
            /* handwriting range */
            if (env.getSetting(2131230727) == 1
                    && env.strokeFlags == 0) {
                // Example: with a keyboard width of 1000 and no small keyboard, 1000*9/10 = 900,
                // so the box starts at 556 (900*0.618) and is 343 wide (900*0.382), three key
                // heights tall.
                mode = 6;
                LogUtil.logDebug();
                range = 15;
                if (env.smallKeyboard) {
                    env.inputBox[0] = (short) (env.getKeyboardWidth() * 6 / 10 * 0.618);
                    env.inputBox[1] = 0;
                    env.inputBox[2] = (short) (env.getKeyboardWidth() * 6 / 10 * 0.382);
                    env.inputBox[3] = (short) (env.getKeyHeight() * 3);
                } else {
                    LogUtil.logDebug();
                    env.inputBox[0] = (short) (env.getKeyboardWidth() * 9 / 10 * 0.618);
                    env.inputBox[1] = 0;
                    env.inputBox[2] = (short) (env.getKeyboardWidth() * 9 / 10 * 0.382);
                    env.inputBox[3] = (short) (env.getKeyHeight() * 3);
                }
                inputBox = env.inputBox;

                env.handwritingReady = true;

                // The Chinese keyboard dictionary is attached only when the keyboard library is
                // ready and setting 2131230721 is not 2.
                if (Native.sKbLibraryReady && env.getSetting(2131230721) != 2) {
                    language = Native.KB_RC_LANGUAGE_CODE_CN;
                    localDicPath = env.getFilePath(env.getResourceString(
                            2131230990));
                    LogUtil.logDebug();
                }
            } else {
                String info = "手写中文===>>Range=" + env.getSetting(SettingHandwritingRange.rangeKeys[0]);
                LogUtil.logDebug();

                // Setting 2131230728 takes priority: mode 5 with range -1; otherwise the mode is 4
                // or 2 depending on the writing style, with the range from the handwriting-range
                // setting.
                if (env.getSetting(2131230728) == 1) {
                    LogUtil.logDebug();
                    mode = 5;
                    range = -1;
                } else {
                    LogUtil.logDebug();
                    if (IMEEnv.handwritingStyle == 1) {
                        if (env.getSetting(2131230747) == 1) {
                            mode = 4;
                        } else {
                            mode = 2;
                        }
                    } else {
                        mode = 2;
                    }
                    range = env.getSetting(SettingHandwritingRange.rangeKeys[0]);
                }

                if (Native.sKbLibraryReady && env.getSetting(2131230721) != 2) {
                    language = Native.KB_RC_LANGUAGE_CODE_CN;
                    localDicPath = env.getFilePath(env.getResourceString(
                            2131230990));
                }
            }
            env.handwritingReady = true;
            break;
        case 2131231092:
            LogUtil.logDebug();
            String info = "手写英文===>>---nativeHwEuropSetRange="
                    + env.getSetting(2131230749);
            env.englishMode = true;
            env.englishSuspended = false;
            this.langType = 0; // "en" for the stroke listener
            /* user dic */
            userDicPath = env.getFilePath("learntrace_en.dic");
            dicPath = env.getFilePath(env.getResourceString(
                    2131230992));
            mode = 3;
            // Bit 3 is always set on top of the stored value; for example, a stored 3 gives range
            // 11.
            range = env.getSetting(2131230749)
                    | 8;
            if (env.smallKeyboard) {
                env.inputBox[0] = (short) (env.getKeyboardWidth() * 6 / 10 * 0.618);
                env.inputBox[1] = 0;
                env.inputBox[2] = (short) (env.getKeyboardWidth() * 6 / 10 * 0.382);
                env.inputBox[3] = (short) (env.getKeyHeight() * 3);
            } else {
                LogUtil.logDebug();
                env.inputBox[0] = (short) (env.getKeyboardWidth() * 9 / 10 * 0.618);
                env.inputBox[1] = 0;
                env.inputBox[2] = (short) (env.getKeyboardWidth() * 9 / 10 * 0.382);
                env.inputBox[3] = (short) (env.getKeyHeight() * 3);
            }
            inputBox = env.inputBox;
            break;
        default:
            LogUtil.logDebug();
        }

        // Runs even for an unknown key, so the workspace init and the test recognition still
        // happen.
        applySettings();
        LogUtil.logWarn();
    }

    /**
     * Each new point resets pause and, if a final pass is queued, cancels it so the new stroke
     * joins the same sequence.
     */
    public final void addPoint(int x, int y) {
        paused = false;
        if (endPending) {
            endPending = false;
            cancelPendingEnd();
        }
        // At most 4092 shorts can be filled, which leaves room in the 4096 slots for the (-1,0)
        // and (-1,-1) markers.
        if (strokeCount > 4090) {
            return;
        }

        if (strokeCount == 0) {
            handler.post(commitTask);
        }

        if (strokeBuffer == null) {
            strokeBuffer = new short[4096];
        }

        strokeBuffer[strokeCount++] = (short) x;
        strokeBuffer[strokeCount++] = (short) y;
    }

    /**
     * Picks mode and range from env.modeCategory but keeps the language statics, so the box and
     * dictionaries from the last setLanguage are sent again.
     */
    public final void setRange() {
        LogUtil.logWarn();
        dicPath = env
                .getFilePath(env.getResourceString(2131230992));
        // Outside category 0 the mode is 1 and only the range varies: 1→1024, 16→256, 257→512, 256
        // and 4096→30720, anything else 15.
        switch (env.modeCategory) {
        case 0:
            env.englishSuspended = false;
            if (env.getSetting(2131230728) == 1) {
                mode = 5;
                range = -1;
            } else {
                if (IMEEnv.handwritingStyle == 1) {
                    LogUtil.logDebug();
                    mode = 4;
                } else if (IMEEnv.handwritingStyle == 2) {
                    LogUtil.logDebug();
                    mode = 2;
                } else {
                    mode = 2;
                }
                range = env.getSetting(SettingHandwritingRange.rangeKeys[0]);
            }
            mode = 1;
            range = 1024;
            break;
        case 1:
            mode = 1;
            range = 1024;
            break;
        case 16:
            mode = 1;
            range = 256;
            break;
        case 256:
            mode = 1;
            range = 30720;
            break;
        case 257:
            mode = 1;
            range = 512;
            break;
        case 4096:
            mode = 1;
            range = 30720;
            break;
        default:
            mode = 1;
            range = 15;
            break;
        }

        env.handwritingReady = false;
        applySettings();
    }

    /**
     * The queued final pass is cancelled before the buffer is dropped; addPoint allocates a new
     * buffer on the next input.
     */
    public final void release() {
        LogUtil.logDebug();
        // A queued final pass would write into the dropped buffer; the next input starts anew.
        cancelPendingEnd();
        clearStrokes();
        strokeBuffer = null;
        // The native workspace is released and the statics cleared only when the library is
        // loaded; otherwise the statics survive.
        if (Native.sHwLibraryReady) {
            Native.nativeHwReleaseWorkspace();
            clearStatics();
        }
        recognizeBuffer = null;
        LogUtil.logDebug();
    }

    /**
     * Closes the current stroke, queues the delayed final pass and decides whether to run an
     * interim pass.
     */
    public final void endStroke() {
        // With no points, or with a buffer already at the limit, no recognition runs: the handler
        // just reports the stroke as finished.
        if (strokeCount == 0 || strokeCount > 4090) {
            handler.sendEmptyMessage(MessageHandler.MSG_COMMITSEQUENCE);
            return;
        }

        // Adds the (-1,0) stroke marker only if the last pair is not already a marker, so a
        // repeated endStroke does not stack markers.
        if (strokeBuffer[strokeCount - 2] != -1) {
            strokeBuffer[strokeCount++] = -1;
            strokeBuffer[strokeCount++] = 0;
        }

        endPending = true;

        LogUtil.logTagOnly();
        skipRecognize = false;
        // The delay is setting 2131230746 times 100 ms; for example, a setting of 5 waits 500 ms
        // for a new point.
        handler.postDelayed(strokeEndTask, env.getSetting(
                2131230746) * 100);
        LogUtil.logTagOnly();
        if (handler.hasMessages(MessageHandler.MSG_RECOGNIZE)) {
            handler.removeMessages(MessageHandler.MSG_RECOGNIZE);
            LogUtil.logTagOnly();
        }

        // Measures the time since the previous endStroke; a gap of 6 s or more counts as 1000 ms.
        if(System.currentTimeMillis() - lastStrokeTime<6000){
        	timeSpan = System.currentTimeMillis() - lastStrokeTime;
        }else{
        	timeSpan = 1000;
        }

        LogUtil.logDebug();
        // Below 300 shorts (under 150 pairs including markers) the interim pass is queued at once.
        // Larger inputs get one only when the gap exceeds 300 ms, delayed by the setting times 80
        // ms, for example 400 ms at a setting of 5.
        if(strokeCount<300){
            handler.sendEmptyMessageDelayed(
        	       MessageHandler.MSG_RECOGNIZE, 0 );
        }else {
            if (timeSpan > 300 /* msec */) {
                handler.sendEmptyMessageDelayed(
                		MessageHandler.MSG_RECOGNIZE, env.getSetting(
                            2131230746)
                        * 80);
            }
        }
        lastStrokeTime = System.currentTimeMillis();
    }

    /**
     * Removes only the queued final pass; queued interim recognition messages stay.
     */
    public final void cancelPendingEnd() {
        handler.removeCallbacks(strokeEndTask);
    }

    public final void clearStrokes() {
        strokeCount = 0;
    }

    /**
     * Makes the next final pass skip recognition until addPoint clears the flag.
     */
    public final void pause() {
        /* When recognizing & next stroke() already in queue */
        paused = true;
    }

    /**
     * Both modes read the same native result.
     */
    public final String getResult() {
        if (env.englishMode && !env.englishSuspended) {
            return Native.nativeHwGetResult();
        } else {
            return Native.nativeHwGetResult();
        }
    }
}
