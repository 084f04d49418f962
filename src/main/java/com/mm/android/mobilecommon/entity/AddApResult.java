package com.mm.android.mobilecommon.entity;

/**
 * The result of adding an accessory, as the cloud services hand it over.
 */
public class AddApResult {
}
