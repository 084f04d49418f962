// Stand-in for the legacy play SDK's play window (com.mm.uc), a renderer without a decoder. It is
// one window (index 0) that plays the camera put in it through the play SDK stand-in
// (com.android.dahua.dhplaycomponent.PlayManagerProxy): a direct camera logs in to its device by
// address or serial with its login parameters and opens its channel; an RTSP camera finds its
// device by serial. It reports the stream played, failed or ended, a tap and its buttons to the
// listener the app sets. Snapshots write a JPEG and recordings a record file at the paths given.
package com.mm.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;

import java.util.HashMap;
import java.util.Map;

public class PlayWindow extends FrameLayout {
    /** An RTSP camera's key error, as the cloud relay reports it. */
    private static final int RTSP_PASSWORD_ERROR = 7;

    public static boolean isDoorMode;

    private final CellWindow cell;
    private final PlayManagerProxy proxy = new PlayManagerProxy();
    private final Map<Object, Object> flags = new HashMap<Object, Object>();
    private Object camera;
    private IWindowListener listener;
    private long lastTapTime;

    public PlayWindow(Context context) {
        this(context, null);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        cell = new CellWindow(context);
        addView(cell, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        proxy.init(context, 1, 1, new com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow(context));
        proxy.setOnMediaPlayListener(new IMediaPlayListener() {
            @Override
            public void onPlayeStatusCallback(int winIndex, PlayStatusType type, int error) {
                report(type, error);
            }

            @Override
            public void onPlayerTimeAndStamp(int winIndex, long time, long stamp) {
                if (listener != null) {
                    listener.onPlayerTime(0, new Time(time));
                }
            }
        });
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = android.os.SystemClock.uptimeMillis();
                boolean doubleTap = now - lastTapTime < 300;
                lastTapTime = doubleTap ? 0 : now;
                if (listener != null) {
                    listener.onWindowSelected(0);
                    if (doubleTap) {
                        listener.onWindowDBClick(0, 1);
                    }
                }
            }
        });
        control(cell.openBtn, IWindowListener.ControlType.Control_Open);
        control(cell.refreshBtn, IWindowListener.ControlType.Control_Reflash);
        control(cell.replayBtn, IWindowListener.ControlType.Control_Replay);
        control(cell.lockBtn, IWindowListener.ControlType.Control_Lock);
    }

    private void control(View button, final IWindowListener.ControlType type) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onControlClick(0, type);
                }
            }
        });
    }

    private void report(PlayStatusType type, int error) {
        if (type == PlayStatusType.eStreamPlayed) {
            cell.render.setVisibility(VISIBLE);
            cell.hideAllIcon();
            if (listener != null) {
                listener.onStreamPlayed(0);
            }
        } else if (type == PlayStatusType.ePlayFailed) {
            cell.render.setVisibility(GONE);
            cell.showOnly(camera instanceof RTSPCamera && error == RTSP_PASSWORD_ERROR ? cell.lockBtn : cell.refreshBtn);
            if (listener != null) {
                listener.onPlayerResult(0, -1, error);
            }
        } else if (type == PlayStatusType.ePlayEnd) {
            if (listener != null) {
                listener.onPlayFinished(0);
            }
        }
    }

    public void setWindowListener(IWindowListener listener) {
        this.listener = listener;
    }

    public void addCamera(int winIndex, Object camera) {
        stopAsync(winIndex);
        this.camera = camera;
    }

    public Object getCamera(int winIndex) {
        return winIndex == 0 ? camera : null;
    }

    public boolean isCameraExist(int winIndex) {
        return getCamera(winIndex) != null;
    }

    public void removeCamera(int winIndex) {
        stopAsync(winIndex);
        camera = null;
        flags.clear();
        cell.showOnly(cell.openBtn);
    }

    /** Plays the window's camera; the result comes to the listener. */
    public void playAsync(int winIndex) {
        if (getCamera(winIndex) == null) {
            return;
        }
        proxy.addCamera(0, toPlayCamera(camera));
        proxy.playSingle(0);
    }

    private static Camera toPlayCamera(Object camera) {
        if (camera instanceof RTSPCamera) {
            RTSPCamera c = (RTSPCamera) camera;
            RtspExtInfo info = new RtspExtInfo();
            info.setDeviceSN(c.getSn());
            info.setChannelId(c.getChannelNum());
            RTSPRTCameraParam param = new RTSPRTCameraParam();
            param.setRtspExtInfo(info);
            param.setUserName(c.getUserName());
            param.setPwd(c.getPassword());
            param.setEncrypt(c.isEncrypt());
            param.setPsk(c.getPsk());
            return new RTSPRTCamera(param);
        }
        DirectBaseCamera c = (DirectBaseCamera) camera;
        LoginExtInfo login = new LoginExtInfo();
        login.setIP(c.loginParam.domain);
        login.setPort(c.loginParam.port);
        login.setDeviceSN(c.loginParam.deviceSequence);
        login.setUserName(c.loginParam.user);
        login.setPwd(c.loginParam.passWord);
        DirectRTCameraParam param = new DirectRTCameraParam();
        param.setLoginExtInfo(login);
        param.setChannelId(c.channel);
        param.setStreamType(c.streamType);
        return new DirectRTCamera(param);
    }

    /** Stops the window; a recording stops with it and is reported. */
    public void stopAsync(int winIndex) {
        if (winIndex != 0) {
            return;
        }
        boolean recording = proxy.isRecording(0);
        proxy.stopSingle(0);
        cell.render.setVisibility(GONE);
        if (recording && listener != null) {
            listener.onRecordStop(0, 0);
        }
    }

    public void pauseAsync(int winIndex) { proxy.pause(winIndex); }

    public void resumeAsync(int winIndex) { proxy.resume(winIndex); }

    /** 0 playing, 1 stopped (or failed), 2 paused. */
    public int getPlayerStatus(int winIndex) {
        int status = proxy.status(winIndex);
        return status == 0 || status == 2 ? status : 1;
    }

    public boolean isStreamPlayed(int winIndex) { return proxy.isStreamPlayed(winIndex); }

    /** Writes a JPEG of the window at path; false when it plays nothing or can't write. */
    public boolean snapShot(int winIndex, String path) {
        return proxy.snapShot(winIndex, path, true) == 0;
    }

    /** Records what the window plays to path, with a picture of it at snapPath. */
    public boolean startRecord(int winIndex, String path, String snapPath) {
        return proxy.startRecord(winIndex, new String[]{path, snapPath}, 1) == 0;
    }

    public void stopRecord(int winIndex) { proxy.stopRecord(winIndex); }

    public boolean isRecording(int winIndex) { return proxy.isRecording(winIndex); }

    public void playAudio(int winIndex) { proxy.openAudio(winIndex); }

    public void closeAllAudio() { proxy.closeAllAudio(); }

    public int getSelectedWindowIndex() { return 0; }

    public CellWindow getWindow(int winIndex) { return winIndex == 0 ? cell : null; }

    public void addFlag(int winIndex, Object key, Object value) { flags.put(key, value); }

    public Object getFlag(int winIndex, Object key) { return flags.get(key); }

    public float getScale(int winIndex) {
        Object s = flags.get("scale");
        return s == null ? 1f : (Float) s;
    }

    public void setIdentity(int winIndex) { flags.put("scale", 1f); }

    public void stopToolbarBtnFlash(int winIndex, int btnType, IWindowComponent.FlashMode mode) {
        flags.put("flash" + btnType, null);
    }
}
