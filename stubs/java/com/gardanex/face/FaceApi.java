// Stand-in for the maker's cloud SDK (server not available): answers every call with an offline error that echoes the input.
package com.gardanex.face;

import android.graphics.Bitmap;
import com.gardanex.utils.CloudAnswer;

public class FaceApi {
    public static String compareFaces(String face1Path, String face2Path, String key, String info) { return CloudAnswer.offline("FaceApi.compareFaces", face1Path, face2Path); }
    public static String compareFaces(Bitmap face1, Bitmap face2, String key, String info) { return CloudAnswer.offline("FaceApi.compareFaces", face1, face2); }
    public static String compareFaces4Https(String face1Path, String face2Path, String key, String info) { return CloudAnswer.offline("FaceApi.compareFaces4Https", face1Path, face2Path); }
    public static String compareFaces4Https(Bitmap face1, Bitmap face2, String key, String info) { return CloudAnswer.offline("FaceApi.compareFaces4Https", face1, face2); }
    public static String compareFaceToIdCard(String portraitPath, String idCardPath, String key, String info) { return CloudAnswer.offline("FaceApi.compareFaceToIdCard", portraitPath, idCardPath); }
    public static String compareFaceToIdCard(Bitmap portrait, Bitmap idCard, String key, String info) { return CloudAnswer.offline("FaceApi.compareFaceToIdCard", portrait, idCard); }
    public static String compareFaceToIdCard4Https(String portraitPath, String idCardPath, String key, String info) { return CloudAnswer.offline("FaceApi.compareFaceToIdCard4Https", portraitPath, idCardPath); }
    public static String compareFaceToIdCard4Https(Bitmap portrait, Bitmap idCard, String key, String info) { return CloudAnswer.offline("FaceApi.compareFaceToIdCard4Https", portrait, idCard); }
    public static String detectAge(String path, String key, String info) { return CloudAnswer.offline("FaceApi.detectAge", path); }
    public static String detectAge(Bitmap image, String key, String info) { return CloudAnswer.offline("FaceApi.detectAge", image); }
    public static String detectAge4Https(String path, String key, String info) { return CloudAnswer.offline("FaceApi.detectAge4Https", path); }
    public static String detectAge4Https(Bitmap image, String key, String info) { return CloudAnswer.offline("FaceApi.detectAge4Https", image); }
    public static String detectKpl(String path, String key, String info) { return CloudAnswer.offline("FaceApi.detectKpl", path); }
    public static String detectKpl(Bitmap image, String key, String info) { return CloudAnswer.offline("FaceApi.detectKpl", image); }
    public static String detectKpl4Https(String path, String key, String info) { return CloudAnswer.offline("FaceApi.detectKpl4Https", path); }
    public static String detectKpl4Https(Bitmap image, String key, String info) { return CloudAnswer.offline("FaceApi.detectKpl4Https", image); }
}
