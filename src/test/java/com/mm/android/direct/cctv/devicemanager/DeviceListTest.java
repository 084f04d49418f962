/*
 * Checks the device manager presenter's local list and name search without any screen. The test
 * stores three devices through CctvRig and changes the type of two of them with updateDevice. It
 * then builds a presenter over a proxy view and compares the names in the lists the presenter
 * returns.
 */
package com.mm.android.direct.cctv.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.android.base.devicemanager.constract.DeviceManagerConstract;
import com.mm.android.base.devicemanager.presenter.DeviceManagerPresenter;
import com.mm.android.direct.cctv.CctvRig;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 1 (the list behind the device manager): the local devices by kind, and the search by name.
 * The page itself (DeviceManagerFragment) is tested in DeviceManagerPageTest.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * Reduces the devices to their names in list order, so a whole list can be compared as one
     * string.
     */
    private static List<String> names(List<Device> devices) {
        List<String> names = new ArrayList<>();
        for (Device device : devices) {
            names.add(device.getDeviceName());
        }
        return names;
    }

    @Test
    public void localDevicesComeByKindAndAreFoundByName() {
        CctvRig.setUp();
        Device box = CctvRig.addDevice("Garage box", "box.example", 0);
        box.setType(2);
        // The new type is written back through updateDevice so the stored record carries it, not
        // just this object.
        DeviceManager.instance().updateDevice(box);
        Device door = CctvRig.addDevice("Front door", "door.example", 1);
        door.setType(1);
        DeviceManager.instance().updateDevice(door);
        CctvRig.addDevice("Garage cam", "cam.example", 2);

        // A dynamic proxy implements the View interface: methods returning primitive boolean
        // answer true and all others return null. A null for a primitive boolean would throw when
        // it is unboxed, so those methods need a real value.
        DeviceManagerConstract.View view = (DeviceManagerConstract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DeviceManagerConstract.View.class}, (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.TRUE : null);
        DeviceManagerPresenter presenter = new DeviceManagerPresenter(view);
        // The camera was added last with no type set, yet it comes first, followed by type 1 and
        // then type 2. The list is therefore ordered by kind, not by the order the devices were
        // added.
        assertEquals("[Garage cam, Front door, Garage box]", names(presenter.getLocalDevices()).toString());
        // "arag" matches inside both Garage names and skips Front door, and the kind order still
        // holds.
        assertEquals("[Garage cam, Garage box]", names(presenter.getLocalSearchDevices("arag")).toString());
        assertTrue(presenter.getLocalSearchDevices("porch").isEmpty());
        // not signed in: no cloud devices
        assertTrue(presenter.getCloudDevices().isEmpty());
    }
}
