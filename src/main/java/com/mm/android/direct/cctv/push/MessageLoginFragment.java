package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.unifiedapimodule.routerpath.RouterPathManager;

/**
 * Shown in the message center's cloud tab while no cloud account is signed in: asks the user to
 * sign in and opens the account's login page with the "from" argument (where the login came from).
 */
public class MessageLoginFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_login_layout, container, false);
        view.findViewById(R.id.message_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build(RouterPathManager.ActivityPath.UserLoginActivityPath)
                        .with(getArguments()).navigation(getActivity());
            }
        });
        return view;
    }
}
