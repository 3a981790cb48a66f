/*
 * Concrete application class: after the base onCreate it records the context and itself in
 * statics, exposed through static helpers for inflating views and reading strings. Its lazily
 * built main-thread Handler turns message 0 into a backspace key action, and
 * attachViewWithLongClickToDelete puts one RepeatEventsListener on a view as both its long-click
 * and touch listener.
 */
package com.gardanex.inputmethod.callaime.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.gardanex.inputmethod.base.BaseIMEApplication;
import com.gardanex.inputmethod.callaime.panels.RepeatEventsListener;
import com.gardanex.inputmethod.core.ImeProxy;
import com.gardanex.inputmethod.core.KeyCode;

/**
 * 应用程序基类，负责记录一些应用程序的开启信息等等
 */
public class BaseApplication extends BaseIMEApplication {

    private static BaseApplication sInstance = null;
    private static Context sContext = null;
    /**
     * Shadows the base class's handler field; getMainHandler fills it during super.onCreate, so
     * the later assignment in onCreate stores the same instance.
     */
    private static Handler mMainThreadHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sInstance = this;
        mMainThreadHandler = getMainHandler();
    }

    @Override
    public String getIMEPkName() {
        return getPackageName() + ".main";
    }

    @Override
    public Handler getMainHandler() {
        if (mMainThreadHandler == null) {
            // A Handler built without a Looper binds to the calling thread's looper; that is the
            // main thread here, since onCreate makes the first call.
            mMainThreadHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            // 长按删除时重复提交删除键动作
                            ImeProxy.getInstance().commitKeyAction(KeyCode.KEY_FUNC_BACKSPACE);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return mMainThreadHandler;
    }

    public static Context getContext() {
        return sContext;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Handler getUiThreadHandler() {
        return mMainThreadHandler;
    }

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(sContext);
    }

    /**
     * 为删除按钮设置长按监听
     * @param view 要设置监听的View
     */
    public static void attachViewWithLongClickToDelete(View view) {
        // A null view is ignored; otherwise each view gets its own fresh listener.
        if (view != null) {
            RepeatEventsListener repeatEventsListener = new RepeatEventsListener();
            view.setOnLongClickListener(repeatEventsListener);
            view.setOnTouchListener(repeatEventsListener);
        }
    }

    /**
     * 获取 string.xml 中的字符串资源
     * @param stringResId R.string.**
     * @return string
     */
    public static String getStringResource(int stringResId) {
        return sContext.getString(stringResId);
    }
}
