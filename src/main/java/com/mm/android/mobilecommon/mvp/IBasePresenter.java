package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * Presenter side of the MVP bases: a screen hands it its Intent or arguments.
 */
public interface IBasePresenter {

    void dispatchIntentData(Intent intent);

    void dispatchBundleData(Bundle bundle);
}
