package com.mm.android.mobilecommon.entity;

/**
 * A record's play address, as the cloud services hand it over ("-1" when none was given), with the
 * serial of the device it belongs to.
 */
public class RecordUrl {
    private final String url;
    private final String key;
    private String sn;

    /** url: the address the record plays from; key: what the service gave to open it. */
    public RecordUrl(String url, String key) {
        this.url = url;
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
