// Stand-in for the maker's cloud SDK (server not available): answers every call with an offline error that echoes the input.
package com.gardanex.ocrverify;

import android.graphics.Bitmap;
import com.gardanex.utils.CloudAnswer;

public class IdCardOcrVerify {
    public static String verify(String path, String key, String info) { return CloudAnswer.offline("IdCardOcrVerify.verify", path); }
    public static String verify(Bitmap image, String key, String info) { return CloudAnswer.offline("IdCardOcrVerify.verify", image); }
    public static String verify4Https(String path, String key, String info) { return CloudAnswer.offline("IdCardOcrVerify.verify4Https", path); }
    public static String verify4Https(Bitmap image, String key, String info) { return CloudAnswer.offline("IdCardOcrVerify.verify4Https", image); }
}
