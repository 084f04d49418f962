/*
 * Passes each change of a search field to the callback as the trimmed text. Only afterTextChanged
 * acts; the other two hooks are empty.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the box manager's search field and reports the filter text back to its screen.
 */
public class BoxManagerController implements TextWatcher {

    public interface BoxManagerCallBack {
        void onChangeLikeStr(String likeStr);
    }

    private BoxManagerCallBack mCallBack;

    public BoxManagerController(BoxManagerCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so a field holding only spaces reports an empty string.
        mCallBack.onChangeLikeStr(s.toString().trim());
    }
}
