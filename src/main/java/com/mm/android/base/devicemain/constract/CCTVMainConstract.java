/*
 * Declares the view and presenter contracts for the main screen's side menu. The presenter loads,
 * reorders and maps menu positions to function modes. The view shows the item list, opens the page
 * for a mode with a Bundle and marks the selected row.
 */
package com.mm.android.base.devicemain.constract;

import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * The main screen: its side menu and the page shown beside it.
 */
public interface CCTVMainConstract {

    interface View extends IBaseView {
        void showMenuData(List<MenuItem> items);

        /**
         * Receives the function mode that the presenter resolved for a menu position, along with
         * the arguments for that page.
         */
        void goSpecialPage(MainNativationHelper.FunctionMode mode, Bundle bundle);

        void updateSelectedItem(int selectedPos);
    }

    interface Presenter extends IBasePresenter {
        void loadMenuData();

        void goSpecialPage(int selectPos);

        MainNativationHelper.FunctionMode getFunctionModeByPostion(int selectPos);

        void swapItem(int from, int to);

        void updateMenuList();

        int getXmlIdByPos(int pos);

        int getListPosition(MainNativationHelper.FunctionMode functionMode);

        MainNativationHelper.FunctionMode getCurFunctionMode();
    }
}
