// Stand-in for the maker's cloud SDK (server not available): answers every call with an offline error that echoes the input.
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import com.gardanex.utils.CloudAnswer;

public class IdCardOcr {
    public static String recognize(String path, String key, String info) { return CloudAnswer.offline("IdCardOcr.recognize", path); }
    public static String recognize(Bitmap image, String key, String info) { return CloudAnswer.offline("IdCardOcr.recognize", image); }
    public static String recognize4Https(String path, String key, String info) { return CloudAnswer.offline("IdCardOcr.recognize4Https", path); }
    public static String recognize4Https(Bitmap image, String key, String info) { return CloudAnswer.offline("IdCardOcr.recognize4Https", image); }
    public static String recognizeCrop(String path, String key, String info) { return CloudAnswer.offline("IdCardOcr.recognizeCrop", path); }
    public static String recognizeCrop(Bitmap image, String key, String info) { return CloudAnswer.offline("IdCardOcr.recognizeCrop", image); }
    public static String recognizeCrop4Https(String path, String key, String info) { return CloudAnswer.offline("IdCardOcr.recognizeCrop4Https", path); }
    public static String recognizeCrop4Https(Bitmap image, String key, String info) { return CloudAnswer.offline("IdCardOcr.recognizeCrop4Https", image); }
}
