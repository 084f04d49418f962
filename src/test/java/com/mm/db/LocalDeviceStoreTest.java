/*
 * Exercises the local device store on a fresh phone database. DeviceManager, ChannelManager,
 * AlarmChannelManager and AlarmPartManager all work through the DBHelper singleton, which each
 * test opens in @Before and closes in @After. The tests cover a device's life with its channels
 * and alarm channels, devices read back as DoorDevice or AlarmBoxDevice by type, syncing alarm
 * channels with a list, and the zero channel that follows preview support and the channel count.
 * Each new device id is read with getSequence right after its insert.
 */
package com.mm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDeviceStoreTest {

    @Before
    public void openDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // Closing first drops any database the helper still holds; init, open and initDataBase
        // then set it up in that order.
        DBHelper.instance().close();
        DBHelper.instance().init(context);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    /**
     * Builds an unsaved device with port 37777, user admin, password 'pw' and four channels; types
     * 1 and 2 come back below as door and alarm-box devices.
     */
    private static Device device(String name, String ip, int type) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(ip);
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("pw");
        device.setType(type);
        device.setChannelCount(4);
        return device;
    }

    /** Job 1: add, find, rename, update and delete a device with its channels and alarm channels. */
    @Test
    public void devicesWithChannelsAreAddedFoundRenamedAndDeleted() {
        // getSequence gives -1 before anything is inserted into devices and the last assigned id
        // afterwards, which is how did is found.
        assertEquals(-1, DBHelper.instance().getSequence("devices"));
        DeviceManager.instance().addDevice(device("Garage", "192.0.2.7", 0));
        int did = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().insertChannelsByDid(did, 4, "Channel");
        AlarmChannelManager.instance().insertAlarmChannelByDev(did, 20, "Alarm out");

        Device found = DeviceManager.instance().getDeviceByID(did);
        assertEquals("Garage", found.getDeviceName());
        assertEquals("pw", found.getPassWord());
        assertEquals(1, DeviceManager.instance().getAllDeviceEx(0).size());
        // getAllDeviceEx returns the password as stored, not the plain 'pw' that getDeviceByID
        // gives.
        assertFalse("pw".equals(DeviceManager.instance().getAllDeviceEx(0).get(0).getPassWord()));
        assertEquals(4, ChannelManager.instance().getChannelsByDid(did).size());
        // Names are the prefix plus a two-digit number counted from 1, so num 1 gives 'Channel
        // 02'.
        assertEquals("Channel 02", ChannelManager.instance().getChannelByDIDAndNum(did, 1).getName());
        assertEquals(20, AlarmChannelManager.instance().getAlarmChannelsByDev(did).size());
        int cid = ChannelManager.instance().getChannelByDIDAndNum(did, 3).getId();
        assertEquals(did, DeviceManager.instance().getDeviceByChannelID(cid).getId());
        // isDevExist matches this device by ip and port, and getDeviceByLike finds 'Garage' by its
        // part 'ara'.
        assertTrue(DeviceManager.instance().isDevExist("192.0.2.7", "37777", 0));
        assertEquals(1, DeviceManager.instance().getDeviceByLike("ara", 0).size());

        // a second device may not take the name; after a rename the old name is free again
        assertTrue(DeviceManager.instance().isNameExist("Garage", 0));
        // With 1 as the second argument the same name is not found, so the lookup is limited by
        // that value; this device was saved with type 0.
        assertFalse(DeviceManager.instance().isNameExist("Garage", 1));
        found.setDeviceName("Porch");
        found.setPort("37778");
        DeviceManager.instance().updateDevice(found);
        assertFalse(DeviceManager.instance().isNameExist("Garage", 0));
        // getDeviceBySN looks up the ip column, so the address finds the renamed device with its
        // new port.
        assertEquals("37778", DeviceManager.instance().getDeviceBySN("192.0.2.7").getPort());

        // Renaming with two names also cuts the device's channel count from 4 to 2.
        ChannelManager.instance().updateChannelNames(did, new String[]{"Gate", "Yard"});
        assertEquals(2, DeviceManager.instance().getDeviceByID(did).getChannelCount());
        assertEquals("Yard", ChannelManager.instance().getChannelsByDid(did).get(1).getName());
        AlarmChannelManager.instance().updateChannelName("Siren", did, 0);
        assertFalse(AlarmChannelManager.instance().nameExist(did, "Siren"));

        // Only the channels get an explicit delete, yet the alarm channels are gone afterwards
        // too, so removing the device row takes them with it.
        DeviceManager.instance().delDeviceById(did);
        ChannelManager.instance().deleteChannelsByDid(did);
        assertNull(DeviceManager.instance().getDeviceByID(did));
        assertTrue(ChannelManager.instance().getChannelsByDid(did).isEmpty());
        assertTrue(AlarmChannelManager.instance().getAlarmChannelsByDev(did).isEmpty());
        assertEquals(0, DeviceManager.instance().getAllDeviceCount());
    }

    @Test
    public void devicesComeBackAsTheClassOfTheirType() {
        DoorDevice door = new DoorDevice();
        door.setDeviceName("Front door");
        door.setIp("VTO0001");
        door.setPort("37777");
        door.setType(1);
        door.setmRoomNo("9901");
        DeviceManager.instance().addDevice(door);
        int doorId = DBHelper.instance().getSequence("devices");
        DeviceManager.instance().addDevice(device("Box", "BOX0001", 2));
        int boxId = DBHelper.instance().getSequence("devices");
        // The part names its box by BOX0001, the same value the box keeps as its ip, and
        // getDeviceByID attaches it to the box as a child through that value.
        AlarmPart part = new AlarmPart();
        part.setSnName("PART01");
        part.setAlarmboxsn("BOX0001");
        part.setChannelID(3);
        List<AlarmPart> parts = new ArrayList<AlarmPart>();
        parts.add(part);
        AlarmPartManager.instance().insertAlarmPartList(parts);

        Device read = DeviceManager.instance().getDeviceByID(doorId);
        assertTrue(read instanceof DoorDevice);
        assertEquals("9901", ((DoorDevice) read).getmRoomNo());
        ((DoorDevice) read).setSubscribe(1);
        DeviceManager.instance().updateDevice(read);
        // The subscribe flag written through updateDevice is read back from getAllDevice(1), which
        // lists the type-1 devices.
        assertEquals(1, ((DoorDevice) DeviceManager.instance().getAllDevice(1).get(0)).getSubscribe());

        Device box = DeviceManager.instance().getDeviceByID(boxId);
        assertTrue(box instanceof AlarmBoxDevice);
        assertEquals("PART01", ((AlarmBoxDevice) box).getChildDevices().get(0).getSnName());
        // getAllDeviceEx(2) gives a plain Device for the same box that getDeviceByID returns as an
        // AlarmBoxDevice.
        assertFalse(DeviceManager.instance().getAllDeviceEx(2).get(0) instanceof AlarmBoxDevice);
    }

    /**
     * Builds alarm channels numbered 0 to count-1, all with the same state and no name.
     */
    private static List<AlarmChannel> alarmChannels(int count, int state) {
        List<AlarmChannel> list = new ArrayList<AlarmChannel>();
        for (int num = 0; num < count; num++) {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(num);
            channel.setState(state);
            list.add(channel);
        }
        return list;
    }

    @Test
    public void alarmChannelSyncKeepsNamesAddsMissingAndDropsExtra() {
        // Device 5 gets three named channels, then a sync with four unnamed ones at state 1. The
        // sync keeps the first name 'Out 1', takes the new state, and adds a fourth named 'Out
        // 04', so only the sync pads the number.
        AlarmChannelManager.instance().insertAlarmChannelByDev(5, 3, "Out");
        AlarmChannelManager.instance().updateAlarmChannlsByDev(5, alarmChannels(4, 1), "Out");

        List<AlarmChannel> stored = AlarmChannelManager.instance().getAlarmChannelsByDev(5);
        assertEquals(4, stored.size());
        assertEquals("Out 1", stored.get(0).getName());
        assertEquals(1, stored.get(0).getState());
        assertEquals("Out 04", stored.get(3).getName());

        // A one-channel list drops channels 1 to 3.
        AlarmChannelManager.instance().updateAlarmChannlsByDev(5, alarmChannels(1, 0), "Out");
        assertEquals(1, AlarmChannelManager.instance().getAlarmChannelsByDev(5).size());
    }

    @Test
    public void zeroChannelFollowsPreviewSupport() {
        Device nvr = device("NVR", "192.0.2.9", 0);
        DeviceManager.instance().addDevice(nvr);
        // The id is put on the object because the channel and zero-channel calls below read it
        // from the device.
        nvr.setId(DBHelper.instance().getSequence("devices"));
        ChannelManager.instance().insertChannelsByDid(nvr.getId(), 4, "Channel");
        nvr.setSupportPreview(true);
        // With preview support on, one zero channel is added and found through channel 0's id,
        // while the four normal channels stay apart from it; with support off, the same call
        // leaves none.
        ChannelManager.instance().insertZeroChannel(nvr, 4);
        int firstCid = ChannelManager.instance().getChannelByDIDAndNum(nvr.getId(), 0).getId();
        assertEquals(1, ChannelManager.instance().getZeroChannelsByCid(firstCid).size());
        assertEquals(4, ChannelManager.instance().getNormalChannelsByDid(nvr.getId()).size());
        nvr.setSupportPreview(false);
        ChannelManager.instance().insertZeroChannel(nvr, 4);
        assertTrue(ChannelManager.instance().getZeroChannelsByDid(nvr.getId()).isEmpty());
    }

    @Test
    public void zeroChannelMovesPastTheChannelsWhenTheirCountGrows() {
        Device nvr = device("NVR", "192.0.2.9", 0);
        DeviceManager.instance().addDevice(nvr);
        nvr.setId(DBHelper.instance().getSequence("devices"));
        ChannelManager.instance().insertChannelsByDid(nvr.getId(), 4, "Channel");
        nvr.setSupportPreview(true);
        ChannelManager.instance().insertZeroChannel(nvr, 4);

        // Five names for four channels adds channel 4 named 'E', and the zero channel ends at num
        // 5, past it.
        ChannelManager.instance().updateChannelNames(nvr.getId(), new String[]{"A", "B", "C", "D", "E"});

        assertEquals("E", ChannelManager.instance().getChannelByDIDAndNum(nvr.getId(), 4).getName());
        assertEquals(5, ChannelManager.instance().getZeroChannelsByDid(nvr.getId()).get(0).getNum());
    }
}
