/*
 * Shows the favorite groups in a popup list backed by FavoriteListAdapter, or an empty-state image
 * when there are none. The adapter is built in the constructor. drawContent(Activity, boolean)
 * then wires the list, the add row and the optional cancel view, and it assigns mListView and
 * mBlankImg, so it must run before either refresh overload. A list item click, or a click on the
 * add row, posts a PlayEvent through PlayHelper rather than acting here.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.adapter.FavoriteListAdapter;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Group;

import java.util.List;

public class FavPopWindow extends BasePopWindow implements View.OnClickListener, FavoriteListAdapter.PlayGroupCallBack {
	private FavoriteListAdapter mFavAdapter;
	ListView mListView;
	ImageView mBlankImg;
	
	/**
	 * The adapter exists from construction, so getCount works before drawContent. typeFlag is
	 * passed straight to the adapter to select its row style.
	 */
	protected FavPopWindow(Activity context, List<Group> groupList, View contentView,
			int width, int height, int typeFlag) {
		super(contentView, width, height);
		mFavAdapter = new FavoriteListAdapter(context, groupList, typeFlag);
		mFavAdapter.setCallBack(this);
	}

	@Override
	public void drawContent(Activity context) {
		
	}

	@Override
	public void drawContent(Activity context, boolean isPort) {
		super.drawContent(context, isPort);
		
		View contentView = getContentView();
		LinearLayout addLL = (LinearLayout) contentView .findViewById(R.id.add);
		addLL.setOnClickListener(this);
		mListView = (ListView) contentView.findViewById(R.id.favorite_list);
		mListView.setHeaderDividersEnabled(false);
		// Pad mode keeps the list size from the layout XML and adds no header, so list positions
		// equal adapter indexes.
		if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
		} else {
			int height = LinearLayout.LayoutParams.MATCH_PARENT;
			if (isPort) {
				// three rows high in portrait
				height = UIUtils.dip2px(context, 48)*3;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			mListView.setLayoutParams(params);
			// The empty header shifts every list position up by one. That is why the click handler
			// below subtracts one outside pad mode.
			View header = new View(context);
			mListView.addHeaderView(header);
		}
		mListView.setAdapter(mFavAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
				} else {
					// skip the blank header view
					position -= 1;
				}

				Bundle extras = new Bundle();
				// For example, outside pad mode a tap on the first group arrives as position 1 and
				// is sent as 0, which is its adapter index.
				extras.putInt("integer_param", position);
				PlayHelper.notifyPlayEvent(PlayEvent.FAV_ITEM_CLICK_ACTION, extras);
			}
		});
		
		// Not every favorite layout has a cancel view, so it is only wired when it is found.
		View cancle = contentView.findViewById(R.id.cancle);
		if(null != cancle){
			cancle.setOnClickListener(this);
		}

		mBlankImg = (ImageView) contentView.findViewById(R.id.no_fav_img);
		
		// An empty favorites list hides the ListView and shows the placeholder image instead.
		if (mFavAdapter.getCount() == 0) {
			mListView.setVisibility(View.GONE);
			mBlankImg.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mBlankImg.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateContent(Activity context, boolean isPort) {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.add == id) {
			PlayHelper.notifyPlayEvent(PlayEvent.FAV_ADD_ACTION);
		} else if (R.id.cancle == id) {
			dismiss();
		}
	}

	@Override
	public void onPlayGroup(Group group) {
	}
	
	/**
	 * Swaps the adapter data and reapplies the empty or non-empty visibility. It relies on
	 * drawContent having already assigned mListView and mBlankImg.
	 */
	public void refresh(List<Group> groups) {
		mFavAdapter.updateData(groups);
		if (mFavAdapter.getCount() == 0) {
			mListView.setVisibility(View.GONE);
			mBlankImg.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mBlankImg.setVisibility(View.GONE);
		}
	}
	
	public void refresh(List<Group> groups, boolean isScrollEnd) {
		refresh(groups);
	    // The count check keeps setSelection from receiving -1 when the list is empty.
	    if (isScrollEnd && mFavAdapter.getCount() > 0) {
	    	mListView.setSelection(mFavAdapter.getCount()-1);
	    }
	}
}
