package com.mm.android.playphone.preview.door;

import android.os.Bundle;
import android.view.View;

import com.mm.android.playmodule.mvp.constract.DoorCallingConstract;
import com.mm.android.playmodule.mvp.presenter.DoorCallingPresenter;

/**
 * The door page in calling mode (a door station rings): the door preview page driven by
 * DoorCallingPresenter, which rings on creation, reads the call from the "msg" argument and
 * closes the page when there is none.
 */
public class DoorCallingFragment extends DoorPreviewFragment<DoorCallingPresenter>
        implements DoorCallingConstract.View {

    public static DoorCallingFragment newInstance(Bundle bundle) {
        DoorCallingFragment fragment = new DoorCallingFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new DoorCallingPresenter<>(this);
    }

    /** The control bars in call mode: Answer, mute and unlock. */
    @Override
    protected void initView(View view) {
        super.initView(view);
        changeMode(true);
    }

    @Override
    public void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
