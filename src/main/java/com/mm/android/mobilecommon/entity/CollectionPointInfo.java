package com.mm.android.mobilecommon.entity;

/**
 * A PTZ collection point, as the cloud services hand it over.
 */
public class CollectionPointInfo {
}
