/*
 * Collects handwriting points into a short buffer and sends each finished stroke set to
 * HandWritingCore on a background HandlerThread. Results go to a listener on the main thread.
 * addStroke and endStroke feed the points, and clearStroke starts a new character; the first point
 * of a new character commits the current top candidate. Candidates are read back from the core's
 * shared mListResult. doCloudWork uploads the last stroke copy with the chosen word when CoreEnv
 * reports Wi-Fi.
 */
package com.gardanex.inputmethod.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.gardanex.common.HWLangDict;
import com.gardanex.inputmethod.base.BaseIMEApplication;
import com.gardanex.inputmethod.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandWritingRecognition implements Recognizable, IGardanexCloud {
    /**
     * Indexed by the number that a one-entry recognition result parses to; index 0 is backspace
     * and 7 is select all.
     */
    private final int[] FUNCTION_CODES = {KeyCode.KEY_FUNC_BACKSPACE,KeyCode.KEY_FUNC_TAB,KeyCode.KEY_FUNC_ENTER,KeyCode.KEY_FUNC_SPACE,KeyCode.KEY_ACTION_COPY,KeyCode.KEY_ACTION_PASTE,KeyCode.KEY_ACTION_CUT,KeyCode.KEY_ACTION_SELECT_ALL};
    /**
     * The buffer keeps 6 slots past this limit. addStroke stops once the offset passes 4090, so
     * the offset peaks at 4092. endStroke's pen-up pair brings it to 4094, and the copy adds two
     * end slots for 4096, the array length.
     */
    private static final int MAX_STROKE_BUFFER_SIZE = 4090;
    private HandlerThread mHandlerThread;
    private CoreHandler mCoreHandler;
    private MainHandler mMainHandler;
    private OnGetResultListener mResultListener;
    private HandWritingCore mHWCore;
    private short[] mStrokeBuffer = new short[MAX_STROKE_BUFFER_SIZE + 6];
    private short[] mCopyOfStroke = new short[MAX_STROKE_BUFFER_SIZE + 6];
    /**
     * Next free index in mStrokeBuffer; always even, since every write adds an x,y or marker pair.
     */
    private int mStrokeOffset = 0;
    private String mChosenResult;

    /**
     * MainHandler uses the no-argument Handler constructor, so it binds to the looper of the
     * thread that first calls getInstance.
     */
    private HandWritingRecognition() {
        mHandlerThread = new HandlerThread("HWCore Runner");
        mHandlerThread.start();
        mCoreHandler = new CoreHandler(mHandlerThread.getLooper());
        mHWCore = HandWritingCore.getInstance();
        mMainHandler = new MainHandler();
    }

    public void setOnGetResultListener(OnGetResultListener listener) {
        mResultListener = listener;
    }

    public void start() {
        mHWCore.startUpHWCore();
    }

    public void finish() {
        mHWCore.shutDownHWCore();
    }

    public void addStroke(int x, int y) {
        if (mStrokeOffset > MAX_STROKE_BUFFER_SIZE) {
            return;
        }

        // The first point of a new character commits the previous character's top candidate before
        // recording begins.
        if (mStrokeOffset == 0) {
            String composingText = getComposingText();
            if (!TextUtils.isEmpty(composingText)) {
                ImeProxy.getInstance().commitText(composingText);
            }
        }

        // Coordinates are cast to short, so values outside -32768 to 32767 wrap.
        mStrokeBuffer[mStrokeOffset++] = (short) x;
        mStrokeBuffer[mStrokeOffset++] = (short) y;
    }

    /**
     * Must follow at least one addStroke since the last clearStroke, because it reads the pair
     * before the offset. Appends a (-1, 0) pen-up pair unless the last pair already is one, so
     * repeated calls add no extra markers. The offset is not reset, so each call sends every
     * stroke of the current character.
     */
    public void endStroke() {
        if (mStrokeBuffer[mStrokeOffset - 2] != -1) {
            mStrokeBuffer[mStrokeOffset++] = -1;
            mStrokeBuffer[mStrokeOffset++] = 0;
        }

        // A fresh array each time, so the message below is not changed by later points.
        mCopyOfStroke = Arrays.copyOf(mStrokeBuffer, mStrokeOffset + 2);
        // 表示笔迹数据的结束
        mCopyOfStroke[mStrokeOffset] = -1;
        mCopyOfStroke[mStrokeOffset + 1] = -1;

        // Dropping a pending request means only the newest stroke set is recognized when points
        // arrive faster than the core works.
        mCoreHandler.removeMessages(CoreHandler.MSG_RECOGNIZE);
        Message message = mCoreHandler.obtainMessage();
        message.what = CoreHandler.MSG_RECOGNIZE;
        message.obj = mCopyOfStroke;
        mCoreHandler.sendMessage(message);
    }

    public void clearStroke() {
        mStrokeOffset = 0;
    }

    public void clearResult() {
        mHWCore.mListResult.clear();
    }

    @Override
    public String getComposingText() {
        // The top candidate serves as the composing text; null when there are no results.
        if (mHWCore.mListResult.size() > 0) {
            return mHWCore.mListResult.get(0);
        }
        return null;
    }

    @Override
    public List<String> getResultList(int startIndex, int endIndex) {
        List<String> result;

        if (mHWCore.mListResult != null
                && mHWCore.mListResult.size() >= 1
                && startIndex >= 0 && startIndex <= mHWCore.mListResult.size()) {
            result = new ArrayList<String>();
            if (mHWCore.mListResult.size() > startIndex) {
                for (int i = startIndex; i < mHWCore.mListResult.size() && i <= endIndex; i++) {
                    result.add(mHWCore.mListResult.get(i));
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public void doPredict(String word) {
        // do nothing...
    }

    @Override
    public void clearComposingText() {
        mHWCore.mListResult.clear();
    }

    /**
     * Passes recognized lists to the listener; they are dropped when no listener is set.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            if (mResultListener != null) {
                List<String> result = (List<String>) message.obj;
                mResultListener.onGetResult(result);
            }
        }
    }

    /**
     * Runs on the "HWCore Runner" thread, so getStrokeResults keeps off the main thread.
     */
    private class CoreHandler extends Handler {
        public static final int MSG_RECOGNIZE = 0x01;
        public static final int MSG_UPDATE_CONFIG = 0x02;

        public CoreHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_RECOGNIZE:
                    short[] stroke = (short[]) message.obj;
                    List<String> result = mHWCore.getStrokeResults(stroke);
                    // A single result is a gesture code; its action from FUNCTION_CODES runs on
                    // the main thread. Only results with two or more entries reach the listener.
                    if(result.size()==1)
                    {
                        final int type=Integer.parseInt(result.get(0));
                        LogUtil.e("result","当前识别为手势"+type);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                clearComposingText();
                                ImeProxy.getInstance().commitKeyAction(FUNCTION_CODES[type]);
                            }
                        });
                    }else if(result.size()==0)
                    {
                        // An empty result shows a short toast and reaches neither the listener nor
                        // any key action.
                        Toast.makeText(BaseIMEApplication.getIMEContext(),"并没有获取到任何结果",Toast.LENGTH_SHORT).show();
                    }else {
                        Message msg = mMainHandler.obtainMessage();
                        msg.obj = result;
                        mMainHandler.sendMessage(msg);
                    }
                    break;
                case MSG_UPDATE_CONFIG:
                    break;
            }
        }
    }

    /**
     * Defers creating the instance, with its thread and handlers, until the first getInstance
     * call; class initialization makes that happen once.
     */
    private static final class InstanceHolder {
        public static final HandWritingRecognition sInstance = new HandWritingRecognition();
    }

    protected static final HandWritingRecognition getInstance() {
        return InstanceHolder.sInstance;
    }

    @Override
    public boolean doCloudWork(final String word) {
        boolean result = false;
        if (TextUtils.isEmpty(word) || mCopyOfStroke == null ) {
            return result;
        }
        // The word becomes comma-separated Unicode code points, walked by code point so a
        // surrogate pair counts once; "ab" gives "97,98".
        mChosenResult = "";
        if(!TextUtils.isEmpty(word)) {
            for(int i = 0; i<word.length(); i += Character.charCount(word.codePointAt(i))) {
                mChosenResult += word.codePointAt(i)+",";
            }
            mChosenResult = mChosenResult.substring(0, mChosenResult.length() - 1);
        }
        StringBuilder data = new StringBuilder();
        // Points are written as comma-separated x,y values; the trailing comma is removed after
        // the loop.
        for(int i = 0; i < mCopyOfStroke.length; i += 2) {
            data.append(mCopyOfStroke[i] + ",");
            data.append(mCopyOfStroke[i+1] + ",");
            if (mStrokeBuffer[i] == - 1 && mStrokeBuffer[i+ 1] == - 1) {
                break;
            }
        }
        data.deleteCharAt(data.length() - 1);
        LogUtil.e("StrokeData","stroke="+data+"\n");

        LogUtil.e("StrokeData","stroke list end\n");
        if(CoreEnv.getInstance().isWifiAvailable()){
            LogUtil.e("Wifi","连接了Wifi，可以发送数据了+++++");
            final String languageID=HWLangDict.CHNS;
            final String strokeData = data.toString();
            final String version = CoreEnv.getInstance().getVersion();
            // The request runs through executeThreadTask, and its result is only logged.
            CoreEnv.getInstance().executeThreadTask(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("infos","执行的结果为：\nlanguageID==>"+languageID + "\n" +
                            "data==>" + strokeData);
                    LogUtil.i("Wifi","拿回来的结果为：languageID==>"+languageID);
                    LogUtil.i("Wifi","拿回来的结果为：data==>"+strokeData);
                    LogUtil.i("Wifi","拿回来的结果为：Version=>"+version);
                    LogUtil.i("Wifi","拿回来的结果为：mChosenResult==>"+mChosenResult);
                   String cloudResult = CoreEnv.getInstance().getService().getCloudManager().handLineLanguagePrivate
                            (languageID,"1",strokeData,version,mChosenResult);
                    LogUtil.i("Wifi","上传云服务器结果：result==>"+cloudResult);
                }
            });
            return true;
        }
        return result;
    }

}
