/*
 * Loads the jni_registrate native library and wraps its calls. getDeviceID converts a raw
 * telephony device ID or Wi-Fi MAC address, and checkID checks the IDs against a psnId. A failed
 * load is only logged, so a later native call throws UnsatisfiedLinkError.
 */
package com.gardanex.inputmethod.library;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gardanex.inputmethod.hanvonime.util.IMEEnv;
import com.gardanex.inputmethod.hanvonime.util.RegistratorConfiguration;

public class Registrate {

    static {

        try {

            System.loadLibrary("jni_registrate");

        } catch (UnsatisfiedLinkError e) {

            Log.e("Registrate", "loadLibrary UnsatisfiedLinkError:" + e.getMessage());
        
        } catch (SecurityException e) {

            Log.e("Registrate", "loadLibrary SecurityException:" + e.getMessage());
        }
    }

    /**
     * Both ID helpers return this when the context, the service or the result is null, or when an
     * Exception is thrown.
     */
    static String defaultId = "";

    public static native String getDeviceID(String deviceId);

    public static native boolean checkID(String deviceId1, String deviceId2,
            String deviceId3, String psnid);

    public static String getPhoneDeviceId(Context context) {

        if (context == null) {

            return defaultId;
        }

        TelephonyManager tm;

        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm == null) {

            return defaultId;
        }
        
        String id;

        try {

            String str = tm.getDeviceId();
            id = getDeviceID(str);

            if (id == null) {

                id = defaultId;
            }

        } catch (Exception e) {

            id = defaultId;
        }
        
        return id;
    }

    public static String getWifiMacId(Context context) {

        if (context == null)
            return defaultId;

        WifiManager wm;

        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wm == null)
            return defaultId;

        String id;

        // Catching Exception also covers a null connection info.
        try {
            String ss = wm.getConnectionInfo().getMacAddress();
            id = getDeviceID(ss);

            if (id == null)
                id = defaultId;
        } catch (Exception e) {
            e.printStackTrace();
            id = defaultId;
        }

        return id;
    }

    /**
     * The configuration IDs must be non-null, since equals is called on them. An empty one is
     * replaced by the IMEEnv string mainId or secondaryId, or by null when that string is empty
     * too. The third ID is always null.
     */
    public static boolean checkRegistration(RegistratorConfiguration rc) {

        String val1 = rc.getMainId();
        String val2 = rc.getSecondaryId();

        if (val1.equals("")) {

            if (!IMEEnv.getInstance().getString("mainId").equals("")) {

                val1 = IMEEnv.getInstance().getString("mainId");

            } else {

                val1 = null;
            }
        }

        if (val2.equals("")) {

            if (!IMEEnv.getInstance().getString("secondaryId").equals("")) {

                val2 = IMEEnv.getInstance().getString("secondaryId");

            } else {

                val2 = null;
            }
        }

        String val3 = null;

        String str1 = IMEEnv.getInstance().getString("psnId");

        // A missing psnId returns false before any native call.
        if (str1.equals("")) {

            return false;
        }

        return checkID(val1, val2, val3, IMEEnv.getInstance().getString("psnId"));
    }
}
