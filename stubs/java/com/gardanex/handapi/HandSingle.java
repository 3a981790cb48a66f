// Stand-in for the maker's cloud SDK (server not available): answers every call with an offline error that echoes the input.
package com.gardanex.handapi;

import com.gardanex.utils.CloudAnswer;

public class HandSingle {
    public static String recognize(String type, String lang, String data, String key, String info) { return CloudAnswer.offline("HandSingle.recognize", type, lang, data); }
    public static String recognize4Https(String type, String lang, String data, String key, String info) { return CloudAnswer.offline("HandSingle.recognize4Https", type, lang, data); }
}
