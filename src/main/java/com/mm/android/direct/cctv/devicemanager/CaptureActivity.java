/*
 * Scans a QR code with the camera, or decodes one from a gallery image, and returns its text to
 * the calling activity. Camera results go through handleDecode. Picked images are decoded on a
 * worker thread and report back through mHandler. The "type" extra picks the mode: "deviceScan"
 * checks the code against devices through DeviceModule. In that mode, a rejected code posts
 * message 101 to resume scanning after a delay. Code 103 opens the password page, and code 102 or
 * handleDecode ends the activity with a RESULT_OK intent holding "result".
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.direct.cctv.devicemanager.view.DeviceManagerDeviceCardDePwdActivity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.device.DeviceModule;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class CaptureActivity extends BaseActivity implements BaseScannerView.HandleDecodeResultListener, View.OnClickListener {
	/**
	 * Torch state last requested by the title flash button; it starts off and flips on each tap,
	 * choosing the icon to match.
	 */
	boolean isFlashOn = false;
	private DHScannerView mDHScannerView;
	private ImageView cancelScanButton;
	private AlertDialog.Builder mAlertDialog;
	/**
	 * From the "scanModuleType" extra, -1 when absent; passed to DeviceModule when matching
	 * scanned codes.
	 */
	private int scanModuleType;
	/**
	 * Null when the caller sets no "type" extra, so every use checks for null before contains.
	 */
	private String scanType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDHScannerView.onScanResume();
		// Re-attached on every resume; tapping back finishes without setting a result.
		cancelScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops a delayed resume (message 101) so scanning does not restart while the activity is
		// paused.
		mHandler.removeMessages(101);
		mDHScannerView.onScanPause();
	}

	@Override
	protected void onDestroy() {
		mDHScannerView.onScanDestory();
		super.onDestroy();
	}

	protected void initUI() {
		TextView titleCenter = (TextView) findViewById(R.id.title_center);
		final TextView scanTips = (TextView) findViewById(R.id.dev_qrcode_tips);
		mDHScannerView = (DHScannerView) findViewById(R.id.dh_scanview);
		mDHScannerView.setHandleDecodeResuleListener(this);
		final ImageView rightBtn = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		// The flash button is hidden in pad mode, although its click listener is still attached.
		if(ProviderManager.getDMSSCompatibleProvider().isPadMode()){
			rightBtn.setVisibility(View.GONE);
		}else{
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_flashlight_close_selector);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFlashOn = !isFlashOn;
				mDHScannerView.onFlash(isFlashOn);
				int drawableId = com.mm.android.playmodule.R.drawable.common_nav_flashlight_close_selector;
				if (isFlashOn) {
					drawableId = com.mm.android.playmodule.R.drawable.common_nav_lighting_h;
				}
				rightBtn.setBackgroundResource(drawableId);
			}
		});
		ImageView rightBt2 = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image2);
		rightBt2.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_picture_selector);
		rightBt2.setOnClickListener(this);

		ImageView mScanTipImg = (ImageView) findViewById(R.id.scanningarea_tip_img);
		scanModuleType = getIntent().getIntExtra("scanModuleType", -1);
		scanType = getIntent().getStringExtra("type");
		// Only "deviceScan" mode shows the gallery button; "resetPwd" and the default mode hide
		// it.
		if (scanType != null && scanType.contains("deviceScan")) {
			titleCenter.setText(com.mm.android.playmodule.R.string.dev_import_device_list);
			rightBt2.setVisibility(View.VISIBLE);
		} else if (scanType != null && scanType.contains("resetPwd")) {
			titleCenter.setText(com.mm.android.playmodule.R.string.more_reset_pwd);
			scanTips.setText(com.mm.android.playmodule.R.string.more_reset_pwd_tips2);
			rightBt2.setVisibility(View.GONE);
		} else {
			mScanTipImg.setVisibility(View.VISIBLE);
			titleCenter.setText(com.mm.android.playmodule.R.string.dev_scan);
			scanTips.setText(com.mm.android.playmodule.R.string.add_devices_capture_tips);
			rightBt2.setVisibility(View.GONE);
		}
		cancelScanButton = (ImageView) findViewById(R.id.title_left_image);
		cancelScanButton.setBackgroundResource(R.drawable.title_btn_back);
	}

	/**
	 * Created on the thread that constructs the activity, so messages posted from the gallery
	 * worker thread are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 101 resumes camera scanning after a rejected code. 102 returns the decoded text and
			// finishes. 103 opens the password page, whose reply arrives with request code 99.
			case 101:
				if (mDHScannerView != null)
					mDHScannerView.onScanResume();
				break;
			case 102:
				String result = (String) msg.obj;
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
				break;
			case 103:
				Intent intent = new Intent();
				intent.setClass(CaptureActivity.this ,
						DeviceManagerDeviceCardDePwdActivity.class);

				intent.putExtra("resultString",(String)msg.obj);
				CaptureActivity.this.startActivityForResult(intent,99);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Confirming posts message 101, so scanning resumes 100 ms later.
	 */
	private void showAlertDialog() {
		mAlertDialog = new AlertDialog.Builder(this);
		mAlertDialog.setCancelable(false);
		mAlertDialog.setMessage(com.mm.android.playmodule.R.string.more_reset_pwd_tips2);
		mAlertDialog.setPositiveButton(R.string.common_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message msg = new Message();
						msg.what = 101;
						mHandler.sendMessageDelayed(msg, 100);
					}
				}).show();

	}

	/**
	 * Camera decodes arrive here. Empty text shows a toast and finishes with no result set. A code
	 * that deviceScan mode rejects returns early without finishing, and scanning resumes later
	 * through mHandler.
	 */
	public void handleDecode(String result) {
		if (result.equals("")) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			boolean isDB = false;
			// Checked on the full text before it is cut down to the serial number.
			if(result.contains("DT:DB"))
				isDB = true;
			// Keeps only the letters and digits after the first "SN:". For example,
			// "DT:DB;SN:4A02ZB;PW:x" becomes "4A02ZB", and if no other character follows, the rest
			// of the text is kept.
			if (result.indexOf("SN:") != -1) {
				int index = result.length();
				for (int i = result.indexOf("SN:") + 3; i < result.length(); i++) {
					if (!Character.isDigit(result.charAt(i))
							&& !Character.isLetter(result.charAt(i))) {
						index = i;
						break;
					}
				}
				result = result.substring(result.indexOf("SN:") + 3, index);
			}
			// 如果是导入设备，判断sn码是否匹配
			if (scanType != null && scanType.contains("deviceScan")) {

				// Maps status keys to id lists. Key -11 means a module error and -99 sends the
				// text to the password page. Otherwise key 0 and key -1 hold matched and
				// already-existing device ids.
				HashMap<Integer, List<Integer>> resultMap = DeviceModule
						.instance().parseQRResultWithExists(result,
								scanModuleType);
				// The toast stays up while a 2 s delay passes, then scanning resumes through
				// message 101.
				if (resultMap.containsKey(-11)) {
					showToast(com.mm.android.playmodule.R.string.capture_module_error, Toast.LENGTH_SHORT);
					Message msg = new Message();
					msg.what = 101;
					mHandler.sendMessageDelayed(msg, 2 * 1000);
					return;
				} else if (resultMap.containsKey(-99)) {
					Message msg = new Message();
					msg.what = 103;
					msg.obj = result;
					mHandler.sendMessageDelayed(msg, 200);
					return;
				}
				List<Integer> deviceIds = resultMap.get(0);
				List<Integer> existsIds = resultMap
						.get(-1);
				// A code that matches no new and no existing device is treated like an error:
				// toast, then resume after 2 s.
				if (deviceIds.isEmpty() && existsIds.isEmpty()) {
					LogHelper.i("info", "empty", null);
					showToast(com.mm.android.playmodule.R.string.dev_qrcode_wrong_list,
							Toast.LENGTH_SHORT);

					Message msg = new Message();
					msg.what = 101;
					mHandler.sendMessageDelayed(msg, 2 * 1000);
					return;
				}
				// Detaching the listener stops further camera decodes from calling handleDecode
				// again before the activity closes.
				if (mDHScannerView != null)
					mDHScannerView.setHandleDecodeResuleListener(null);
			}

			// Text split into exactly four comma fields is returned whole. Any other count keeps
			// only what follows the last comma. For example, "a,b" gives "b", and "a,b,c," splits
			// into three fields and gives "".
			if (result.contains(",")) {
				String[] splits = result.split(",");
				if (splits.length != 4) {
					int index = result.lastIndexOf(",");
					result = result.substring(index + 1);
				}
			}
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			bundle.putBoolean("isDB", isDB);
			resultIntent.putExtras(bundle);
			CaptureActivity.this.setResult(RESULT_OK, resultIntent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 111 is the gallery pick started by the title_right_image2 button.
		if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
			showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Looks up the file path of the picked image through MediaStore's DATA column.
					// If the cursor is null or empty, imagePath stays "" and decoding yields null.
					Uri selectImage = data.getData();
					String[] filePathColums = { MediaStore.Images.Media.DATA };
					String result = null;
					String imagePath = "";
					Cursor c = getContentResolver().query(selectImage,
							filePathColums, null, null, null);
					if (c != null) {
						int columnIndex = c.getColumnIndex(filePathColums[0]);
						if (c.moveToFirst() && columnIndex >= 0) {
							imagePath = c.getString(columnIndex);
						}
						c.close();
					}
					// The file is decoded a second time to read the text when the first decode
					// succeeds.
					if (decodeBarcodeRGB(imagePath) != null)
						result = decodeBarcodeRGB(imagePath).getText();
					hindProgressDialog();
					if (result != null) {
						// 如果是导入设备，判断sn码是否匹配
						if (scanType != null && scanType.contains("deviceScan")) {
							HashMap<Integer, List<Integer>> resultMap = DeviceModule
									.instance().parseQRResultWithExists(result,
											scanModuleType);
							if (resultMap.containsKey(-99)) {
								Message msg = new Message();
								msg.what = 103;
								msg.obj = result;
								mHandler.sendMessageDelayed(msg, 200);
								return; 
							}
							if (resultMap.containsKey(-11)) {
								showToast(com.mm.android.playmodule.R.string.capture_module_error,
										Toast.LENGTH_SHORT);
								Message msg = new Message();
								msg.what = 101;
								mHandler.sendMessageDelayed(msg, 2 * 1000);
								return;
							}
							List<Integer> deviceIds = resultMap.get(0);
							List<Integer> existsIds = resultMap
									.get(-1);
							if (deviceIds.isEmpty() && existsIds.isEmpty()) {
								LogHelper.i("info", "empty", null);
								showToast(com.mm.android.playmodule.R.string.dev_qrcode_wrong_list,
										Toast.LENGTH_SHORT);

								Message msg = new Message();
								msg.what = 101;
								mHandler.sendMessageDelayed(msg, 2 * 1000);
								return;
							}
							if (mDHScannerView != null)
								mDHScannerView
										.setHandleDecodeResuleListener(null);
						}
						// The result goes through message 102, so setResult and finish run on the
						// UI thread.
						Message msgIntent = new Message();
						msgIntent.what = 102;
						msgIntent.obj = result;
						mHandler.sendMessage(msgIntent);
					} else {
						showToast(com.mm.android.playmodule.R.string.decode_qr_error, Toast.LENGTH_SHORT);
					}

				}
			}).start();
		}else if(requestCode == 99 && resultCode == 99){
			// The password page returns result code 99 to close this scanner as well.
			CaptureActivity.this.finish();
		}
	}

	/**
	 * 扫描二维码图片的方法
	 */
	private Result decodeBarcodeRGB(String path) {
		Result result = null;
		if (TextUtils.isEmpty(path)) {
			return null;
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 1 decodes the image at full resolution.
			opts.inSampleSize = 1;
			Bitmap barcode = BitmapFactory.decodeFile(path, opts);
			// 图片无法解码时直接返回
			if (barcode == null) {
				return null;
			}
			result = decodeBarcodeRGB(barcode);
			barcode.recycle();
		}
		return result;
	}

	/**
	 * 扫描二维码图片的方法
	 */
	private Result decodeBarcodeRGB(Bitmap barcode) {
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
		// PURE_BARCODE tells ZXing the image holds only the code, with no perspective search.
		// CHARACTER_SET decodes the content as UTF-8.
		hints.put(DecodeHintType.PURE_BARCODE, "true");
		int width = barcode.getWidth();
		int height = barcode.getHeight();

		// Holds one ARGB int per pixel, row by row. A 1000 by 800 image needs 800000 entries.
		int[] data = new int[width * height];
		barcode.getPixels(data, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, data); // 新建一个RGBLuminanceSource对象
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source)); // 将图片转换成二进制图片
		QRCodeReader reader = new QRCodeReader();
		Result result = null;
		// If no QR code is found, or it fails its checksum or format, the exception is logged and
		// null is returned.
		try {
			result = reader.decode(bitmap, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		barcode.recycle();
		return result;
	}

	@Override
	public void openCamerError() {
		Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void handleDecodeResult(String resultString, byte[] rawBytes, int width, int height) {
		// The raw bytes and image size are ignored; only the decoded text is handled.
		handleDecode(resultString);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		// Opens the gallery picker; its reply is handled in onActivityResult with request code
		// 111.
		case com.mm.android.playmodule.R.id.title_right_image2:
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 111);
			break;

		default:
			break;
		}
	}
}
