/*
 * Feeds the help-list screen its items and turns a tapped row into a request to open a help page.
 * The model is built from the view's context inside the constructor, so the view must already be
 * reachable through mView at that point. getAdapterData hands the model's list straight to the
 * view. onListItemClick may rename the chosen item's file before asking the view to open it.
 */
package com.mm.android.direct.more.presenter;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.more.constract.HelpListConstract;
import com.mm.android.direct.more.entity.HelpListItem;
import com.mm.android.direct.more.model.HelpListModel;
import com.mm.android.direct.more.model.IHelpListModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class HelpListPresenter<T extends HelpListConstract.View, F extends IHelpListModel> extends
        BasePresenter<T> implements HelpListConstract.Presenter {

    protected F mHelpModel;

    public HelpListPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        // The unchecked cast is needed because the field is typed by the generic parameter;
        // subclasses can override initModel to supply a different model.
        mHelpModel = (F) new HelpListModel(mView.get().getContextInfo());
    }

    @Override
    public void getAdapterData() {
        mView.get().showDeviceData(mHelpModel.getAdapterData());
    }

    @Override
    public String onListItemClick(int position, List<HelpListItem> mData) {
        // Rapid repeated taps are dropped, so a quick double tap opens only one page.
        if (!UIUtility.isFastClick()) {
            // 不需要云帐号时,修改对应帮助文档
            if (!OEMMoudle.instance().isNeedCloudAccount()) {

                // Only positions 2 and 8 are rewritten, and the change is made on the caller's own
                // list item, so it stays in that list. The method returns null on every path.
                if (position == 2) {
                    mData.get(position).setHelpFileName("help_Device_us.html");
                } else if (position == 8) {
                    mData.get(position).setHelpFileName("help_FAQ_us.html");
                }
            }

            mView.get().showListItemClick(mData.get(position).getHelpFileName(), mData.get(position).getTitleID());
        }
        return null;
    }

}
