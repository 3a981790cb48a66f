// Stand-in for the maker's cloud SDK (server not available): answers every call with an offline error that echoes the input.
package com.gardanex.handapi;

import com.gardanex.utils.CloudAnswer;

public class HandRepeat {
    public static String recognize(String type, String data, String key, String info) { return CloudAnswer.offline("HandRepeat.recognize", type, data); }
    public static String recognize4Https(String type, String data, String key, String info) { return CloudAnswer.offline("HandRepeat.recognize4Https", type, data); }
}
