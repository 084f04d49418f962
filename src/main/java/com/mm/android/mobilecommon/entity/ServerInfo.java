package com.mm.android.mobilecommon.entity;

/**
 * A P2P or push server, as the cloud services hand it over.
 */
public class ServerInfo {
}
