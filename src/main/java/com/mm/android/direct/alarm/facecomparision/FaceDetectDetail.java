/*
 * Shows the details of one face-comparison alarm, passed as a "msg" string extra whose fields are
 * separated by "::". setUiInfo splits the message, fills the text fields by position, looks up the
 * device and starts a RemoteDownLoadTask for three pictures behind a progress dialog. The task
 * reports back through OnRemoteDownLoadResult, which hides the dialog, shows each picture or a
 * placeholder, and collects the downloaded files in paths. Tapping a downloaded picture opens
 * ImageActivity over the whole paths list at that picture's position. When the activity is opened
 * from a notification, the message is marked read and saved back to the "pushMessage" preferences.
 */
package com.mm.android.direct.alarm.facecomparision;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.cctv.localfile.ImageActivity;
import com.mm.android.direct.cctv.push.PushFragment;
import com.mm.android.direct.cctv.push.RemoteDownLoadTask;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.io.File;
import java.util.ArrayList;

public class FaceDetectDetail extends BaseActivity implements RemoteDownLoadTask.RemoteDownLoadResult {

    private ImageView dataBasePic;
    private ImageView capturePic;
    private ImageView oriCapPic;
    private TextView deviceName;
    private TextView similarity;
    private TextView dataBaseName;
    private TextView time;
    private TextView oriLossText;
    private TextView personName;

    /**
     * These are the positions in paths of the capture, database and original pictures. A value of
     * -1 means that picture did not download, and its click handler then does nothing.
     */
    private int capIndex = -1;
    private int dataBaseIndex = -1;
    private int oriIndex = -1;

    /**
     * The list is created on the first successful download. If no download succeeds it stays null,
     * but every index then stays -1, so no click handler passes it on.
     */
    private ArrayList<String> paths;
    private Device mDevice;
    private int alarmKey = -1;
    /**
     * True when the message carries no original-picture reference. A missing original is then
     * neither shown as a placeholder nor counted as an error.
     */
    private boolean OriLoss = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_detect_detail);
        initUi();
        setUiInfo();
    }

    private void initUi() {
        View back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_back_btn_s);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(getString(com.mm.android.playmodule.R.string.push_detail));
        dataBasePic = (ImageView) findViewById(R.id.dataBase_pic);
        capturePic = (ImageView) findViewById(R.id.capture_pic);
        deviceName = (TextView) findViewById(R.id.device_name);
        similarity = (TextView) findViewById(R.id.similarity);
        dataBaseName = (TextView) findViewById(R.id.database_name);
        time = (TextView) findViewById(com.mm.logic.R.id.time);
        oriLossText = (TextView) findViewById(R.id.ori_loss);
        oriCapPic = (ImageView) findViewById(R.id.original_pic);
        personName = (TextView) findViewById(R.id.person_name);
        // All three picture handlers pass the same full list, so the viewer starts at the tapped
        // picture and can page through all downloaded ones.
        capturePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(capIndex != -1){
                    Intent i = new Intent();
                    i.putExtra("index", capIndex);
                    i.putExtra("paths", paths);
                    i.setClass(FaceDetectDetail.this, ImageActivity.class);
                    FaceDetectDetail.this.startActivityForResult(i, 0);
                    FaceDetectDetail.this.overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
                }
            }
        });

        dataBasePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataBaseIndex != -1){
                    Intent i = new Intent();
                    i.putExtra("index", dataBaseIndex);
                    i.putExtra("paths", paths);
                    i.setClass(FaceDetectDetail.this, ImageActivity.class);
                    FaceDetectDetail.this.startActivityForResult(i, 0);
                    FaceDetectDetail.this.overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
                }
            }
        });

        oriCapPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oriIndex != -1){
                    Intent i = new Intent();
                    i.putExtra("index", oriIndex);
                    i.putExtra("paths", paths);
                    i.setClass(FaceDetectDetail.this, ImageActivity.class);
                    FaceDetectDetail.this.startActivityForResult(i, 0);
                    FaceDetectDetail.this.overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
                }
            }
        });
    }

    private void setUiInfo() {
        String message = getIntent().getStringExtra("msg");
        // Fields are read by position: 1 device id, 2 channel number, 4 time, 7 alarm key, 8
        // database name, 9 similarity, 10 to 12 download arguments, 13 person name and 14 device
        // name. The finally block reads indexes up to 13 outside the catch, so the message needs
        // at least 14 fields.
        String[] pushMsg = message.split("::");
        // A bad number here is caught, so only the device name line is skipped; the finally block
        // still fills the rest of the fields and starts the download.
        try {
            alarmKey = Integer.parseInt(pushMsg[7]);
            int deviceId = Integer.valueOf(pushMsg[1]);
            int channelNum = Integer.valueOf(pushMsg[2]);
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(deviceId, channelNum);//通道号
            // The device name text is set only when the device id and channel number match a
            // stored channel.
            if(channel != null ){
                deviceName.setText(getString(com.mm.android.playmodule.R.string.capture_device) + " " + pushMsg[14]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Keeps the text after the first '-'. With no '-', indexOf gives -1 and the whole
            // field is kept. For example, "a-b-c" becomes "b-c".
            String pushTime = pushMsg[4].substring((pushMsg[4].indexOf("-")+1));
            time.setText(getString(com.mm.android.playmodule.R.string.capture_time) + " " + pushTime);
            dataBaseName.setText(getString(com.mm.android.playmodule.R.string.dataBase_pic) + " " + pushMsg[8]);
            similarity.setText(getString(com.mm.android.playmodule.R.string.similarity) + " " + pushMsg[9]  + "%");
            personName.setText(getString(com.mm.android.playmodule.R.string.person_name) + " " + pushMsg[13]);

            //显示照片
            try {
                // deviceId is local to the try block, so the id is parsed again here; if it is not
                // a number, mDevice keeps its previous value when it is handed to the task.
                mDevice = DeviceManager.instance().getDeviceByID(Integer.valueOf(pushMsg[1]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The dialog is dismissed by hindProgressDialog in OnRemoteDownLoadResult.
            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);

            // An empty or literal "null" field 12 means the alarm has no original picture, so the
            // placeholder text replaces that image view and OriLoss is set.
            if(!pushMsg[12].isEmpty() && !(pushMsg[12].equals("null"))){
                oriLossText.setVisibility(View.GONE);
                oriCapPic.setVisibility(View.VISIBLE);
                OriLoss = false;
            }else{
                oriLossText.setVisibility(View.VISIBLE);
                oriCapPic.setVisibility(View.GONE);
                OriLoss = true;
            }
            RemoteDownLoadTask remoteDownLoadTask = new RemoteDownLoadTask(mDevice, alarmKey, pushMsg[10], pushMsg[11], pushMsg[12], pushMsg[4], this);
            remoteDownLoadTask.execute(new String[0]);
        }
        //保存已读
        boolean isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        if(isFromNotification){
            SharedPreferences sp = getSharedPreferences("pushMessage", 0);
            String strPushId = pushMsg[7];
            PushFragment.markRead(pushMsg);
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < pushMsg.length; i ++){
                sb.append(pushMsg[i]).append("::");
            }
            // Drops the final "::" added by the loop, so the rejoined string uses the same
            // separators as the split input.
            sb.delete((sb.length()-2), sb.length());
            String newMsg = sb.toString();
            SharedPreferences.Editor edit = sp.edit();
            // The message is stored under its alarm key, field 7, so saving the same alarm again
            // overwrites the earlier entry.
            edit.putString(strPushId, newMsg);
            edit.commit();
        }

    }

    /**
     * Reads the default display's width in pixels into a fresh DisplayMetrics.
     */
    private int getScreenWidthPixels(Activity context) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    @Override
    public void OnRemoteDownLoadResult(int cap_recode, int dataBase_recode, int oriCap_recode, String cap, String dataBase, String oriCap) {
        hindProgressDialog();
        if(cap_recode == 0 && cap != null){
            capturePic.setImageURI(Uri.fromFile(new File(cap)));
            if(paths == null){
                paths = new ArrayList<String>();
            }
            paths.add(cap);
            capIndex = paths.size() - 1;
        }else{
            capturePic.setImageResource(com.mm.android.playmodule.R.drawable.alarm_body_no_picture_n);
        }
        if(dataBase_recode == 0 && dataBase != null){
            dataBasePic.setImageURI(Uri.fromFile(new File(dataBase)));
            if(paths == null){
                paths = new ArrayList<String>();
            }
            paths.add(dataBase);
            dataBaseIndex = paths.size() - 1;
        }else{
            dataBasePic.setImageResource(com.mm.android.playmodule.R.drawable.alarm_body_no_picture_n);
        }
        if(oriCap_recode == 0 && oriCap != null){
            oriCapPic.setImageURI(Uri.fromFile(new File(oriCap)));
            if(paths == null){
                paths = new ArrayList<String>();
            }
            paths.add(oriCap);
            oriIndex = paths.size() - 1;
        }else{
            // The placeholder and margins are set only when an original was expected, since with
            // OriLoss the view is already hidden. setMargins takes pixels, so 45, 10, 45 and 5 do
            // not scale with screen density.
            if(!OriLoss) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) oriCapPic
                        .getLayoutParams();
                linearLayoutParams.setMargins(45,10,45,5);
                oriCapPic.setImageResource(com.mm.android.playmodule.R.drawable.alarm_body_no_picture_n);
            }
        }
        // The error toast is skipped only when the capture and database pictures both succeeded
        // and the original either succeeded or was never expected; any other outcome shows it
        // once.
        if(cap_recode == 0 && dataBase_recode == 0 && ( oriCap_recode == 0 || OriLoss ))
            return;
        showToast(getString(com.mm.android.playmodule.R.string.device_soft_ap_step7_confirm_error_tips1) , Toast.LENGTH_SHORT);

    }
}
