package com.mm.android.mobilecommon.entity;

/**
 * The family face album, as the cloud services hand it over.
 */
public class FamilyInfo {
    /** One face of the family album. */
    public static class FamilyElement {
    }
}
