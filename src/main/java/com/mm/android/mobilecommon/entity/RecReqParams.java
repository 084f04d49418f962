package com.mm.android.mobilecommon.entity;

/**
 * A record query, as the cloud services hand it over.
 */
public class RecReqParams {
}
