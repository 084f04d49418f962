/*
 * Passes the intent to the presenter, then reads the account's rings from it and shows their names
 * as a multiple-choice list. The save button collects the serials of the checked rows, looked up
 * by position in mRings, and hands them to addAboutRing; the presenter calls viewFinish to close
 * the screen.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cctv.devicemanager.constract.DeviceAddRingConstract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceAddRingPresenter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's rings not yet linked to the doorbell (extras "devSN", "aboutedRingList"), to check
 * and link with the title's save button.
 */
public class DeviceAddRingActivity<T extends DeviceAddRingConstract.Presenter> extends BaseMvpActivity<T> implements DeviceAddRingConstract.View {
    private ListView mListView;
    /**
     * Kept in the same order as the row names built in updateList, so a checked row position maps
     * to the ring at that index.
     */
    private List<DeviceEntity> mRings;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_ring_config);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_function_ring_add);
        ImageView titleLeftImg = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImg.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView titleRightImg = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        // The save icon comes from the playmodule resources; the title image is hidden until made
        // visible here.
        titleRightImg.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_keep_selector);
        titleRightImg.setVisibility(View.VISIBLE);
        titleRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> checked = new ArrayList<>();
                // Walks every position and keeps the checked ones; with none checked, an empty
                // list is still passed to the presenter.
                for (int i = 0; i < mRings.size(); i++) {
                    if (mListView.isItemChecked(i)) {
                        checked.add(mRings.get(i).getSN());
                    }
                }
                mPresenter.addAboutRing(checked);
            }
        });
        mListView = (ListView) findViewById(R.id.device_function_ring_config_list);
        // Multiple-choice mode makes the ListView record a checked state for each row, which
        // isItemChecked reads on save.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceAddRingPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // Called straight after dispatchIntentData so the presenter already has the intent's
        // serial and linked rings when asked for the list.
        updateList();
    }

    @Override
    public void updateList() {
        // mRings is replaced together with the adapter so positions in both stay aligned.
        mRings = mPresenter.getAllRingList();
        List<String> names = new ArrayList<>();
        for (DeviceEntity ring : mRings) {
            names.add(ring.getDeviceName());
        }
        // The multiple-choice row layout shows a check box that follows the ListView's checked
        // state.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public void viewFinish() {
        finish();
    }
}
