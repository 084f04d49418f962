package com.mm.android.mobilecommon.entity;

/**
 * A record's play address, as the cloud services hand it over.
 */
public class RecordUrl {
}
