package com.mm.android.direct.cctv.push;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the push configuration tree: a category, a subtype or a channel. id is a category id
 * or a channel id, type the alarm type sent to the device, num the channel (or input) number.
 * Serializable, as whole subtrees go to the select screens and back.
 */
public class PushNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String type;
    private int num;
    private boolean checked;
    private ArrayList<PushNode> pushItems = new ArrayList<PushNode>();

    public PushNode() {
    }

    public PushNode(int id, String title, String type, int num) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.num = num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ArrayList<PushNode> getPushItems() {
        return pushItems;
    }

    public void setPushItems(ArrayList<PushNode> pushItems) {
        this.pushItems = pushItems == null ? new ArrayList<PushNode>() : pushItems;
    }

    public boolean hasChildren() {
        return pushItems.size() > 0;
    }

    /** True when a child has children of its own (a three-level row). */
    public boolean hasGrandson() {
        for (PushNode child : pushItems) {
            if (child.hasChildren()) {
                return true;
            }
        }
        return false;
    }

    public PushNode getPushChildByChildId(int childId) {
        for (PushNode child : pushItems) {
            if (child.getId() == childId) {
                return child;
            }
        }
        return null;
    }

    public PushNode getPushChildByChildNum(int childNum) {
        for (PushNode child : pushItems) {
            if (child.getNum() == childNum) {
                return child;
            }
        }
        return null;
    }
}
