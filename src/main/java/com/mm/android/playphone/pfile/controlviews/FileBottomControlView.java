/*
 * Inflates the local file playback bar and ties its SeekBar, time text and play, sound and fisheye
 * buttons to a FilePlayPresenter. The SeekBar counts whole seconds from the file start set by
 * initPlayControl, and every conversion adds mStartTime back to get seconds since 1970. Playback
 * updates move the bar only while it is not being dragged; a drag shows the time pop from
 * initSeekPop and seeks on release. initPresenter must run before any click or release, and before
 * initSeekPop so the factory receives the presenter.
 */
package com.mm.android.playphone.pfile.controlviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地文件播放控制栏：进度条（拖动时显示时间，松开定位）、播放时间、播放/暂停、声音、鱼眼
 */
public class FileBottomControlView extends BaseView implements SeekBar.OnSeekBarChangeListener {
    /**
     * Protected so the landscape subclass shares the same presenter.
     */
    protected FilePlayPresenter mPresenter;
    private SeekBar mSeekBar;
    private TextView mTimeText;
    /**
     * Seconds since 1970 at progress 0.
     */
    private long mStartTime;
    private BasePopWindow mSeekPop;
    private View mRoot;
    private Activity mActivity;

    public FileBottomControlView(Context context) {
        super(context);
        init(context);
    }

    public FileBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_file_bottom_control, this);
        mSeekBar = (SeekBar) findViewById(R.id.file_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mTimeText = (TextView) findViewById(R.id.file_play_time);
        findViewById(R.id.file_play).setOnClickListener(this);
        findViewById(R.id.file_sound).setOnClickListener(this);
        findViewById(R.id.file_fisheye).setOnClickListener(this);
    }

    public void initPresenter(FilePlayPresenter presenter) {
        mPresenter = presenter;
    }

    /** The time pop shown over root while the bar is dragged. */
    public void initSeekPop(Activity activity, PopWindowFactory factory, View root) {
        mActivity = activity;
        mRoot = root;
        mSeekPop = factory.createPopWindow(activity, PopWindowFactory.PopWindowType.playback_time, true, mPresenter);
    }

    /** The file's span, in seconds since 1970. */
    public void initPlayControl(long startTime, long endTime) {
        mStartTime = startTime;
        // Max is the span in seconds, a negative span becoming 0: start 1000 and end 1600 give max
        // 600.
        mSeekBar.setMax((int) Math.max(0, endTime - startTime));
        mSeekBar.setProgress(0);
    }

    public void updatePlayTime(long currentTime, long timeStamp) {
        // Skips moving the thumb while the bar reports itself pressed, so it does not jump under
        // the finger; the time text still updates.
        if (!mSeekBar.isPressed()) {
            // currentTime 1300 with start 1000 sets progress 300.
            mSeekBar.setProgress((int) (currentTime - mStartTime));
        }
        mTimeText.setText(format(currentTime));
    }

    public void resetSeekBar() {
        mSeekBar.setProgress(0);
    }

    public void updatePlayBtn(boolean isPlaying) {
        findViewById(R.id.file_play).setSelected(isPlaying);
    }

    /** status: the PlayState ordinal. */
    public void updatePlayBtn(int status) {
        // Only STATUS_PLAYING shows the playing state; any other ordinal shows not playing.
        updatePlayBtn(status == PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }

    public void updateSoundState(boolean isOn) {
        findViewById(R.id.file_sound).setSelected(isOn);
    }

    public void updateFishEyeState(boolean isOn) {
        findViewById(R.id.file_fisheye).setSelected(isOn);
    }

    private static String format(long seconds) {
        // A new formatter is built each call, and it formats in the default time zone.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.file_play) {
            mPresenter.playAction();
        } else if (id == R.id.file_sound) {
            // The file page has one window, so the default index is always used.
            mPresenter.audioAction(PlayConstantHelper.DEFAULT_INDEX);
        } else if (id == R.id.file_fisheye) {
            mPresenter.fishEyeAction(PlayConstantHelper.DEFAULT_INDEX, true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the pop, so setProgress calls from updatePlayTime leave it alone;
        // the pop's content view must be a TextView for the cast below. Progress 300 with start
        // 1000 shows second 1300.
        if (fromUser && mSeekPop != null) {
            ((TextView) mSeekPop.getContentView()).setText(format(mStartTime + progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mSeekPop != null && mRoot != null) {
            // The pop is shown centred over root before drawContent is called on it.
            mSeekPop.showAtLocation(mRoot, Gravity.CENTER, 0, 0);
            mSeekPop.drawContent(mActivity);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mSeekPop != null) {
            mSeekPop.dismiss();
        }
        // Seeks to start plus progress, in seconds since 1970, even when no pop was set up.
        mPresenter.seeking(mStartTime + seekBar.getProgress());
    }
}
