/*
 * Plays a local video file chosen by path: newInstance stores the path in the arguments, and
 * initPlayChildData hands it to the presenter, which drives the play window. The fragment keeps
 * two bottom control bars, one for portrait and one for landscape, both bound to the same
 * presenter and both given the time, status and fisheye updates, so either bar is current when
 * orientation switches. Orientation is taken from the display size at setup and from the
 * configuration on change, then the window layout, control bar, title and sound icon are
 * re-applied. In landscape the horizontal bar floats over the video and is hidden five seconds
 * after being shown, using one Handler and one shared runnable.
 */
package com.mm.android.playphone.pfile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.FilePlayConstract;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlView;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlViewHor;

public class FilePlayFragment<T extends  FilePlayPresenter>  extends BaseFilePlayFragment<T> implements FilePlayConstract.View, CommonTitle.OnTitleClickListener {

    View mControlContainer;
    View mControlContainerHor;
    RelativeLayout mPlayWindowContainer;
    CommonTitle mTitile;
    FileBottomControlView mFileBottomControlView;
    FileBottomControlViewHor mFileBottomControlViewHor;
    /**
     * Created with the looper of the thread that constructs the fragment; it only ever holds the
     * hide runnable below.
     */
    Handler mSeekBarHideHandler = new Handler();
    /**
     * Key under which newInstance stores the path and initPlayChildData reads it back.
     */
    public static String FILE_PATH_PARAM = "file_path";

    /**
     * A null filePath is stored as is, so getString later returns null and that null is passed to
     * dispatchFilePath.
     */
    public static FilePlayFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        FilePlayFragment fragment = new FilePlayFragment();
        bundle.putString(FILE_PATH_PARAM, filePath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.play_file_fragment, container, false);
        return rootView;
    }

    @Override
    protected void initView(View view) {
        // initControlView hands mPresenter and mPopFactory to both bars, so they must already be
        // set when super.initView returns.
        super.initView(view);
        initTitle(view);
        initControlView(view);
    }


    private void initTitle(View view) {
        mTitile = (CommonTitle) view.findViewById(R.id.title);
        int leftIcon = R.drawable.title_btn_back;
        mTitile.initView(leftIcon, 0, R.string.local_file_video);
        mTitile.setVisibleRight(View.VISIBLE);
        mTitile.setOnTitleClickListener(this);
    }

    private void initControlView(View view) {
        mPlayWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        mFileBottomControlView = (FileBottomControlView) view.findViewById(R.id.bottom_control_view);
        mFileBottomControlView.initPresenter(mPresenter);
        mFileBottomControlViewHor = (FileBottomControlViewHor) view.findViewById(R.id.bottom_control_view_hor);
        mFileBottomControlViewHor.initPresenter(mPresenter);
        View rootView = view.findViewById(R.id.root);
        mFileBottomControlView.initSeekPop(getActivity(), mPopFactory, rootView);
        mFileBottomControlViewHor.initSeekPop(getActivity(), mPopFactory, rootView);
        mControlContainer = view.findViewById(R.id.bottom_container);
        mControlContainerHor = view.findViewById(R.id.bottom_container_hor);
        // Orientation comes from raw display size: 1080x1920 gives portrait, 1920x1080 landscape,
        // and a square display stays portrait because only width greater than height flips it.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int dWidth = display.getWidth();
        int dHeight = display.getHeight();
        boolean isPort = true;
        if(dWidth>dHeight) {
            isPort = false;
        }
        setPlayWindowLayout(isPort);
        setControlView(isPort);
        setTitleView(isPort);
        updateOrientationView(isPort);
        // Starting in landscape shows the floating bar and arms its five-second auto-hide.
        if (!isPort) {
            onResetHideLevitate();
        }
    }


    @Override
    protected void initPresenter() {
        mPresenter = (T) new FilePlayPresenter(this);
    }

    @Override
    protected void initPlayChildData() {
        // Relies on the fragment having been built through newInstance, the only place shown that
        // sets arguments.
        String filePath = getArguments().getString(FILE_PATH_PARAM);
        mPresenter.dispatchFilePath(filePath);
    }

    @Override
    protected void initPlayView(View winContainer) {
        mPresenter.initPlayWindow(1, 1, mPlayWindow);
        mPresenter.setFreezeMode(true);
    }


    @Override
    protected void pageInvisibleAction() {
    }



    @Override
    public void onWinClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWinClick(winIndex, clickType);
        // Replay and refresh both restart playback; other click types get only the base handling.
        if (clickType == WindowOperationDispatcher.WinClickType.replay || clickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.playAction();
        }

    }

    @Override
    public void onWindowSelected(int winIndex) {
        super.onWindowSelected(winIndex);
        // In landscape a tap on the video toggles the floating bar: if visible it is hidden and
        // the pending hide is cancelled, otherwise it is shown with a fresh five-second timer.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (mFileBottomControlViewHor.getVisibility() == View.VISIBLE) {
                mFileBottomControlViewHor.setVisibility(View.GONE);
                onStopHideLevitate();
            } else {
                onHideLevitate();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only landscape re-arms the auto-hide; any orientation other than landscape or portrait
        // leaves the stored screen mode unchanged, yet the layout below is still re-applied from
        // it.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            onResetHideLevitate();
            LogHelper.d("blue", "orientation = ORIENTATION_LANDSCAPE", null);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            LogHelper.d("blue", "orientation = ORIENTATION_PORTRAIT", null);
        }
        // The presenter's stored mode, not the configuration directly, drives all four setters, so
        // they always agree with each other.
        setPlayWindowLayout(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        setControlView(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        setTitleView(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateOrientationView(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }


    private void setPlayWindowLayout(boolean isPort) {
        int width = 0;
        int height = 0;
        RelativeLayout.LayoutParams params = null;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int dWidth = display.getWidth();
        int dHeight = display.getHeight();
        // Small displays shorten the square window by 60: 320x480 gives top 60 and a 320x260
        // window, while 480x800 matches neither condition and gets a full 480x480 square.
        int top = 0;
        // small screens get a shorter square play window
        if ((dWidth < 480 && dHeight < 800) || (dWidth < 800 && dHeight < 480)) {
            top = 60;
        }
        if (isPort) {
                width = dWidth;
                height = width - top;
                // Portrait edits the existing params, so rules from the layout file survive and
                // the window sits under the title.
                params = (RelativeLayout.LayoutParams) mPlayWindowContainer.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.title);
                params.height = height;
                params.width = width;
        } else {
            // Landscape uses fresh params that fill the parent, dropping the BELOW rule and every
            // other rule the container had.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        mPlayWindowContainer.setLayoutParams(params);
    }

    private void setControlView(boolean isPort) {
        if (isPort) {
            mControlContainer.setVisibility(View.VISIBLE);
            mControlContainerHor.setVisibility(View.GONE);
        } else {
            mControlContainer.setVisibility(View.GONE);
            mControlContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleView(boolean isPort) {
        if (isPort) {
            mTitile.setVisibility(View.VISIBLE);
        } else {
            mTitile.setVisibility(View.GONE);
        }
    }

    private void updateOrientationView(boolean isPort) {
        if (isPort) {
            // Only the bar for the current orientation gets the sound state here; the other one is
            // refreshed when orientation changes again.
            mFileBottomControlView.updateSoundState(mPresenter.isAudioOn());
        } else {
            mFileBottomControlViewHor.updateSoundState(mPresenter.isAudioOn());
        }
    }


    /**
     * Shows the bar and queues a hide without removing one already queued.
     */
    private void onHideLevitate() {
        mFileBottomControlViewHor.setVisibility(View.VISIBLE);
        mSeekBarHideHandler.postDelayed(runnable, 5000);
    }

    private void onStopHideLevitate() {
        // Cancels the pending hide but leaves the bar's visibility as it is.
        mSeekBarHideHandler.removeCallbacks(runnable);
    }

    private void onResetHideLevitate() {
        mFileBottomControlViewHor.setVisibility(View.VISIBLE);
        // Removing before posting keeps at most one hide from this method pending and restarts the
        // five-second count.
        mSeekBarHideHandler.removeCallbacks(runnable);
        mSeekBarHideHandler.postDelayed(runnable, 5000);
    }

    /**
     * Shared by the three methods above; removeCallbacks only matches this exact instance.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mFileBottomControlViewHor.setVisibility(View.GONE);
        }
    };





    @Override
    public void changeControlMode(int channel) {
    }

    @Override
    public void notiyQueryRecordResult(int channel, int datetype, int type) {
    }

    @Override
    public void notifyPlayResult(final int winIndex, final int errorCode) {
        super.notifyPlayResult(winIndex, errorCode);
       // The view updates run through mHandler rather than on the thread that delivered the
       // result.
       mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Code 1002 turns the play button to stopped and resets both seek bars and the
                // window's speed info; any other code syncs the button with isPlaying.
                if (errorCode == 1002) {
                    updateStateBtn(false);
                    mFileBottomControlView.resetSeekBar();
                    mFileBottomControlViewHor.resetSeekBar();
                    // getCustomView may return null for the window, so each use is guarded.
                    if (mPresenter.getCustomView(winIndex) != null) {
                        mPresenter.getCustomView(winIndex).resetSpeedInfo();
                    }
                } else {
                    updateStateBtn(mPresenter.isPlaying());
                }
                // 1000 shows the file name in the window toolbar, 1001 hides the help text and
                // stops that window; other codes need nothing beyond the button update above.
                switch (errorCode) {
                    case 1000:
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).updateToolbarTxt(mPresenter.getFileName());
                        }
                        break;
                    case 1001:
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).showHelpTxt(false);
                        }
                        mPresenter.stopPlay(winIndex);
                        break;
                }
            }
        });
    }

    @Override
    public void onPlayTime(int windowIndex, long time) {
        super.onPlayTime(windowIndex, time);
    }

    @Override
    public void onPlayerTimeAndStamp(int windowIndex, long currentTime, long timeStamp) {
        super.onPlayerTimeAndStamp(windowIndex, currentTime, timeStamp);
        // Both bars get the position whether visible or not, so the one shown after rotation is
        // already up to date.
        mFileBottomControlView.updatePlayTime(currentTime, timeStamp);
        mFileBottomControlViewHor.updatePlayTime(currentTime, timeStamp);
    }

    @Override
    public void onFileTime(int windowIndex, long startTime, long endTime) {
        super.onFileTime(windowIndex, startTime, endTime);
        // Both bars receive the file's start and end so their seek ranges match.
        mFileBottomControlView.initPlayControl(startTime, endTime);
        mFileBottomControlViewHor.initPlayControl(startTime, endTime);
    }

    @Override
    public void notityPlayStatusChanged(int index, int status) {
        mFileBottomControlView.updatePlayBtn(status);
        mFileBottomControlViewHor.updatePlayBtn(status);
    }

    @Override
    public void updateStateBtn(boolean playing) {
        super.updateStateBtn(playing);
        // In frame mode for the selected window the bars' play buttons are left unchanged; only
        // the base class reacts.
        if (!mPresenter.isFrameMode(mPresenter.getSelectedIndex())) {
            mFileBottomControlView.updatePlayBtn(playing);
            mFileBottomControlViewHor.updatePlayBtn(playing);
        }
    }

    @Override
    public void updateFisheyeBtn(boolean isOpen) {
        super.updateFisheyeBtn(isOpen);
        mFileBottomControlView.updateFishEyeState(isOpen);
        mFileBottomControlViewHor.updateFishEyeState(isOpen);
    }

    @Override
    public void setSeekbarCanTouch(boolean canTouch) {
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Title id 0 finishes the hosting activity; every other id is ignored.
        switch (id) {
            case 0:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
