package com.mm.android.direct.more.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.buss.commonmodule.device.ResetPwdTask;

/**
 * MVP contract for the more menu; the presenter sends the scanned password-reset request.
 */
public interface MoreConstract {
    interface View extends IBaseView {}

    interface Presenter extends IBasePresenter {
        void onSetResetPwd(ResetPwdTask.ResetPwdListener listener, String code, String flavor);
    }
}
