/*
 * Shows a two-item list for a door with two locks and passes the tapped lock's index to the
 * presenter. The items read "1" and "2" but the index passed is zero-based, so tapping "2" calls
 * unLockControl(1).
 */
package com.mm.android.playphone.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;

/**
 * 双门锁的门禁选择开哪一把锁（0 或 1）
 */
public class DoorLockDialogFragment extends DialogFragment {
    private DoorPreviewPresenter mPresenter;

    /**
     * Must be called before the dialog can be tapped, because the click listener reads mPresenter
     * directly.
     */
    public void initPresenter(DoorPreviewPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] locks = {"1", "2"};
        return new AlertDialog.Builder(getActivity())
                .setItems(locks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.unLockControl(which);
                    }
                })
                .create();
    }
}
