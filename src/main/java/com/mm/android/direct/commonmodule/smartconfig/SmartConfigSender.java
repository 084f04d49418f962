package com.mm.android.direct.commonmodule.smartconfig;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.mm.android.dahua.utility.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Hands the phone's Wi-Fi to a device waiting in smart-config mode: one UDP broadcast on the
 * phone's Wi-Fi network (port PORT), JSON {"SN","SSID","Password"}, sent every second until
 * stop(). The device whose serial it names joins that Wi-Fi.
 */
public class SmartConfigSender implements Runnable {
    static final int PORT = 37790;

    private final Context mContext;
    private final byte[] mConfig;
    private volatile boolean mStop;

    public SmartConfigSender(Context context, String devSN, String ssid, String password) {
        mContext = context.getApplicationContext();
        String config = "";
        try {
            config = new JSONObject().put("SN", devSN).put("SSID", ssid).put("Password", password).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mConfig = config.getBytes(StandardCharsets.UTF_8);
    }

    public void start() {
        mStop = false;
        new Thread(this).start();
    }

    public void stop() {
        mStop = true;
    }

    @Override
    public void run() {
        DhcpInfo dhcp = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
        // The Wi-Fi's broadcast address; DhcpInfo keeps addresses low byte first.
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] address = new byte[]{(byte) broadcast, (byte) (broadcast >> 8), (byte) (broadcast >> 16), (byte) (broadcast >> 24)};
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            DatagramPacket packet = new DatagramPacket(mConfig, mConfig.length, InetAddress.getByAddress(address), PORT);
            while (!mStop) {
                socket.send(packet);
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            LogHelper.i("smartconfig", "send stopped: " + e, null);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
