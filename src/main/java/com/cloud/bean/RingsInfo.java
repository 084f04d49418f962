package com.cloud.bean;

/**
 * A ring sound of a doorbell: its index on the device, its name and whether it is chosen.
 */
public class RingsInfo {
    private int index;
    private String name;
    private boolean checked;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
