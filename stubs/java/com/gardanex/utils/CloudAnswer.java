// Stand-in for the maker's cloud SDK (server not available): builds the JSON answers of the stand-in recognizers.
package com.gardanex.utils;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class CloudAnswer {

    /** {"code":"-1","result":"offline stand-in: no server","api":api,"input":[...]}; a Bitmap is given as "WxH". */
    public static String offline(String api, Object... input) {
        StringBuilder in = new StringBuilder();
        for (Object o : input) {
            String s = o instanceof Bitmap ? ((Bitmap) o).getWidth() + "x" + ((Bitmap) o).getHeight() : String.valueOf(o);
            in.append(in.length() == 0 ? "" : ",").append(JSONObject.quote(s));
        }
        return "{\"code\":\"-1\",\"result\":\"offline stand-in: no server\",\"api\":" + JSONObject.quote(api)
                + ",\"input\":[" + in + "]}";
    }

    /** {"code":"0","result":"offline stand-in: recorded","request":request}. */
    public static String recorded(String request) {
        return "{\"code\":\"0\",\"result\":\"offline stand-in: recorded\",\"request\":" + request + "}";
    }

    /** A JSON object of the given name/value pairs, e.g. ("a","1") gives {"a":"1"}. */
    public static String object(String... namesAndValues) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            s.append(i == 0 ? "" : ",").append(JSONObject.quote(namesAndValues[i])).append(':')
                    .append(JSONObject.quote(namesAndValues[i + 1]));
        }
        return s.append('}').toString();
    }
}
