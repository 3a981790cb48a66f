// Stand-in for the maker's cloud SDK (server not available): the package signature, read from the PackageManager.
package com.gardanex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureUtil {
    private final Context mContext;

    public SignatureUtil(Context context) {
        mContext = context;
    }

    /** Upper-case hex MD5 of the package's first signature; "" when it has none or is not installed. */
    public String getPackageSignature(String pkg) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
