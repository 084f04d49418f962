/*
 * Supplies the favorite group list to its view, either pushed once through the model or returned
 * for a refresh. The refresh path skips the model and reads every group stored for the current
 * account's user name straight from GroupManager.
 */
package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.direct.cctv.favorite.constract.FavoriteListConstract;
import com.mm.android.direct.cctv.favorite.model.FavoriteListModel;
import com.mm.android.direct.cctv.favorite.model.IFavoriteListModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.List;

public class FavoriteListPresenter<T extends FavoriteListConstract.View, F extends IFavoriteListModel> extends BasePresenter<T> implements FavoriteListConstract.Presenter {
    protected Context mContext;
    protected F favoriteListModel;


    public FavoriteListPresenter(T view) {
        super(view);
        // Kept so refreshAdapterData can query GroupManager without going back through the view.
        mContext = view.getContextInfo();
        initModel();
    }

    protected void initModel() {
        favoriteListModel = (F) new FavoriteListModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {

    }

    @Override
    public void getAdapterData() {
        List<Group> list = favoriteListModel.getAdapterData();
        mView.get().showListData(list);
    }

    @Override
    public List<Group> refreshAdapterData(){
        // Returns a new list instead of calling showListData; FavoriteListFragment copies it into
        // its own list.
        return GroupManager.instance().getAllGroups(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
    }


}
