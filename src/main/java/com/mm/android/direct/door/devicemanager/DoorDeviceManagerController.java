package com.mm.android.direct.door.devicemanager;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mm.android.direct.cspsslite.R;

/**
 * The door device list's search bar: a tap on the bar opens the search, cancel closes it, and
 * each change of the text searches the doors by it.
 */
public class DoorDeviceManagerController implements View.OnClickListener, TextWatcher {
    private final DoorDeviceManagerCallBack mCallBack;

    public DoorDeviceManagerController(DoorDeviceManagerCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_search_normal) {
            mCallBack.onDeviceSearchNormalClick();
        } else if (v.getId() == R.id.device_search_cancel) {
            mCallBack.onDeviceSearchCancelClick();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mCallBack.onDeviceSearchByLikeStr(s.toString());
    }
}
