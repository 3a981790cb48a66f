// Stand-in for the maker's cloud SDK (server not available): logs each private request it receives and echoes it.
package com.gardanex.handapi;

import android.util.Log;

import com.gardanex.utils.CloudAnswer;

public class HandLine {
    public static String recognize(String type, String data, String key, String info) { return CloudAnswer.offline("HandLine.recognize", type, data); }
    public static String recognize4Https(String type, String data, String key, String info) { return CloudAnswer.offline("HandLine.recognize4Https", type, data); }

    /** Logs the request as JSON (tag HandLine) and answers with it. */
    public static String recognizePrivate(String lang, String type, String data, String version, String result,
                                          String key, String info) {
        String request = CloudAnswer.object("lang", lang, "type", type, "data", data, "version", version,
                "result", result, "key", key, "info", info);
        Log.i("HandLine", request);
        return CloudAnswer.recorded(request);
    }

    public static String recognizePrivate4Https(String lang, String type, String data, String version, String result,
                                                String key, String info) {
        return recognizePrivate(lang, type, data, version, result, key, info);
    }
}
