// Stand-in for the maker's cloud SDK (server not available): answers every call with an offline error that echoes the input.
package com.gardanex.ocrverify;

import android.graphics.Bitmap;
import com.gardanex.utils.CloudAnswer;

public class FaceIdCardOcrVerify {
    public static String verify(String idCardPath, String facePath, String key, String info) { return CloudAnswer.offline("FaceIdCardOcrVerify.verify", idCardPath, facePath); }
    public static String verify(Bitmap idCard, Bitmap face, String key, String info) { return CloudAnswer.offline("FaceIdCardOcrVerify.verify", idCard, face); }
    public static String verify4Https(String idCardPath, String facePath, String key, String info) { return CloudAnswer.offline("FaceIdCardOcrVerify.verify4Https", idCardPath, facePath); }
    public static String verify4Https(Bitmap idCard, Bitmap face, String key, String info) { return CloudAnswer.offline("FaceIdCardOcrVerify.verify4Https", idCard, face); }
}
