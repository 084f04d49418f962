/*
 * Downloads one file from a logged-in device into a local snapshot folder and hands the error
 * code, local path and remote path to a callback. The constructor derives the local path from the
 * remote file name and makes sure the folder exists. doTask creates an empty target file, asks the
 * SDK to download into it, and deletes the target again if the download fails.
 */
package com.mm.buss.commonmodule.download;

import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

import java.io.File;

/**
 * 下载远程设备中的文件
 */
public class DownloadDeviceFileTask extends BaseTask {

    private DownloadCallback callback;

    private String localPath;

    private String filePath;

    /**
     * Evaluated per instance from the external storage root, with a trailing slash so a file name
     * can be appended directly.
     */
    private final String DIR = Environment.getExternalStorageDirectory().getPath() + "/snapshot/perimeter/";



    public DownloadDeviceFileTask(Device device,String filePath, DownloadCallback callback) {
        this.filePath = filePath;
        this.callback = callback;
        this.mLoginDevice = device;
        String[] sp = filePath.split("/");
        // Takes the last path segment and removes every ".jpg" in it, e.g. "/a/b/pic01.jpg"
        // becomes DIR + "pic01", with no extension.
        localPath = DIR+sp[sp.length-1].replace(".jpg","");

        File file = new File(DIR);
        if(!file.exists()){
            // mkdirs creates every missing directory level, and its result is not checked.
            file.mkdirs();
        }
    }


    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        SDK_IN_DOWNLOAD_REMOTE_FILE inDFile = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        SDK_OUT_DOWNLOAD_REMOTE_FILE outDFile = new SDK_OUT_DOWNLOAD_REMOTE_FILE();

        inDFile.pszFileDst = new String(localPath); // 文件的保存路径
        inDFile.pszFileName = new String(filePath); // pszFileName：文件名称；比如抓图记录查询接口 CLIENT_QueryDeviceLog
                                                    // 中返回的 szFileName 字段。
        File dest = new File(localPath);
        if (!dest.exists()) {
            try {
                dest.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean bRet = INetSDK.DownloadRemoteFile(loginHandle.handle, inDFile, outDFile, 20000);
        // Returns 0 on success; otherwise it returns the SDK's last error code, which the callback
        // receives as error.
        if (bRet) {
            return 0;
        } else {
            File file = new File(localPath);

            file.delete();
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (callback != null) {
            callback.downloadResult(integer, localPath,filePath);
        }
    }

    public interface DownloadCallback {
        void downloadResult(int error, String file,String filePath);
    }
}
