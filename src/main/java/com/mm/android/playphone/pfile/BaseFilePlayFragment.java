package com.mm.android.playphone.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.constract.FilePlayConstract;

import java.util.List;

/**
 * Base of the local file play page: one window, no device list or side menu.
 */
public abstract class BaseFilePlayFragment<T extends FilePlayConstract.Presenter> extends BasePlayFragment<T>
        implements FilePlayConstract.View {

    @Override
    public void openLeftMenu() {
    }

    @Override
    public void openDeviceList(List<Integer> channelIds, String sn) {
    }
}
