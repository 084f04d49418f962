/*
 * Passes the launching intent to its presenter in initData and then starts the query for the door
 * stations linked to the ring. The presenter answers through updateList, which puts a new adapter
 * of door names on the list each time.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.constract.DeviceAboutDoorBellConstract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceAboutDoorBellPresenter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/** The door stations a ring (extra "devSN") is linked to, by name. */
public class DeviceAboutDoorBellActivity<T extends DeviceAboutDoorBellConstract.Presenter> extends BaseMvpActivity<T> implements DeviceAboutDoorBellConstract.View {
    private ListView mListView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_ring_config);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_function_ring_doors);
        ImageView titleLeftImg = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImg.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.device_function_ring_config_list);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked under erasure, so nothing is tested here.
        mPresenter = (T) new DeviceAboutDoorBellPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // Queried after dispatchIntentData so the presenter has the ring's serial from the intent.
        mPresenter.queryAboutRingList();
    }

    @Override
    public void updateList(List<String> doorNames) {
        // A new adapter each time replaces the rows shown before.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, doorNames));
    }
}
