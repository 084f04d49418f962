/*
 * Sends rotate and flip commands for a play window straight to the device. It finds the window's
 * channel info through the play manager, then runs the NetSDK control on its own background
 * RxThread using the login handle that the base subscriber supplies. uninit releases that thread.
 */
package com.mm.android.playmodule.dipatcher;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.base.BaseRxOnSubscribeWithLogin;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

/**
 * 直接发给设备的控制（画面旋转/翻转）
 */
public class NetSDKDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel>
        extends BaseDispatcher<T, F> {

    private RxThread mRxThread = new RxThread();

    public NetSDKDispatcher(WeakReference<T> view, F model, DMSSPlayManager playManager,
                            DeviceSpecialManager specialManager, BasePlayPresenter presenter) {
        super(view, model, playManager, specialManager, presenter);
    }

    /**
     * type: the device's video rotate/flip control (12-15), sent for the window's channel.
     */
    public void videoRotateControl(int winIndex, final int type) {
        // A window with no channel info gives null, and then nothing is sent.
        final WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        if (windowInfo == null) {
            return;
        }
        mRxThread.createThread(new BaseRxOnSubscribeWithLogin(null, windowInfo) {
            @Override
            public void doTask(int result, long loginHandle) {
                // A zero login handle skips the command without telling anyone, because no Handler
                // was given. 5000 is the wait time passed to ControlDevice.
                if (loginHandle != 0) {
                    INetSDK.ControlDevice(loginHandle, type, windowInfo.getChannelNum(), 5000);
                }
            }
        });
    }

    /**
     * Pairs with the RxThread created with the dispatcher.
     */
    public void uninit() {
        mRxThread.uninit();
    }
}
