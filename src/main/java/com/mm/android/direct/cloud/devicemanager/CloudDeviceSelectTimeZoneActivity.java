/*
 * Lists cities from CityHelper through a TimeZoneAdapter, then marks and scrolls to the index
 * passed as "AreaIndex", which defaults to 0 when absent. Tapping a row moves the adapter's
 * current position, returns getCurCity() in the "city" extra with RESULT_OK and closes the screen.
 * The back button closes without setting a result.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cloud.devicemanager.adapter.TimeZoneAdapter;
import com.mm.android.direct.cloud.helper.CityHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class CloudDeviceSelectTimeZoneActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TimeZoneAdapter mTimeZoneAdapter;
    /**
     * Preselected list position taken from the "AreaIndex" extra.
     */
    private int mAreaIndex;
    private ListView mTimeZoneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_choose_timezone);
        super.onCreate(savedInstanceState);
        initData();
        initUI();
        initUIData();
    }

    private void initData() {
        // The adapter is built here, before initUI attaches it to the list.
        mTimeZoneAdapter = new TimeZoneAdapter(CloudDeviceSelectTimeZoneActivity.this, CityHelper.getHelper().getCityList(CloudDeviceSelectTimeZoneActivity.this));
        mAreaIndex = getIntent().getIntExtra("AreaIndex", 0);
    }

    private void initUI() {
        TextView textName = (TextView) findViewById(R.id.title_center);
        textName.setText(com.mm.android.playmodule.R.string.cloud_add_device_time_zone);

        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_back_btn_s);
        titleLeft.setOnClickListener(this);

        mTimeZoneList = (ListView) findViewById(R.id.time_zone_list);
        mTimeZoneList.setAdapter(mTimeZoneAdapter);
        mTimeZoneList.setOnItemClickListener(this);
    }

    private void initUIData() {
        // setCurPosition marks the row and setSelection scrolls the list to it; e.g. AreaIndex 12
        // opens with row 12 marked and brought into view.
        mTimeZoneAdapter.setCurPosition(mAreaIndex);
        mTimeZoneList.setSelection(mAreaIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter's position is updated before getCurCity() is called below, and
        // notifyDataSetChanged redraws the marker even though the screen closes right after.
        mTimeZoneAdapter.setCurPosition(position);
        mTimeZoneAdapter.notifyDataSetChanged();
        Intent data = new Intent();
        data.putExtra("city",mTimeZoneAdapter.getCurCity());
        setResult(RESULT_OK,data);
        finish();
    }
}
