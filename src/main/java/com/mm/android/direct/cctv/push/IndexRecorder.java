package com.mm.android.direct.cctv.push;

/**
 * Remembers which list (section) and row (index) opened a picker, so its result finds its row.
 */
public class IndexRecorder {
    private int section;
    private int index;

    public IndexRecorder(int section, int index) {
        this.section = section;
        this.index = index;
    }

    public void setSectionAndIndex(int section, int index) {
        this.section = section;
        this.index = index;
    }

    public int getSection() {
        return section;
    }

    public int getIndex() {
        return index;
    }
}
