// Stand-in for the maker's cloud SDK (server not available): answers every call with an offline error that echoes the input.
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import com.gardanex.utils.CloudAnswer;

public class CardOcr {
    public static String recognize(String type, String path, String key, String info) { return CloudAnswer.offline("CardOcr.recognize", type, path); }
    public static String recognize(String type, Bitmap image, String key, String info) { return CloudAnswer.offline("CardOcr.recognize", type, image); }
    public static String recognize4Https(String type, String path, String key, String info) { return CloudAnswer.offline("CardOcr.recognize4Https", type, path); }
    public static String recognize4Https(String type, Bitmap image, String key, String info) { return CloudAnswer.offline("CardOcr.recognize4Https", type, image); }
}
