/*
 * Asks a device for one capability set through CommonConfigServer.queryNewSystemInfo rather than a
 * config get, with the command and channel fixed at construction. doTask points the output at the
 * caller's object. onPostExecute returns that object with the code and the channel, so a caller
 * running several channels at once can match each answer.
 */
package com.mm.buss.cctv.color;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

/**
 * Queries a channel's video-input capabilities (command given, e.g. "devVideoInput.getCapsEx")
 * into the caller's struct; the listener gets the code, the channel and the struct.
 */
public class QueryColorCapsTask extends BaseTask {
    private final int mChannel;
    private final String mCommand;
    private final Object mOut;
    private final QueryColorCapsListener mListener;

    public QueryColorCapsTask(Device device, int channel, String command, Object out, QueryColorCapsListener listener) {
        mLoginDevice = device;
        mChannel = channel;
        mCommand = command;
        mOut = out;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = mCommand;
        in.nChannelID = mChannel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = mOut;
        // 0 on success; otherwise the server's nErrorCode, and mOut is still passed to the
        // listener.
        return CommonConfigServer.instance().queryNewSystemInfo(loginHandle.handle, in, out) ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onQueryColorCapsResult(result, mChannel, mOut);
        }
    }

    public interface QueryColorCapsListener {
        void onQueryColorCapsResult(int code, int channel, Object object);
    }
}
