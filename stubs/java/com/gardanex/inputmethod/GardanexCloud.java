// Stand-in for the maker's cloud SDK (server not available): the feedback request, kept instead of sent.
package com.gardanex.inputmethod;

import com.gardanex.utils.CloudAnswer;

public class GardanexCloud {

    public static class RequestFeed {
        private static volatile String sLastSent;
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

        /** Records toJson() (see {@link #getLastSent()}) and answers with it. */
        public String send() {
            sLastSent = toJson();
            return CloudAnswer.recorded(sLastSent);
        }

        /** The JSON of the last request sent, or null before the first. */
        public static String getLastSent() {
            return sLastSent;
        }
    }
}
