/*
 * Checks, under Robolectric, the rules the cloud sync code keeps. It covers how JsonUtil turns
 * server replies into result codes and into device and channel entities, and how those entities
 * convert to local Device and channel records with a fixed id offset. It also checks how DeviceDao
 * and ChannelDao updateAll calls make an account's stored rows follow the latest cloud list. The
 * last test opens the local database before it fetches the per-account DAOs, because those DAOs
 * read and write through it.
 */
package com.cloud.db;

import android.content.Context;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.CommonHelper;
import com.cloud.utils.JsonUtil;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the cloud tasks rest on: reply codes, the device list parse, the local id offset,
 * and how the account's tables follow the cloud list.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRulesTest {

    @Test
    public void resultCodeOfRepliesAndOfWhatIsNoReply() {
        // The Result field is returned as it stands; a code such as 40035 is not mapped to
        // anything else.
        assertEquals(40035, JsonUtil.parseJSONToResult("{\"Result\":40035}"));
        // A null reply, a reply that is not JSON, and JSON with no Result field all give
        // RESULT_INVALID, so callers need to check only one value for "no usable reply".
        assertEquals(JsonUtil.RESULT_INVALID, JsonUtil.parseJSONToResult(null));
        assertEquals(JsonUtil.RESULT_INVALID, JsonUtil.parseJSONToResult("<html>"));
        assertEquals(JsonUtil.RESULT_INVALID, JsonUtil.parseJSONToResult("{\"Data\":{}}"));
        assertNull(JsonUtil.getResponseFromJson("", Object.class));
    }

    @Test
    public void deviceListParseKeepsPasswordUnderTokenAndNamesChannels() {
        String token = "token";
        // The password is sent already encrypted under the token, as the server's reply carries
        // it.
        String cloudPwd = Easy4IpComponentApi.instance().AesEncrypt(token, "secret");
        String reply = "{\"Result\":20000,\"Devices\":[{\"SN\":\"A1\",\"Name\":\"Door\",\"PlatForm\":0,"
                + "\"DevType\":\"VTO\",\"Pwd\":\"" + cloudPwd + "\",\"Channels\":[{\"ChannelID\":0}]}]}";
        List<DeviceEntity> devices = new ArrayList<>();
        List<ChannelEntity> channels = new ArrayList<>();

        // The parse returns the reply's code and appends to the two lists the caller passes in,
        // rather than returning new ones.
        assertEquals(20000, JsonUtil.parseJSONToDevice(reply, devices, channels, "u", token));
        DeviceEntity door = devices.get(0);
        // The stored password is still the encrypted form, since only decrypting it with the same
        // token gives back "secret".
        assertEquals("secret", Easy4IpComponentApi.instance().AesDecrypt256(token, door.getPassWord()));
        // From this reply, DevType "VTO" gives device type 5 and PlatForm 0 gives type 1.
        assertEquals(5, door.getDeviceType());
        assertEquals(1, door.getType());
        // ChannelID 0 is named "Channel 01".
        assertEquals("Channel 01", channels.get(0).getName());
        // On a failing code the code is returned and the lists are left alone: the device list
        // still holds the one door from the first parse.
        assertEquals(40001, JsonUtil.parseJSONToDevice("{\"Result\":40001}", devices, channels, "u", token));
        assertEquals(1, devices.size());
    }

    @Test
    public void toDeviceShiftsIdAndKeysBySerial() {
        DeviceEntity entity = new DeviceEntity();
        entity.setId(42);
        entity.setSN("SN42");
        entity.setPort("37777");
        Device device = entity.toDevice();
        // The local id is the entity id plus 1000000, so 42 becomes 1000042, which keeps cloud ids
        // apart from locally added ones.
        assertEquals(1000042, device.getId());
        // The serial takes the place of the IP address in the local record.
        assertEquals("SN42", device.getIp());
        // Channels use the same offset: id 7 becomes 1000007.
        assertEquals(1000000 + 7, channel(7).toChannel().getId());
        assertEquals(7, CommonHelper.getDevTypeCodeBySerial("DB", "DB11"));
    }

    @Test
    public void updateAllFollowsTheCloudListAndKeepsTheCloudPassword() {
        Context context = RuntimeEnvironment.getApplication();
        DBHelper.instance().init(context); // the local database, as the application opens it
        // The helper is closed and opened again as the PHONE database before the DAOs are fetched,
        // so both DAOs work on that database.
        DBHelper.instance().close();
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        DeviceDao devices = DeviceDao.getInstance(context, "rules-user");
        ChannelDao channels = ChannelDao.getInstance(context, "rules-user");
        DeviceEntity gone = device("GONE");
        DeviceEntity kept = device("KEPT");
        kept.setCloudFreePwd("cloud-pw");
        // First sync: two devices, and one channel that belongs to GONE.
        devices.updateAll(new ArrayList<>(Arrays.asList(gone, kept)));
        channels.updateAll(Collections.singletonList(channelOf("GONE", 0)));

        DeviceEntity fresh = device("KEPT");
        fresh.setDeviceName("renamed");
        // Second sync: the cloud list now holds only KEPT, renamed and with no cloud password set.
        devices.updateAll(Collections.singletonList(fresh));

        // A device missing from the new list is removed, and its channels are removed with it.
        assertNull(devices.getDeviceBySN("GONE"));
        assertTrue(channels.getChannelListBySN("GONE").isEmpty());
        DeviceEntity stored = devices.getDeviceBySN("KEPT");
        assertNotNull(stored);
        assertEquals("renamed", stored.getDeviceName());
        // The cloud password stored earlier survives a sync whose entity leaves it unset, while
        // the name is overwritten.
        assertEquals("cloud-pw", stored.getCloudFreePwd());
        assertEquals(1, devices.getALLDeviceList().size());
    }

    private static DeviceEntity device(String sn) {
        DeviceEntity d = new DeviceEntity();
        d.setSN(sn);
        d.setDeviceName(sn);
        d.setDeviceType(2);
        return d;
    }

    private static ChannelEntity channel(int id) {
        ChannelEntity c = new ChannelEntity();
        c.setId(id);
        return c;
    }

    private static ChannelEntity channelOf(String sn, int num) {
        ChannelEntity c = new ChannelEntity();
        c.setDeviceSN(sn);
        c.setNum(num);
        // Null alarm types must still store without failing.
        c.setAlarmTypes(null);
        return c;
    }
}
