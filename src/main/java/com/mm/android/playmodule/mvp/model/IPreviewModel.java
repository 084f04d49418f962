package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.db.Group;

import java.util.List;

/**
 * Model for the live preview screen. Most calls run off the caller's thread and post their result
 * to the Handler passed in.
 */
public interface IPreviewModel extends IBasePlayModel {
    /**
     * 云台控制
     *
     * @param operationType
     * @param isStart
     * @param windowInfo
     * @param isConfigSpeed
     */
    void ptzPaasControl(PTZDispatcher.PtzOperationType operationType, boolean isStart, WindowInfo windowInfo, boolean isConfigSpeed);

    /**
     * 云台控制 持续转
     *
     * @param channelNum
     * @param isStart
     * @param dworpCode
     * @param step
     * @param windowInfo
     */
    void ptzControlNetSdk(int channelNum, boolean isStart, byte dworpCode, byte step, WindowInfo windowInfo);

    /**
     * 自动停止
     *
     * @param channelNum
     * @param dworpCode
     * @param step
     * @param windowInfo
     */
    void ptzControlNetSdkAutoStop(int channelNum, byte dworpCode, byte step, WindowInfo windowInfo);

    /**
     * 判断PIR布防时间
     *
     * @param windowInfo
     * @param true2TalkorFalse2Monitor
     */
    void hasPIRPermisson(final WindowInfo windowInfo, final boolean true2TalkorFalse2Monitor, final Handler handler);

    /**
     * 判断对讲权限
     *
     * @param windowInfo
     * @param true2TalkorFalse2Monitor
     */
    void hasChannelTalkPermission(final WindowInfo windowInfo, final boolean true2TalkorFalse2Monitor, final Handler handler);

    /**
     * 自动跟踪控制
     *
     * @param handler
     */
    void autoTrackControl(final WindowInfo windowInfo, final Handler handler);

    /**
     * 判断有无云台权限
     *
     * @param windowInfo
     * @param true2TalkorFalse2Monitor
     */
    void hasPTZPermisson(final WindowInfo windowInfo, final boolean true2TalkorFalse2Monitor, final Handler handler);

    /**
     * 查询摄像机下雨信息
     *
     * @param info
     */
    void getRainBrushConfig(final WindowInfo info, final Handler handler);

    /**
     * 获取分组列表
     *
     * @return
     */
    List<Group> getGroupList();

    /**
     * 设置实时流带宽策略
     *
     * @param streamType
     * @param realPlay
     * @param policy
     * @param handler
     */
    void setRealPolicy(final int streamType, final DMSSPlayManager realPlay, final int policy, final Handler handler);

    /**
     * 添加分组
     *
     * @param group
     */
    void addGroup(Group group);

    /**
     * 获取分组
     *
     * @param index
     * @return
     */
    Group getGroup(int index);

    /**
     * 查询资源锁
     *
     * @param windowInfo
     */
    void queryLockState(final WindowInfo windowInfo, final Handler handler);

    /**
     * 删除资源锁
     *
     * @param windowInfo
     * @param mIsShareDevice
     * @param handler
     */
    void unLock(final WindowInfo windowInfo, final int mIsShareDevice, final Handler handler);

    /**
     * 同步更新最后预览窗口数据
     */
    void getMemoryChannelSync(final Handler handler);

    /**
     * Counterpart of getMemoryChannelSync. It stores the given window list under keyId and reports
     * through the handler.
     */
    void saveMemoryChannelSync(final int keyId, final List<WindowInfo> mSplitDatasSaved, final Handler handler);
}
