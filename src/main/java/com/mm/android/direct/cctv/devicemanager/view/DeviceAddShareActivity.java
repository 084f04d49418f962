/*
 * Passes the intent to the presenter in initData, then sends the trimmed account from the text
 * field to confirmClick when confirm is tapped. The presenter calls viewFinish to close the
 * screen.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.constract.DeviceAddShareConstract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceAddSharePresenter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Shares a device with the account typed in; extras "deviceSN" and "shareUsers" (the current shares).
 */
public class DeviceAddShareActivity<T extends DeviceAddShareConstract.Presenter> extends BaseMvpActivity<T>
        implements DeviceAddShareConstract.View, View.OnClickListener {
    /**
     * Field where the account to share with is typed.
     */
    private EditText mAccount;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_add_share);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.device_function_share);
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setOnClickListener(this);
        mAccount = (EditText) findViewById(R.id.share_add_account);
        findViewById(R.id.share_add_confirm).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceAddSharePresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        // The back image and the confirm button share this listener and are told apart by view id.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.share_add_confirm) {
            // Surrounding spaces are trimmed before the account reaches the presenter; an empty
            // field is still sent as an empty string.
            mPresenter.confirmClick(mAccount.getText().toString().trim(), this);
        }
    }

    @Override
    public void viewFinish() {
        finish();
    }
}
