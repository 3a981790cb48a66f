/*
 * Base Application for the input method: onCreate stores the application context in a static
 * field, hands this application and the subclass's package name to CoreEnv, and caches the
 * subclass's main-thread Handler so static getters can serve them. Both getters return null until
 * onCreate has run.
 */
package com.gardanex.inputmethod.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.gardanex.inputmethod.core.CoreEnv;

/**
 * 应用程序基类，APP的初始化工作放到这里来做
 */
public abstract class BaseIMEApplication extends Application {
    private static Context sContext;
    private static Handler mMainThreadHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        CoreEnv.getInstance().bindContext(this);
        CoreEnv.getInstance().setIMEPkgName(getIMEPkName());
        mMainThreadHandler = getMainHandler();
    }

    /**
     * 获取输入法包名
     * @return pkgName
     */
    public abstract String getIMEPkName();

    /**
     * 获取主线程handler，供子类重写
     * @return handler
     */
    public abstract Handler getMainHandler();

    public static Context getIMEContext() {
        return sContext;
    }

    public static Handler getUiThreadHandler() {
        return mMainThreadHandler;
    }
}
