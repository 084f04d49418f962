/*
 * Backs each input dialog: name filtering and checks, favourite groups read through GroupManager
 * and inserted straight into the "groups" table, alarm-output names through AlarmChannelManager,
 * and decryption of the stored app-lock password. The OK and cancel calls are passed on to the
 * view only while it is still held.
 */
package com.mm.android.direct.gdmssphone.presenter;

import android.content.ContentValues;
import android.content.Intent;

import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.gdmssphone.constract.DialogConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.logic.utility.Aes256Utiles;

import java.util.List;

/**
 * Checks and stores what DialogActivity's user typed: favourite groups of the signed-in user
 * (GroupManager), alarm-output names (AlarmChannelManager), the app-lock password.
 */
public class DialogPresenter<T extends DialogConstract.View> extends BasePresenter<T> implements DialogConstract.Presenter {

    // The characters UIUtility.stringFilter refuses in a name.
    private static final String NAME_FORBIDDEN = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";

    public DialogPresenter(T view) {
        super(view);
    }

    @Override
    public String stringFilter(String text) {
        // Removes every character in the set instead of refusing the text: "Cam#1!" becomes
        // "Cam1". A null text throws NullPointerException.
        return text.replaceAll(NAME_FORBIDDEN, "");
    }

    /**
     * The app-lock password is stored encrypted under the key PasswordConfirmActivity uses.
     */
    @Override
    public String aes256Decrypt(String cipherText) throws Exception {
        return Aes256Utiles.decryptInsecurely("AES_KEY_PLACEHOLDER", cipherText);
    }

    @Override
    public boolean vaildString(String name) {
        // Only reports on the name through UIUtility.stringFilter; unlike stringFilter above, it
        // removes nothing.
        return UIUtility.stringFilter(name);
    }

    @Override
    public boolean groupNameExit(String name) {
        // The match in findGroup is exact and case-sensitive, so "Home" counts as free even when
        // "home" exists.
        return findGroup(name) == null;
    }

    @Override
    public void addGroup(String name, int channelId) {
        // The insert runs while holding the DBHelper singleton's lock, so it does not interleave
        // with other code that locks the same object.
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("groupname", name);
            // A negative id leaves the new group empty: -1 stores "", while 5 stores "5".
            values.put("channelMap", channelId >= 0 ? String.valueOf(channelId) : "");
            // This is the same account name that findGroup filters by, so the group is listed only
            // for the signed-in user.
            values.put("username", ProviderManager.getAccountCustomProvider().getUsername(3));
            // The insert itself accepts a name that already exists; groupNameExit is the check for
            // that.
            DBHelper.instance().getDatabase().insert("groups", null, values);
        }
    }

    @Override
    public void updataGroupName(String oldName, String newName) {
        // Only the first group with the old name is renamed; an unknown old name changes nothing.
        Group group = findGroup(oldName);
        if (group != null) {
            group.setGroupName(newName);
            GroupManager.instance().updateGroup(group);
        }
    }

    /**
     * Nothing in the app stores e-maps, so every name is free.
     */
    @Override
    public boolean volidateEMapName(String name) {
        return true;
    }

    /**
     * AlarmChannelManager.nameExist answers true when the name is free.
     */
    @Override
    public boolean validateChannelName(int deviceId, String name) {
        return AlarmChannelManager.instance().nameExist(deviceId, name);
    }

    @Override
    public void updateChannelName(String name, int deviceId, int num) {
        AlarmChannelManager.instance().updateChannelName(name, deviceId, num);
    }

    @Override
    public void handlerOk() {
        // The view reference can be cleared once the screen is gone, and then the call is dropped.
        if (mView.get() != null) {
            mView.get().viewOk();
        }
    }

    @Override
    public void handlerOk(Intent intent) {
        if (mView.get() != null) {
            mView.get().viewOk(intent);
        }
    }

    @Override
    public void handlerCancel() {
        if (mView.get() != null) {
            mView.get().viewCancel();
        }
    }

    private Group findGroup(String name) {
        // Reads the current user's groups on each call and scans them in order, returning the
        // first exact match; the view must still be held, because mView.get() is used directly
        // here.
        List<Group> groups = GroupManager.instance().getAllGroups(mView.get().getContextInfo(),
                ProviderManager.getAccountCustomProvider().getUsername(3));
        for (Group group : groups) {
            if (group.getGroupName().equals(name)) {
                return group;
            }
        }
        return null;
    }
}
