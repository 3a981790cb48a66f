/*
 * Wraps the keyboard engine singleton: keystrokes go into the engine, and the composing text and
 * candidates are read back from it. After each key, a handler message tells the registered
 * listener that results changed, but passes no list, so the listener pulls candidates through
 * getResultList. A chosen result can also be sent to a cloud service on a background thread when
 * Wi-Fi is up, together with the engine's phonetic string.
 */
package com.gardanex.inputmethod.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.gardanex.common.HWLangDict;
import com.gardanex.inputmethod.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Core of Keyboard Recognition.
 */
public class KeyboardRecognition implements Recognizable, IGardanexCloud {
    private KeyboardCore mKBCore = KeyboardCore.getInstance();
    private OnGetResultListener mResultListener;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * first creates this instance.
     */
    private MainHandler mMainHandler = new MainHandler();
    private String mChosenResult;

    private KeyboardRecognition() {
    }

    /**
     * Initialization call
     */
    public void start() {
        mKBCore.startUpKBCore();
    }

    /**
     * KB closed call
     */
    public void finish() {
        mKBCore.shutDownKBCore();
    }

    /**
     * Add a char code to core
     *
     * @param c
     */
    public void addCharCode(int c) {
        mKBCore.addCharCode(c);
        LogUtil.e("selection", "addCharCode" + c);
        // The notice goes through the message queue, so the listener runs after this call returns,
        // not inside it.
        mMainHandler.sendEmptyMessage(0);
    }

    /**
     * Get a boolean which represents if current syllable selection is over
     *
     * @return boolean value
     */
    public boolean isSyllableSelectionOver() {
        return mKBCore.isSyllableSelectionOver();
    }

    /**
     * Choose a candidate index
     *
     * @param index candidate index
     */
    public void chooseCandidateIndex(int index) {
        mKBCore.chooseCandidateIndex(index);
        // The old candidates are dropped and a first batch is fetched again, so getResultList does
        // not serve the stale list.
        mKBCore.mListResult.clear();
        mKBCore.getMoreResults();
    }

    /**
     * Get an unprocessed MessySync
     *
     * @return The unprocessed messySync will be returned.
     */
    public String getCleanComposingText() {
        return mKBCore.getInputStrOrigin();
    }

    @Override
    public String getComposingText() {
        return mKBCore.getInputStrTrans();
    }

    /**
     * Returns items startIndex through endIndex inclusive, asking the engine for more batches
     * until the list reaches past endIndex or the engine has no more. It returns null when the
     * list is empty or startIndex is negative or past the end. With 5 results and none left to
     * fetch, (3, 9) gives two items and (5, 9) gives an empty list.
     */
    @Override
    public List<String> getResultList(int startIndex, int endIndex) {
        if (mKBCore.mListResult == null || mKBCore.mListResult.size() < 1 || startIndex < 0) {
            return null;
        }

        while (mKBCore.mListResult.size() <= endIndex && mKBCore.getMoreResults()) ;

        if (startIndex > mKBCore.mListResult.size()) {
            return null;
        }

        List<String> resultList = new ArrayList<String>();
        for (int i = startIndex; i < mKBCore.mListResult.size() && i <= endIndex; i++) {
            resultList.add(mKBCore.mListResult.get(i));
        }

        return resultList;
    }

    @Override
    public void doPredict(String messySyncCode) {
        mKBCore.doTextPredict(messySyncCode);
    }

    /**
     * Clear composing text.
     */
    @Override
    public void clearComposingText() {
        mKBCore.clearInput();
    }

    public void setOnGetResultListener(OnGetResultListener listener) {
        this.mResultListener = listener;
    }

    /**
     * Encodes the result as decimal code points joined by commas, so "ab" becomes "97,98"; the
     * index steps by each character's char count, so a supplementary character counts once. The
     * upload needs Wi-Fi, sends "-1" when the engine has no phonetic string, and returns false in
     * every case.
     */
    @Override
    public boolean doCloudWork(final String result) {

        if (!TextUtils.isEmpty(result)) {


            mChosenResult = "";
            if (!TextUtils.isEmpty(result)) {
                for (int i = 0; i < result.length(); i += Character.charCount(result.codePointAt(i))) {
                    mChosenResult += result.codePointAt(i);
                    mChosenResult = mChosenResult + ",";
                }
                mChosenResult = mChosenResult.substring(0, mChosenResult.length() - 1);
            }
            final String languageID = HWLangDict.CHNS;
            String pinyin = mKBCore.getResultPhoneticize();
            if (CoreEnv.getInstance().isWifiAvailable()) {
                LogUtil.e("Wifi", "\u8fde\u63a5  \u4e86Wifi\uff0c\u53ef\u4ee5\u53d1\u9001\u6570\u636e\u4e86+++++");
                if (TextUtils.isEmpty(pinyin)) {
                    pinyin = "-1";
                }
                final String data = pinyin;
                final String version = CoreEnv.getInstance().getVersion();
                // The task holds local copies, so a later call that rewrites mChosenResult does
                // not change what this upload sends.
                final String content = mChosenResult;
                CoreEnv.getInstance().executeThreadTask(new Runnable() {
                    @Override
                    public void run() {
                        String cloudResult = CoreEnv.getInstance().getService().getCloudManager().handLineLanguagePrivate(languageID, "2", data, version, content);
                        LogUtil.i("mPostChosenResult", "Keyboard\u4e91\u670d\u52a1\u5668\u7ed3\u679c\uff1aresult==>" + cloudResult);
                        LogUtil.e("mPostChosenResult: data           =========>", data);
                        LogUtil.e("mPostChosenResult: type           =========>", 2 + "");
                        LogUtil.e("mPostChosenResult: mChosenResult  =========>", content);
                    }
                });

            }
        }


        return false;
    }

    /**
     * The holder class loads on first call, so the instance is created lazily and once.
     */
    protected final static KeyboardRecognition getInstance() {
        return InstanceHolder.sInstance;
    }

    private static final class InstanceHolder {
        public static final KeyboardRecognition sInstance = new KeyboardRecognition();
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mResultListener != null) {
                mResultListener.onGetResult(null);
            }
        }
    }
}
