package com.mm.android.direct.commonmodule.deviceinit;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.logic.utility.StringUtility;

/**
 * Looks for one device by serial on the network the phone is on, as EditActivity does: the search
 * restarts every 5 s and gives up after 60 s. The listener hears on the main thread. Smart config
 * (commonmodule.smartconfig) waits with it for the device it sent the Wi-Fi to.
 */
public class DeviceSearcher implements Runnable, CB_fSearchDevicesCB {
    public interface Listener {
        void onDeviceFound(DEVICE_NET_INFO_EX info);

        void onSearchFailed();
    }

    private static final int TIME_OUT = 60;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mSerial;
    private final Listener mListener;
    private long mSearchHandle;
    private int mTick;
    private boolean mOver;

    public DeviceSearcher(String serial, Listener listener) {
        mSerial = serial.toUpperCase();
        mListener = listener;
    }

    public void start() {
        mTick = 0;
        mOver = false;
        mHandler.post(this);
    }

    public void stop() {
        mOver = true;
        mHandler.removeCallbacks(this);
        if (mSearchHandle != 0) {
            INetSDK.StopSearchDevices(mSearchHandle);
            mSearchHandle = 0;
        }
    }

    @Override
    public void run() {
        if (mOver) {
            return;
        }
        if (mTick % 5 == 0) {
            if (mSearchHandle != 0) {
                INetSDK.StopSearchDevices(mSearchHandle);
            }
            mSearchHandle = INetSDK.StartSearchDevices(this);
        }
        if (mTick == TIME_OUT) {
            stop();
            mListener.onSearchFailed();
            return;
        }
        mTick++;
        mHandler.postDelayed(this, 1000);
    }

    @Override
    public void invoke(final DEVICE_NET_INFO_EX info) {
        if (!mSerial.equals(StringUtility.byteArray2String(info.szSerialNo).toUpperCase())) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mOver) {
                    stop();
                    mListener.onDeviceFound(info);
                }
            }
        });
    }
}
