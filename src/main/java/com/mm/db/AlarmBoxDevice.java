/*
 * A Device carrying its alarm parts. The list starts empty, and setChildDevices keeps the caller's
 * list itself rather than a copy.
 */
package com.mm.db;

import java.util.ArrayList;

/**
 * An alarm box device with its parts.
 */
public class AlarmBoxDevice extends Device {

    private ArrayList<AlarmPart> childDevices = new ArrayList<AlarmPart>();

    public ArrayList<AlarmPart> getChildDevices() {
        return childDevices;
    }

    public void setChildDevices(ArrayList<AlarmPart> childDevices) {
        this.childDevices = childDevices;
    }
}
