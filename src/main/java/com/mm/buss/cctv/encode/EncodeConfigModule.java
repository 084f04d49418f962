/*
 * Runs each encode config operation as an anonymous Task whose run gets the login handle, then
 * reports through the shared mCallback, which is looked up when the task finishes. Reads go
 * through read, which wraps getNewDevConfig, and writes go through write, which wraps
 * setNewDevConfig; both turn success into 0 and failure into the server's nErrorCode. A chain
 * stops at the first failed step, and that step's code becomes the result. The video standard, and
 * in the EX read the channel titles, are fetched with channel -1, and their failures never change
 * the result.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;
import com.mm.params.VideoStandar;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads and writes a channel's encode config ("Encode"), with the encoder's capabilities
 * ("EncodeCaps") and the device's video standard ("VideoStandard"); the EX forms also carry the
 * channel names ("ChannelTitle"). Work runs on a worker thread; results (0 or the SDK error)
 * reach the one callback set.
 */
public class EncodeConfigModule {
    private static EncodeConfigModule sInstance;
    private EncodeCallback mCallback;

    public static synchronized EncodeConfigModule instance() {
        if (sInstance == null) {
            sInstance = new EncodeConfigModule();
        }
        return sInstance;
    }

    public void setCallback(EncodeCallback callback) {
        mCallback = callback;
    }

    public void getEncodeConfig(Device device, final int channelId) {
        new Task(device) {
            // Result holders live in the task so that onPostExecute can pass them on; on failure
            // the callback still gets them, either partly filled or as constructed.
            CFG_ENCODE_INFO info = new CFG_ENCODE_INFO();
            EncodeCapabilities caps = new EncodeCapabilities();
            VideoStandar standard = new VideoStandar();

            @Override
            int run(long handle) {
                int ret = read(handle, "Encode", channelId, info);
                if (ret == 0) {
                    // Capabilities are read only after the encode config read succeeded; a failure
                    // skips the rest and becomes the result.
                    ret = read(handle, "EncodeCaps", channelId, caps);
                }
                if (ret == 0) {
                    // Whole-device setting, hence channel -1; its result is dropped, so a failed
                    // read still reports 0 with standard as constructed.
                    read(handle, "VideoStandard", -1, standard);
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (mCallback != null) {
                    mCallback.onGetEncodeConfigResult(result, info, caps, standard);
                }
            }
        }.execute();
    }

    public void getEncodeConfigEX(final Device device, final int channelId) {
        new Task(device) {
            CFG_ENCODE_INFO info = new CFG_ENCODE_INFO();
            EncodeCapabilities caps = new EncodeCapabilities();
            VideoStandar standard = new VideoStandar();
            // Filled only when both encode reads succeed; otherwise the callback receives an empty
            // list.
            ArrayList<String> names = new ArrayList<String>();

            @Override
            int run(long handle) {
                int ret = read(handle, "Encode", channelId, info);
                if (ret == 0) {
                    ret = read(handle, "EncodeCaps", channelId, caps);
                }
                if (ret == 0) {
                    read(handle, "VideoStandard", -1, standard);
                    // One title struct per channel, sized from the Device record rather than from
                    // the login handle.
                    AV_CFG_ChannelName[] titles = new AV_CFG_ChannelName[device.getChannelCount()];
                    for (int i = 0; i < titles.length; i++) {
                        titles[i] = new AV_CFG_ChannelName();
                    }
                    read(handle, "ChannelTitle", -1, titles);
                    for (AV_CFG_ChannelName title : titles) {
                        // A slot with no name buffer becomes "", and trim removes the NUL padding
                        // from the others, so names holds one entry per channel in channel order.
                        names.add(title.szName == null ? "" : new String(title.szName).trim());
                    }
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (mCallback != null) {
                    mCallback.onGetEncodeConfigEXResult(result, info, caps, standard, names);
                }
            }
        }.execute();
    }

    /** The capabilities for an edited config: they come back as a get result. */
    public void getEncodeCaps(Device device, final int channelId, final CFG_ENCODE_INFO encodeInfo) {
        new Task(device) {
            EncodeCapabilities caps = new EncodeCapabilities();
            VideoStandar standard = new VideoStandar();

            @Override
            int run(long handle) {
                int ret = read(handle, "EncodeCaps", channelId, caps);
                if (ret == 0) {
                    read(handle, "VideoStandard", -1, standard);
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (mCallback != null) {
                    // encodeInfo is the caller's edited struct, passed back untouched, so the
                    // listener sees it beside the fresh capabilities in the same callback that a
                    // full read uses.
                    mCallback.onGetEncodeConfigResult(result, encodeInfo, caps, standard);
                }
            }
        }.execute();
    }

    public void setEncodeConfig(Device device, final int channelId, final CFG_ENCODE_INFO encodeInfo) {
        new Task(device) {
            @Override
            int run(long handle) {
                // A single write with no follow-up read; the callback gets only the code.
                return write(handle, "Encode", channelId, encodeInfo);
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (mCallback != null) {
                    mCallback.onSetEncodeConfigResult(result);
                }
            }
        }.execute();
    }

    public void setEncodeConfigEX(final Device device, final int channelId, final CFG_ENCODE_INFO encodeInfo, final String chnName) {
        new Task(device) {
            @Override
            int run(long handle) {
                int ret = write(handle, "Encode", channelId, encodeInfo);
                // The title is touched only after the encode write succeeded, and a null chnName
                // skips it, leaving 0 as the result.
                if (ret == 0 && chnName != null) {
                    AV_CFG_ChannelName[] titles = new AV_CFG_ChannelName[device.getChannelCount()];
                    for (int i = 0; i < titles.length; i++) {
                        titles[i] = new AV_CFG_ChannelName();
                    }
                    // All titles are read and written back as one list so the other channels keep
                    // their names; channelId must index into this array.
                    ret = read(handle, "ChannelTitle", -1, titles);
                    if (ret == 0) {
                        char[] name = chnName.toCharArray();
                        char[] dest = titles[channelId].szName;
                        if (dest == null) {
                            // With no buffer, the new name array itself is used, with no NUL at
                            // its end.
                            titles[channelId].szName = name;
                        } else {
                            // Clearing first removes the tail of a longer old name, and copying at
                            // most dest.length - 1 chars keeps a closing NUL. With a 64-char
                            // buffer, "Gate" fills 4 chars and leaves 60 zeros, while a 70-char
                            // name is cut to 63.
                            Arrays.fill(dest, '\0');
                            System.arraycopy(name, 0, dest, 0, Math.min(name.length, dest.length - 1));
                        }
                        ret = write(handle, "ChannelTitle", -1, titles);
                    }
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (mCallback != null) {
                    mCallback.onSetEncodeConfigEXResult(result);
                }
            }
        }.execute();
    }

    /**
     * Shared by every read step: the device fills out in place, and the return is 0 or the
     * server's nErrorCode.
     */
    private static int read(long handle, String command, int channel, Object out) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = command;
        in.nChannelID = channel;
        OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
        outParams.outData = out;
        return CommonConfigServer.instance().getNewDevConfig(handle, in, outParams) ? 0 : outParams.nErrorCode;
    }

    /**
     * Write counterpart of read, with the same 0-or-nErrorCode result.
     */
    private static int write(long handle, String command, int channel, Object value) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = command;
        in.nChannelID = channel;
        in.nCommandObject = value;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        return CommonConfigServer.instance().setNewDevConfig(handle, in, out) ? 0 : out.nErrorCode;
    }

    /**
     * Each operation subclasses this once; doTask forwards the numeric login handle to run and
     * returns its code.
     */
    private abstract static class Task extends BaseTask {
        Task(Device device) {
            mLoginDevice = device;
        }

        abstract int run(long handle);

        @Override
        protected Integer doTask(LoginHandle loginHandle, String... params) {
            return run(loginHandle.handle);
        }
    }

    public interface EncodeCallback {
        void onGetEncodeConfigResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandard);

        void onGetEncodeConfigEXResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
                                       VideoStandar videoStandard, ArrayList<String> channelName);

        void onSetEncodeConfigResult(int result);

        void onSetEncodeConfigEXResult(int result);
    }
}
