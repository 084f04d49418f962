/*
 * Shows the channels saved in one favorite group and lets the user delete them or add more. Setup
 * runs in this order: the layout, the views, the presenter, and then initData, which dispatches
 * the launching Intent. That dispatch fills the list and sets the title from the group. The add
 * button opens FavoriteTreeActivity with request code 1. A RESULT_OK reply from it, or a confirmed
 * delete, reloads the adapter from the presenter.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cctv.favorite.adapter.FavoriteGroupChannelAdapter;
import com.mm.android.direct.cctv.favorite.constract.FavoriteGroupChannelConstract;
import com.mm.android.direct.cctv.favorite.entity.ChannelListElement;
import com.mm.android.direct.cctv.favorite.presenter.FavoriteGroupChannelPresenter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class FavoriteGroupChannelActivity<T extends FavoriteGroupChannelConstract.Presenter> extends BaseMvpActivity implements FavoriteGroupChannelConstract.View,
        View.OnClickListener, AdapterView.OnItemLongClickListener{
    protected FavoriteGroupChannelAdapter mAdapter;
    /**
     * Declared as the contract type, so initPresenter can be changed to any contract
     * implementation.
     */
    protected FavoriteGroupChannelConstract.Presenter mPresenter;

    private TextView title_center;
    private ListView mListView;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.favorite_channel_list);
	}

	@Override
	protected void initView() {
		ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
		title_left.setVisibility(View.VISIBLE);
		title_left.setBackgroundResource(R.drawable.title_btn_back);
		title_left.setOnClickListener(this);
		
		title_center = (TextView) findViewById(R.id.title_center);
		
		ImageView title_right = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		title_right.setVisibility(View.VISIBLE);
		title_right.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_favorite_addcamera_select);
		title_right.setOnClickListener(this);
		
		mListView = (ListView) findViewById(com.mm.android.playmodule.R.id.fav_list);
        mListView.setOnItemLongClickListener(this);
	}

    @Override
    protected void initPresenter() {
        // Must run before initData, because initData calls straight into this presenter.
        mPresenter = new FavoriteGroupChannelPresenter<>(this);
    }

    @Override
	protected void initData() {
		mPresenter.dispatchIntentData(getIntent());
		// Read only after dispatchIntentData has passed the group id to the model, since getGroup
		// is answered by that model.
		title_center.setText(mPresenter.getGroup().getGroupName());
	}

    @Override
    public void showAdapterData(List<ChannelListElement> datas) {
        // The adapter is built lazily on the first call. Both branches reattach it to the list,
        // which redraws the list from the top.
        if (null == mAdapter) {
            initAdapter();
            mAdapter.setData(datas);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(datas);
            mListView.setAdapter(mAdapter);
        }
    }

    protected void initAdapter() {
        mAdapter = new FavoriteGroupChannelAdapter(this, R.layout.favorite_channel_item);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FavoriteTreeActivity returns -1 (RESULT_OK) only after a save; back or an empty
		// selection returns 0 and leaves the list as it is.
		if (resultCode == RESULT_OK) {
			 mAdapter.setData(mPresenter.reloadAdapterDate());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			// FavoriteListFragment started this screen with request code 1, which its result
			// handler ignores, so this result does not refresh the group list.
			setResult(RESULT_OK);
			finish();
			break;
			
		case com.mm.android.playmodule.R.id.title_right_image:
			Intent data = new Intent();
			// These keys are the ones FavoriteTreePresenter reads for the group id and the title.
			data.putExtra("groupId", mPresenter.getGroupId());
			data.putExtra("groupName", mPresenter.getGroup().getGroupName());
			data.setClass(this, FavoriteTreeActivity.class);
			startActivityForResult(data, 1);
			break;
			
		default:
			break;
		}
	}

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Read before the dialog opens and captured as final, so the confirm handler deletes the
        // row that was long-pressed even if the adapter changes later.
        final int channelId = mAdapter.getItem(position).getChannelId();
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(com.mm.android.playmodule.R.string.common_msg_del_confirm);
        builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                mPresenter.removeChannel(channelId);
                // The reload follows the removal so the list shows the model's state after the
                // delete.
                mAdapter.setData(mPresenter.reloadAdapterDate());
                dialog.cancel();
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();

        // Returning true consumes the long press, so no ordinary item click fires afterward.
        return true;
    }
}
