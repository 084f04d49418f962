package com.mm.android.direct.gdmssphone.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * The input dialog (DialogActivity): app-lock password, alarm-out name, e-map name, preset
 * point, favourite group name.
 */
public interface DialogConstract {

    interface View extends IBaseView {
        void viewOk();

        void viewOk(Intent intent);

        void viewCancel();
    }

    interface Presenter extends IBasePresenter {
        /** The text with the characters a name may not hold taken out. */
        String stringFilter(String text);

        String aes256Decrypt(String cipherText) throws Exception;

        boolean vaildString(String name);

        /** True when no favourite group has this name yet. */
        boolean groupNameExit(String name);

        void addGroup(String name, int channelId);

        void updataGroupName(String oldName, String newName);

        /** True when no e-map has this name yet. */
        boolean volidateEMapName(String name);

        /** True when no other alarm output of the device has this name. */
        boolean validateChannelName(int deviceId, String name);

        void updateChannelName(String name, int deviceId, int num);

        void handlerOk();

        void handlerOk(Intent intent);

        void handlerCancel();
    }
}
