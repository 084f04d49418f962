/*
 * Loads the device and channel tree used to pick channels for one favorite group, and saves the
 * picked items. Dispatching an Intent or Bundle stores the group name and loads the tree for
 * "groupId" (default 1) into the view. Item clicks and type filters are answered by the model,
 * which returns the list to show. Saving ends the view with a result code that tells the caller
 * whether anything was saved.
 */
package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.direct.cctv.favorite.constract.FavoriteTreeContract;
import com.mm.android.direct.cctv.favorite.model.FavoriteTreeModel;
import com.mm.android.direct.cctv.favorite.model.IFavoriteTreeModel;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.db.Group;

import java.util.List;

public class FavoriteTreePresenter<T extends FavoriteTreeContract.View, F extends IFavoriteTreeModel> extends BasePresenter<T> implements FavoriteTreeContract.Presenter {
    protected F favoriteTreeModel;
    private String groupName;

    public FavoriteTreePresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        favoriteTreeModel = (F) new FavoriteTreeModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            // The key "groupName" matches the extra set by FavoriteGroupChannelActivity. This
            // field is what getGroupName later returns.
            groupName = intent.getExtras().getString("groupName");

            // Uses "groupId" rather than the "gruopId" key read by FavoriteGroupChannelPresenter,
            // because the tree screen is opened with "groupId".
            int groupId = intent.getIntExtra("groupId", 1);
            List<ListElement> list = favoriteTreeModel.getAdapterData(groupId);
            mView.get().showAdapterData(list);
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (null != bundle) {
            groupName = bundle.getString("groupName");

            int groupId = bundle.getInt("groupId", 1);
            List<ListElement> list = favoriteTreeModel.getAdapterData(groupId);
            mView.get().showAdapterData(list);
        }
    }


    @Override
    public List<ListElement> getAllList() {
        return favoriteTreeModel.getAllList();
    }

    @Override
    public void saveConfig(List<ListElement> selectItem) {
        // A null or empty selection saves nothing and finishes with 0 (RESULT_CANCELED). Any
        // selection is saved first and then finishes with -1, which equals Activity.RESULT_OK, so
        // the caller knows to reload.
        if (null == selectItem || selectItem.isEmpty()) {
            mView.get().viewBackFinish(0);
        } else {
            favoriteTreeModel.saveConfig(selectItem);
            mView.get().viewBackFinish(-1);
        }
    }

    @Override
    public List<ListElement> onItemClick(List<ListElement> list, int position) {
        return favoriteTreeModel.onItemClick(list, position);
    }

    @Override
    public Group getGroup() {
        return favoriteTreeModel.getGroup();
    }

    @Override
    public String getGroupName() {
        return this.groupName;
    }

    @Override
    public void getAllListByType(int type) {
        // Unlike dispatch, this does not update groupName; it only replaces the shown list with
        // the model's list for the given type.
        List<ListElement> list = favoriteTreeModel.getAdapterDataByType(type);
        mView.get().showAdapterData(list);
    }
}
