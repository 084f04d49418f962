package com.mm.android.direct.more.presenter;

import com.mm.android.direct.dataProvider.DataServiceProvider.DahuaServiceProvider;
import com.mm.android.direct.more.constract.MoreConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.ResetPwdTask;

/**
 * Presenter of the more menu: passes the scanned reset request on to the reset service.
 */
public class MorePresenter<T extends MoreConstract.View> extends BasePresenter<T> implements MoreConstract.Presenter {

    public MorePresenter(T view) {
        super(view);
    }

    @Override
    public void onSetResetPwd(ResetPwdTask.ResetPwdListener listener, String code, String flavor) {
        DahuaServiceProvider.onSetResetPwd(listener, code, flavor);
    }
}
