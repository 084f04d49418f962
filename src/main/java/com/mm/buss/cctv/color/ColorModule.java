/*
 * Wraps the device's video colour config in two asynchronous calls that share one singleton and
 * one callback. Each call builds an anonymous ColorTask whose run does the config read or write
 * with the login handle passed to doTask. onPostExecute looks up mCallback when the task
 * completes, not when it starts, so replacing the callback while a task runs sends that task's
 * result to the new callback. The read writes into the caller's struct, so the caller must keep
 * that reference to see the values.
 */
package com.mm.buss.cctv.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

/**
 * Reads and writes a channel's video colour (brightness, contrast, hue, saturation: the device's
 * "VideoColor" config) on a worker thread; the result code (0 or the SDK error) reaches the one
 * callback set.
 */
public class ColorModule {
    private static final String COMMAND = "VideoColor";
    private static ColorModule sInstance;
    /**
     * Shared by every task; only one listener is held at a time, and the last setCallback wins.
     */
    private ColorCallBack mCallback;

    public static synchronized ColorModule instance() {
        if (sInstance == null) {
            sInstance = new ColorModule();
        }
        return sInstance;
    }

    public void setCallback(ColorCallBack callback) {
        mCallback = callback;
    }

    /** Fills videoColor in place from the device. */
    public void getColorConfig(final Device device, final int channelNum, final AV_CFG_ChannelVideoColor videoColor) {
        new ColorTask(device) {
            @Override
            int run(long handle) {
                IN_GetNewDevConfig in = new IN_GetNewDevConfig();
                in.nStrCommand = COMMAND;
                in.nChannelID = channelNum;
                OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
                // The callback gets only the code, so the values are read from videoColor after
                // onGetColorConfig reports 0.
                out.outData = videoColor;
                return CommonConfigServer.instance().getNewDevConfig(handle, in, out) ? 0 : out.nErrorCode;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (mCallback != null) {
                    mCallback.onGetColorConfig(result);
                }
            }
        }.execute();
    }

    public void setColorConfig(final Device device, final int channelNum, final AV_CFG_ChannelVideoColor videoColor) {
        new ColorTask(device) {
            @Override
            int run(long handle) {
                IN_SetNewDevConfig in = new IN_SetNewDevConfig();
                in.nCommand = COMMAND;
                in.nChannelID = channelNum;
                // The caller's struct is sent as it stands for the given channel.
                in.nCommandObject = videoColor;
                OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
                return CommonConfigServer.instance().setNewDevConfig(handle, in, out) ? 0 : out.nErrorCode;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (mCallback != null) {
                    mCallback.onSetColorConfig(result);
                }
            }
        }.execute();
    }

    /**
     * Lets each call supply only run; doTask hands it the numeric login handle and returns its
     * code.
     */
    private abstract static class ColorTask extends BaseTask {
        ColorTask(Device device) {
            mLoginDevice = device;
        }

        abstract int run(long handle);

        @Override
        protected Integer doTask(LoginHandle loginHandle, String... params) {
            return run(loginHandle.handle);
        }
    }

    public interface ColorCallBack {
        void onGetColorConfig(int nError);

        void onSetColorConfig(int nError);
    }
}
