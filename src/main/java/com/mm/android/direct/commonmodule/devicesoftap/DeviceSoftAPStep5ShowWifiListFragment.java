/*
 * Shows a waiting dialog and starts a background task when the view is created. The task logs in
 * with the address and login from the shared Bundle, asks the device for its access points, logs
 * out, and hands the list back to the UI thread. There, the names fill the list view and the info
 * objects go into mAccessPoints in the same order, so a tapped row's position indexes the matching
 * object. Picking a row or going back forwards the same Bundle to the next fragment.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.logic.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Step 5: logs in to the device over its hotspot ("deviceIP", port 37777) and lists the Wi-Fi
 * access points it sees. The one picked goes on as "ssidInfo" to step 6. A failed login goes back
 * to step 4 with the error.
 */
public class DeviceSoftAPStep5ShowWifiListFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Capacity of the output structure passed to the query. out.nCount then says how many entries
     * were filled.
     */
    private static final int MAX_ACCESS_POINTS = 64;

    /**
     * Kept in step with mAdapter: entry i here is the access point whose name is shown in row i.
     */
    private final List<NET_WLAN_ACCESSPOINT_INFO> mAccessPoints = new ArrayList<NET_WLAN_ACCESSPOINT_INFO>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((DeviceSoftAPActivity) getActivity()).onSetCurrentFragment(this);
        View view = inflater.inflate(R.layout.device_soft_ap_step5_wifi_list, container, false);
        ((TextView) view.findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.add_devices_wifi);
        ImageView back = (ImageView) view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        ListView list = (ListView) view.findViewById(R.id.device_soft_ap_step5_list);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        new QueryAccessPointsTask().execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view with this listener, so any click returns to the login
        // step.
        onReplaceFragment(new DeviceSoftAPStep4LoginFragment());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole access point record goes into the shared Bundle, not just its name, so step 6
        // receives everything the device reported for it.
        getArguments().putSerializable("ssidInfo", mAccessPoints.get(position));
        onReplaceFragment(new DeviceSoftAPStep6EditSSIDFragment());
    }

    private void onReplaceFragment(BaseFragment fragment) {
        // Every step change from here reuses this fragment's Bundle, so keys written by earlier
        // steps carry over.
        fragment.setArguments(getArguments());
        getFragmentManager().beginTransaction().replace(R.id.device_soft_ap_content, fragment).commitAllowingStateLoss();
    }

    /** Result: the access points, or null with the login error in mError. */
    private class QueryAccessPointsTask extends AsyncTask<Void, Void, List<NET_WLAN_ACCESSPOINT_INFO>> {
        /**
         * Written on the worker thread in doInBackground and read in onPostExecute. AsyncTask runs
         * those two calls in that order.
         */
        private int mError;

        @Override
        protected List<NET_WLAN_ACCESSPOINT_INFO> doInBackground(Void... params) {
            Bundle bundle = getArguments();
            Integer error = new Integer(0);
            long handle = INetSDK.LoginEx2(bundle.getString("deviceIP"), 37777, bundle.getString("userName"),
                    bundle.getString("password"), 20, null, new NET_DEVICEINFO_Ex(), error);
            // A zero handle means the login failed. The SDK's last error is kept so the UI thread
            // can describe it.
            if (handle == 0) {
                mError = INetSDK.GetLastError();
                return null;
            }
            NET_OUT_WLAN_ACCESSPOINT out = new NET_OUT_WLAN_ACCESSPOINT(MAX_ACCESS_POINTS);
            List<NET_WLAN_ACCESSPOINT_INFO> found = new ArrayList<NET_WLAN_ACCESSPOINT_INFO>();
            // If the query fails, found stays empty and is still returned. The screen then shows
            // an empty list rather than taking the login-error path.
            if (INetSDK.QueryWlanAccessPoint(handle, out, 5000)) {
                for (int i = 0; i < out.nCount; i++) {
                    found.add(out.stuInfo[i]);
                }
            }
            // Logout runs whether or not the query succeeded, so the login handle is released
            // before the task ends.
            INetSDK.Logout(handle);
            return found;
        }

        @Override
        protected void onPostExecute(List<NET_WLAN_ACCESSPOINT_INFO> found) {
            hindProgressDialog();
            // The fragment may have been replaced or detached while the task ran. With no
            // activity, there is nothing to show or replace.
            if (getActivity() == null) {
                return;
            }
            if (found == null) {
                showToast(ErrorHelper.getError(mError, getActivity()), Toast.LENGTH_SHORT);
                // The Bundle goes back with the user, so the serial and address stay in it and
                // only the login has to be typed again.
                onReplaceFragment(new DeviceSoftAPStep4LoginFragment());
                return;
            }
            for (NET_WLAN_ACCESSPOINT_INFO info : found) {
                mAccessPoints.add(info);
                // szSSID is a byte array in the SDK structure and is turned into text only for the
                // list row.
                mAdapter.add(StringUtility.byteArray2String(info.szSSID));
            }
        }
    }
}
