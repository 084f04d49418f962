/*
 * Loads and edits the channel list of one favorite group for its view. The group id comes from an
 * Intent or Bundle under the key "gruopId", defaulting to 1, and is passed to the model. The
 * model's list is then pushed to the view through showAdapterData. Later group, id, removal and
 * reload calls go straight to that same model instance.
 */
package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.direct.cctv.favorite.constract.FavoriteGroupChannelConstract;
import com.mm.android.direct.cctv.favorite.entity.ChannelListElement;
import com.mm.android.direct.cctv.favorite.model.FavoriteGroupChannelModel;
import com.mm.android.direct.cctv.favorite.model.IFavoriteGroupChannelModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.db.Group;

import java.util.List;

public class FavoriteGroupChannelPresenter<T extends FavoriteGroupChannelConstract.View, F extends IFavoriteGroupChannelModel> extends BasePresenter<T> implements FavoriteGroupChannelConstract.Presenter {

	/**
	 * Created in the constructor through initModel, so it is set before any dispatch call can
	 * reach it.
	 */
	protected F groupChannelModel;
	
	public FavoriteGroupChannelPresenter(T view) {
		super(view);
		initModel();
	}
	
	/**
	 * Subclasses can override this to supply a different model, but it must be assignable to F or
	 * the unchecked cast fails when the field is used.
	 */
	protected void initModel() {
		groupChannelModel = (F) new FavoriteGroupChannelModel(mView.get().getContextInfo());
	}

	@Override
	public void getAdapterData() {
		
	}

	@Override
	public void dispatchIntentData(Intent intent) {
		super.dispatchIntentData(intent);
		if (null != intent) {
			// The key must match what the caller puts; FavoriteListFragment sends "gruopId", so a
			// missing extra falls back to group 1.
			int groupId = intent.getIntExtra("gruopId", 1);
			List<ChannelListElement> list = groupChannelModel.getAdapterData(groupId);
			mView.get().showAdapterData(list);
		}
	}

	@Override
	public void dispatchBundleData(Bundle bundle) {
		super.dispatchBundleData(bundle);
		if (null != bundle) {
			int groupId = bundle.getInt("gruopId", 1);
			List<ChannelListElement> list = groupChannelModel.getAdapterData(groupId);
			mView.get().showAdapterData(list);
		}
	}

	@Override
	public Group getGroup() {
		return groupChannelModel.getGroup();
	}
	
	@Override
	public int getGroupId() {
		return groupChannelModel.getGroupId();
	}

	@Override
	public void removeChannel(int channelId) {
		groupChannelModel.removeChannel(channelId);
	}
	
	@Override
	public List<ChannelListElement> reloadAdapterDate() {
		return groupChannelModel.reloadAdapterDate();
	}
}
