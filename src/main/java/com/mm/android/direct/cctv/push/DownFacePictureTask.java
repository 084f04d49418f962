/*
 * Runs as a background task. doInBackground returns early when the thumbnail exists or there is no
 * device, and otherwise defers to BaseTask. doTask searches the channel's pictures in a time
 * window, downloads the first match and writes a scaled thumbnail from it. onPostExecute shows the
 * thumbnail only on an ImageView still tagged for this message, and reports the result code to the
 * listener in every case.
 */
package com.mm.android.direct.cctv.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_OUT_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.base.BaseTask;
import com.mm.db.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fetches the face picture of a face detection push from the device: the first picture the
 * channel took within the given seconds around the alarm time is saved at facePicPath, with a
 * 64x64 thumbnail at facePicThumbPath, which the row's image shows if it still carries the tag.
 * Reports 0 when fetched, -1 when the thumbnail was there already, else the error (-2: no picture
 * to be had).
 */
public class DownFacePictureTask extends BaseTask {

    public interface OnDownLoadFacePicListener {
        void OnDownLoadFacePic(int result, String facePicPath, String facePicThumbPath);
    }

    /**
     * Used both as the query's nMediaType and as the type argument of the find calls.
     */
    private static final int MEDIA_TYPE_PICTURE = 1;
    private static final int THUMB_SIZE = 64;
    /** no picture could be had (bad time, none decodable, nothing to fetch from) */
    private static final int NO_PICTURE = -2;

    private final int mSeconds;
    private final ImageView mImageView;
    private final int mChannel;
    private final String mTag;
    private final String mBasePath;
    private final String mFacePicPath;
    private final String mFacePicThumbPath;
    private final String mAlarmTime;
    private final OnDownLoadFacePicListener mListener;

    public DownFacePictureTask(int seconds, ImageView imageView, Device device, int channel, String tag, String basePath,
                               String facePicPath, String facePicThumbPath, String alarmTime, OnDownLoadFacePicListener listener) {
        mSeconds = seconds;
        mImageView = imageView;
        mLoginDevice = device;
        mChannel = channel;
        mTag = tag;
        mBasePath = basePath;
        mFacePicPath = facePicPath;
        mFacePicThumbPath = facePicThumbPath;
        mAlarmTime = alarmTime;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The thumbnail is written last, so its presence means an earlier run got through; -1
        // skips the network work and leaves the image as it is.
        if (new File(mFacePicThumbPath).exists()) {
            return -1;
        }
        if (mLoginDevice == null) {
            // a cloud camera's message: no local device to fetch from
            return NO_PICTURE;
        }
        return super.doInBackground(params);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        Date date;
        try {
            // Parsed in the phone's default time zone; text not in this pattern ends the task with
            // NO_PICTURE.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mAlarmTime);
        } catch (ParseException e) {
            return NO_PICTURE;
        }
        NET_IN_MEDIA_QUERY_FILE in = new NET_IN_MEDIA_QUERY_FILE();
        in.nChannelID = mChannel;
        in.nMediaType = MEDIA_TYPE_PICTURE;
        // A window of mSeconds either side of the alarm: with 10 seconds and an alarm at 12:00:05,
        // the search runs from 11:59:55 to 12:00:15.
        in.stuStartTime = netTime(date, -mSeconds);
        in.stuEndTime = netTime(date, mSeconds);
        long find = INetSDK.FindFileEx(loginHandle.handle, MEDIA_TYPE_PICTURE, in, 5000);
        if (find == 0) {
            return INetSDK.GetLastError();
        }
        // A one-element array leaves room for a single result, so only the first picture found is
        // used.
        NET_OUT_MEDIA_QUERY_FILE[] out = {new NET_OUT_MEDIA_QUERY_FILE()};
        int count = INetSDK.FindNextFileEx(find, MEDIA_TYPE_PICTURE, out, 5000);
        // The find handle is closed before the count is checked, so it is released on both
        // outcomes.
        INetSDK.FindCloseEx(find);
        if (count <= 0) {
            return INetSDK.GetLastError();
        }
        new File(mBasePath).mkdirs();
        SDK_IN_DOWNLOAD_REMOTE_FILE download = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        download.pszFileName = out[0].szFilePath;
        download.pszFileDst = mFacePicPath;
        if (!INetSDK.DownloadRemoteFile(loginHandle.handle, download, new SDK_OUT_DOWNLOAD_REMOTE_FILE(), 10000)) {
            // A failed download may leave a partial file; deleting it keeps a broken picture from
            // staying at facePicPath.
            new File(mFacePicPath).delete();
            return INetSDK.GetLastError();
        }
        Bitmap picture = BitmapFactory.decodeFile(mFacePicPath);
        // A picture that will not decode stays on disk, but no thumbnail is written, so a later
        // run tries again.
        if (picture == null) {
            return NO_PICTURE;
        }
        // Scaled to 64x64 whatever its shape, without filtering.
        Bitmap thumb = Bitmap.createScaledBitmap(picture, THUMB_SIZE, THUMB_SIZE, false);
        try (FileOutputStream os = new FileOutputStream(mFacePicThumbPath)) {
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return NO_PICTURE;
        }
        return 0;
    }

    private static NET_TIME netTime(Date date, int offsetSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, offsetSeconds);
        NET_TIME time = new NET_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, NET_TIME months from 1.
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The tag check keeps a recycled row, now showing another message, from getting this
        // picture.
        if (result == 0 && mImageView != null && mTag.equals(mImageView.getTag())) {
            Bitmap thumb = BitmapFactory.decodeFile(mFacePicThumbPath);
            if (thumb != null) {
                mImageView.setImageBitmap(thumb);
            }
        }
        if (mListener != null) {
            mListener.OnDownLoadFacePic(result, mFacePicPath, mFacePicThumbPath);
        }
    }
}
