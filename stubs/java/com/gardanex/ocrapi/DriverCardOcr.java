// Stand-in for the maker's cloud SDK (server not available): answers every call with an offline error that echoes the input.
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import com.gardanex.utils.CloudAnswer;

public class DriverCardOcr {
    public static String recognize(String path, String key, String info) { return CloudAnswer.offline("DriverCardOcr.recognize", path); }
    public static String recognize(Bitmap image, String key, String info) { return CloudAnswer.offline("DriverCardOcr.recognize", image); }
    public static String recognize4Https(String path, String key, String info) { return CloudAnswer.offline("DriverCardOcr.recognize4Https", path); }
    public static String recognize4Https(Bitmap image, String key, String info) { return CloudAnswer.offline("DriverCardOcr.recognize4Https", image); }
    public static String recognizeCrop(String path, String key, String info) { return CloudAnswer.offline("DriverCardOcr.recognizeCrop", path); }
    public static String recognizeCrop(Bitmap image, String key, String info) { return CloudAnswer.offline("DriverCardOcr.recognizeCrop", image); }
    public static String recognizeCrop4Https(String path, String key, String info) { return CloudAnswer.offline("DriverCardOcr.recognizeCrop4Https", path); }
    public static String recognizeCrop4Https(Bitmap image, String key, String info) { return CloudAnswer.offline("DriverCardOcr.recognizeCrop4Https", image); }
}
