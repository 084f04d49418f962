// Stand-in for Firebase messaging (com.google.firebase:firebase-messaging): a received push.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String collapseKey;
    private final Map<String, String> data;

    public RemoteMessage(String collapseKey, Map<String, String> data) {
        this.collapseKey = collapseKey;
        this.data = new HashMap<>(data);
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public Map<String, String> getData() {
        return data;
    }
}
