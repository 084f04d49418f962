/*
 * Shows a tree of parent nodes and channel rows in which the user ticks channels to add to the
 * favorite Group passed in. Each check icon's tag stores its state (SAVED, SELECTED, UNSELECTED),
 * and a click calls selectChanged, which updates the selection lists and redraws. mTempList holds
 * every ticked node, parents included, and is what getSelectItem exposes. mCheckedItemList counts
 * newly ticked channels, and together with the group's existing channels it is held to 256.
 * Children are found by scanning mAllList, while parent lookups use the adapter's displayed data.
 */
package com.mm.android.direct.cctv.favorite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.playmodule.R;
import com.mm.db.Group;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTreeAdapter extends DHBaseAdapter<ListElement> {
	/**
	 * Tag values stored on the check icon and read back in its click listener.
	 */
	private static final int SAVED = 1;
	private static final int SELECTED = 2;
	private static final int UNSELECTED = 3;
	/**
	 * A row whose id is TITLE is drawn as a header; a top-level node whose parent is CLOUD gets
	 * the account icon.
	 */
	private static final int TITLE= -4;
	private static final int CLOUD = -5;
	private int mExpandIcon = R.drawable.cameralist_downopen_select;
	private int mUnExpandIcon = R.drawable.cameralist_rightopen_select;
	private int mChannelIcon = R.drawable.common_list_channel_n;
	private int mSavedIcon = com.mm.android.direct.cspsslite.R.drawable.hd_common_body_check_h;
	private int mSelectedIcon = com.mm.android.direct.cspsslite.R.drawable.hd_common_body_check_h;
	private int mUnSelectedIcon = R.drawable.favorite_selectadd;
	protected Context mContext;
	/**
	 * All ticked nodes, parent nodes included; this is the list getSelectItem returns.
	 */
	private ArrayList<ListElement> mTempList = new ArrayList<ListElement>();
	private Group mGroup;

	/**
	 * The full tree, including rows that may not be displayed; used to find a parent's children.
	 */
	private List<ListElement> mAllList = new ArrayList<  ListElement>();
	/**
	 * Only channel rows are added here, so its size counts new channels toward the 256 limit.
	 */
	private ArrayList<ListElement> mCheckedItemList = new ArrayList<ListElement>();


	public FavoriteTreeAdapter(Context context, int layoutId, List<ListElement> list, Group group) {
		super(context, layoutId);
		this.mContext = context;
		this.mAllList = list;
		this.mGroup = group;
	}

	@Override
	public void convert(DHBaseViewHolder viewHolder, final ListElement l, int position, ViewGroup parent) {
		ImageView maginIcon = (ImageView) viewHolder.findViewById(com.mm.android.direct.cspsslite.R.id.device_magin);
		final ImageView leftIcon = (ImageView) viewHolder.findViewById(com.mm.android.direct.cspsslite.R.id.device_icon);
		TextView title = (TextView) viewHolder.findViewById(com.mm.android.direct.cspsslite.R.id.device_item_desc);
		final ImageView checkIcon = (ImageView) viewHolder.findViewById(com.mm.android.direct.cspsslite.R.id.device_arrow);
		View rootView = viewHolder.findViewById(com.mm.android.direct.cspsslite.R.id.root);
		viewHolder.findViewById(com.mm.logic.R.id.line);
		maginIcon.setVisibility(View.VISIBLE);
		final ListElement l2 = getItem(position);
		// Top-level rows get the expand or collapse arrow; child rows get the channel icon.
		if (!l2.isMhasParent()) {
			if (l2.isExpanded()) {
				maginIcon.setBackgroundResource(mExpandIcon);
			} else {
				maginIcon.setBackgroundResource(mUnExpandIcon);
			}
			if (l2.getParent() == CLOUD) {
				leftIcon.setVisibility(View.VISIBLE);
				leftIcon.setBackgroundResource(R.drawable.common_body_list_account_n);
			}else {
				leftIcon.setVisibility(View.GONE);
			}
		}else {
			maginIcon.setBackgroundResource(mChannelIcon);
			leftIcon.setVisibility(View.GONE);
		}
		title.setText(l2.getName());
		int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
		// Header rows hide the arrow and check icon and use smaller white text with half the
		// normal padding.
		if (l2.getId() == TITLE) {
			maginIcon.setVisibility(View.GONE);
			title.setTextColor(Color.WHITE);
			title.setTextSize(14);
			title.setPadding(padding / 2, 0, 0, 0);
			checkIcon.setVisibility(View.GONE);
			rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
			viewHolder.getConvertView().setPadding(0, 0, 0, 0);
		} else {
			title.setPadding(0, 0, 0, 0);
			title.setTextSize(18);
			checkIcon.setVisibility(View.VISIBLE);
			rootView.setBackgroundResource(com.mm.logic.R.color.pad_level3_screen_bg);
		}
		// Channels already saved as favorites show the saved icon, and clicks on them are ignored.
		if (l2.getIsFavorite() == 1) {
			checkIcon.setBackgroundResource(mSavedIcon);
			checkIcon.setTag(SAVED);
		} else if(mTempList.contains(l2)){
			checkIcon.setBackgroundResource(mSelectedIcon);
			checkIcon.setTag(SELECTED);
		}else{
			checkIcon.setBackgroundResource(mUnSelectedIcon);
			checkIcon.setTag(UNSELECTED);
		}
		checkIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is always set above, so unboxing it here cannot fail.
				int state = (int) v.getTag();
				switch (state) {
				case SAVED:
					break;
				case SELECTED:
					selectChanged(false, l2);
					break;
				case UNSELECTED:
					selectChanged(true,l2);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Handles one tick or untick: it updates mTempList and mCheckedItemList for the node, and for
	 * a parent also for its children, checks the 256 limit, then redraws.
	 */
	private void selectChanged(boolean selected,ListElement listElement){
		//选择或取消选择setlectedList
		boolean isParent = listElement.isMhasChild();
		ListElement zeroNode;
		ArrayList<ListElement> selectedList = new ArrayList<>();
		if (isParent) {
			// Collects the parent's children that are not already favorites and not already
			// ticked.
			if (selected) {
				for (int i=0;i<mAllList.size();i++) {
					if (listElement.getId() == mAllList.get(i).getParent()) {
						if (mAllList.get(i).getIsFavorite() == 0) {
							if (false == mTempList.contains(mAllList.get(i))) {
								selectedList.add(mAllList.get(i));
							}
						}
					}
				}
				//当前新选通道+ 已选通道 大于256个
				if (selectedList.size() + mGroup.getChannelMap().size() + mCheckedItemList.size() > 256) {
					// Checks the new children plus existing group channels plus already-checked
					// channels; for example 250 + 4 + 3 = 257 exceeds 256, so a toast is shown and
					// nothing changes.
					Toast.makeText(mContext, mContext.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
					return;
				}
				mTempList.addAll(selectedList);
				mCheckedItemList.addAll(selectedList);
			} else {
				// Unticking a parent removes all of its non-favorite children from both lists.
				for (int i=0;i<mAllList.size();i++) {
					if (listElement.getId() == mAllList.get(i).getParent()) {
						if (mAllList.get(i).getIsFavorite() == 0) {
							mTempList.remove(mAllList.get(i));
							mCheckedItemList.remove(mAllList.get(i));
						}
					}
				}
			}
		}else {
			// For a child, its parent is looked up among the displayed rows; when none is found
			// this step is skipped.
			zeroNode = getParentById(listElement.getParent());
			if (zeroNode != null) {
				if (selected) {
					mTempList.add(listElement);
					// After ticking a child, the parent is also ticked if all of its siblings are
					// now selected.
					if (isAllSelected(zeroNode) && (false == mTempList.contains(zeroNode))) {
						selectedList.add(zeroNode);
						mTempList.addAll(selectedList);
					}
				} else {
					// Unticking any child also unticks its parent.
					mTempList.remove(zeroNode);
					mCheckedItemList.remove(zeroNode);
				}
			}
		}
		if (selected) {
			int max = 256;
			if (isParent) {
				// For a parent, the children are already in mCheckedItemList, so only more than
				// 256 is refused here.
				if (mCheckedItemList.size() + mGroup.getChannelMap().size() > max) {
					Toast.makeText(mContext, mContext.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				// The child is not yet in mCheckedItemList, so reaching 256 refuses it; for
				// example 200 + 56 = 256 undoes the child and any parent ticked with it.
				if (mCheckedItemList.size() + mGroup.getChannelMap().size() >= max) {
					mTempList.remove(listElement);
					mTempList.removeAll(selectedList);
					Toast.makeText(mContext, mContext.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The node goes into mTempList, but only a child goes into mCheckedItemList, so
			// parents never count as channels.
			if (false == mTempList.contains(listElement))
				mTempList.add(listElement);
			if (!isParent)
				mCheckedItemList.add(listElement);
		} else {
			mTempList.remove(listElement);
			mCheckedItemList.remove(listElement);
		}
		// Redraws so every row re-reads its state and resets its tag.
		notifyDataSetChanged();
	}
	
	/**
	 * Linear search over the displayed rows; returns null when no row has that id.
	 */
	private ListElement getParentById(int id){
		for (ListElement l: getData()) {
			if (l.getId() == id) {
				return l;
			}
		}
		return null;
	}


	/**
	 * Counts node0's leaf children: selectedCount are those ticked, and selectedAll are those with
	 * previewNum -1. If any child has another previewNum, one more tick is required; for example 2
	 * children with -1 and 1 other need 3 ticks. With no leaf children the result is true.
	 */
	private boolean isAllSelected(ListElement node0){
		boolean isAllSelected = true;
		int selectedAll = 0;
		int selectedCount = 0;
		boolean isDvr = false;
		for (int i=0;i<mAllList.size();i++){
			if (mAllList.get(i).getParent() == node0.getId() && !mAllList.get(i).isMhasChild()) {
				if (mTempList.contains(mAllList.get(i))) {
					selectedCount++;
				}
				if (mAllList.get(i).previewNum != -1) {
					isDvr = true;
				}else {
					selectedAll++;
				}
			}
		}

		if (isDvr) {
			if (selectedCount >= selectedAll +1) {
				isAllSelected = true;
			}else {
				isAllSelected = false;
			}
		}else {
			if (selectedCount >= selectedAll) {
				isAllSelected = true;
			}else {
				isAllSelected = false;
			}
		}
		return isAllSelected;
	}
	
	/**
	 * Returns the live selection list, not a copy.
	 */
	public List<ListElement> getSelectItem(){
		return mTempList;
	}
}
