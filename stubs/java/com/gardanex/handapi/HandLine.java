// Stand-in for the maker's cloud SDK (server not available): keeps the last private request it received and echoes it.
package com.gardanex.handapi;

import com.gardanex.utils.CloudAnswer;

public class HandLine {
    private static volatile String sLastRequest;

    public static String recognize(String type, String data, String key, String info) { return CloudAnswer.offline("HandLine.recognize", type, data); }
    public static String recognize4Https(String type, String data, String key, String info) { return CloudAnswer.offline("HandLine.recognize4Https", type, data); }

    /** Records the request as JSON (see {@link #getLastRequest()}) and answers with it. */
    public static String recognizePrivate(String lang, String type, String data, String version, String result,
                                          String key, String info) {
        sLastRequest = CloudAnswer.object("lang", lang, "type", type, "data", data, "version", version,
                "result", result, "key", key, "info", info);
        return CloudAnswer.recorded(sLastRequest);
    }

    public static String recognizePrivate4Https(String lang, String type, String data, String version, String result,
                                                String key, String info) {
        return recognizePrivate(lang, type, data, version, result, key, info);
    }

    /** The JSON of the last recognizePrivate request, or null before the first. */
    public static String getLastRequest() {
        return sLastRequest;
    }
}
