package com.mm.android.mobilecommon.entity;

/**
 * A siren's state, as the cloud services hand it over.
 */
public class SoundCameraStatusInfo {
}
