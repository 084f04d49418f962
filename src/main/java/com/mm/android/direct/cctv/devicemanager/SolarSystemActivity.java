/*
 * Hands the launching intent to its presenter in initData, shows a progress dialog and asks for
 * the solar system list. The presenter answers through updateSolarSystemList, which hides the
 * dialog and then either toasts the error text or replaces the rows with one "name: value" line
 * per item.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.constract.SolarSystemConstract;
import com.mm.android.direct.cctv.devicemanager.presenter.SolarSystemPresenterImpl;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows what the device (extra "getsolarsystem") reports about its solar power system, one row
 * per value.
 */
public class SolarSystemActivity extends BaseMvpActivity<SolarSystemConstract.Presenter> implements SolarSystemConstract.View {
    /**
     * Starts empty in initView and is refilled on each successful result.
     */
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.common_list);
    }

    @Override
    protected void initView() {
        ImageView titleLeftImg = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImg.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_center)).setText(R.string.solar_system);
        // The adapter gets its own new ArrayList, so clear and add can change it later.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SolarSystemPresenterImpl(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // Shown before the request, so it covers the wait until updateSolarSystemList hides it.
        showProgressDialog(R.string.common_msg_get_cfg, false);
        mPresenter.doGetSolarSystemList();
    }

    @Override
    public void updateSolarSystemList(List solarSystemList, int errorId) {
        hideProgressDialog();
        // Nonzero means failure; the list is not read then, and the model sends a null list in
        // that case.
        if (errorId != 0) {
            showToastInfo(ErrorHelper.getError(errorId, this));
            return;
        }
        // Clearing first makes a repeated result replace the rows instead of appending to them.
        mAdapter.clear();
        for (Object item : solarSystemList) {
            // The list is raw, so each entry is cast to SolarSystemItem; an item named "a" with
            // value "1" shows as "a: 1".
            mAdapter.add(((SolarSystemItem) item).getName() + ": " + ((SolarSystemItem) item).getValue());
        }
    }
}
