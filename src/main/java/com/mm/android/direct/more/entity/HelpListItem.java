/*
 * Plain holder for one help topic, filled field by field through the setters; copyObj gives a
 * separate object with the same three values.
 */
package com.mm.android.direct.more.entity;

/**
 * One help topic of raw/help_listitems: its id, the title string and the page file.
 */
public class HelpListItem {
    /**
     * Defaults to "", so getId and getHelpFileName return an empty string rather than null until
     * set.
     */
    private String id = "";
    private int titleID;
    private String helpFileName = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTitleID() {
        return titleID;
    }

    public void setTitleID(int titleID) {
        this.titleID = titleID;
    }

    public String getHelpFileName() {
        return helpFileName;
    }

    public void setHelpFileName(String helpFileName) {
        this.helpFileName = helpFileName;
    }

    /**
     * Strings are immutable, so sharing them with the copy is enough; later setter calls on either
     * object do not affect the other.
     */
    public HelpListItem copyObj() {
        HelpListItem item = new HelpListItem();
        item.id = id;
        item.titleID = titleID;
        item.helpFileName = helpFileName;
        return item;
    }
}
