/*
 * Shows the large image of a pushed perimeter alarm and lets the user move on to the push events
 * screen. onCreate reads the "msg" extra into two image paths and a device looked up by id. Only
 * when that device is found does it show the big image, either from a local cache or through a
 * download whose callback fills the view later. The three bottom buttons reopen
 * PushEventsTabActivity with the same extras and then close this screen.
 */
package com.mm.android.direct.cctv.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.commonmodule.download.DownloadDeviceFileTask;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.io.File;

public class PerimeterDetailActivity extends BaseActivity implements View.OnClickListener, DownloadDeviceFileTask.DownloadCallback{
    /**
     * Cache folder for downloaded images; getLocalPath appends a file name to it.
     */
    private final String DIR = Environment.getExternalStorageDirectory().getPath() + "/snapshot/perimeter/";
    private String smallPath;
    private String bigPath;
    private ImageView bigImg;
    /**
     * Set in onDestroy so that a download finishing after the screen is gone leaves the view
     * alone.
     */
    private boolean isDestroy;
    private Device device;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perimeter_detail_layout);
        // initUI has to run before getImage because getImage writes into bigImg, which initUI
        // assigns.
        initUI();
        setupData();
        // Without a device known to DeviceManager there is no source to download from, so the
        // image area stays empty.
        if(device != null){
            getImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    // The message fields are separated by "::": [1] device id, [11] small image, [12] big image
    private void setupData(){
        // The extra must hold at least 13 fields with a numeric field 1; otherwise the index
        // lookup or parseInt throws here.
        String msg = getIntent().getStringExtra("msg");
        smallPath = msg.split("::")[11];
        bigPath = msg.split("::")[12];
        int did = Integer.parseInt(msg.split("::")[1]);
        device = DeviceManager.instance().getDeviceByID(did);
        
    }

    private void initUI() {
        View back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_back_btn_s);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(getString(R.string.push_detail));
        findViewById(R.id.playback).setOnClickListener(this);
        findViewById(R.id.picture).setOnClickListener(this);
        findViewById(R.id.live).setOnClickListener(this);
        bigImg = (ImageView) findViewById(R.id.big_img);
    }

    private void getImage() {
        // An empty path, or the literal text "null", means the alarm carries no big image.
        if(bigPath == null || bigPath.equals("") || bigPath.equals("null")){
            return;
        }
        String bigLocalPath = getLocalPath(bigPath);
        File bigFile = new File(bigLocalPath);
        // A file cached by an earlier visit is shown without downloading again.
        if (bigFile.exists()) {
            bigImg.setImageURI(Uri.fromFile(bigFile));
        } else {
            new DownloadDeviceFileTask(device, bigPath, this).execute("");
        }
    }
    
    /**
     * Takes the last path segment and strips ".jpg", e.g. "snap/ch1/pic01.jpg" becomes DIR +
     * "pic01", so remote paths ending in the same name share one cache file.
     */
    private String getLocalPath(String path){
        String[] sp = path.split("/");
        String name = sp[sp.length - 1].replace(".jpg", "");
        return DIR + name;
    }

    @Override
    public void downloadResult(int result, String localPath, String downloadPath) {
        if (isDestroy) {
            return;
        }
        // Any non-zero result counts as a failed download.
        if (result != 0) {
            showToast(R.string.download_image_error, Toast.LENGTH_SHORT);
        } else {
            // The returned path is compared with == against the fields, so it matches only when
            // the task hands back the same String object that getImage passed in as bigPath.
            if (downloadPath != smallPath && downloadPath == bigPath) {
                File file = new File(localPath);
                if (file.exists()) {
                    bigImg.setImageURI(Uri.fromFile(file));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Any other view id keeps the default type 0, the same value as playback.
        int type = 0;
        switch (view.getId()) {
            case R.id.playback:
                type = 0;
                break;
            case R.id.picture:
                type = 1;
                break;
            case R.id.live:
                type = 2;
                break;
            default:
                break;
        }
        Intent intent = new Intent();
        intent.putExtra("msg", getIntent().getStringExtra("msg"));
        intent.putExtra("pushType", type);
        intent.putExtra("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
        intent.setClass(this, PushEventsTabActivity.class);
        startActivity(intent);
        // Closing here means Back from the events screen skips this detail screen.
        finish();
    }
}
