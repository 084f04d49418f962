/*
 * Shows the devices as the groups of an expandable list and their channels as the children.
 * initData asks the presenter for the host's device list once, keyed "door" inside DoorActivity
 * and "cctv" elsewhere, and hands the result to the adapter. A child tap looks the channel back up
 * through the adapter's data and opens the purchase page with the channel's number and device
 * serial. initData reads mPresenter and mListView, so initPresenter and initView must have run
 * before it.
 */
package com.mm.android.direct.cloud.storage.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cloud.db.entity.ChannelEntity;
import com.mm.android.direct.cloud.helper.WebviewHelper;
import com.mm.android.direct.cloud.storage.adapter.ExpandableListViewAdapter;
import com.mm.android.direct.cloud.storage.constract.CloudStorageConstract;
import com.mm.android.direct.cloud.storage.presenter.CloudStoragePresenter;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * Creating cloud storage (from the cloud storage page): the host's cloud devices with their
 * channels; a channel opens its purchase page.
 */
public class CloudStorageCreateListFragment<T extends CloudStorageConstract.Presenter> extends BaseMvpFragment<T>
        implements CloudStorageConstract.View, ExpandableListView.OnChildClickListener {
    private ExpandableListView mListView;
    private ExpandableListViewAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_storage_create_list_fragment, container, false);
    }

    @Override
    protected void initPresenter() {
        // The presenter takes this fragment as its view and calls getContextInfo in its
        // constructor, so the fragment's context must already be available here.
        mPresenter = (T) new CloudStoragePresenter(this);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtility.showLeftMainMenu(CloudStorageCreateListFragment.this);
            }
        });
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.cloud_storage_create);
        mListView = (ExpandableListView) view.findViewById(R.id.cloud_storage_create_list);
        mListView.setOnChildClickListener(this);
    }

    @Override
    protected void initData() {
        mAdapter = new ExpandableListViewAdapter(getActivity(),
                mPresenter.getDeviceListBean(getActivity() instanceof DoorActivity ? "door" : "cctv"));
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Group and child positions index the adapter's beans and each bean's channels, relying on
        // the order the presenter returned them.
        ChannelEntity channel = mAdapter.getData().get(groupPosition).getChannelEntities().get(childPosition);
        WebviewHelper.goCloudPurchaseWebview(getActivity(), channel.getNum(), channel.getDeviceSN());
        // True tells the list that the click is handled.
        return true;
    }
}
