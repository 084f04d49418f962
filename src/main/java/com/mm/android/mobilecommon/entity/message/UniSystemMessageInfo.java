package com.mm.android.mobilecommon.entity.message;

/**
 * A message (UniSystemMessageInfo), as the cloud services hand it over: the account's system
 * message, its id, title, text and time.
 */
public class UniSystemMessageInfo {
    private final long id;
    private final String title;
    private final String content;
    private final String time;

    public UniSystemMessageInfo(long id, String title, String content, String time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
