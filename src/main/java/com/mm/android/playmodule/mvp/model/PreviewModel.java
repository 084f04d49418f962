/*
 * Does the background work behind the preview screen. Most methods build a BaseRxOnSubscribe or
 * BaseRxOnSubscribeWithLogin and run it on the inherited mRxThread; the login variant's doTask
 * receives the device's login handle. The PaaS checks for PIR and PTZ call isPaasDevHasAbility on
 * the caller's thread. Other devices ask for user rights over NetSDK. Favourite groups are cached
 * in mGroups: getGroupList reloads the cache, and addGroup and getGroup work on it.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.company.NetSDK.CFG_CAP_ACCESSCONTROL;
import com.company.NetSDK.CFG_RAINBRUSHMODE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.mm.android.direct.cloud.manager.UnifiedLogicManager;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.base.BaseRxOnSubscribeWithLogin;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayErrorCode;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.db.Device;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.db.MemoryChannel;
import com.mm.db.MemoryChannelManager;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_QueryRights;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_QueryRights;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览数据层：云台、权限、雨刷、门锁、网络自适应、收藏分组和记忆预览。结果经 Handler 返回：
 * what 1 为结果，what 2 为错误码。
 */
public class PreviewModel extends BasePlayModel implements IPreviewModel {
    /** NetSDK control type that opens a door lock. */
    private static final int CTRL_ACCESS_OPEN = 0x10 + 0x100;

    /**
     * Empty until the first getGroupList call; after that it is the same list object that
     * getGroupList returned, so addGroup also appends to the caller's list.
     */
    private List<Group> mGroups = new ArrayList<>();

    @Override
    public void ptzPaasControl(PTZDispatcher.PtzOperationType operationType, final boolean isStart, final WindowInfo windowInfo, boolean isConfigSpeed) {
        // PaaS devices move through the cloud: UnifiedLogicManager sends a platform-2 device's PTZ
        // to the SaaS service (others over NetSDK). A move is held until the release's stop.
        final PtzReqParams.Direction direction = ptzDirection(operationType);
        // Only the eight directions and the two zooms have a cloud direction; focus, aperture and
        // unknow return here without any call.
        if (direction == null) {
            return;
        }
        mRxThread.createThread(new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                PtzReqParams params = new PtzReqParams();
                params.setDeviceSn(windowInfo.getDeviceSn());
                params.setChannelNum(windowInfo.getChannelNum());
                params.setOperation(isStart ? PtzReqParams.Operation.Move : PtzReqParams.Operation.Stop);
                params.setDirection(direction);
                params.setDuration(PtzReqParams.Duration.Long);
                // Failures are only printed; the caller gets no result, since no Handler is given.
                try {
                    new UnifiedLogicManager(getDeviceEntity(windowInfo.getDeviceSn())).controlPtz(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The cloud PTZ direction of an operation, null for none. */
    private static PtzReqParams.Direction ptzDirection(PTZDispatcher.PtzOperationType type) {
        switch (type) {
            case up: return PtzReqParams.Direction.Up;
            case down: return PtzReqParams.Direction.Down;
            case left: return PtzReqParams.Direction.Left;
            case right: return PtzReqParams.Direction.Right;
            case zoomout: return PtzReqParams.Direction.ZoomOut;
            case zoomin: return PtzReqParams.Direction.ZoomIn;
            case leftUp: return PtzReqParams.Direction.Left_up;
            case rightUp: return PtzReqParams.Direction.Right_up;
            case leftDown: return PtzReqParams.Direction.Left_down;
            case rightDown: return PtzReqParams.Direction.Right_down;
            default: return null;
        }
    }

    @Override
    public void ptzControlNetSdk(final int command, final boolean isStop, final byte param1, final byte param2, final WindowInfo windowInfo) {
        BaseRxOnSubscribeWithLogin subscribe = new BaseRxOnSubscribeWithLogin(null, windowInfo) {
            @Override
            public void doTask(int result, long loginHandle) {
                if (loginHandle != 0) {
                    // isStop picks start or stop for the same command and parameters; with a zero
                    // login handle nothing is sent, and the caller hears nothing because no
                    // Handler was given.
                    INetSDK.SDKPTZControl(loginHandle, windowInfo.getChannelNum(), command, param1, param2, (byte) 0, isStop);
                }
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public void ptzControlNetSdkAutoStop(final int command, final byte param1, final byte param2, final WindowInfo windowInfo) {
        BaseRxOnSubscribeWithLogin subscribe = new BaseRxOnSubscribeWithLogin(null, windowInfo) {
            @Override
            public void doTask(int result, long loginHandle) {
                if (loginHandle != 0) {
                    // A start followed at once by a stop with the same parameters; this is what
                    // lets a single call work as a one-shot command.
                    INetSDK.SDKPTZControl(loginHandle, windowInfo.getChannelNum(), command, param1, param2, (byte) 0, false);
                    INetSDK.SDKPTZControl(loginHandle, windowInfo.getChannelNum(), command, param1, param2, (byte) 0, true);
                }
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public void hasPIRPermisson(final WindowInfo windowInfo, final boolean isPaas, final Handler handler) {
        if (isPaas) {
            // The ids in WindowInfo are strings; each is parsed and has 1000000 subtracted before
            // the ability lookup, so a non-numeric id throws NumberFormatException on the caller's
            // thread.
            boolean has = isPaasDevHasAbility(Integer.parseInt(windowInfo.getDeviceId()) - 1000000,
                    Integer.parseInt(windowInfo.getChannelId()) - 1000000, "CoaxialControlIO");
            // No background thread is used here, so the reply is already queued when this method
            // returns.
            handler.obtainMessage(1, has ? PlayErrorCode.PIR_PERMISSION_HAS : PlayErrorCode.PIR_PERMISSION_NO).sendToTarget();
            return;
        }
        // Devices on NetSDK check the user's AuthManuCtr right instead, through queryRight.
        queryRight(windowInfo, "AuthManuCtr", PlayErrorCode.PIR_PERMISSION_HAS, PlayErrorCode.PIR_PERMISSION_NO, handler);
    }

    @Override
    public void hasChannelTalkPermission(final WindowInfo windowInfo, final boolean isCloudDev, final Handler handler) {
        // Channel talk goes to a channel of a recorder; a single-channel device talks as a device.
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                boolean support;
                if (isCloudDev) {
                    support = isPaasDevHasAbility(Integer.parseInt(windowInfo.getDeviceId()) - 1000000,
                            Integer.parseInt(windowInfo.getChannelId()) - 1000000, "AudioTalkV1");
                } else {
                    Device device = PlayHelper.windowInfoToDevice(windowInfo);
                    // A local device passes only if it has more than one channel, e.g. a
                    // 16-channel recorder passes and a single camera fails; a device that isn't
                    // found also fails.
                    support = device != null && device.getChannelCount() > 1;
                }
                // The result in obj is a Boolean, not a PlayErrorCode.
                handler.obtainMessage(1, support).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public void autoTrackControl(final WindowInfo windowInfo, final Handler handler) {
        BaseRxOnSubscribeWithLogin subscribe = new BaseRxOnSubscribeWithLogin(handler, windowInfo) {
            @Override
            public void doTask(int result, long loginHandle) {
                if (loginHandle == 0) {
                    // On a failed login, arg1 is the login result and arg2 the last NetSDK error,
                    // with no obj; on success, obj holds one of the two AUTOTRACK codes instead.
                    handler.obtainMessage(1, result, INetSDK.GetLastError()).sendToTarget();
                    return;
                }
                boolean ok = INetSDK.ControlDevice(loginHandle, PlayErrorCode.AUTOTRACK_BASE, windowInfo.getChannelNum(), 5000);
                handler.obtainMessage(1, ok ? PlayErrorCode.AUTOTRACK_OPEN_SUCCESS : PlayErrorCode.AUTOTRACK_COMMON_FAILED).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public void hasPTZPermisson(final WindowInfo windowInfo, final boolean isPaas, final Handler handler) {
        if (isPaas) {
            boolean has = isPaasDevHasAbility(Integer.parseInt(windowInfo.getDeviceId()) - 1000000,
                    Integer.parseInt(windowInfo.getChannelId()) - 1000000, "PTZ");
            // A PaaS device without the ability reports PTZ_ABILITY_NO, which PTZDispatcher shows
            // as not supported rather than as no permission.
            handler.obtainMessage(1, has ? PlayErrorCode.PTZ_PERMISSION_HAS : PlayErrorCode.PTZ_ABILITY_NO).sendToTarget();
            return;
        }
        BaseRxOnSubscribeWithLogin subscribe = new BaseRxOnSubscribeWithLogin(handler, windowInfo) {
            @Override
            public void doTask(int result, long loginHandle) {
                Device device = PlayHelper.windowInfoToDevice(windowInfo);
                IN_QueryRights in = new IN_QueryRights();
                // The right is checked for the user name stored on the local device record.
                in.nUserName = device.getUserName();
                in.right = "AuthPTZ";
                OUT_QueryRights out = new OUT_QueryRights();
                boolean has = CommonConfigServer.instance().queryPTZRights(loginHandle, in, out);
                // There are three outcomes: granted gives PTZ_PERMISSION_HAS; denied with a
                // nonzero nErrorCode gives PTZ_PERMISSION_ERROR; denied with zero gives
                // PTZ_PERMISSION_NO. PTZDispatcher shows both denials as no permission.
                int code = has ? PlayErrorCode.PTZ_PERMISSION_HAS
                        : out.nErrorCode != 0 ? PlayErrorCode.PTZ_PERMISSION_ERROR : PlayErrorCode.PTZ_PERMISSION_NO;
                handler.obtainMessage(1, code).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }

    /**
     * A check for a single right: queryRightList is asked for one right, and has or no is posted
     * as the result. Unlike the PTZ check, it doesn't tell an error apart from a denial.
     */
    private void queryRight(final WindowInfo windowInfo, final String right, final int has, final int no, final Handler handler) {
        BaseRxOnSubscribeWithLogin subscribe = new BaseRxOnSubscribeWithLogin(handler, windowInfo) {
            @Override
            public void doTask(int result, long loginHandle) {
                Device device = PlayHelper.windowInfoToDevice(windowInfo);
                IN_QueryRights in = new IN_QueryRights();
                in.nUserName = device.getUserName();
                // Fills the rights array, while the PTZ check sets the single right field.
                in.rights = new String[]{right};
                OUT_QueryRights out = new OUT_QueryRights();
                boolean ok = CommonConfigServer.instance().queryRightList(loginHandle, in, out);
                handler.obtainMessage(1, ok ? has : no).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public void getRainBrushConfig(final WindowInfo info, final Handler handler) {
        BaseRxOnSubscribeWithLogin subscribe = new BaseRxOnSubscribeWithLogin(handler, info) {
            @Override
            public void doTask(int result, long loginHandle) {
                IN_GetNewDevConfig in = new IN_GetNewDevConfig();
                in.nStrCommand = "RainBrushMode";
                in.nChannelID = -1;
                OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
                out.outData = new CFG_RAINBRUSHMODE_INFO();
                // Only whether the config could be read is reported; the CFG_RAINBRUSHMODE_INFO
                // filled into out is not passed on.
                boolean support = CommonConfigServer.instance().getNewDevConfig(loginHandle, in, out);
                handler.obtainMessage(1, support).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public List<Group> getGroupList() {
        // Loads the groups for the current account's user name and replaces the cached list with
        // them.
        mGroups = GroupManager.instance().getAllGroups(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        return mGroups;
    }

    @Override
    public void setRealPolicy(final int winIndex, final DMSSPlayManager realPlay, final int policy, final Handler handler) {
        // Runs on the caller's thread and posts the play manager's long return value as obj.
        long ret = realPlay.setRealPlayPolicy(winIndex, policy);
        handler.obtainMessage(1, ret).sendToTarget();
    }

    @Override
    public void addGroup(Group group) {
        mGroups.add(group);
    }

    @Override
    public Group getGroup(int index) {
        // An index out of range, including -1, returns null instead of throwing.
        return index >= 0 && index < mGroups.size() ? mGroups.get(index) : null;
    }

    @Override
    public void queryLockState(final WindowInfo windowInfo, final Handler handler) {
        BaseRxOnSubscribeWithLogin subscribe = new BaseRxOnSubscribeWithLogin(handler, windowInfo) {
            @Override
            public void doTask(int result, long loginHandle) {
                String command = "accessControlManager.getCaps";
                char[] buffer = new char[1024 * 10];
                CFG_CAP_ACCESSCONTROL caps = new CFG_CAP_ACCESSCONTROL();
                // A buffer of 10240 chars receives the device's reply, and ParseData reads it into
                // caps; both calls must succeed.
                boolean ok = INetSDK.QueryNewSystemInfo(loginHandle, command, 0, buffer, new Integer(0), 5000)
                        && INetSDK.ParseData(command, buffer, caps, null);
                // Exactly two access-control groups means two locks; a failure or any other count
                // is reported as one lock, so this method itself reports no error.
                handler.obtainMessage(1, ok && caps.nAccessControlGroups == 2
                        ? PlayErrorCode.QUERY_LOCK_HAS_TWO_LOCK : PlayErrorCode.QUERY_LOCK_HAS_ONE_LOCK).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public void unLock(final WindowInfo windowInfo, final int lockIndex, final Handler handler) {
        BaseRxOnSubscribeWithLogin subscribe = new BaseRxOnSubscribeWithLogin(handler, windowInfo) {
            @Override
            public void doTask(int result, long loginHandle) {
                NET_CTRL_ACCESS_OPEN open = new NET_CTRL_ACCESS_OPEN();
                // lockIndex is sent as the channel of the open-access control, which picks the
                // lock to open.
                open.nChannelID = lockIndex;
                // Success posts what 1 with no obj; failure posts what 2 with the last NetSDK
                // error.
                if (INetSDK.ControlDevice(loginHandle, CTRL_ACCESS_OPEN, open, 5000)) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public void getMemoryChannelSync(final Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                MemoryChannel memoryChannel = getMemoryChannel();
                // With no stored memory the caller gets what 2 with no obj, not an empty record.
                if (memoryChannel != null) {
                    handler.obtainMessage(1, memoryChannel).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        mRxThread.createThread(subscribe);
    }

    @Override
    public void saveMemoryChannelSync(final int keyId, final List<WindowInfo> windowInfos, final Handler handler) {
        // keyId is the split mode the channels were shown in; the channels are kept in window order.
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                List<Integer> ids = new ArrayList<>();
                for (WindowInfo info : windowInfos) {
                    // The channel ids are parsed from strings, so a non-numeric id stops the save
                    // before anything is written.
                    ids.add(Integer.parseInt(info.getChannelId()));
                }
                MemoryChannel memoryChannel = new MemoryChannel();
                memoryChannel.setChannelIds(ids);
                memoryChannel.setSplite(keyId);
                MemoryChannel saved = MemoryChannelManager.instance().getMemoryChannel();
                // A stored record with at least one channel is updated; if there is none, or its
                // list is empty, a new record is added.
                if (saved != null && saved.getChannelIds().size() > 0) {
                    MemoryChannelManager.instance().upDateMemoryChannel(memoryChannel);
                } else {
                    MemoryChannelManager.instance().addMemoryChannel(memoryChannel);
                }
                // Success carries no obj; the handler only learns that the save finished.
                handler.obtainMessage(1).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }
}
