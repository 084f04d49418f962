// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// PlayManagerProxy keeps the camera of each window and plays it: a direct camera logs in to its
// device of the NetSDK stand-in (by address, or by serial for P2P) with the user and password it
// carries and opens its channel; an RTSP (cloud) camera finds its device by serial; a cloud record
// plays with the key it is encrypted with (Easy4IpComponentApi's record key, else the serial) and
// fails with 11 with another; a file camera opens its file. It then reports eStreamPlayed, or
// ePlayFailed with the device's error, to the listener the app registered. Playback cameras report
// their span (onFileTime) and advance their time once a second until the end (ePlayEnd).
// Snapshots and recordings write files at the paths given: a JPEG of the window, and a record file
// naming what was recorded and when.
package com.android.dahua.dhplaycomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SimDevice;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PlayManagerProxy {
    static final int PLAYING = 0, STOPPED = 1, PAUSED = 2, FAILED = 4;
    /** An RTSP camera's password error, as the cloud relay reports it. */
    static final int RTSP_PASSWORD_ERROR = 7;
    /** A cloud record played with another key than the one it is encrypted with. */
    static final int CLOUD_KEY_ERROR = 11;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<Integer, WindowChannelInfo> mInfos = new HashMap<Integer, WindowChannelInfo>();
    private final Map<Integer, Stream> mStreams = new HashMap<Integer, Stream>();
    private final Map<Integer, View> mCustomViews = new HashMap<Integer, View>();
    private PlayWindow mWindow;
    private int mMaxCells;
    private IMediaPlayListener mMediaListener;
    private IOperationListener mOperationListener;
    private IPTZListener mPTZListener;
    private ITalkListener mTalkListener;
    private int mTimeout;
    private boolean mFreeze;

    /** What one window is playing. */
    static class Stream {
        int status = STOPPED;
        boolean played;
        long loginHandle;
        String source = "";
        boolean audio;
        boolean ezoom;
        boolean ptz;
        boolean fishEye;
        boolean frameMode;
        float speed = 1f;
        long begin;
        long end;
        long position;
        String recordPath;
        long recordStart;
        String talkJson;
        Runnable ticker;
    }

    /** The grid's own size, used when init is given no window count (0). */
    static final int DEFAULT_MAX_CELLS = 64;

    public void init(Context context, int maxCells, int cellsPerPage, PlayWindow window) {
        mMaxCells = maxCells > 0 ? maxCells : DEFAULT_MAX_CELLS;
        maxCells = mMaxCells;
        mWindow = window;
        window.bind(this, maxCells, cellsPerPage);
    }

    public void setRequestTimeOut(int timeout) {
        mTimeout = timeout;
    }

    public IOperationListener operationListener() {
        return mOperationListener;
    }

    public void setOnMediaPlayListener(IMediaPlayListener l) { mMediaListener = l; }

    public void setOnOperationListener(IOperationListener l) { mOperationListener = l; }

    public void setOnPTZListener(IPTZListener l) { mPTZListener = l; }

    public void setOnTalkListener(ITalkListener l) { mTalkListener = l; }

    public void addCamera(int winIndex, Camera camera) {
        stopSingle(winIndex);
        mInfos.put(winIndex, new WindowChannelInfo(winIndex, camera));
    }

    /** Puts the cameras in the windows from position 0 on, in their order. */
    public void addCameras(List<Camera> cameras) {
        for (int i = 0; i < cameras.size() && i < mMaxCells; i++) {
            addCamera(i, cameras.get(i));
        }
    }

    public void addExtandAttributeInfo(HashMap<Integer, Hashtable<String, Object>> map) {
        for (Map.Entry<Integer, Hashtable<String, Object>> e : map.entrySet()) {
            WindowChannelInfo info = mInfos.get(e.getKey());
            if (info != null) {
                info.putExtandAttributes(e.getValue());
            }
        }
    }

    public WindowChannelInfo getWindowChannelInfo(int winIndex) {
        return mInfos.get(winIndex);
    }

    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        List<WindowChannelInfo> list = new ArrayList<WindowChannelInfo>();
        for (int i = 0; i < mMaxCells; i++) {
            if (mInfos.containsKey(i)) {
                list.add(mInfos.get(i));
            }
        }
        return list;
    }

    public void removeCamera(int winIndex) {
        stopSingle(winIndex);
        mInfos.remove(winIndex);
    }

    public void removeAllCamera() {
        for (int i = 0; i < mMaxCells; i++) {
            removeCamera(i);
        }
    }

    private Stream stream(int winIndex) {
        Stream s = mStreams.get(winIndex);
        if (s == null) {
            s = new Stream();
            mStreams.put(winIndex, s);
        }
        return s;
    }

    public int status(int winIndex) {
        Stream s = mStreams.get(winIndex);
        return s == null ? STOPPED : s.status;
    }

    public void playSingle(int winIndex) {
        WindowChannelInfo info = mInfos.get(winIndex);
        if (info == null || info.cameraParam == null) {
            return;
        }
        stopSingle(winIndex);
        Stream s = stream(winIndex);
        report(winIndex, PlayStatusType.eStreamStartRequest, 0);
        int error = open(info.cameraParam, s);
        if (error != 0) {
            s.status = FAILED;
            report(winIndex, PlayStatusType.ePlayFailed, error);
            return;
        }
        s.status = PLAYING;
        s.played = true;
        report(winIndex, PlayStatusType.eStreamPlayed, 0);
        if (mMediaListener != null) {
            mMediaListener.onReceiveData(winIndex, 1024);
            if (s.end > s.begin) {
                mMediaListener.onFileTime(winIndex, s.begin, s.end);
            }
        }
        if (s.end > s.begin) {
            s.position = s.begin;
            tick(winIndex, s);
        }
    }

    private void tick(final int winIndex, final Stream s) {
        s.ticker = new Runnable() {
            @Override
            public void run() {
                if (s.ticker != this || s.status != PLAYING) {
                    return;
                }
                s.position++;
                if (s.position >= s.end) {
                    s.status = STOPPED;
                    report(winIndex, PlayStatusType.ePlayEnd, 0);
                    return;
                }
                if (mMediaListener != null) {
                    mMediaListener.onPlayerTimeAndStamp(winIndex, s.position, s.position * 1000);
                }
                mMain.postDelayed(this, (long) (1000 / s.speed));
            }
        };
        mMain.postDelayed(s.ticker, (long) (1000 / s.speed));
    }

    private void report(int winIndex, PlayStatusType type, int error) {
        if (mMediaListener != null) {
            mMediaListener.onPlayeStatusCallback(winIndex, type, error);
        }
    }

    /** Opens what the camera names; 0, or the error the device or file gave. */
    private int open(Camera camera, Stream s) {
        if (camera instanceof DirectRTCamera) {
            DirectRTCamera c = (DirectRTCamera) camera;
            int channel = c.getCameraParam().getStreamType() >= 7 ? -1 : c.getCameraParam().getChannelId();
            int error = login(c.getCameraParam().getLoginExtInfo(), channel, s, "live");
            c.getCameraParam().setLoginHandle(s.loginHandle);
            return error;
        } else if (camera instanceof DirectPBCamera) {
            DirectPBCamera c = (DirectPBCamera) camera;
            s.begin = c.getCameraParam().getStartTime();
            s.end = c.getCameraParam().getEndTime();
            return login(c.getCameraParam().getLoginExtInfo(), c.getCameraParam().getChannelId(), s, "playback");
        } else if (camera instanceof RTSPRTCamera) {
            RTSPRTCamera c = (RTSPRTCamera) camera;
            return loginBySerial(c.getCameraParam().getRtspExtInfo().getDeviceSN(), c.getCameraParam().getUserName(),
                    c.getCameraParam().getPwd(), c.getCameraParam().getRtspExtInfo().getChannelId(), s, "live");
        } else if (camera instanceof RTSPPBCamera) {
            RTSPPBCamera c = (RTSPPBCamera) camera;
            s.begin = c.getCameraParam().getRtspExtInfo().getBeginTime();
            s.end = c.getCameraParam().getRtspExtInfo().getEndTime();
            return loginBySerial(c.getCameraParam().getRtspExtInfo().getDeviceSN(), c.getCameraParam().getUserName(),
                    c.getCameraParam().getPwd(), c.getCameraParam().getRtspExtInfo().getChannelId(), s, "playback");
        } else if (camera instanceof CloudPBCamera) {
            CloudPBCamera c = (CloudPBCamera) camera;
            String path = c.getCameraParam().getM3uExtInfo() == null ? null : c.getCameraParam().getM3uExtInfo().getRecordPath();
            s.source = "cloud " + path;
            if (path == null || path.isEmpty()) {
                return 1;
            }
            // a record is encrypted with its device's record password (or its serial when none)
            String sn = c.getCameraParam().getM3uExtInfo().getDeviceSN();
            String key = Easy4IpComponentApi.instance().recordCryptKey(sn);
            return (key == null ? sn : key).equals(c.getCameraParam().getPsk()) ? 0 : CLOUD_KEY_ERROR;
        } else if (camera instanceof FileCamera) {
            File f = new File(((FileCamera) camera).getCameraParam().getFilePath());
            if (!f.isFile() || f.length() == 0) {
                return 1;
            }
            s.source = "file " + f.getName();
            long[] span = readSpan(f);
            if (span != null) {
                s.begin = span[0];
                s.end = span[1];
            }
            return 0;
        }
        return 1;
    }

    private int login(LoginExtInfo li, int channel, Stream s, String kind) {
        SimDevice device = li.getIP() != null && !li.getIP().isEmpty()
                ? SimDevice.findByAddress(li.getIP(), li.getPort()) : SimDevice.findBySerial(li.getDeviceSN());
        return openChannel(device, li.getUserName(), li.getPwd(), channel, s, kind, false);
    }

    private int loginBySerial(String sn, String user, String pwd, int channel, Stream s, String kind) {
        return openChannel(SimDevice.findBySerial(sn), user, pwd, channel, s, kind, true);
    }

    private int openChannel(SimDevice device, String user, String pwd, int channel, Stream s, String kind, boolean rtsp) {
        if (device == null) {
            return -1;
        }
        long handle = device.login(user, pwd);
        if (handle == 0) {
            return rtsp ? RTSP_PASSWORD_ERROR : INetSDK.GetLastError();
        }
        if (channel >= device.channelNames.size()) {
            SimDevice.logout(handle);
            return -1;
        }
        s.loginHandle = handle;
        s.source = kind + " " + device.serial + " channel " + channel;
        return 0;
    }

    private static long[] readSpan(File f) {
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line;
            long begin = -1, end = -1;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("begin ")) {
                    begin = Long.parseLong(line.substring(6).trim()) / 1000;
                } else if (line.startsWith("end ")) {
                    end = Long.parseLong(line.substring(4).trim()) / 1000;
                }
            }
            return begin >= 0 && end > begin ? new long[]{begin, end} : null;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    public void playCurpage() {
        int n = mWindow.getPageCellNumber();
        int start = mWindow.getCurrentPage() * n;
        for (int i = start; i < start + n && i < mMaxCells; i++) {
            playSingle(i);
        }
    }

    public void stopSingle(int winIndex) {
        Stream s = mStreams.get(winIndex);
        if (s == null) {
            return;
        }
        stopRecord(winIndex);
        s.ticker = null;
        WindowChannelInfo info = mInfos.get(winIndex);
        if (info != null && info.cameraParam instanceof DirectRTCamera) {
            ((DirectRTCamera) info.cameraParam).getCameraParam().setLoginHandle(0);
        }
        if (s.loginHandle != 0) {
            SimDevice.logout(s.loginHandle);
            s.loginHandle = 0;
        }
        s.status = STOPPED;
        s.played = false;
        s.audio = false;
        s.speed = 1f;
        s.begin = s.end = 0;
    }

    public void stopAll() {
        for (int i = 0; i < mMaxCells; i++) {
            stopSingle(i);
        }
    }

    public void pause(int winIndex) {
        Stream s = mStreams.get(winIndex);
        if (s != null && s.status == PLAYING) {
            s.status = PAUSED;
        }
    }

    /** 1 when the window was paused and plays again. */
    public int resume(int winIndex) {
        Stream s = mStreams.get(winIndex);
        if (s == null || s.status != PAUSED) {
            return 0;
        }
        s.status = PLAYING;
        if (s.end > s.begin) {
            tick(winIndex, s);
        }
        return 1;
    }

    /** offset: the time to play from, in seconds since 1970. */
    public void seekByTime(int winIndex, long offset) {
        Stream s = mStreams.get(winIndex);
        if (s != null && s.end > s.begin && offset >= s.begin && offset < s.end) {
            s.position = offset;
        }
    }

    public boolean isStreamPlayed(int winIndex) {
        Stream s = mStreams.get(winIndex);
        return s != null && s.played;
    }

    public void setStreamPlayed(int winIndex, boolean played) {
        stream(winIndex).played = played;
    }

    public boolean isPause(int winIndex) {
        return status(winIndex) == PAUSED;
    }

    /** Writes a JPEG of the window at path; 0, or -1 when it plays nothing or can't write. */
    public int snapShot(int winIndex, String path, boolean isSync) {
        Stream s = mStreams.get(winIndex);
        if (s == null || (s.status != PLAYING && s.status != PAUSED)) {
            return -1;
        }
        return writeJpeg(new File(path), s.source) ? 0 : -1;
    }

    private static boolean writeJpeg(File file, String source) {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 40 + (source.hashCode() & 0x7f), 80));
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Records what the window plays to paths[0] (and a picture of it to paths[1]); 0, or -1 when
     * it plays nothing or the file can't be written.
     */
    public int startRecord(int winIndex, String[] paths, int type) {
        Stream s = mStreams.get(winIndex);
        if (s == null || s.status != PLAYING || s.recordPath != null) {
            return -1;
        }
        File file = new File(paths[0]);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        s.recordStart = System.currentTimeMillis();
        try (FileWriter w = new FileWriter(file)) {
            w.write("record " + (type == 0 ? "dav" : "mp4") + "\n" + s.source + "\nbegin " + s.recordStart + "\n");
        } catch (IOException e) {
            return -1;
        }
        if (paths.length > 1 && paths[1] != null) {
            writeJpeg(new File(paths[1]), s.source);
        }
        s.recordPath = paths[0];
        return 0;
    }

    public boolean isRecording(int winIndex) {
        Stream s = mStreams.get(winIndex);
        return s != null && s.recordPath != null;
    }

    public void stopRecord(int winIndex) {
        Stream s = mStreams.get(winIndex);
        if (s == null || s.recordPath == null) {
            return;
        }
        try (FileWriter w = new FileWriter(s.recordPath, true)) {
            w.write("end " + Math.max(System.currentTimeMillis(), s.recordStart + 1000) + "\n");
        } catch (IOException e) {
            // the record keeps what was written
        }
        s.recordPath = null;
    }

    public void openAudio(int winIndex) {
        if (status(winIndex) == PLAYING) {
            stream(winIndex).audio = true;
        }
    }

    public void closeAudio(int winIndex) {
        Stream s = mStreams.get(winIndex);
        if (s != null) {
            s.audio = false;
        }
    }

    public void closeAllAudio() {
        for (Stream s : mStreams.values()) {
            s.audio = false;
        }
    }

    public boolean isOpenAudio(int winIndex) {
        Stream s = mStreams.get(winIndex);
        return s != null && s.audio;
    }

    public void setEZoomEnable(int winIndex, boolean enable) { stream(winIndex).ezoom = enable; }

    /** A plain renderer can't unwarp a fisheye picture. */
    public boolean enableFishEye(int winIndex) { return false; }

    public void disableFishEye(int winIndex) { stream(winIndex).fishEye = false; }

    public void startFishEye(int winIndex, float x, float y) { }

    public void doingFishEye(int winIndex, float x, float y) { }

    public void endFisEye(int winIndex) { }

    public void setPTZEnable(int winIndex, boolean enable) { stream(winIndex).ptz = enable; }

    public void maximizeWindow(int winIndex) { mWindow.maximizeWindow(winIndex); }

    public void resumeWindow(int winIndex) { mWindow.resumeWindow(winIndex); }

    public void setSplitMode(int page, int cellsPerPage) { mWindow.setSplitMode(cellsPerPage); }

    public int getSpliteMode() { return mWindow.getSplitMode(); }

    public int getSelectedWindowIndex() { return mWindow.getSelectedWindowIndex(); }

    public void setSelectWindow(int winIndex) { mWindow.setSelected(winIndex); }

    public int getWindowIndexByPosition(int pos) { return pos; }

    public int getCurrentPage() { return mWindow.getCurrentPage(); }

    public int getPageCellNumber() { return mWindow.getPageCellNumber(); }

    public int getPageCount() { return mWindow.getPageCount(); }

    public float getPlaySpeed(int winIndex) { return stream(winIndex).speed; }

    public void setPlaySpeed(int winIndex, float speed) { stream(winIndex).speed = speed; }

    public void setFrameMode(int winIndex, boolean frameMode) { stream(winIndex).frameMode = frameMode; }

    public void startTalk(int winIndex, AudioBaseTalk talk) { stream(winIndex).talkJson = talk.toJsonString(); }

    public boolean isTalking(int winIndex) { return stream(winIndex).talkJson != null; }

    public void stopTalk(int winIndex) { stream(winIndex).talkJson = null; }

    public void setCustomView(int winIndex, View view, int... rules) {
        mCustomViews.put(winIndex, view);
        mWindow.placeCustomView(winIndex, view, rules);
    }

    public Object getCustomView(int winIndex) { return mCustomViews.get(winIndex); }

    public void releaseCutomView(int winIndex) {
        View v = mCustomViews.remove(winIndex);
        if (v != null) {
            mWindow.removeCustomView(winIndex, v);
        }
    }

    public void showCustomView(int winIndex) {
        View v = mCustomViews.get(winIndex);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void hideCutomView(int winIndex) {
        View v = mCustomViews.get(winIndex);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    public void setFreezeMode(boolean freeze) { mFreeze = freeze; }

    public void unitPlayManager() {
        stopAll();
        mInfos.clear();
        mCustomViews.clear();
    }
}
