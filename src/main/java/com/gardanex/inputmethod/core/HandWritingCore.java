/*
 * Drives the native handwriting recognizer through Native. startUpHWCore allocates the native
 * workspace once, derives dictionary, language, mode and range from the current keyboard type,
 * pushes them into the core and primes it with a fixed stroke. getStrokeResults turns each stroke
 * buffer into either a gesture code or a list of candidate strings. shutDownHWCore resets the
 * arguments, releases the workspace and empties the kept candidates. The arguments are static
 * fields filled by obtainWorkspaceArgs and consumed by setWorkspaceArgs, and the two are only
 * called together, in that order.
 */
package com.gardanex.inputmethod.core;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gardanex.inputmethod.library.Native;
import com.gardanex.inputmethod.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类用于控制本地手写核心的安全启停,输入与识别
 */
public class HandWritingCore {
    /**
     * Static, though only the single private instance uses them; they carry the arguments from
     * obtainWorkspaceArgs to setWorkspaceArgs.
     */
    private static int mLanguage;
    private static int mMode;
    private static int mRange;

    private KeyboardInfo mKbInfo = KeyboardInfo.getInstance();
    private CoreEnv mCoreEnv = CoreEnv.getInstance();

    private String[] mDicPath = new String[2];
    /**
     * Pairs allocation with release: startUpHWCore allocates only while inactive, and
     * shutDownHWCore releases only while active.
     */
    private volatile boolean mIsActivating = false; // 手写核心是否被激活
    /**
     * Replaced whole by each recognition, never filled in place on the recognition thread, so the
     * main thread reads and clears a list that no other thread changes.
     */
    volatile List<String> mListResult = new ArrayList<String>();

    /** 私有化构造函数，目的是保证只创建一个手写识别内核实例 */
    private HandWritingCore() {
    }

    /** 启动本地手写内核 */
    public void startUpHWCore() {
        // Repeated starts skip allocation but still re-apply the arguments and prime the core, so
        // this also refreshes settings on an already active core.
        if (!mIsActivating) {
            allocateMemory();
            mIsActivating = true;
        }
        updateCoreByKeyboardInfo();
        activeRecognition(); // 激活识别
    }

    /**
     * 当进入新的键盘布局时，重置手写识别内核相关数据
     * 
     * @param kbInfo 新的键盘的信息
     */
    public void updateCoreByKeyboardInfo(KeyboardInfo kbInfo) {
        // Replaces the keyboard info read by obtainWorkspaceArgs. The no-argument form uses
        // whichever info was set last, initially the KeyboardInfo singleton.
        mKbInfo = kbInfo;
        updateCoreByKeyboardInfo();
    }

    public void updateCoreByKeyboardInfo() {
        obtainWorkspaceArgs();
        setWorkspaceArgs();
    }

    /** 获取笔画识别结果 */
    public List<String> getStrokeResults(short[] strokeData) {
        int nResult = setCoreRecognizeData(strokeData);
        // A null or empty buffer yields -1 from setCoreRecognizeData. That case, like a native
        // count of 0 or less, returns the previously kept candidates unchanged.
        if (nResult <= 0) {
            return mListResult; // 没有识别结果，不做处理
        }

        List<String> results = new ArrayList<String>();

        if (nResult == 1) {
            // 只有一个结果时按手势处理，当前手写识别只支持8种手势
            int gestureCode = getGestureCode();
            if (gestureCode >= 0
                    && gestureCode <= 7) {
                results.add(String.valueOf(gestureCode));
            }
            // a gesture is handed back, not kept as candidates
            return results;
        }
        // Each candidate comes from a separate nativeHwGetResult call, nResult calls in all. For 3
        // results, the new three-element list replaces mListResult.
        for (int i = 0; i < nResult; i++) {
            results.add(getSingleResult());
        }
        mListResult = results;
        return mListResult;
    }

    /** 获取手写识别的手势码 */
    public int getGestureCode() {
        return Native.nativeHwGetGestureCode();
    }

    /** 关闭本地手写内核 */
    public void shutDownHWCore() {
        if (mIsActivating) {
            releaseCoreWorkspace();
            mIsActivating = false;
        }
        // Clears the candidates even when the core was not active, so the kept list is empty
        // afterwards.
        if (mListResult != null && mListResult.size() > 0) {
            mListResult.clear();
        }
    }

    public boolean getActivateState() {
        return mIsActivating;
    }

    /** 静态内部类方式的懒加载单例 */
    private static final class InstanceHolder {
        public static final HandWritingCore sInstance = new HandWritingCore();
    }

    /**
     * 静态内部类的方式实现单例模式。<br/>
     * 直到方法getInstance()被调用的时候，内部类才被加载，并且同时也会创建它的静态域。
     * 
     * @return 懒加载模式线程安全的手写核心实例
     */
    public static final HandWritingCore getInstance() {
        return InstanceHolder.sInstance;
    }

    /** 手写核心初次使用之前，需要分配内部所使用的工作空间 */
    private void allocateMemory() {
        // 检查Native中的so库是否加载进来，若未能加载，则给出提示

        if (!Native.sHwLibraryReady) {
            // A missing library only raises a toast shown on the bound service; workspace
            // initialization is still attempted.
            Toast.makeText(mCoreEnv.getService(),
                    "Handwriting core is not load, please check it!",
                    Toast.LENGTH_SHORT).show();
        }

        Native.nativeHwInitWorkspace();
    }

    /** 动态设置手写识别内核用到的一些核心参数 */
    private void setWorkspaceArgs() {
        // Only handwriting sets language and mode above 0. Any other type leaves them at -1
        // and this throws.
        if (mLanguage <= 0 || mMode <= 0) {
            throw new AssertionError(
                    "One or more argument of HWCore is invalid, please check it!");
        }
        // Auto CN+EN passes both dictionaries, Chinese first and English second, with the same
        // language value.
        if (mLanguage == Native.HW_RC_LANGUAGE_AUTO_CN_EN) { // 中英文自动切换时需要两个路径
            if (TextUtils.isEmpty(mDicPath[0])
                    || TextUtils.isEmpty(mDicPath[1])) {
                throw new AssertionError(
                        "Argument of dictionary path is invalid, please check it!");
            }
            Native.nativeHwSetDicAndLanguage(mDicPath[0], mLanguage);
            Native.nativeHwSetDicAndLanguage(mDicPath[1], mLanguage);
        } else {
            Native.nativeHwSetDicAndLanguage(mDicPath[0], mLanguage);
        }
        Log.e("setMode", "setWorkspaceArgs() returned: 此处被调用了"+SystemClock.currentThreadTimeMillis());
        Native.nativeHwSetMode(mMode);
        Native.nativeHwSetRange(mRange);
    }

    /** 根据输入语言和键盘类型动态的为手写识别内核的一些参数赋值 */
    private void obtainWorkspaceArgs() {
        // 初始化手写识别内核参数
        resetWorkspaceArgs();
        switch (mKbInfo.getKeyboardType()) {
        case KeyboardInfo.KEYBOARD_TYPE_CN_HW:
            // A preference value of 1 selects auto switching. The default of 0 uses the Chinese
            // dictionary alone, in the overlap-free sentence mode.
            if (mCoreEnv.getSPIntValue(R.string.config_hw_zh_en_auto, 0) == 1) { // 自动切换
                mDicPath[0] = mCoreEnv.getDictFullPath(R.string.dict_hw_cn);
                mDicPath[1] = mCoreEnv.getDictFullPath(R.string.dict_hw_en);
                mLanguage = Native.HW_RC_LANGUAGE_AUTO_CN_EN;
                mMode = Native.HWRC_SENTENCE;
                mRange = Native.ALC_CN_ALL;
            } else {
                mDicPath[0] = mCoreEnv.getDictFullPath(R.string.dict_hw_cn);
                mDicPath[1] = null;
                mLanguage = Native.HW_RC_LANGUAGE_CN;
                mMode = Native.HWRC_SENTENCE_OVERLAP_FREE;
                mRange = Native.ALC_CN_ALL;
            }
            break;
        default:
            break;
        }
    }

    private int setCoreRecognizeData(short[] strokeData) {
        if (strokeData == null || strokeData.length <= 0) {
            return -1;
        }
        return Native.nativeHwRecognize(strokeData);
    }

    private String getSingleResult() {
        return Native.nativeHwGetResult();
    }

    /** 重置手写识别内核的参数 */
    private void resetWorkspaceArgs() {
        mDicPath[0] = null;
        mDicPath[1] = null;
        mLanguage = -1;
        mMode = -1;
        mRange = -1;
    }

    /**
     * 释放工作空间的资源，主要释放工作时占用的内存
     */
    private void releaseCoreWorkspace() {
        // Arguments are reset before the library check, so they are cleared even when the
        // missing-library assertion is thrown.
        resetWorkspaceArgs();

        if (!Native.sHwLibraryReady) {
            throw new AssertionError(
                    "Handwriting core is not load, please check it!");
        }

        Native.nativeHwReleaseWorkspace();
        if (mListResult != null) {
            mListResult.clear();
        }
    }

    /** 写一个笔画进去来激活手写识别 */
    private void activeRecognition() {
        // The returned count is ignored and no result is read, so mListResult is left untouched.
        short[] strokePoint = { 1, 100, 50, 100, 100, 100, 150, 100, -1, 0, -1,
                -1 };
        Native.nativeHwRecognize(strokePoint);
    }
}
