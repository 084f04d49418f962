/*
 * An overlay on a play window, inflated from play_win_ex_view, that shows a title with an optional
 * speed suffix, a recording clock, a bitrate readout, a lock icon and a help link. Two
 * java.util.Timers tick once a second on background threads and only send messages to the handler
 * field, so the clock and byte counters change only on the handler's thread; updateTotlalBytes
 * also posts its addition there. setPlayManager has to be called before showLockImg(true), which
 * uses the manager, and uninit stops both timers before the view is reused.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.manager.DMSSPlayManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 预览的自定义View，增加对其的扩展
 */

public class BaseCustomView extends CustomBaseView implements View.OnClickListener{
    TextView mToolBarTxt, mPlaySpeedTxt;

    TextView mBitrateTxt;

    TextView mRecordTimeTxt;

    TextView mHelpTxt;

    LinearLayout mRecordView;

    ImageView mLockImg;

    /**
     * Window index sent with the lock-click event and to setIconMode.
     */
    private int mWinIndex = PlayConstantHelper.DEFAULT_INDEX;

    private int hours;
    private int minutes;
    private int seconds;

    /**
     * Title text without the speed suffix, which resetToolBar restores.
     */
    private String mOriginalToolInfo = "";

    private boolean isNeedShowHelp = true;

    private String mSpeedToolInfo = "";

    private DMSSPlayManager mPlayManager;

    public BaseCustomView(Context context) {
        super(context);
        addView(context);
    }

    private void addView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_win_ex_view, this);
        initViews();
    }

    private void initViews() {
        mToolBarTxt = (TextView) findViewById(R.id.tool_bar_txt);
        mPlaySpeedTxt = (TextView) findViewById(R.id.play_speed_txt);
        mToolBarTxt.setSelected(true);
        mBitrateTxt = (TextView) findViewById(R.id.bitrate_txt);
        mRecordTimeTxt = (TextView) findViewById(R.id.record_txt);
        mHelpTxt = (TextView) findViewById(R.id.help_txt);
        mRecordView = (LinearLayout) findViewById(R.id.record_view);
        mLockImg = (ImageView) findViewById(R.id.lock_img);
        mLockImg.setOnClickListener(this);
        mHelpTxt.setOnClickListener(this);
    }

    public void updateToolbarTxt(String toolInfo) {
        mToolBarTxt.setTag(null);
        // When toolInfo contains SPLIT_FLAG, only the part before it is shown and the part after
        // it is kept as the tag, which the help click later parses as an integer code; the earlier
        // null tag clears any code from a previous title.
        if(!TextUtils.isEmpty(toolInfo)&&toolInfo.contains(PlayConstantHelper.SPLIT_FLAG)){
            String[] infos = toolInfo.split(PlayConstantHelper.SPLIT_FLAG);
            toolInfo = infos[0];
            mToolBarTxt.setTag(infos[1]);
        }
        mOriginalToolInfo = toolInfo;
        mToolBarTxt.setText(mOriginalToolInfo);
        // Re-applies the current speed suffix, so changing the title keeps the speed shown.
        addStr2ToolBar(mSpeedToolInfo);
    }

    public void addStr2ToolBar(String speedToolInfo) {
        mSpeedToolInfo = speedToolInfo;
        // An empty suffix restores the plain title and clears the speed text.
        if (TextUtils.isEmpty(speedToolInfo)) {
            resetToolBar();
        } else {
            mPlaySpeedTxt.setText(speedToolInfo);
        }
    }

    /**
     * 重置速度文字前缀
     */
    public void resetSpeedInfo() {
        // Also clears the stored suffix, so a later updateToolbarTxt does not put it back.
        mSpeedToolInfo = "";
        mPlaySpeedTxt.setText(mSpeedToolInfo);
    }

    public void resetToolBar() {
        mToolBarTxt.setText(mOriginalToolInfo);
        mPlaySpeedTxt.setText("");
    }

    public void startRecord() {
        mRecordView.setVisibility(View.VISIBLE);
        startTimeCount();
    }

    public void stopRecord() {
        mRecordView.setVisibility(View.GONE);
        stopTimeCount();
    }

    public boolean isRecording(){
        return mRecordView.getVisibility() == View.VISIBLE ? true : false;
    }

    public void showLockImg(boolean show) {
        // INVISIBLE keeps the icon's space in the layout, while the help and bitrate views use
        // GONE.
        mLockImg.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mLockImg.setOnClickListener(show?this:null);
        if(show){
            // Showing the lock sets this window's icon mode to NONE through the play manager.
            mPlayManager.setIconMode(PlayHelper.WinState.NONE, mWinIndex, "");
        }
    }

    public void showHelpTxt(boolean show) {
        // Help shows only when both show and isNeedShowHelp are true.
        mHelpTxt.setVisibility(show&&isNeedShowHelp ? View.VISIBLE : View.GONE);
    }

    public void showBitrateTxt(boolean show) {
        mBitrateTxt.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public int getWinIndex() {
        return mWinIndex;
    }

    public void setWinIndex(int mWinIndex) {
        this.mWinIndex = mWinIndex;
    }

    public void setPlayManager(DMSSPlayManager playManager) {
        mPlayManager = playManager;
    }

    public static final int START_RECORD = 1;
    public static final int STOP_RECROD = 2;
    public static final int UPDATE_BITRATE = 3;

    private Timer m_timer;
    Timer m_StaticsTimer;
    private void startTimeCount() {
        // Cancels any running clock first, so only one timer sends ticks.
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
        m_timer = new Timer();
        m_timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(START_RECORD);
            }
        }, 0, 1000);
    }

    private void stopTimeCount() {
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
        // Ticks already queued run before this message, so the clock always ends at 00:00:00.
        handler.obtainMessage(STOP_RECROD).sendToTarget();
    }

    long nLastBytes, nTotalBytes;
    /**
     * Byte counts for each of the last four seconds, oldest first; the length has to match
     * STATICS_SECONDS.
     */
    long[] nLastBytesPerSecond = new long[4];
    private final int STATICS_SECONDS = 4;
    public void updateTotlalBytes(final long totalBytes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The addition runs on the handler's thread, the same thread updateSpeed reads
                // nTotalBytes on.
                nTotalBytes += totalBytes;
            }
        });
    }

    private void updateSpeed() {
        // Shifts the window left by one and appends the bytes received since the previous tick.
        for (int i = 0; i < STATICS_SECONDS - 1; i++) {
            nLastBytesPerSecond[i] = nLastBytesPerSecond[i + 1];
        }
        nLastBytesPerSecond[STATICS_SECONDS - 1] = nTotalBytes - nLastBytes;
        int nLastTotal = 0;
        // The window is summed only when the newest second got bytes; otherwise the speed shows 0
        // even if earlier seconds were busy.
        if (nLastBytesPerSecond[STATICS_SECONDS - 1] > 0) {
            for (int i = 0; i < STATICS_SECONDS; i++) {
                nLastTotal += nLastBytesPerSecond[i];
            }
        }
        // Example: the window 0, 2048, 4096, 6144 sums to 12288 bytes, and 12288 / 1024 / 4 gives
        // 3KB/s.
        int speed = nLastTotal / 1024 / STATICS_SECONDS;
        if (speed < 0) {
            speed = 0;
        }
        mBitrateTxt.setText(String.format("%dKB/s", speed));
        nLastBytes = nTotalBytes;
    }

    public void startCalculateStreamSpeed() {
        // The null check stops a second timer from starting while one is running.
        if (null == m_StaticsTimer) {
            m_StaticsTimer = new Timer();
            m_StaticsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    msg.what = UPDATE_BITRATE;
                    handler.sendMessage(msg);
                }
            }, 0, 1000);
        }
    }

    public void stopCalculateStreamSpeed() {
        if (null != m_StaticsTimer) {
            m_StaticsTimer.cancel();
            m_StaticsTimer = null;
            // The byte total resets only when a timer was running, but the text is always reset to
            // 0KB/s.
            nTotalBytes = 0;
        }
        mBitrateTxt.setText("0KB/s");
    }

    public void uninit(){
        // Clears queued ticks first; stopRecord then posts a fresh STOP_RECROD, which still runs
        // and zeroes the clock.
        handler.removeCallbacksAndMessages(null);
        stopCalculateStreamSpeed();
        stopRecord();
        resetToolBar();
        resetSpeedInfo();
    }

    public void reset(){
        uninit();
        showHelpTxt(false);
        showLockImg(false);
        // An empty title also clears the help code tag.
        updateToolbarTxt("");
    }

    /**
     * Created with no Looper, so it runs on the thread that built the view; the clock fields are
     * changed only here.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_RECORD:
                    // Seconds carry into minutes at 60, and minutes into hours at 60: a tick at
                    // 00:59:59 gives 01:00:00.
                    seconds++;
                    if (seconds == 60) {
                        minutes++;
                        seconds = 0;
                    }
                    if (minutes == 60) {
                        hours++;
                        minutes = 0;
                    }
                    mRecordTimeTxt.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                    break;
                case STOP_RECROD:
                    seconds = 0;
                    minutes = 0;
                    hours = 0;
                    mRecordTimeTxt.setText("00:00:00");
                    break;
                case UPDATE_BITRATE:
                    updateSpeed();
                    break;
                default:
                    break;
            }
        }
    };

    public void setNeedShowHelp(boolean needShowHelp) {
        isNeedShowHelp = needShowHelp;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.lock_img) {
            // Sends SHOW_CLOUD_PWD_DIALOG_ACTION with this window's index and needDeleteForgetPwd
            // set to true.
            Bundle showCloudPwdDialogBundle = new Bundle();
            showCloudPwdDialogBundle.putInt("integer_param", mWinIndex);
            showCloudPwdDialogBundle.putBoolean("needDeleteForgetPwd", true);
            PlayHelper.notifyPlayEvent(PlayEvent.SHOW_CLOUD_PWD_DIALOG_ACTION, showCloudPwdDialogBundle);

        } else if (i == R.id.help_txt) {
            // The code stays -1 when updateToolbarTxt stored no tag; otherwise the tag is parsed
            // as an integer and passed as code on the route.
            int code = -1;
            if(mToolBarTxt.getTag()!=null){
                code = Integer.parseInt((String) mToolBarTxt.getTag());
            }
            ARouter.getInstance()
                    .build("/MainModule/activity/ FagActivity")
                    .withInt("code", code)
                    .navigation();

        }
    }
}
