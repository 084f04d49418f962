/*
 * Bottom bar for picture playback. It has a SeekBar counted in seconds after the span start, a
 * clock text, and play, snap and stop buttons wired to PlaybackPicturePresenter. updataSeekBar
 * sets the span and the zero point mStartSeconds. updateProgress moves the thumb and clock as
 * playback advances. A drag shows a time pop-up and ends in seekAction. initPresenter must run
 * before any click, and before initSeekPop, because initSeekPop hands mPresenter to the pop-up
 * when it is created.
 */
package com.mm.android.playphone.playback.image.controlviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;

/**
 * 图片回放控制栏：时间段进度条（拖动时显示时间，松开定位）、当前时间、播放/暂停、抓图、停止
 */
public class PicPBBottomControlView extends BaseView implements SeekBar.OnSeekBarChangeListener {
    protected PlaybackPicturePresenter mPresenter;
    private SeekBar mSeekBar;
    private TextView mTimeText;
    /**
     * mStartSeconds is the span start in the units of TimeUtils.NetTimeToSecode, and it is the
     * zero of the bar's progress.
     */
    private long mStartSeconds;
    private BasePopWindow mSeekPop;
    private View mRoot;
    private Activity mActivity;

    public PicPBBottomControlView(Context context) {
        super(context);
        init(context);
    }

    public PicPBBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_picture_bottom_control, this);
        mSeekBar = (SeekBar) findViewById(R.id.pic_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mTimeText = (TextView) findViewById(R.id.pic_play_time);
        findViewById(R.id.pic_play).setOnClickListener(this);
        findViewById(R.id.pic_snap).setOnClickListener(this);
        findViewById(R.id.pic_stop).setOnClickListener(this);
    }

    public void initPresenter(PlaybackPicturePresenter presenter) {
        mPresenter = presenter;
    }

    public void initSeekPop(Activity activity, PopWindowFactory factory, View root) {
        mActivity = activity;
        mRoot = root;
        mSeekPop = factory.createPopWindow(activity, PopWindowFactory.PopWindowType.playback_time, true, mPresenter);
    }

    /** The span and the pictures' times (the bar counts seconds from the start). */
    public void updataSeekBar(NET_TIME startTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> coverList) {
        mStartSeconds = TimeUtils.NetTimeToSecode(startTime);
        // For a start at 10:00:00 and an end at 10:30:00, max is 1800. An end before the start
        // clamps max to 0.
        mSeekBar.setMax((int) Math.max(0, TimeUtils.NetTimeToSecode(endTime) - mStartSeconds));
        mSeekBar.setProgress(0);
    }

    public void updateProgress(NET_TIME time) {
        // While the user holds the thumb, playback updates do not move it and override the drag.
        if (!mSeekBar.isPressed()) {
            mSeekBar.setProgress((int) (TimeUtils.NetTimeToSecode(time) - mStartSeconds));
        }
        // The clock text updates even during a drag.
        mTimeText.setText(TimeUtils.Date2String(TimeUtils.NetTimeToData(time), "HH:mm:ss"));
    }

    public void updatePlayState(boolean isPlaying) {
        findViewById(R.id.pic_play).setSelected(isPlaying);
    }

    public void resetUI(boolean isRestoreToDefault, boolean isPlaying) {
        updatePlayState(isPlaying);
        // Play state always updates. Progress and clock clear only on a restore to default.
        if (isRestoreToDefault) {
            mSeekBar.setProgress(0);
            mTimeText.setText("");
        }
    }

    /** Push launches: the span is fixed, no stop. */
    public void change2RestrictMode() {
        findViewById(R.id.pic_stop).setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pic_play) {
            mPresenter.playOrPause();
        } else if (id == R.id.pic_snap) {
            mPresenter.snapShot();
        } else if (id == R.id.pic_stop) {
            mPresenter.close(false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out updateProgress's own moves, so only drags rewrite the pop-up. The
        // content view must be a TextView for the cast.
        if (fromUser && mSeekPop != null) {
            ((TextView) mSeekPop.getContentView()).setText(TimeUtils.Date2String(new java.util.Date((mStartSeconds + progress) * 1000), "HH:mm:ss"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mSeekPop != null && mRoot != null) {
            // The pop-up is shown centred over mRoot first, then drawContent fills it for the
            // activity.
            mSeekPop.showAtLocation(mRoot, Gravity.CENTER, 0, 0);
            mSeekPop.drawContent(mActivity);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mSeekPop != null) {
            mSeekPop.dismiss();
        }
        // The seek goes through even without a pop-up. The value passed is the offset in seconds
        // from the span start, for example 300 for 10:05:00 in the span above.
        mPresenter.seekAction(seekBar.getProgress());
    }
}
