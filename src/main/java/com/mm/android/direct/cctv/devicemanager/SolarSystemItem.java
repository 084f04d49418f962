package com.mm.android.direct.cctv.devicemanager;

import java.io.Serializable;

/**
 * One value the device reports about its solar power system: its name and its value as text.
 */
public class SolarSystemItem implements Serializable {
    private String name;
    private String value;

    public SolarSystemItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
