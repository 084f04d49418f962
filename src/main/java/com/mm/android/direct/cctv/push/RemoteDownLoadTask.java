package com.mm.android.direct.cctv.push;

import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

import java.io.File;

/**
 * Fetches the three pictures of a face alarm from the device (the capture, the database picture
 * and the original capture) into snapshot/faceComparision, named by the alarm time's digits, the
 * alarm key and the kind ("capture", "dataBase", "oriCap"), as the push list deletes them. Each
 * gets 0 and its local path, or an error and null; a picture the alarm has none of ("" or "null")
 * is -1.
 */
public class RemoteDownLoadTask extends BaseTask {

    public interface RemoteDownLoadResult {
        void OnRemoteDownLoadResult(int captureResult, int dataBaseResult, int oriCapResult,
                                    String capturePath, String dataBasePath, String oriCapPath);
    }

    private static final String IMAGEPATH = Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision";

    private final String[] mRemotePaths;
    private final String[] mLocalPaths = new String[3];
    private final int[] mResults = {-1, -1, -1};
    private final RemoteDownLoadResult mListener;

    public RemoteDownLoadTask(Device device, int alarmKey, String capturePath, String dataBasePath, String oriCapPath,
                              String alarmTime, RemoteDownLoadResult listener) {
        mLoginDevice = device;
        mListener = listener;
        mRemotePaths = new String[]{capturePath, dataBasePath, oriCapPath};
        String name = IMAGEPATH + "/" + alarmTime.replace(" ", "").replace(":", "").replace("-", "") + alarmKey;
        mLocalPaths[0] = name + "capture.jpg";
        mLocalPaths[1] = name + "dataBase.jpg";
        mLocalPaths[2] = name + "oriCap.jpg";
    }

    @Override
    protected Integer doInBackground(String... params) {
        // no device (its id in the message is not a number, or it was deleted): every picture fails
        return mLoginDevice == null ? Integer.valueOf(-1) : super.doInBackground(params);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        new File(IMAGEPATH).mkdirs();
        for (int i = 0; i < 3; i++) {
            if (mRemotePaths[i] == null || mRemotePaths[i].isEmpty() || "null".equals(mRemotePaths[i])) {
                continue;
            }
            if (new File(mLocalPaths[i]).exists()) {
                mResults[i] = 0;
                continue;
            }
            SDK_IN_DOWNLOAD_REMOTE_FILE in = new SDK_IN_DOWNLOAD_REMOTE_FILE();
            in.pszFileName = mRemotePaths[i];
            in.pszFileDst = mLocalPaths[i];
            if (INetSDK.DownloadRemoteFile(loginHandle.handle, in, new SDK_OUT_DOWNLOAD_REMOTE_FILE(), 20000)) {
                mResults[i] = 0;
            } else {
                mResults[i] = INetSDK.GetLastError();
                new File(mLocalPaths[i]).delete();
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener == null) {
            return;
        }
        if (result != 0) {
            // the device could not be reached: every picture fails with the login error
            mListener.OnRemoteDownLoadResult(result, result, result, null, null, null);
            return;
        }
        mListener.OnRemoteDownLoadResult(mResults[0], mResults[1], mResults[2],
                mResults[0] == 0 ? mLocalPaths[0] : null,
                mResults[1] == 0 ? mLocalPaths[1] : null,
                mResults[2] == 0 ? mLocalPaths[2] : null);
    }
}
