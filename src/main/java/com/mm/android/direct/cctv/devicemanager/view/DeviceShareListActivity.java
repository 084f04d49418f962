/*
 * Shows the accounts a device is shared with and lets the user add or cancel shares. The presenter
 * reads the launching intent and reloads data on every resume, then pushes the account list back
 * through updateList. The add button opens DeviceAddShareActivity with the current accounts, and
 * each row's cancel button asks for confirmation before calling the presenter. Leaving by back key
 * or back button always goes through exit, which returns the number of listed accounts to the
 * caller.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.direct.cctv.devicemanager.adapter.DeviceSharedListAdapter;
import com.mm.android.direct.cctv.devicemanager.constract.DeviceShareListConstract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceShareListPresenter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DeviceShareListActivity<T extends DeviceShareListConstract.Presenter> extends BaseMvpActivity<T>
        implements DeviceShareListConstract.View, View.OnClickListener,DeviceSharedListAdapter.OnCancelBtnListener {

    private ListView mListView;
    private TextView mSharedUser;
    private DeviceSharedListAdapter mAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_share_list);
    }

    @Override
    protected void initView() {
        TextView title_center = (TextView) findViewById(R.id.title_center);
        title_center.setText(com.mm.android.playmodule.R.string.device_function_share);
        ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_btn_back);
        title_left.setOnClickListener(this);
        ImageView title_right = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        title_right.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_add_btn);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(this);
        mSharedUser = (TextView) findViewById(R.id.share_shared_user);
        mListView = (ListView) findViewById(R.id.share_list);
    }

    @Override
    protected void initPresenter() {
        // Creates the presenter with this activity as its view; the cast to T is unchecked.
        mPresenter = (T) new DeviceShareListPresenter(this);
    }

    @Override
    protected void initData() {
        // Needs mPresenter to exist already, so initPresenter must run before this; the presenter
        // reads its device from the intent before any fetch happens.
        mPresenter.dispatchIntentData(getIntent());
        mAdapter = new DeviceSharedListAdapter(this, R.layout.device_function_share_list_item,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, not just once, so accounts added in DeviceAddShareActivity show
        // up when the user comes back.
        mPresenter.fetchDataFromNet();
    }

    @Override
    protected void onDestroy() {
        // Presenter resources are released before the base class tears the activity down.
        mPresenter.recycleResource();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is consumed (returns true) and routed to exit so the caller still gets the
        // share count.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return result;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.title_left_image:
                exit();
                break;
            case com.mm.android.playmodule.R.id.title_right_image:
                Intent intent = new Intent(this, DeviceAddShareActivity.class);
                // The "deviceSN" extra is filled from the device's getIp() value, not from a
                // separate serial field.
                intent.putExtra("deviceSN",mPresenter.getDevice().getIp());

                // Passes the current shared accounts so the add screen knows who is already
                // shared.
                intent.putExtra("shareUsers", mPresenter.getSharedAccountEntities());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateList(List<SharedAccountEntity> shareUserList) {
        mAdapter.setData(shareUserList);
        // Re-attaches the adapter on each update, so the list rebinds to the new data.
        mListView.setAdapter(mAdapter);
        // The header shows the count against a fixed limit of 6; for example, 3 accounts renders
        // as "(3/6)".
        mSharedUser.setText(getString(com.mm.android.playmodule.R.string.device_function_shared_user) + "(" + shareUserList.size() + "/6)");
    }

    @Override
    public void onCancelBtnResult(final SharedAccountEntity entity) {
        new CommonAlertDialog.Builder(this)
                .setMessage(com.mm.android.playmodule.R.string.device_function_cancel_share_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    // Only the confirm button triggers cancelShare; the cancel button's listener
                    // does nothing.
                    public void onClick(CommonAlertDialog dialog, int id) {
                        mPresenter.cancelShare(entity);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialogInterface, int i) {
                    }
                })
                .show();
    }

    protected void exit() {
        Intent intent = new Intent();
        // The count comes from the adapter's current data, so it reflects the last list passed to
        // updateList.
        intent.putExtra("CurrentShareNum", mAdapter.getData().size());
        // Result code 0 equals RESULT_CANCELED, so the caller receives a cancel code that still
        // carries the count.
        setResult(0,intent);
        finish();
    }

}
