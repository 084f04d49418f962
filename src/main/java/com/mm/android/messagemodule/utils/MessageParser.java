package com.mm.android.messagemodule.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fields of a cloud push message (its JSON text). A field the message lacks throws
 * JSONException when it is asked for; the device type is empty when the sender is no camera.
 */
public class MessageParser {
    private final JSONObject mJson;

    private MessageParser(JSONObject json) {
        mJson = json;
    }

    public String getMsgType() throws JSONException {
        return mJson.getString("msgType");
    }

    public String getDeviceType() {
        return mJson.optString("deviceType");
    }

    public String getCName() throws JSONException {
        return mJson.getString("cname");
    }

    public String getRemark() throws JSONException {
        return mJson.getString("remark");
    }

    public String getUserName() throws JSONException {
        return mJson.getString("userName");
    }

    public static class Builder {
        private final String mContent;

        public Builder(String content) {
            mContent = content;
        }

        public MessageParser build() throws JSONException {
            if (mContent == null) {
                throw new JSONException("no message");
            }
            return new MessageParser(new JSONObject(mContent));
        }
    }
}
