/*
 * Runs the input method service and hands most work to the shared CoreEnv singleton. onCreate
 * binds the service to CoreEnv and takes its input and candidate containers, which the
 * view-creation callbacks detach and return. Each editor start reloads configuration when the
 * editor has a content type. onStartInputView then derives the password flag and a keyboard type
 * from the editor's input type and asks the panel manager for that panel. A connectivity receiver
 * keeps CoreEnv's Wi-Fi flag current, and other classes reach the cloud manager created here
 * through getCloudManager.
 */
package com.gardanex.inputmethod.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.gardanex.HWCloudManager;
import com.gardanex.inputmethod.utils.LogUtil;
import com.gardanex.inputmethod.utils.NetworkUtil;

public class GardanexIMSWrapper extends InputMethodService {

    /**
     * Shared containers owned by CoreEnv; the same instances are handed back every time the window
     * asks for its views.
     */
    private ViewGroup mInputViewContainer;
    private ViewGroup mCandidateViewContainer;
    private CoreEnv mCoreEnv;
    /**
     * Set on each onStartInputView for a non-null input type and read through isPassword; false
     * until the first editor starts.
     */
    private boolean mIsPassword = false;
    private HWCloudManager mHWCloudManager;

    @Override
    public void onCreate() {
        Log.i(LogUtil.TAG, "onCreate() called");
        super.onCreate();
        mCoreEnv = CoreEnv.getInstance();
        mCoreEnv.bindService(this);
        mInputViewContainer = mCoreEnv.getInputViewContainer();
        mCandidateViewContainer = mCoreEnv.getCandidateViewContainer();

        // Registered once per service; onDestroy unregisters the same receiver instance.
        registerForNetworkState();
        mHWCloudManager = new HWCloudManager(this, "YOUR_HWCLOUD_APP_KEY");
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        Log.i(LogUtil.TAG, "onStartInput() called with: attribute = [" + attribute + "], restarting = [" + restarting + "]");
        super.onStartInput(attribute, restarting);

        // TYPE_NULL editors have no editable text, so configuration is reloaded only for real
        // fields. The candidates view starts hidden either way and is shown again in
        // onStartInputView.
        if (attribute.inputType != EditorInfo.TYPE_NULL) {
            mCoreEnv.loadImeConfig();
            mCoreEnv.loadKeyboardInfoFromConfig();
        }
        setCandidatesViewShown(false);
    }

    @Override
    public View onCreateInputView() {
        Log.i(LogUtil.TAG, "onCreateInputView() called");
        // A View can have only one parent, and Android throws when adding one that still has a
        // parent. The same container is reused across window recreations, so it is detached from
        // the old window before being returned.
        mCoreEnv.detachViewFromParent(mInputViewContainer);
        return mInputViewContainer;
    }

    @Override
    public View onCreateCandidatesView() {
        Log.i(LogUtil.TAG, "onCreateCandidatesView() called");
        mCoreEnv.detachViewFromParent(mCandidateViewContainer);
        return mCandidateViewContainer;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        Log.i(LogUtil.TAG, "onStartInputView() called with: info = [" + info + "], restarting = [" + restarting + "]");
        super.onStartInputView(info, restarting);

        // For TYPE_NULL the password flag and panel stay as the previous editor left them.
        if (info.inputType == EditorInfo.TYPE_NULL) {
            return;
        }

        // Class and variation bits are compared (a number password's variation is a URI's or a
        // date's). getKeyboardTypeByEditorInfo runs later and can set mIsPassword to true again
        // for other text variations.
        switch (info.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) {
            case InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD:
            case InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD:
            case InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
            case InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD:
                mIsPassword = true;
                break;
            default:
                mIsPassword = false;
                break;
        }

        mCoreEnv.resetIMEViewState();
        setCandidatesViewShown(true);
        // No extract view (never fullscreen); this also shows the area that holds the candidates
        // view, which the window kept hidden as the candidates were hidden when it was prepared.
        setExtractViewShown(false);

        // A result of -1 keeps whichever panel is already loaded; only a positive type switches
        // panels.
        int keyboardType = getKeyboardTypeByEditorInfo(info);
        if (keyboardType > 0) {
            mCoreEnv.getInputPanelManager().showSpecificInputPanel(keyboardType);
        }
    }

    /**
     * Maps the class bits of inputType, and for text also the variation bits, to a panel type,
     * returning -1 when no specific panel applies. For example, TYPE_CLASS_PHONE gives the numeric
     * keyboard, text with an email variation gives English QWERTY and also sets mIsPassword, and
     * plain text gives -1. Because the method is public, every call changes mIsPassword as a side
     * effect.
     */
    public int getKeyboardTypeByEditorInfo(EditorInfo info) {
        int result = -1;

        int classTypeIndex = info.inputType & EditorInfo.TYPE_MASK_CLASS;
        switch (classTypeIndex) {
            case EditorInfo.TYPE_CLASS_TEXT:
                int variationIndex = info.inputType & EditorInfo.TYPE_MASK_VARIATION;
                switch (variationIndex) {
                    case EditorInfo.TYPE_TEXT_VARIATION_URI:
                    case EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
                    case EditorInfo.TYPE_TEXT_VARIATION_POSTAL_ADDRESS:
                    case EditorInfo.TYPE_TEXT_VARIATION_PASSWORD:
                    case EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
                    case EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS:
                    case EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD:
                        mIsPassword = true;
                        result = KeyboardInfo.KEYBOARD_TYPE_EN_QWERTY;
                        break;
                    case EditorInfo.TYPE_TEXT_VARIATION_PHONETIC:
                        result = KeyboardInfo.KEYBOARD_TYPE_NUMERIC;
                        break;
                    default:
                        result = -1;
                }
                break;
            case EditorInfo.TYPE_CLASS_PHONE:
            case EditorInfo.TYPE_CLASS_DATETIME:
            case EditorInfo.TYPE_CLASS_NUMBER:
                result = KeyboardInfo.KEYBOARD_TYPE_NUMERIC;
                break;
            default:
                result = -1;
        }
        return result;
    }

    @Override
    public void onFinishInput() {
        Log.i(LogUtil.TAG, "onFinishInput() called");
        super.onFinishInput();
    }

    @Override
    public void onDestroy() {
        Log.i(LogUtil.TAG, "onDestroy() called");
        // unregisterReceiver throws if the receiver is not registered; any exception is ignored so
        // super.onDestroy still runs.
        try {
            unregisterReceiver(mConnectivityState);
        } catch(Exception e){}

        super.onDestroy();
    }


    /**
     * Reflects the last editor started, as set by onStartInputView and
     * getKeyboardTypeByEditorInfo.
     */
    protected boolean isPassword() {
        return mIsPassword;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(LogUtil.TAG, "onConfigurationChanged() called with: newConfig = [" + newConfig + "]");
        super.onConfigurationChanged(newConfig);

        mCoreEnv.getInputPanelHolder().removeAllPanelCreator();
    }


    @Override
    public void requestHideSelf(int flags) {
        Log.i(LogUtil.TAG, "requestHideSelf() called with: flags = [" + flags + "]");
        super.requestHideSelf(flags);
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        return false;
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        // Zero puts both insets at the top of the IME window, so the app treats the whole window,
        // candidates area included, as covering its content.
        outInsets.contentTopInsets = 0;
        outInsets.visibleTopInsets = 0;
    }

    @Override
    public void onWindowHidden() {
        Log.i(LogUtil.TAG, "onWindowHidden() called");
        super.onWindowHidden();

        // Hiding the window frees the workspace and candidate panel and reloads the input panel,
        // so the next showing starts without leftover state.
        mCoreEnv.releaseWorkspace();
        mCoreEnv.getCandidatePanelManager().releasePanel();
        mCoreEnv.getInputPanelManager().reloadInputPanel();
    }

    @Override
    public void onWindowShown() {
        Log.i(LogUtil.TAG, "onWindowShown() called");
        super.onWindowShown();
    }

    /**
     * Other classes reach the cloud client through CoreEnv's service, as
     * HandWritingRecognition.doCloudWork does.
     */
    protected HWCloudManager getCloudManager() {
        return mHWCloudManager;
    }

    /**
     * Returns the package's versionName, or the literal string "null" when the lookup throws.
     */
    public String getVersion()
    {
        String version="null";
        try {
            PackageManager manager=getPackageManager();
        PackageInfo info=manager.getPackageInfo(getPackageName(),0);
            version=info.versionName;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return version;
    }

    private void registerForNetworkState() {
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityState, connectivityFilter);
    }

    /**
     * Kept in a final field so that registration and unregistration use the same instance.
     */
    private final BroadcastReceiver mConnectivityState = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals( ConnectivityManager.CONNECTIVITY_ACTION)){
                Log.d("GardanexIME", "Network state changed" );

                NetworkUtil networkUtil = new NetworkUtil(context);
                // The flag follows the active network, so uploads stop when Wi-Fi is lost.
                if(networkUtil.isWifiConnection()){
                    mCoreEnv.setWifiAvailable(true);
                    LogUtil.e("Wifi","Wifi Available.....................");
                } else {
                    mCoreEnv.setWifiAvailable(false);
                }
            }
        }
    };
}
