/*
 * Model contract that the device manager presenter reads: full and key-filtered device lists, both
 * local and cloud.
 */
package com.mm.android.base.devicemanager.model;

import com.mm.db.Device;

import java.util.List;

public interface IDeviceManagerModel {
List<Device> getLocalDevices();

    List<Device> getCloudDevices();

    List<Device> getLocalSearchDevices(String key);

    List<Device> getCloudSearchDevices(String key);

}
