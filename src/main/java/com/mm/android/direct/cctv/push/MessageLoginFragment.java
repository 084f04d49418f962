package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.cloud.storage.view.CloudStorageLoginFragment;
import com.mm.android.direct.cspsslite.R;

/**
 * The message center's cloud tab while no cloud account is signed in: the cloud account signs in
 * as on the cloud storage page, below the message center's own title. The message center follows
 * the sign-in (LoginSuccessEvent) itself, so nothing opens here afterwards.
 */
public class MessageLoginFragment extends CloudStorageLoginFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.title_layout).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void deviceListResult(int result) {
        dissmissProgressDialog();
    }
}
