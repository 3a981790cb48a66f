/*
 * Reports whether the active network is a connected Wi-Fi network, using the ConnectivityManager
 * fetched once in the constructor.
 */
package com.gardanex.inputmethod.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtil {
    private ConnectivityManager mConnectivityManager;

    public NetworkUtil(Context context) {
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifiConnection() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as not Wi-Fi.
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
