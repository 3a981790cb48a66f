/*
 * Holds the single runtime environment of the input method. It bundles the config, theme and
 * keyboard-info singletons, the bound service, context and panel managers, and the lazily built
 * view containers, and it reads and writes integer preferences through SPUtils. bindContext must
 * run before any method that touches resources, preferences, dictionaries or containers, since all
 * of them go through mContext. loadKeyboardInfoFromConfig and saveKeyboardInfoToConfig move
 * keyboard info between preferences and KeyboardInfo using three resource arrays indexed in
 * parallel. initCoreWorkspace starts the recognizers that match the current keyboard type.
 */
package com.gardanex.inputmethod.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.gardanex.inputmethod.factory.ICandidatePanelCreator;
import com.gardanex.inputmethod.factory.ICandidatePanelManager;
import com.gardanex.inputmethod.factory.IInputPanelCreator;
import com.gardanex.inputmethod.factory.IInputPanelManager;
import com.gardanex.inputmethod.factory.PanelCreatorHolder;
import com.gardanex.inputmethod.library.R;
import com.gardanex.inputmethod.utils.SPUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 输入法核心框架的中心类，也是输入法运行时的环境类
 */
public class CoreEnv {

    private GardanexIMSWrapper   mIMS                   = null;
    private ICandidatePanelManager mCandidatePanelManager;
    private IInputPanelManager mInputPanelManager;

    private ImeConfigs         mImeConfig             = null;
    private ImeThemes          mImeThemes             = null;

    private KeyboardInfo       mKbInfo                = null;
    /**
     * Label for the enter key; setEnterAction replaces it only with a non-empty name.
     */
    private String             mStrEnterAction        = "确定";
    private boolean            mIsWifiAvailable       = false;

    /**
     * Single worker thread, so tasks passed to executeThreadTask run one at a time in submission
     * order.
     */
    private ExecutorService    mPool                  = null;

    private Context            mContext;

    private String             mIMEPkgName;

    private ViewGroup          mCandidateViewContainer;
    private ViewGroup          mInputViewContainer;

    private PanelCreatorHolder<ICandidatePanelCreator> mCandidatePanelHolder;
    private PanelCreatorHolder<IInputPanelCreator> mInputPanelHolder;

    /** 懒加载单例模式，线程安全，保证只会创建一个实例 */
    private static final class InstanceHolder {
        private static final CoreEnv sInstance = new CoreEnv();
    }

    /** 私有化构造函数 */
    private CoreEnv() {
        mImeConfig = ImeConfigs.getInstance();
        mKbInfo = KeyboardInfo.getInstance();
        mImeThemes = ImeThemes.getInstance();
        mCandidatePanelHolder = new PanelCreatorHolder<ICandidatePanelCreator>();
        mInputPanelHolder = new PanelCreatorHolder<IInputPanelCreator>();
        mPool = Executors.newSingleThreadExecutor();
    }

    public void bindContext(Context context) {
        mContext = context;
    }

    /** 绑定输入法服务，并同步给ImeProxy */
    protected void bindService(GardanexIMSWrapper IMS) {
        mIMS = IMS;
        // ImeProxy is handed the same service, so both hold the current instance.
        ImeProxy.getInstance().updateIms(mIMS);
    }

    public void bindInputPanelManager(IInputPanelManager inputPanelManager) {
        mInputPanelManager = inputPanelManager;
    }

    public void bindCandidatePanelManager(
            ICandidatePanelManager candidatePanelManager) {
        mCandidatePanelManager = candidatePanelManager;
    }

    /**
     * Both panel managers must be bound before this is called, since it reloads the candidate and
     * input panels and then clears the composing text.
     */
    public void resetIMEViewState() {
        mCandidatePanelManager.reloadCandidateView();
        mInputPanelManager.reloadInputPanel();
        Recognition.getInstance().clearComposingText();
    }

    public IInputPanelManager getInputPanelManager() {
        return mInputPanelManager;
    }

    public ICandidatePanelManager getCandidatePanelManager() {
        return mCandidatePanelManager;
    }

    public GardanexIMSWrapper getService() {
        return mIMS;
    }

    public HandWritingRecognition getHwRecognition() {
        return HandWritingRecognition.getInstance();
    }

    public KeyboardRecognition getKbRecognition() {
        return KeyboardRecognition.getInstance();
    }

    public ImeConfigs getImeConfig() {
        return mImeConfig;
    }

    public ImeThemes getImeThemes() {
        return mImeThemes;
    }

    public void loadImeConfig(Context context) {
        mImeConfig.loadConfigs(context);
    }

    public void loadImeConfig() {
        mImeConfig.loadConfigs(mContext);
    }

    public PanelCreatorHolder<ICandidatePanelCreator> getCandidatePanelHolder() {
        return mCandidatePanelHolder;
    }

    public PanelCreatorHolder<IInputPanelCreator> getInputPanelHolder() {
        return mInputPanelHolder;
    }

    public void saveCandidateViewContainer(FrameLayout container) {
        this.mCandidateViewContainer = container;
    }

    public ViewGroup getCandidateViewContainer() {
        // Built on first use with the candidate width and height configured at that moment. Later
        // config changes don't resize it, and saveCandidateViewContainer replaces it outright.
        if (mCandidateViewContainer == null) {
            mCandidateViewContainer = new FrameLayout(mContext);

            mCandidateViewContainer
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            mImeConfig.mCandidateWidth, mImeConfig.mCandidateHeight));
        }
        return mCandidateViewContainer;
    }

    public void saveInputViewContainer(FrameLayout container) {
        this.mInputViewContainer = container;
    }

    public ViewGroup getInputViewContainer() {
        // Unlike the candidate container, a lazily built input container gets no layout params.
        if (mInputViewContainer == null) {
            mInputViewContainer = new FrameLayout(mContext);
        }
        return mInputViewContainer;
    }

    public void setIMEPkgName(String IMEPkgName) {
        mIMEPkgName = IMEPkgName;
    }

    public String getIMEPkgName() {
        return mIMEPkgName;
    }

    public void loadKeyboardInfoFromConfig() {
        if (mContext == null) {
            throw new AssertionError("Context has not been set!");
        }

        String[] configName = mContext.getResources().getStringArray(
                R.array.arr_sp_language_name);
        
        int[] supportLanguages = mContext.getResources().getIntArray(R.array.arr_support_language);
        int[] mapKbType = new int[supportLanguages.length];
        
        // The first language's key decides the source. A value below 0 (the -1 default) takes the
        // whole default keyboard-type array; otherwise each language's own key is read. Example:
        // with keys a and b, where a holds 2 and b is unset, mapKbType becomes [2, -1].
        if (getSPIntValue(configName[0], -1) < 0) {
            mapKbType = mContext.getResources().getIntArray(R.array.arr_default_kb_type);
        } else {
            // 遍历获取该语言对应的键盘类型
            for (int i = 0; i < mapKbType.length; i++) {
                mapKbType[i] = getSPIntValue(configName[i], -1);
            }
        }

        // Checked after reading, so a default array of a different length is caught as well. The
        // three arrays are matched by index: language i goes with key i and type i.
        if (configName.length != supportLanguages.length
                || supportLanguages.length != mapKbType.length) {
            throw new AssertionError("res/values/languages.xml文件配置有问题，请检查后再试！");
        }

        // 更新语言与键盘类型的对应关系
        for (int i = 0; i < configName.length; i++) {
            mKbInfo.updateLanguageToKeyboardType(supportLanguages[i],
                    mapKbType[i]);
        }

        // 读取当前输入语言类型
        int languageType = getSPIntValue(R.string.config_current_language_type,
                KeyboardInfo.LANGUAGE_CN);
        mKbInfo.setLanguageType(languageType);
    }
    
    public void saveKeyboardInfoToConfig() {
        if (mContext == null) {
            throw new AssertionError("Context has not been set!");
        }

        SparseArray<Integer> mapLanguageToKbType = mKbInfo
                .getLanguageToKeyboardTypeMap();
        String[] configName = mContext.getResources().getStringArray(R.array.arr_sp_language_name);
        int [] supportLanguages = mContext.getResources().getIntArray(R.array.arr_support_language);
        
        if (supportLanguages.length != configName.length) {
            throw new AssertionError("res/values/languages.xml文件配置有问题，请检查后再试！");
        }
        
        for (int i = 0; i < supportLanguages.length; i++) {
            int kbType = mapLanguageToKbType.get(supportLanguages[i]);
            // Only positive keyboard types are written, so a language whose mapped type is 0 or
            // negative keeps the value already stored under its key.
            if (kbType > 0) {
                updateIntValue(configName[i], kbType);
            }
        }
        updateIntValue(R.string.config_current_language_type, mKbInfo.getLanguageType());
    }

    public void updateKeyboardInfo(KeyboardInfo keyboardInfo) {
        mKbInfo = keyboardInfo;
    }

    public KeyboardInfo getKeyboardInfo() {
        return mKbInfo;
    }

    public void initCoreWorkspace() {
        // English and Chinese QWERTY and nine-key layouts finish handwriting recognition and start
        // keyboard recognition. The handwriting layout starts both, and any other type leaves both
        // recognizers as they are.
        switch (mKbInfo.getKeyboardType()) { 
        case KeyboardInfo.KEYBOARD_TYPE_EN_QWERTY:
        case KeyboardInfo.KEYBOARD_TYPE_CN_QWERTY:
        case KeyboardInfo.KEYBOARD_TYPE_CN_NINE:
            getHwRecognition().finish();
            getKbRecognition().start();
            break;
        case KeyboardInfo.KEYBOARD_TYPE_CN_HW:
            getHwRecognition().start();
            getKbRecognition().start();
            break;
        default:
            break;
        }
    }
    
    /** 在新的键盘布局启动前需保证释放掉上一次布局的Workspace */
    public void releaseWorkspace() {
        getHwRecognition().finish();
        getKbRecognition().finish();
    }

    /** 从父容器中分离子控件的方法 */
    public void detachViewFromParent(View child) {
        // A view that still has a parent can't be added to another ViewGroup, so panels are
        // detached here first. A null or non-ViewGroup parent is left alone.
        ViewParent parent = child.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(child);
        }
    }

    /** 根据字典的id获取完全路径 */
    public String getDictFullPath(int resId) {
        // Builds filesDir/hw_dic/<resource string>. For example, a files dir of /data/files and a
        // resource string x.dic give /data/files/hw_dic/x.dic.
        return mContext.getFilesDir().getAbsolutePath() + File.separator
                + "hw_dic" + File.separator
                + mContext.getResources().getString(resId);
    }

    /** 懒加载单例模式，线程安全，保证只会创建一个实例 */
    public static final CoreEnv getInstance() {
        // The holder class loads on the first call, so the constructor runs then, only once, under
        // class-initialization locking.
        return InstanceHolder.sInstance;
    }

    public String getStringResValue(int resId) {
        return mContext.getResources().getString(resId);
    }

    public int getIntResValue(int resId) {
        return mContext.getResources().getInteger(resId);
    }

    /**
     * The resource-id overloads resolve the id to its string and delegate to the key-based methods
     * below.
     */
    public int getSPIntValue(int resId, int defaultValue) {
        return getSPIntValue(getStringResValue(resId), defaultValue);
    }

    public void updateIntValue(int resId, int value) {
        updateIntValue(getStringResValue(resId), value);
    }

    public int getSPIntValue(String key, int defaultValue) {
        return (Integer) SPUtils.getSPValue(mContext, key, defaultValue);
    }

    public void updateIntValue(String key, int value) {
        SPUtils.updateSPValue(mContext, key, value);
    }
    
    public void setEnterAction(String actionName) {
        if (!TextUtils.isEmpty(actionName)) {
            mStrEnterAction = actionName;
        }
    }

    public String getEnterAction() {
        return mStrEnterAction;
    }

    public boolean isWifiAvailable() {
        return mIsWifiAvailable;
    }

    protected void setWifiAvailable(boolean isAvailable) {
        mIsWifiAvailable = isAvailable;
    }

    /** 在单线程池中执行一段任务 */
    public void executeThreadTask(Runnable r) {
        if (mPool == null) {
            mPool = Executors.newSingleThreadExecutor();
        }
        mPool.execute(r);
    }

    public String getVersion() {
        // Returns the fixed text "Not Signed" until bindService has supplied a service.
        return mIMS != null ? mIMS.getVersion() : "Not Signed";
    }
}
