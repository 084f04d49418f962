/*
 * Pairs an MVP view, which adds nothing to IBaseView, with a presenter. The presenter reads and
 * writes the stored password, its protection state and the AES flag, and AES-256 encodes data.
 */
package com.mm.android.direct.more.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PasswordSettingConstract {
    interface View extends IBaseView {}

    interface Presenter extends IBasePresenter {
        void setPassword(String password);
        void setPwdProtectState(int state);
        String getPassword();
        int getPwdProtectState();
        boolean isEncodeAes();
        void setIsAes(boolean isAes);
        String aes256Encode(String data);
    }
}
