/*
 * Shows the account-management screen and carries out logout. The password-change, export and
 * cancellation entries each open another screen. Logout can come from the confirm dialog or from a
 * "logout" string on the default EventBus, and both end in onHandleLogout. That method shows a
 * progress dialog, strips cloud channels and push data on a worker thread, logs out, reopens the
 * screen named by the "from" extra and posts LogoutSuccessEvent. The static mHandler carries the
 * posted Runnables from the dialog and from the worker thread.
 */
package com.mm.android.direct.cloud.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.cloud.utils.CommonHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.db.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAccountInfoActivity extends BaseActivity {
    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView titleText;
    /**
     * Shared by all instances and created when the class is loaded; it defers the logout call from
     * the dialog and schedules the progress dialog's dismissal.
     */
    private static Handler mHandler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_info);
        this.initView();
    }

    private void initView() {
        this.leftBtn = (ImageView)this.findViewById(R.id.title_left_image);
        this.leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        this.leftBtn.setVisibility(View.VISIBLE);
        this.leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserAccountInfoActivity.this.finish();
            }
        });
        this.titleText = (TextView)this.findViewById(R.id.title_center);
        this.titleText.setText(com.mm.android.playmodule.R.string.user_account_manager);
        this.rightBtn = (ImageView)this.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        this.rightBtn.setVisibility(View.INVISIBLE);
        this.findViewById(R.id.modify_account_password).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(UserAccountInfoActivity.this, UpdatePasswordActivity.class);
                // The new screen receives a fixed "password" extra plus every extra this activity
                // was started with, so values such as "from" travel along.
                intent.putExtra("password","123456");
                intent.putExtras(UserAccountInfoActivity.this.getIntent().getExtras());
                UserAccountInfoActivity.this.startActivity(intent);
            }
        });
        this.findViewById(R.id.account_logout).setOnClickListener(new View.OnClickListener() {
            // The negative button carries the confirm label and is the one that logs out; the
            // positive button, labelled cancel, only closes the dialog.
            public void onClick(View view) {
                (new CommonAlertDialog.Builder(UserAccountInfoActivity.this))
                        .setMessage(com.mm.android.playmodule.R.string.logout_toast)
                        .setNegativeButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                            public void onClick(CommonAlertDialog dialogInterface, int which) {
                                // Logout is posted rather than called directly, so it runs after
                                // the current click has been handled.
                                UserAccountInfoActivity.mHandler.post(new Runnable() {
                                    public void run() {
                                        UserAccountInfoActivity.this.onHandleLogout();
                                    }
                                });
                            }
                        })
                        .setPositiveButton(R.string.common_cancel ,new CommonAlertDialog.OnClickListener() {
                            public void onClick(CommonAlertDialog dialogInterface, int which) {

                            }
                        })
                        .show();
            }
        });
        this.findViewById(R.id.account_info_export).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ARouter.getInstance().build("/UserModule/activity/AccountInfoExportActivity").navigation();
            }
        });
        this.findViewById(R.id.account_cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/UserModule/activity/AccountCancellationActivity").navigation();
            }
        });
    }

    /**
     * Runs on the main thread for any String posted to the default bus while this activity is
     * registered; only "logout" acts, first saving empty credentials over the stored account and
     * then running the same logout path as the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(String messageEvent) {
        if("logout".equals(messageEvent)){
            ProviderManager.getAccountProvider().saveUserAccount("", "");
            onHandleLogout();
        }
    }

    private void onHandleLogout() {
        this.showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        (new Thread(new Runnable() {
            // The group, message and push cleanup below runs on this new thread rather than on the
            // caller's thread.
            public void run() {
                LogHelper.i("blue", "onHandleLogout delete group", null);
                List<Group> gs = GroupManager.instance().getAllGroups(UserAccountInfoActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));

                for (Group g : gs) {
                    Map<Integer, String> chan = g.getChannelMap();
                    // Ids are collected first and removed in a second loop, because removing
                    // entries from the map while iterating its keySet can throw
                    // ConcurrentModificationException.
                    List<Integer> cs = new ArrayList<>();

                    for (Integer channelId : chan.keySet()) {
                        // Only ids strictly above 1000000 are dropped: 1000003 is removed, while
                        // 42 and 1000000 itself stay in the group.
                        if(channelId.intValue() > 1000000) {
                            cs.add(channelId);
                        }
                    }

                    for (Integer channelId : cs) {
                        chan.remove(channelId);
                    }

                    g.setChannelMap(chan);
                    GroupManager.instance().updateGroup(g);
                }

                LogHelper.i("blue", "onHandleLogout delete message", null);
                List<DeviceEntity> dvs = DeviceDao.getInstance(UserAccountInfoActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList();

                for (DeviceEntity d : dvs) {
                    PushMessageManager.instance(UserAccountInfoActivity.this).deleteMsgByDeviceId(d.toDevice().getId());
                    // Push records are keyed by the device id plus 1000000, the same threshold the
                    // group filter above uses, so device id 5 clears push id 1000005.
                    PushManager.instance().delPushByDeviceId(d.getId() + 1000000);
                }

                // 点击退出后 500ms才消失对话框
                UserAccountInfoActivity.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserAccountInfoActivity.this.hindProgressDialog();
                    }
                }, 500);
                LogHelper.i("blue", "onHandleLogout logout", null);
                // The dismissal is only scheduled on mHandler before this point, so logout and the
                // navigation below do not wait for it.
                CommonHelper.logout(UserAccountInfoActivity.this);
                Intent intent = null;
                // The "from" extra picks the screen to return to: 0 opens CCTVMainActivity, 1
                // DoorActivity, 2 AlarmActivity; a missing or other value leaves intent null and
                // no screen is started.
                if(UserAccountInfoActivity.this.getIntent().getIntExtra("from", -1) == 0) {
                    intent = new Intent(UserAccountInfoActivity.this, CCTVMainActivity.class);
                } else if(UserAccountInfoActivity.this.getIntent().getIntExtra("from", -1) == 1) {
                    intent = new Intent(UserAccountInfoActivity.this, DoorActivity.class);
                } else if(UserAccountInfoActivity.this.getIntent().getIntExtra("from", -1) == 2) {
                    intent = new Intent(UserAccountInfoActivity.this, AlarmActivity.class);
                }

                if(intent != null) {
                    intent.putExtra("logout", true);
                    UserAccountInfoActivity.this.startActivity(intent);
                }

                // LogoutSuccessEvent is posted whether or not a screen was started above.
                EventBus.getDefault().post(new LogoutSuccessEvent(null));
            }
        })).start();
    }
}
