/*
 * Hands the launching intent to the presenter once in initData and asks for the linked rings in
 * onResume, so the list is read again whenever the screen returns, such as after the add screen
 * closes. Each row is a ring serial; a tap opens that ring's door stations with the serial as
 * "devSN". A confirmed long press unlinks that one ring. The add button passes the doorbell's
 * serial and the already linked rings to DeviceAddRingActivity.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.constract.DeviceAboutRingConstract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceAboutRingPresenter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Collections;
import java.util.List;

/**
 * The rings linked to a cloud doorbell (extra "deviceEntity"): a tap opens the ring's door
 * stations, a long press unlinks it after a confirm, the title's add button opens the account's
 * rings to link.
 */
public class DeviceAboutRingActivity<T extends DeviceAboutRingConstract.Presenter> extends BaseMvpActivity<T> implements DeviceAboutRingConstract.View {
    private ListView mListView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_ring_config);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_function_ring_link);
        ImageView titleLeftImg = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImg.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The add image comes from the playmodule resources and is hidden until made visible here.
        ImageView titleRightImg = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRightImg.setBackgroundResource(R.drawable.title_add_btn);
        titleRightImg.setVisibility(View.VISIBLE);
        titleRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceAboutRingActivity.this, DeviceAddRingActivity.class);
                intent.putExtra("devSN", mPresenter.getDeviceEntity().getSN());
                // Sends the rings already linked so the add screen can show only the ones not yet
                // linked.
                intent.putExtra("aboutedRingList", mPresenter.getAboutedRingList());
                // Not started for a result; the list is refreshed by onResume when this screen
                // comes back.
                startActivity(intent);
            }
        });
        mListView = (ListView) findViewById(R.id.device_function_ring_config_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DeviceAboutRingActivity.this, DeviceAboutDoorBellActivity.class);
                // The adapter is built from a list of serial strings, so the item at the row is
                // that ring's serial.
                intent.putExtra("devSN", (String) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                new CommonAlertDialog.Builder(DeviceAboutRingActivity.this).setMessage(R.string.device_function_ring_unlink)
                        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // Wraps the single serial in a one-element list, so each confirm
                                // unlinks one ring.
                                mPresenter.unAboutRing(Collections.singletonList((String) parent.getItemAtPosition(position)));
                            }
                        }).setNegativeButton(R.string.common_cancel, null).show();
                // Returning true consumes the long press, so the row's click handler does not also
                // open the door station screen.
                return true;
            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceAboutRingPresenter(this);
    }

    @Override
    protected void initData() {
        // Only hands over the intent; the first query happens in onResume, which runs after this.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on every return, so the rows follow any link or unlink done
        // elsewhere.
        mPresenter.queryAboutRingList();
    }

    @Override
    public void updateList(List<String> ringSNs) {
        // A new adapter each time replaces the old rows.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ringSNs));
    }
}
