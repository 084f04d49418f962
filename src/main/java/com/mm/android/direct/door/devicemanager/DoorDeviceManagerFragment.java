/*
 * Lists the stored door devices and lets the user search, add, rename and delete them, or pick up
 * to ten of them to encode as a QR code "device card". The main list and the card-selection list
 * are both built on mDevices, which initData loads from DeviceManager and updateDevices pushes
 * into both adapters on every resume. A controller is registered on the search views, and the
 * onDeviceSearch* callbacks change what the main adapter shows without changing mDevices. Tapping
 * a row stores that device in mSelectDevice and opens a popup menu whose rename and delete actions
 * act on it. mIsDeviceCardMode decides whether the bottom button enters card mode or builds the QR
 * code, and goDeviceCardMode swaps the title bars and lists.
 */
package com.mm.android.direct.door.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.DoorDeviceConnectTypeActivity;
import com.mm.android.direct.door.DoorPreviewFragment;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.commonmodule.device.DeviceModule;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.push.PushConfigServer;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushManager;
import com.mm.params.IN_PushAlarmStop;

import java.util.ArrayList;
import java.util.List;

public class DoorDeviceManagerFragment extends BaseFragment implements DoorDeviceManagerCallBack {

    private ListView mDoorDeviceList;
    private View mTitleView;
    private ImageView mTitleLeftBtn;
    private ImageView mTitleRightBtn;

    private ListView mDoorDeviceCardList;
    private View mDeviceCardTitleView;
    private ImageView mDeviceCardTitleLeftBtn;
    private ImageView mDeviceCardTitleRightBtn;

    private DoorDeviceManagerController mDoorDeviceManagerController;
    private DoorDeviceManagerAdapter mDoorDeviceManagerAdapter;
    private DoorDeviceCardSelectAdapter mDoorDeviceCardSelectAdapter;
    /**
     * Both adapters share this list. Card-mode selections are positions in it, so the card adapter
     * must show it in the same order.
     */
    private List<Device> mDevices;
    /**
     * This is the row last tapped in the main list, and it may come from a search result. Rename
     * and delete act on it, and it is not cleared after a deletion.
     */
    private Device mSelectDevice;

    private View mDeviceSearchNormal;
    private View mDeviceSearchSearch;
    private View mDeviceSearchCancel;
    private EditText mDeviceSearchEdit;

    private View mDeviceCardCreateLayout;
    private View mDeviceCardCreateBtn;

    /**
     * This is the row action popup. It is created on the first row tap and reused after that.
     */
    private PopupWindow mDetailWoWindow;

    /**
     * This is true while the card-selection list is showing. The bottom button reads it to choose
     * between entering card mode and creating the QR code.
     */
    private boolean mIsDeviceCardMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setRequestedOrientation(false);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.door_device_manager, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onResume() {
        // The reload runs before the search UI is reset, so the cleared search box leaves the main
        // list showing the full, fresh device set, for example after an add or rename started with
        // request code 8.
        updateDevices();
        initSetSearchUI();
        super.onResume();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Reads all devices with type argument 1, the same argument the like-search uses, and builds a
     * new controller bound to this callback. updateDevices calls this again, so mDevices is
     * replaced by a new list each time.
     */
    private void initData() {
        mDevices = DeviceManager.instance().getAllDevice(1);
        mDoorDeviceManagerController = new DoorDeviceManagerController(this);
    }

    private void initUI(View view) {
        initTitle(view);
        initSearchUI(view);

        mDeviceCardCreateLayout = view.findViewById(R.id.door_device_card_layout);
        mDeviceCardCreateBtn = view.findViewById(R.id.door_device_card_layout_btn);
        mDeviceCardCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In card mode an empty selection does nothing. One to ten selected devices
                // produce a QR code, and eleven or more only show the limit toast.
                if (mIsDeviceCardMode) {
                    ArrayList<Integer> list = mDoorDeviceCardSelectAdapter.getSeletedList();
                    if (!list.isEmpty()) {
                        if (list.size() > 10) {
                            showToast(com.mm.android.playmodule.R.string.dev_ouput_max, 0);
                        } else {
                            ArrayList<Device> devices = new ArrayList<Device>();
                            for (int i = 0; i < list.size(); i++) {
                                // The selected list holds positions, not devices, and they are
                                // mapped through mDevices. This is correct only while the card
                                // adapter and mDevices agree.
                                devices.add(mDevices.get(list.get(i)));
                            }
                            String outParam = DeviceModule.instance().creatQRCodeString(devices,"");
                            Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                            intent.putExtra("encodeResult", outParam);
                            // onActivityResult handles request code 300 and leaves card mode
                            // whatever result comes back.
                            startActivityForResult(intent, 300);
                        }
                    }
                } else {
                    // The search bar is made unclickable so a search cannot start while devices
                    // are being selected. It becomes clickable again when card mode ends, through
                    // the cancel button or request 300.
                    mDeviceSearchNormal.setClickable(false);
                    goDeviceCardMode(true);
                }

            }
        });

        mDoorDeviceList = (ListView) view.findViewById(R.id.door_device_list);
        mDoorDeviceManagerAdapter = new DoorDeviceManagerAdapter(mDevices, getActivity());
        mDoorDeviceList.setAdapter(mDoorDeviceManagerAdapter);
        mDoorDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDeviceSearchEdit.clearFocus();
                hindSoftKeyboard();
                // The device is taken from the adapter and not from mDevices, because during a
                // search the adapter holds the filtered list that the positions refer to.
                mSelectDevice = (Device) mDoorDeviceManagerAdapter.getItem(position);
                if (mDetailWoWindow == null) {
                    initDetailMenuWindow();
                }
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int height = display.getHeight();
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int offset = UIUtility.dip2px(getActivity(),10);
                int heightLength = UIUtility.dip2px(getActivity(),60);
                // Show the menu below the item, or above it when there is no room below
                boolean isBottom = (location[1] + view.getHeight()) > (height - heightLength) ? false : true;
                // Example: if the display is 1920 px tall, dip2px gives 180 and 30, and the row
                // sits at y 1700 with height 150, its bottom of 1850 is past 1740. The menu then
                // goes above, at 1700 - 180 + 30 = 1550.
                int finHeight = isBottom ? location[1] + view.getHeight() : location[1] - heightLength + offset;
                // The horizontal position is zero because the popup is full width and pinned to
                // the left edge. The earlier offset only shifts it vertically in the "above" case.
                offset = 0;

                mDetailWoWindow.showAtLocation(view,Gravity.LEFT|Gravity.TOP, offset, finHeight);
                // Marks the row as open. The popup's dismiss listener resets this to -1.
                mDoorDeviceManagerAdapter.setOpenPosition(position);
            }
        });

        mDoorDeviceCardList = (ListView) view.findViewById(R.id.door_device_card_list);
        mDoorDeviceCardSelectAdapter = new DoorDeviceCardSelectAdapter(mDevices,getActivity());
        mDoorDeviceCardList.setAdapter(mDoorDeviceCardSelectAdapter);
        mDoorDeviceCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles the row, then reads the all-selected state. The title button's selected
                // flag and icon are kept in step with it so the button's next click does the
                // opposite.
                mDoorDeviceCardSelectAdapter.updateSelectItem(position);
                boolean isAllSelected = mDoorDeviceCardSelectAdapter.getIsAllSelected();
                mDeviceCardTitleRightBtn.setSelected(isAllSelected);
                if (isAllSelected) {
                    mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_selectall_n);
                } else {
                    mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_cancelall_n);
                }

                int count = mDoorDeviceCardSelectAdapter.getSeletedList().size();
                // The create button is enabled only while at least one row is selected, and is
                // dimmed with an alpha animation otherwise. The upper limit of ten is checked only
                // when the button is clicked.
                if (count > 0) {
                    mDeviceCardCreateBtn.setEnabled(true);
                    mDeviceCardCreateBtn.clearAnimation();
                } else {
                    mDeviceCardCreateBtn.setEnabled(false);
                    mDeviceCardCreateBtn.setAnimation(UIUtility.changeAlpha());
                }
            }
        });

    }

    private void initTitle(View contentView) {
        mTitleView = contentView.findViewById(R.id.door_device_real_title);
        TextView txt_title = (TextView) mTitleView.findViewById(R.id.title_center);
        txt_title.setText(getString(com.mm.android.playmodule.R.string.fun_dev_manage));
        mTitleLeftBtn = (ImageView) mTitleView.findViewById(R.id.title_left_image);
        mTitleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtility.showLeftMainMenu(DoorDeviceManagerFragment.this);
            }
        });
        mTitleRightBtn = (ImageView) mTitleView.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        mTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_add_btn);
        mTitleRightBtn.setVisibility(View.VISIBLE);
        mTitleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DoorDeviceConnectTypeActivity.class);
                // Request code 8 has no branch of its own in onActivityResult beyond the shared
                // resultCode 1000 check. The list itself is refreshed by onResume.
                startActivityForResult(intent, 8);
            }
        });

        mDeviceCardTitleView = contentView.findViewById(R.id.door_device_card_title);
        TextView txt_card_title = (TextView) mDeviceCardTitleView.findViewById(R.id.title_center);
        txt_card_title.setText(getString(com.mm.android.playmodule.R.string.dev_device_card_title));
        mDeviceCardTitleLeftBtn = (ImageView) mDeviceCardTitleView.findViewById(R.id.title_left_image);
        mDeviceCardTitleLeftBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.door_palyback_title_cancel);
        mDeviceCardTitleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceSearchNormal.setClickable(true);
                goDeviceCardMode(false);
            }
        });
        mDeviceCardTitleRightBtn = (ImageView) mDeviceCardTitleView.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_btn_selectall_selector);
        mDeviceCardTitleRightBtn.setVisibility(View.VISIBLE);
        mDeviceCardTitleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selected flag records whether every row is selected. A click while all are
                // selected clears every row and disables create, and any other click selects every
                // row and enables create.
                if (mDeviceCardTitleRightBtn.isSelected()) {
                    mDeviceCardTitleRightBtn.setSelected(false);
                    mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_cancelall_n);
                    mDoorDeviceCardSelectAdapter.changeAllSelected(false);
                    mDeviceCardCreateBtn.setEnabled(false);
                    mDeviceCardCreateBtn.setAnimation(UIUtility.changeAlpha());
                } else {
                    mDeviceCardTitleRightBtn.setSelected(true);
                    mDeviceCardTitleRightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_selectall_n);
                    mDoorDeviceCardSelectAdapter.changeAllSelected(true);
                    mDeviceCardCreateBtn.setEnabled(true);
                    mDeviceCardCreateBtn.clearAnimation();
                }

            }
        });
    }

    private void initSearchUI(View contentView) {
        mDeviceSearchNormal = contentView.findViewById(R.id.device_search_normal);
        // One controller instance listens to clicks on the normal and cancel search views and to
        // text changes in the edit box.
        mDeviceSearchNormal.setOnClickListener(mDoorDeviceManagerController);
        mDeviceSearchSearch = contentView.findViewById(R.id.device_search_search);
        mDeviceSearchCancel = contentView.findViewById(R.id.device_search_cancel);
        mDeviceSearchCancel.setOnClickListener(mDoorDeviceManagerController);
        mDeviceSearchEdit = (EditText) contentView.findViewById(R.id.device_search_search_edit);
        mDeviceSearchEdit.addTextChangedListener(mDoorDeviceManagerController);
    }

    /**
     * Runs on every resume. It collapses the search to its normal state, shows the card button
     * again and clears the text, and setText also notifies the text watcher.
     */
    private void initSetSearchUI() {
        mDeviceCardCreateLayout.setVisibility(View.VISIBLE);
        mDeviceSearchSearch.setVisibility(View.GONE);
        mDeviceSearchNormal.setVisibility(View.VISIBLE);
        mDeviceSearchCancel.setVisibility(View.GONE);
        mDeviceSearchEdit.setText("");
        hindSoftKeyboard();
    }

    /**
     * The adapters are null only before onCreateView has run. The delete actions also call this to
     * reload both lists after removing records.
     */
    private void updateDevices() {
        initData();
        if (mDoorDeviceManagerAdapter != null) {
            mDoorDeviceManagerAdapter.updateDevices(mDevices);
        }
        if (mDoorDeviceCardSelectAdapter != null) {
            mDoorDeviceCardSelectAdapter.updateDevices(mDevices);
        }
    }


    /**
     * Swaps the normal title and device list for the card title and selection list. Entering
     * starts with create disabled until something is selected, and leaving re-enables it and
     * clears every selection so the next entry starts empty.
     */
    private void goDeviceCardMode(boolean flag) {
        mIsDeviceCardMode = flag;
        if (flag) {
            mTitleView.setVisibility(View.GONE);
            mDoorDeviceList.setVisibility(View.GONE);
            mDoorDeviceCardList.setVisibility(View.VISIBLE);
            mDeviceCardTitleView.setVisibility(View.VISIBLE);

            mDeviceCardCreateBtn.setEnabled(false);
            mDeviceCardCreateBtn.setAnimation(UIUtility.changeAlpha());

        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mDoorDeviceList.setVisibility(View.VISIBLE);
            mDoorDeviceCardList.setVisibility(View.GONE);
            mDeviceCardTitleView.setVisibility(View.GONE);

            mDeviceCardCreateBtn.setEnabled(true);
            mDeviceCardCreateBtn.clearAnimation();
            mDoorDeviceCardSelectAdapter.changeAllSelected(false);
        }

    }

    @Override
    public void onDestroy() {

        // Dismisses the popup if it is showing, so it does not stay attached to a window that is
        // being destroyed.
        if (mDetailWoWindow != null && mDetailWoWindow.isShowing()) {
            mDetailWoWindow.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a started activity returns resultCode 1000 with data, the screen switches to
        // DoorPreviewFragment with that data's extras. The only exception is when the
        // "back_device_list" extra is exactly "true", in which case the list stays.
        if (resultCode == 1000 && data != null) {
            String mIsBackDeviceList = data.getStringExtra("back_device_list");
            if (mIsBackDeviceList == null || !mIsBackDeviceList.equals("true")) {
                Fragment playBackFragment = new DoorPreviewFragment();

                playBackFragment.setArguments(data.getExtras());

                if (getActivity() instanceof DoorActivity) {
                    ((DoorActivity) getActivity()).switchFragment(playBackFragment, R.id.content);
                }

                // This uses the static DoorActivity.instance rather than getActivity(), so it runs
                // even when the host is not a DoorActivity.
                DoorActivity.instance.setSelectedMenu(0, 0);
            }
        }
        // Any return from the QR code screen restores the search bar and ends card mode.
        if (requestCode == 300) {
            mDeviceSearchNormal.setClickable(true);
            goDeviceCardMode(false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDeviceSearchNormalClick() {
        mDeviceSearchSearch.setVisibility(View.VISIBLE);
        mDeviceSearchNormal.setVisibility(View.GONE);
        mDeviceSearchCancel.setVisibility(View.VISIBLE);
        mDeviceSearchEdit.requestFocus();


        // The card button is hidden while searching, so card mode, which relies on positions in
        // mDevices, cannot start over a filtered list.
        mDeviceCardCreateLayout.setVisibility(View.GONE);

        showInputMethod();
    }

    @Override
    public void onDeviceSearchCancelClick() {
        mDeviceSearchSearch.setVisibility(View.GONE);
        mDeviceSearchNormal.setVisibility(View.VISIBLE);
        mDeviceSearchCancel.setVisibility(View.GONE);
        mDeviceSearchEdit.setText("");

        mDeviceCardCreateLayout.setVisibility(View.VISIBLE);

        hindSoftKeyboard();

        // Restores the main list from the cached mDevices rather than querying the database again.
        mDoorDeviceManagerAdapter.updateDevices(mDevices);
    }

    @Override
    public void onDeviceSearchByLikeStr(String likeStr) {
        // Only the main adapter is updated. The card adapter keeps the full mDevices, which
        // matches the positions used to build the QR code.
        List<Device> devicesList = DeviceManager.instance().getDeviceByLike(likeStr.toString(), 1);

        if (mDoorDeviceManagerAdapter != null) {
            mDoorDeviceManagerAdapter.updateDevices(devicesList);
        }
    }


    private void initDetailMenuWindow() {
        View mDetailWoView = View.inflate(getActivity(),
                R.layout.door_device_manager_menu, null);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDetailWoWindow = new PopupWindow(mDetailWoView, width, height);
        // The background drawable together with focusable lets a touch outside the popup or the
        // back key dismiss it, and that fires the onDismiss reset.
        mDetailWoWindow.setBackgroundDrawable(new BitmapDrawable());

        mDetailWoWindow.setFocusable(true);

        mDetailWoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mDoorDeviceManagerAdapter.setOpenPosition(-1);
            }
        });

        LinearLayout rename = (LinearLayout) mDetailWoView
                .findViewById(R.id.door_devicemanager_rename);
        rename.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", "edit");
                // Passes the device's id and current name in "edit" mode, using the same request
                // code 8 as the add action.
                intent.putExtra("id", mSelectDevice.getId());
                intent.putExtra("name", mSelectDevice.getDeviceName());
                intent.setClass(getActivity(), DoorDeviceDetailActivity.class);
                startActivityForResult(intent, 8);
                mDetailWoWindow.dismiss();
            }
        });

        LinearLayout delete = (LinearLayout) mDetailWoView
                .findViewById(R.id.door_devicemanager_delete);

        // Deleting goes through a confirmation dialog that cannot be cancelled by back or by an
        // outside touch.
        delete.setOnClickListener(new DeleteListener());
    }

    private class DeleteListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            new CommonAlertDialog.Builder(getActivity())
                    .setMessage(com.mm.android.playmodule.R.string.device_delete_push_cancel)
                    .setCancelable(false)
                    .setPositiveButton(com.mm.android.playmodule.R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int id) {
                            // There are two paths. For a device subscribed to push, the device is
                            // first asked to stop pushing to this phone's token before logout, so
                            // that network work runs on a worker thread behind a progress dialog.
                            boolean state = PushManager.instance().isDeviceSubscribed(mSelectDevice.getId());
                            if (state) {
                                showProgressDialog(getString(com.mm.logic.R.string.common_msg_wait), false);
                                // The token is read on the UI thread before the worker starts, and
                                // the worker sends it as the register ID.
                                String REGISITERID = FirebaseInstanceId.getInstance().getToken();
                                // The activity is captured here so the worker posts its UI work to
                                // this same activity.
                                final Activity activity = getActivity();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        LoginHandle handle = LoginModule.instance().getLoginHandle(mSelectDevice);
                                        long lHandle = handle.handle;
                                        IN_PushAlarmStop params = new IN_PushAlarmStop();
                                        params.strRegisterID = REGISITERID;
                                        int ret = PushConfigServer.instance().stopPushAlarm(lHandle, params);
                                        if (ret == 0) {
                                        }
                                        // The local deletions are posted to the UI thread. The
                                        // worker goes on to log out and hide the progress dialog
                                        // without waiting for them.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DeviceManager.instance().delDeviceById(mSelectDevice.getId());
                                                ChannelManager.instance().deleteChannelsByDid(mSelectDevice.getId());
                                                PushManager.instance().delPushByDeviceId(mSelectDevice.getId());
                                                DoorMessageManager.instance().deleteMsgsByDeviceId(activity, mSelectDevice.getId());
                                                updateDevices();
                                            }
                                        });
                                        LoginModule.instance().logOut(mSelectDevice.getId());
                                        hindProgressDialog();
                                    }
                                }.start();
                            } else {
                                // For a device without a push subscription, logout and the
                                // pre-login entry removal run on a background thread. The local
                                // records are deleted straight away on the UI thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        LoginModule.instance().logOut(mSelectDevice.getId());
                                        INameSolution.instance().deletePreLoginDevice(String.valueOf(mSelectDevice.getId()));
                                    }
                                }.start();
                                // Both paths delete in the same order, device, channels, push
                                // entries and messages by id, and then updateDevices reloads both
                                // adapters.
                                DeviceManager.instance().delDeviceById(mSelectDevice.getId());
                                ChannelManager.instance().deleteChannelsByDid(mSelectDevice.getId());
                                PushManager.instance().delPushByDeviceId(mSelectDevice.getId());
                                DoorMessageManager.instance().deleteMsgsByDeviceId(getActivity(), mSelectDevice.getId());
                                updateDevices();
                            }
                            // In both paths the popup is dismissed at once, before any background
                            // work finishes. The dismissal also resets the open row.
                            mDetailWoWindow.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int id) {
                            dialog.dismiss();
                            // Cancel closes both the confirmation dialog and the row menu.
                            mDetailWoWindow.dismiss();
                        }
                    }).show();
        }
    }
}
