// Stand-in for the maker's cloud SDK (server not available): the feedback request, logged instead of sent.
package com.gardanex.inputmethod;

import android.util.Log;

import com.gardanex.utils.CloudAnswer;

public class GardanexCloud {

    public static class RequestFeed {
        private String mUserAgent = "";
        private String mSid = "";
        private String mVer = "";
        private String mData = "";
        private String mType = "";

        public void setUserAgent(String userAgent) { mUserAgent = userAgent; }
        public void setSid(String sid) { mSid = sid; }
        public void setVer(String ver) { mVer = ver; }
        public void setData(String data) { mData = data; }
        public void setType(String type) { mType = type; }

        public String toJson() {
            return CloudAnswer.object("userAgent", mUserAgent, "sid", mSid, "ver", mVer, "data", mData, "type", mType);
        }

        /** Logs toJson() (tag RequestFeed) and answers with it. */
        public String send() {
            String request = toJson();
            Log.i("RequestFeed", request);
            return CloudAnswer.recorded(request);
        }
    }
}
