package com.mm.android.playmodule.helper;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.unifiedapimodule.routerpath.RouterPathManager;

/**
 * Pages the play screens open elsewhere in the app.
 */
public class PageNavgationHelper {

    /** The help page about cloud storage. */
    public static void goCloudHelpPage(Activity activity) {
        ARouter.getInstance().build(RouterPathManager.ActivityPath.DMSSFAQActivityPath).navigation(activity);
    }
}
