// Stand-in for the maker's cloud SDK (server not available): answers every call with an offline error that echoes the input.
package com.gardanex.handapi;

import com.gardanex.utils.CloudAnswer;

public class HandFormula {
    public static String recognize(String data, String key, String info) { return CloudAnswer.offline("HandFormula.recognize", data); }
    public static String recognize4Https(String data, String key, String info) { return CloudAnswer.offline("HandFormula.recognize4Https", data); }
}
