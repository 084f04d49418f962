/*
 * Shows one cloud record on a single-window playback screen built on BasePlaybackFragment. A
 * CloudPlaybackPresenter drives playback and calls back into the view methods here. The fragment's
 * arguments go to the presenter, which then reports the record span, play results and status
 * changes. The bottom play button and the window's replay and refresh clicks both ask it to play.
 * Password entry arrives over EventBus, and mTypedPwd carries the typed password from
 * onMessageEvent to notifyPlayResult, where a success writes it into the device's database row.
 */
package com.mm.android.playphone.playback.cloud;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.mvp.constract.CloudPlaybackConstract;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Plays one cloud record (argument "record_param", a RecordInfo) in one window: the record's span
 * under the window, play and pause. A refused key shows the lock and asks for the record password
 * (CloudPwdDialogFragment); the typed password plays the record and, once it plays, is kept as the
 * device's record password.
 */
public class CloudPlaybackFragment<T extends CloudPlaybackPresenter> extends BasePlaybackFragment<T>
        implements CloudPlaybackConstract.View, CommonTitle.OnTitleClickListener, View.OnClickListener {
    private CommonTitle mTitle;
    private TextView mStartTime;
    private TextView mEndTime;
    private ImageView mPlayBtn;
    /** The password last typed in the cloud password dialog, kept for the device once it plays. */
    private String mTypedPwd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_cloud_playback_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the cloud password dialog comes as an event (BasePlayFragment.onMessageEvent)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mTitle = (CommonTitle) rootView.findViewById(R.id.title);
        mTitle.initView(R.drawable.mobile_common_nav_icon_back, 0, R.string.main_menu_cloud_storage);
        mTitle.setOnTitleClickListener(this);
        mStartTime = (TextView) rootView.findViewById(R.id.cloud_playback_start_time);
        mEndTime = (TextView) rootView.findViewById(R.id.cloud_playback_end_time);
        mPlayBtn = (ImageView) rootView.findViewById(R.id.cloud_playback_play);
        mPlayBtn.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked. A subclass that narrows T has to override this, or it gets a
        // plain CloudPlaybackPresenter under T's type.
        mPresenter = (T) new CloudPlaybackPresenter<>(this);
    }

    @Override
    protected void initPlayView(View rootView) {
        mPresenter.initPlayWindow(1, 1, mPlayWindow);
        mPresenter.setFreezeMode(true);
    }

    @Override
    protected void initPlayChildData() {
        // The arguments, including the record under "record_param", are read by the presenter, not
        // by this fragment.
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void updateControlBar(long startTime, long endTime) {
        // startTime and endTime are treated as epoch milliseconds and formatted in the device's
        // default time zone. Locale.US keeps the digits Latin whatever the phone's language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mStartTime.setText(format.format(new Date(startTime)));
        mEndTime.setText(format.format(new Date(endTime)));
    }

    @Override
    public void onWinClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWinClick(winIndex, clickType);
        // Only replay and refresh restart playback. Other click types are handled by super alone.
        if (clickType == WindowOperationDispatcher.WinClickType.replay || clickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.playAction();
        }
    }

    @Override
    public void updateStateBtn(boolean playing) {
        super.updateStateBtn(playing);
        // The button is skipped if initView has not yet set mPlayBtn.
        if (mPlayBtn != null) {
            mPlayBtn.setSelected(playing);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent eventData) {
        // a password typed in the cloud password dialog plays the record as the typed password
        if (PlayEvent.CLOUD_PWD_CONFIM_ACTION.equalsIgnoreCase(eventData.getCode())) {
            // The password is stored before startPlay so the later result callback can find it and
            // save it.
            mTypedPwd = ((PlayEvent) eventData).getBundle().getString("CloudPwd");
            mPresenter.startPlay(mTypedPwd);
        } else {
            super.onMessageEvent(eventData);
        }
    }

    @Override
    public void notifyPlayResult(final int winIndex, final int errorCode) {
        super.notifyPlayResult(winIndex, errorCode);
        // The result handling runs on mHandler, not inside the callback. winIndex and errorCode
        // are final so the Runnable can capture them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 1004) {
                    // the record's key was refused: the lock shows and the password is asked for
                    if (mPresenter.getCustomView(winIndex) != null) {
                        mPresenter.getCustomView(winIndex).showLockImg(true);
                    }
                    mPresenter.pwdErrorAction(winIndex);
                } else if (errorCode == 1000 && mTypedPwd != null) {
                    // the typed password played: the device keeps it for its next records
                    DeviceDao dao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
                    // The row is found by the serial number of the device playing in this window.
                    DeviceEntity device = dao.getDeviceBySN(mPresenter.getWindowInfo(winIndex).getDeviceSn());
                    device.setCloudFreePwd(mTypedPwd);
                    dao.updateDevice(device);
                }
            }
        });
    }

    @Override
    public void notiyQueryRecordResult(int windex, int ret, int errorId) {
        // A failed record query is shown as a play error whose text comes from ret via
        // getErrorStr.
        notifyPlayResult(windex, -1, ProviderManager.getDMSSMainProvider().getErrorStr(getActivity(), ret, ""));
    }

    @Override
    public void notityPlayStatusChanged(int winIndex, int status) {
        // The status value is not read. The button follows mPresenter.isPlaying() instead.
        updateStateBtn(mPresenter.isPlaying());
    }

    @Override
    public void changeControlMode(int type) {
    }

    @Override
    public void setSeekbarCanTouch(boolean canTouch) {
    }

    @Override
    public void openLeftMenu() {
        ProviderManager.getDMSSMainProvider().openLeftMenu(this);
    }

    @Override
    public void openDeviceList(List<Integer> channelIds, String sn) {
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Title id 0 pops this fragment off the back stack. Other title ids do nothing.
        if (id == 0) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cloud_playback_play) {
            mPresenter.playAction();
        }
    }
}
