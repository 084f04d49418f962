package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.messagemodule.R;

/**
 * The account's personal (system) messages. The cloud hands them to the message module's
 * service, which this client has not got, so none are kept here and the list shows empty.
 */
public class PersonalMessageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_center_layout, container, false);
    }
}
