/*
 * Lists the users registered on a smart lock and lets them be renamed. In the "outGetParam" user
 * table, row i holds a name at [i][0] and a user id at [i][1], and the names fill the list.
 * Tapping a row opens a dialog prefilled with that name; OK starts SetSmarLockUsername for the
 * "device" box and "partSN" part with the new name and the row's id. The result callback renames
 * every row with the returned id and refreshes the list.
 */
package com.mm.android.direct.alarm.part;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.buss.alarmbox.SetSmarLockUsername;
import com.mm.db.Device;

import java.util.ArrayList;

/**
 * The users registered on a smart lock ("outGetParam" of the part "partSN" on box "device");
 * tapping one renames it on the lock.
 */
public class KeyManagerActivity extends Activity implements SetSmarLockUsername.OnSetSmarLockUsernameListener {

    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO mUsers;
    private ArrayAdapter<String> mAdapter;
    /**
     * Kept parallel to the first nRetNum rows of the user table, so a list position is also a
     * table row.
     */
    private final ArrayList<String> mNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUsers = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO) getIntent().getSerializableExtra("outGetParam");
        final Device device = (Device) getIntent().getSerializableExtra("device");
        final String partSN = getIntent().getStringExtra("partSN");
        ListView list = new ListView(this);
        setContentView(list);
        // A missing extra leaves the list empty, and only the first nRetNum rows are read.
        for (int i = 0; mUsers != null && i < mUsers.nRetNum; i++) {
            mNames.add(mUsers.stuUsers[i][0]);
        }
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final EditText name = new EditText(KeyManagerActivity.this);
                name.setText(mNames.get(position));
                new AlertDialog.Builder(KeyManagerActivity.this).setView(name)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new SetSmarLockUsername(device, KeyManagerActivity.this, partSN,
                                        name.getText().toString().trim(), mUsers.stuUsers[position][1]).execute();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onSetSmarLockUsernameResult(int err, String szName, String szUserID, String partSN) {
        // 1 means the lock took the name.
        if (err != 1) {
            Toast.makeText(this, com.mm.android.playmodule.R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Matched by id rather than position, so every row carrying the returned id is renamed in
        // both the table and the list.
        for (int i = 0; i < mUsers.nRetNum; i++) {
            if (mUsers.stuUsers[i][1].equals(szUserID)) {
                mUsers.stuUsers[i][0] = szName;
                mNames.set(i, szName);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
