package com.mm.Component.NameSolution;

/**
 * Address a port lookup found for a device.
 */
public class DevicePortInfo {
    public String ip;
    public int port;
}
