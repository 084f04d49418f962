/*
 * Shows the details of a face-detection or face-comparison push alarm whose fields arrive as one
 * "::"-separated string in the "msg" intent extra. setUiInfo reads fields by position, fills the
 * views and starts a RemoteDownLoadTask, which reports back through OnRemoteDownLoadResult with up
 * to three image paths. Each downloaded path is appended to the shared paths list, and its index
 * is recorded so that tapping a picture opens ImageActivity at that image. When opened from a
 * notification, the message is marked read and written back to SharedPreferences. The bottom
 * buttons either forward to PushEventsTabActivity or show a dialog describing the face attributes.
 */
package com.mm.android.direct.alarm.facecomparision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cctv.localfile.ImageActivity;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.cctv.push.PushFragment;
import com.mm.android.direct.cctv.push.RemoteDownLoadTask;
import com.mm.android.direct.cctv.push.RemoteDownLoadTask.RemoteDownLoadResult;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.io.File;
import java.util.ArrayList;

public class FaceDetectStrangerDetail extends BaseActivity implements OnClickListener,RemoteDownLoadResult{

	private ImageView dataBasePic,capturePic,oriCapPic,fd_pic;
	private TextView personName,deviceName,personAge,state,similarity,time,title;
	/**
	 * Each index points into paths, and -1 means that image was not downloaded. The click handlers
	 * only open the viewer when the index is not -1. alarmKey stays -1 if field 7 fails to parse.
	 */
	private int capIndex=-1,dataBaseIndex=-1,oriIndex=-1,alarmKey = -1;
	private Device mDevice = null;
	/**
	 * Created on the first successful download. Positions depend on which downloads succeeded: if
	 * only the database and original images arrive, dataBaseIndex is 0 and oriIndex is 1.
	 */
	private ArrayList<String> paths;
	private View personInfo,fc_pic;
	/**
	 * OriLoss is set true when field 12 is empty or the text "null".
	 */
	private boolean isFaceDetection, OriLoss = false;
	private ImageView man;
	private View glasses, smile, mask, beard;
	private Dialog mFaceResultIntro;
	/**
	 * The raw message is kept so that initFaceResultIntroView can split it again for the dialog.
	 */
	private String message;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.face_detect_stranger_detail);
    	// initUi has to run first, because setUiInfo writes into the view fields it looks up.
    	initUi();
    	setUiInfo();
    }

    private void initUi() {
    	View back = findViewById(R.id.title_left_image);
		back.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_back_btn_s);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title_center);
		title.setText(getString(com.mm.android.playmodule.R.string.push_detail));
    	dataBasePic = (ImageView) findViewById(R.id.dataBase_pic);
    	capturePic = (ImageView) findViewById(R.id.capture_pic);
    	deviceName = (TextView) findViewById(R.id.device_name);
    	state = (TextView) findViewById(R.id.state);
    	similarity = (TextView) findViewById(R.id.similarity);
    	time = (TextView) findViewById(com.mm.logic.R.id.time);
    	oriCapPic = (ImageView) findViewById(R.id.original_pic);
    	personName = (TextView) findViewById(R.id.person_name);
    	personAge = (TextView) findViewById(R.id.person_age);
    	
    	man = (ImageView) findViewById(R.id.activity_face_detect_man);
    	glasses = findViewById(R.id.activity_face_detect_glasses);
    	smile = findViewById(R.id.activity_face_detect_smile);
    	mask = findViewById(R.id.activity_face_detect_mask);
    	beard = findViewById(R.id.activity_face_detect_beard);
    	
    	personInfo = findViewById(R.id.person_info);
    	fc_pic = findViewById(R.id.fc_pic);
    	fd_pic = (ImageView) findViewById(R.id.fd_pic);
    	
    	capturePic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (capIndex != -1) {
					Intent i = new Intent();
					i.putExtra("index", capIndex);
					// The whole list is passed, so the viewer starts at the tapped image and can
					// reach the other downloaded ones.
					i.putExtra("paths", paths);
					i.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
					startActivityForResult(i, 0);
					overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
				}
			}
		});
    	dataBasePic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dataBaseIndex != -1) {
					Intent i = new Intent();
					i.putExtra("index", dataBaseIndex);
					i.putExtra("paths", paths);
					i.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
					startActivityForResult(i, 0);
					overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
				}
			}
		});
    	oriCapPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (oriIndex != -1) {
					Intent i = new Intent();
					i.putExtra("index", oriIndex);
					i.putExtra("paths", paths);
					i.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
					startActivityForResult(i, 0);
					overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right, com.mm.android.playmodule.R.anim.activity_left);
				}
			}
		});
    	findViewById(R.id.playback).setOnClickListener(this);
    	findViewById(R.id.picture).setOnClickListener(this);
    	findViewById(R.id.live).setOnClickListener(this);
    	findViewById(R.id.face_detect_result).setOnClickListener(this);
    }

	private void setUiInfo() {
		isFaceDetection = getIntent().getBooleanExtra("FaceDetection", false);
		message = getIntent().getStringExtra("msg");
		// The code reads up to pushMsg[23], so the message must split into at least 24 fields.
		// String.split drops trailing empty fields, so empty last fields shorten the array.
		String[] pushMsg = message.split("::");
		title.setText(isFaceDetection ? getString(com.mm.android.playmodule.R.string.push_type_face_detection) : getString(com.mm.android.playmodule.R.string.push_type_face_comparison));
		personInfo.setVisibility(isFaceDetection ? View.GONE : View.VISIBLE);
		fc_pic.setVisibility(isFaceDetection ? View.GONE : View.VISIBLE);
		fd_pic.setVisibility(isFaceDetection ? View.VISIBLE : View.GONE);
		
		// Any gender value other than "man", ignoring case, shows the woman icon. The alpha set
		// further down dims the icon when the value is empty or "null".
		man.setImageResource("man".equalsIgnoreCase(pushMsg[18]) ? R.drawable.message_body_face_contrast_man_n : R.drawable.message_body_face_contrast_woman_n);
		glasses.setAlpha("WearGlasses".equalsIgnoreCase(pushMsg[20]) ? 1.0f : 0.25f);
		smile.setAlpha("Smile".equalsIgnoreCase(pushMsg[21]) ? 1.0f : 0.25f);
		// For mask and beard, only the value "2" counts as present. Otherwise the icon is drawn at
		// 0.25 alpha.
		mask.setAlpha("2".equals(pushMsg[22]) ? 1.0f : 0.25f);
		beard.setAlpha("2".equals(pushMsg[23]) ? 1.0f : 0.25f);
		man.setAlpha(!"".equals(pushMsg[18]) && !"null".equals(pushMsg[18]) ? 1.0f : 0.25f);
		
		// A parse failure here is caught and leaves alarmKey at -1. The device name is only shown
		// when a channel exists for the device ID in field 1 and the channel number in field 2.
		try {
			alarmKey = Integer.parseInt(pushMsg[7]);
			int deviceId = Integer.valueOf(pushMsg[1]);
			int channelNum = Integer.valueOf(pushMsg[2]);
			Channel channel = ChannelManager.instance().getChannelByDIDAndNum(deviceId, channelNum);
			if (channel != null) {
				deviceName.setText(pushMsg[14]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This finally block runs even when parsing failed, so the time, labels and download
			// still happen. The time text keeps what follows the first '-': "abc-12:30:05" becomes
			// "12:30:05". With no '-', indexOf gives -1 and the whole field is shown.
			String pushTime = pushMsg[4].substring(pushMsg[4].indexOf("-")+1);
			time.setText(pushTime);
			
			// Field 17 equal to "1" marks a stranger, so the similarity is hidden. In
			// face-detection mode the view keeps its layout visibility. Otherwise field 9 is shown
			// as a percentage, for example "87" becomes "87%".
			if ("1".equals(pushMsg[17])) {
				similarity.setVisibility(View.GONE);
			} else if(!isFaceDetection) {
				similarity.setVisibility(View.VISIBLE);
				similarity.setText(pushMsg[9]+"%");
			}
			
			personName.setText(pushMsg[13].equals("null") ? getString(R.string.common_no_name) : pushMsg[13]);
			// A missing age, either empty or "null", is displayed as "0".
			personAge.setText(!"".equals(pushMsg[19]) && !"null".equals(pushMsg[19]) ? pushMsg[19] : "0");
			state.setText("1".equals(pushMsg[17]) ? R.string.common_stranger : R.string.common_normal);
			try {
				// If field 1 is not a number, mDevice stays null and is still handed to the
				// download task.
				mDevice = DeviceManager.instance().getDeviceByID(Integer.valueOf(pushMsg[1]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		    
			if (!pushMsg[12].isEmpty() && !pushMsg[12].equals("null")) {
				OriLoss = false;
			} else {
				OriLoss = true;
			}
			
			// The task receives the device, the alarm key, fields 10 to 12 and the time field 4,
			// and calls OnRemoteDownLoadResult on this activity when it finishes.
			RemoteDownLoadTask captureTask = new RemoteDownLoadTask(mDevice, alarmKey, pushMsg[10], pushMsg[11], pushMsg[12], pushMsg[4], this);			
			captureTask.execute();
		}
		
		boolean isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
		if (isFromNotification) {
			SharedPreferences prefs = getSharedPreferences( "pushMessage", MODE_PRIVATE);
			String strPushId = pushMsg[7];
			
			// Set the stored message's flag field from "0" to "1"
			PushFragment.markRead(pushMsg);
		    
		    // Rejoins the fields so the stored entry carries the updated read flag. For example,
		    // ["a","b"] becomes "a::b::", and the delete then trims it to "a::b".
		    StringBuilder sb = new StringBuilder();
		    for(int i = 0;i < pushMsg.length;i++){
		    	sb.append(pushMsg[i]);
		    	sb.append("::");
		    }
		    sb.delete(sb.length()-2, sb.length());
		    String newMsg = sb.toString();
		    
		    SharedPreferences.Editor editor = prefs.edit();  
		    // The entry is stored under the push ID from field 7, replacing the previous value.
		    // commit writes synchronously.
		    editor.putString(strPushId, newMsg);  
		    editor.commit();
		}
	}
	
	/**
	 * Returns the width in pixels of the given activity's default display.
	 */
	private int getScreenWidthPixels(Activity ctx){
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		return localDisplayMetrics.widthPixels;
	}
    
    @Override
    public void OnRemoteDownLoadResult(int captureResult, int dataBaseResult, int oriCapResult, String capturePath, String dataBasePath, String oriCapPath) {
	    if (captureResult == 0 && capturePath != null) {
	    	if (!isFaceDetection) {
	    		capturePic.setImageURI(Uri.fromFile(new File(capturePath)));
	    	} else {
	    		fd_pic.setImageURI(Uri.fromFile(new File(capturePath)));
	    	}
	    	
		    if (paths == null) {
				paths = new ArrayList<String>();
			}
			paths.add(capturePath);
			capIndex = paths.size()-1;
	    }else {
	    	capturePic.setImageResource(com.mm.android.playmodule.R.drawable.alarm_body_no_picture_n);
	    }
	    if (dataBaseResult == 0 && dataBasePath != null) {
	    	if (!isFaceDetection) {
	    		dataBasePic.setImageURI(Uri.fromFile(new File(dataBasePath)));
	    	}else {
	    		// In face-detection mode there is no database view, so a database success sets
	    		// fd_pic from the capture path again.
	    		if (capturePath != null) {
	    			fd_pic.setImageURI(Uri.fromFile(new File(capturePath)));
	    		}
	    	}
			if (paths == null) {
				paths = new ArrayList<String>();
			}
			paths.add(dataBasePath);
			dataBaseIndex = paths.size()-1;
	    }else {
	    	dataBasePic.setImageResource(com.mm.android.playmodule.R.drawable.alarm_body_no_picture_n);
	    }
	    if (oriCapResult == 0 && oriCapPath != null) {
	    	oriCapPic.setImageURI(Uri.fromFile(new File(oriCapPath)));
			if (paths == null) {
				paths = new ArrayList<String>();
			}
			paths.add(oriCapPath);
			oriIndex = paths.size()-1;
	    }
	    
	    if(captureResult == 0 && dataBaseResult == 0 && oriCapResult !=0 && !OriLoss){
	    	
		}
	
	}

	@Override
	public void onClick(View view) {
		// Playback maps to 0, picture to 1 and live to 2. The default branch leaves 0, but
		// forwarding only happens for those three IDs.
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
		
		if (view.getId() == R.id.playback || view.getId() == R.id.picture || view.getId() == R.id.live) {
			Intent i = new Intent();
			// The original message and linked channel numbers are passed along unchanged. finish
			// then closes this detail screen.
			i.putExtra("msg", getIntent().getStringExtra("msg"));
			i.putExtra("pushType", type);
			i.putExtra("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
			i.setClass(FaceDetectStrangerDetail.this, PushEventsTabActivity.class);
			startActivity(i);
			finish();
		}
		
		if (view.getId() == R.id.face_detect_result) {
			showFaceResultIntro();			
		}
	}

	private void showFaceResultIntro() {
		// The dialog is built once with no title and a transparent window background, then reused
		// on later taps.
		if (mFaceResultIntro == null) {
			mFaceResultIntro = new Dialog(this);
			mFaceResultIntro.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mFaceResultIntro.requestWindowFeature( Window.FEATURE_NO_TITLE);
		}
		
		// The dialog is dismissed before its content is replaced, so each tap rebuilds the view
		// from the stored message.
		mFaceResultIntro.dismiss();
		
		View view = initFaceResultIntroView(message);
		mFaceResultIntro.setContentView(view);
		mFaceResultIntro.show();
	}

	private View initFaceResultIntroView(String message) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_face_result_intro, null);
		// Uses the same field positions as setUiInfo: 18 for gender, 20 for glasses, 21 for
		// expression, 22 for mask and 23 for beard.
		String[] pushMsg = message.split("::");
		
		ImageView gender = (ImageView) view.findViewById(R.id.gender_icon);
		gender.setImageResource("man".equalsIgnoreCase(pushMsg[18]) ? R.drawable.message_body_face_contrast_man_n1 : R.drawable.message_body_face_contrast_woman_n1);
		
		TextView genderResult = (TextView) view.findViewById(R.id.gender);
		// A value other than "man", ignoring case, including an empty one, is reported as woman.
		genderResult.setText("man".equalsIgnoreCase(pushMsg[18]) ? R.string.face_result_sex_man : R.string.face_result_sex_woman);
		
		TextView glassesResult = (TextView) view.findViewById(R.id.glasses);
		// The glasses and smile values must match the exact text here. Anything else gives the "no
		// glasses" or "other expression" wording.
		glassesResult.setText("WearGlasses".equals(pushMsg[20]) ? R.string.face_result_has_glasses : R.string.face_result_no_glasses);
		
		TextView expressionResult = (TextView) view.findViewById(R.id.expression);
		expressionResult.setText("Smile".equals(pushMsg[21]) ? R.string.face_result_expression_smile : R.string.face_result_expression_other);
		
		TextView masksResult = (TextView) view.findViewById(R.id.masks);
		// As in setUiInfo, "2" means a mask or beard is present, and any other value means none.
		masksResult.setText("2".equals(pushMsg[22]) ? R.string.face_result_masks_have : R.string.face_result_masks_no);
		
		TextView beardResult = (TextView) view.findViewById(R.id.beard);
		beardResult.setText("2".equals(pushMsg[23]) ? R.string.face_result_beard_have : R.string.face_result_beard_no);
		
		return view;
	}
	
	
}
