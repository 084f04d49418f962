/*
 * Holds one tree row's identity, place in the tree and display state. Most fields are fixed by the
 * constructor, while level, expansion, selection state and preview number can change later.
 */
package com.mm.android.direct.gdmssphone;

/**
 * A row of a device/channel tree: a title, a group, a device or a channel. parent is the id of
 * the row it hangs under (or one of the callers' section ids), level its depth.
 */
public class ListElement {
    /**
     * Three check states a row can carry; a new row starts as NO_SELECTED.
     */
    public enum SELECT_STATE {
        ALL_SELECTED, HALF_SELECTED, NO_SELECTED
    }

    /**
     * -1 until setPreviewNum assigns a value; the field is public, so callers may also read or
     * write it directly.
     */
    public int previewNum = -1;

    private int id;
    private int num;
    private String name;
    private boolean mhasParent;
    private boolean mhasChild;
    private int parent;
    private String parentName;
    private int level;
    private boolean expanded;
    private int isFavorite;
    private int groupId;
    /**
     * Not a constructor argument, so every new row starts unselected.
     */
    private SELECT_STATE selectState = SELECT_STATE.NO_SELECTED;

    /**
     * Each stored argument goes to the field of the same name; selection state and preview number
     * are not set here and keep their defaults.
     */
    public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent,
                       String parentName, int level, boolean expanded, int unused, int isFavorite, int groupId) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.parent = parent;
        this.parentName = parentName;
        this.level = level;
        this.expanded = expanded;
        this.isFavorite = isFavorite;
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public boolean isMhasParent() {
        return mhasParent;
    }

    public boolean isMhasChild() {
        return mhasChild;
    }

    public int getParent() {
        return parent;
    }

    public String getParentName() {
        return parentName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only the flag changes; nothing in this class shows or hides the row's children.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getGroupId() {
        return groupId;
    }

    public SELECT_STATE getSelectState() {
        return selectState;
    }

    public void setSelectState(SELECT_STATE selectState) {
        this.selectState = selectState;
    }

    public void setPreviewNum(int previewNum) {
        this.previewNum = previewNum;
    }
}
