// Stand-in for the maker's cloud SDK (server not available): answers every call with an offline error that echoes the input.
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import com.gardanex.utils.CloudAnswer;

public class PassportOcr {
    public static String recognize(String path, String key, String info) { return CloudAnswer.offline("PassportOcr.recognize", path); }
    public static String recognize(Bitmap image, String key, String info) { return CloudAnswer.offline("PassportOcr.recognize", image); }
    public static String recognize4Https(String path, String key, String info) { return CloudAnswer.offline("PassportOcr.recognize4Https", path); }
    public static String recognize4Https(Bitmap image, String key, String info) { return CloudAnswer.offline("PassportOcr.recognize4Https", image); }
}
