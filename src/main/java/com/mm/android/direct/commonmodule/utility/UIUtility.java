/*
 * Static helpers shared by the app's screens: click debouncing, dip-to-pixel conversion,
 * edition-dependent settings, directory creation and recursive deletion, JPEG saving, input
 * filtering, side-menu state of host activities, view dimming, package lookups and building the
 * side-menu list from an XML raw resource. The edition-dependent methods compare fixed string
 * literals, so each of them always takes its "EasyViewerLite" branch. getFunctionItems supplies
 * the ids that getMenuList keeps while parsing the menu XML. checkInit chains createFilePath with
 * parseConfigXml to set the OEM flags. State lives in static fields, chiefly two independent click
 * timestamps.
 */
package com.mm.android.direct.commonmodule.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtility {
	/**
	 * Timestamp of the latest call to isFastDoubleClick, set on every call.
	 */
	private static long mLastClickTime;
	/**
	 * Timestamp of the last click that isFastClick accepted; fast clicks leave it unchanged.
	 */
	private static long lastClickTime;
	
	/**
	 * Measures the 500 ms window from the last accepted click, not the last tap. With taps at 0,
	 * 300 and 600 ms, the 300 ms tap is fast, but the 600 ms tap is accepted because 600 - 0 >=
	 * 500.
	 */
	public static boolean isFastClick() {
        boolean flag;
        long curClickTime = System.currentTimeMillis();
        if((curClickTime-lastClickTime) < 500) {
            flag = true;
        }

        else {  
        	lastClickTime = curClickTime;
        	flag = false;        
       }              
        
       return flag;
    }

	public static String mobsfUNameStr = "username=";
	public static String getMobsfUNameStr(){
		return mobsfUNameStr;
	}


	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: density 2.0 and 10.3 dip give
	 * 20.6 + 0.5 = 21.1, so 21. A null context yields 0.
	 */
	public static int dip2px(Context context, float dipValue) {
		if (context == null) {
			return 0;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private static String  mVersion =  null;
	/**
	 * Only the "EasyViewerLite" comparison matches, so mVersion is set to "lite" on every call;
	 * context is not read.
	 */
	public static String getVersion(Context context) {
		if("Plus".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite") || "Pad".equals("EasyViewerLite")){
			mVersion = "plus";
    	}else if("Lite".equals("EasyViewerLite") || "EasyViewerLite".equals("EasyViewerLite")){
    		mVersion = "lite";
    	}
		return mVersion;
	}


	/**
	 * By the same literal comparisons this resolves to R.string.EasyviewerLite; id stays 0 only if
	 * no branch matches.
	 */
	public static int getAppNameId(Context context) {
		int id = 0;
		if("Lite".equals("EasyViewerLite")){
			id = R.string.gDMSSLite;
		}else if("Plus".equals("EasyViewerLite")){
			id = R.string.gDMSSPlus;
		}else if("EasyViewerLite".equals("EasyViewerLite")){
			id = R.string.EasyviewerLite;
		}else if("EasyViewerPlus".equals("EasyViewerLite")){
			id = R.string.EasyViewerPro;
		}else if("Pad".equals("EasyViewerLite")){
			id = com.mm.android.direct.cspsslite.R.string.gDMSSHD;
		}
		return id;
	}
    
    private static String[]  mItems = null;

	/**
	 * Returns the menu ids that getMenuList keeps. Under the taken branch these are "1", "2", "3",
	 * "4", "6" and "8", in a new array on each call.
	 */
	public static String[] getFunctionItems(Context context) {
		if("Plus".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite") || "Pad".equals("EasyViewerLite")){
			mItems = new String[] { "1", "2", "3", "4", "5", "6", "7", "8"};
		}else if("Lite".equals("EasyViewerLite") || "EasyViewerLite".equals("EasyViewerLite")){
			mItems = new String[] { "1", "2", "3", "4", "6", "8"};
		}
		return mItems;
	}

	/**
	 * Builds a comma-separated list with no trailing comma; both branches append the same twelve
	 * names.
	 */
	public static String getLiveFunctionIcon() {
		StringBuilder functionIcon = new StringBuilder();
		if ("Plus".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite") || "Pad".equals("EasyViewerLite")) {
			functionIcon.append("SmartTrack,").append("PTZ,")
					.append("Zoom,").append("Focus,").append("Rotate,")
					.append("Playback,").append("FishEye,")
					.append("ColorSetting,").append("AlarmOut,")
					.append("NetAdapt,").append("Wiper,").append("LightSound");
		} 
		else if("Lite".equals("EasyViewerLite") || "EasyViewerLite".equals("EasyViewerLite")){
			functionIcon.append("SmartTrack,").append("PTZ,")
					.append("Zoom,").append("Focus,").append("Rotate,")
					.append("Playback,").append("FishEye,")
					.append("ColorSetting,").append("AlarmOut,")
					.append("NetAdapt,").append("Wiper,").append("LightSound");
		}
		return functionIcon.toString();
	}

	/**
	 * Unlike getLiveFunctionIcon, the result ends with a trailing comma after "SBA". The taken
	 * branch omits "SolarAlarm".
	 */
	public static String getPushTypes() {
		StringBuilder pushTypes = new StringBuilder();
		if ("Plus".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite") || "Pad".equals("EasyViewerLite")) {
			pushTypes.append("IVS,").append("ThermalImage,")
					.append("CamMasking,").append("Defocus,")
					.append("FaceDetect,").append("AudioDetect,")
					.append("HddAlarm,").append("VoltageTest,")
					.append("NetworkAlarm,").append("SensorAlarm,")
					.append("LowPowerAlarm,").append("SolarAlarm,").append("SBA,");
		}else if("Lite".equals("EasyViewerLite") || "EasyViewerLite".equals("EasyViewerLite")){
			pushTypes.append("IVS,").append("ThermalImage,")
			.append("CamMasking,").append("Defocus,")
			.append("FaceDetect,").append("AudioDetect,")
			.append("HddAlarm,").append("VoltageTest,")
			.append("NetworkAlarm,").append("SensorAlarm,")
			.append("LowPowerAlarm,").append("SBA,");
		}
		return pushTypes.toString();
	}

	/**
	 * Creates each "/"-separated segment as a directory under root, recursing one level per
	 * segment. A leading "/" is dropped, so the first segment is resolved against root, or the
	 * working directory when root is null. Only segments followed by "/" are created: "a/b/" makes
	 * a and a/b, while "a/b" makes only a.
	 */
	public static boolean createFilePath(File root, String path) {

		int index = path.indexOf("/");
		// A path with no separator creates nothing and reports failure.
		if (-1 == index) {
			return false;
		}

		if (0 == index) {
			path = path.substring(index + 1, path.length());
			index = path.indexOf("/");
		}

		String tmpPath = path.substring(0, index);

		File currentDir = null;

		if (root == null) {
			currentDir = new File(tmpPath);
		} else {

			currentDir = new File(root.getPath() + "/" + tmpPath);
		}

		if (!currentDir.exists()) {
			if (!currentDir.mkdir())
				return false;
		}

		if (index < (path.length() - 1)) {
			String subPath = path.substring(index + 1, path.length());
			// The nested call's result does not change the return value, which reflects only the
			// first segment.
			createFilePath(currentDir, subPath);
		}
		return true;
	}

	/**
	 * Writes at JPEG quality 100 only when external storage is mounted. Otherwise it returns false
	 * without touching the file system.
	 */
	public static boolean saveBitmapToSDCard(Bitmap bitmap, String fileName) {
		boolean saveok = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			FileOutputStream fos = null;
			File file = null;

			try {
				// Keeps everything up to and including the last '/', so "dir/sub/pic.jpg" gives
				// "dir/sub/".
				String strDir = fileName.substring(0, fileName.lastIndexOf('/') + 1);

				if (!createFilePath(null, strDir)) {

				}

				file = new File(fileName);

				fos = new FileOutputStream(file);

				if (null != bitmap && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					saveok = true;
				} else {
					saveok = false;
					// Removes the file just opened so that a null bitmap or failed compression
					// leaves no empty or partial file.
					if (null != file) {
						file.delete();
					}
				}

			} catch (FileNotFoundException e) {
				if (null != file) {
					file.delete();
				}
				saveok = false;
				e.printStackTrace();

			} catch (Exception e) {
				if (null != file) {
					file.delete();
				}
				saveok = false;
				e.printStackTrace();
			} finally {
				// The stream is closed in every case, including after a delete; close errors are
				// only printed.
				try {
					if (null != fos) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return saveok;
	}

	/**
	 * Returns true only when str contains none of the characters in the bracketed class. A null
	 * str throws from matcher.
	 */
	public static boolean stringFilter(String str) {
		String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return !m.find();
	}

	/**
	 * Ensures the snapshot/video directory path, then sets the OEM flags; both steps run on every
	 * call.
	 */
	public static void checkInit(Context context) {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/snapshot/video/";
		UIUtility.createFilePath(null, path);
		parseConfigXml(context);

	}

  /**
   * Dispatches on the kind of path: a regular file goes to deleteFile, a directory is emptied and
   * removed by deleteDirectory. A missing path returns false.
   */
  public static boolean DeleteFolder(String sPath) {    
        boolean flag = false;  
        File file = new File(sPath);  
        if (!file.exists()) {    
            return flag;  
        } else {    
            if (file.isFile()) {    
                return deleteFile(sPath);    
            } else {    
                return deleteDirectory(sPath);    
            }  
        }  
    }  
    public static boolean deleteFile(String sPath) {    
        boolean flag = false;  
        File file = new File(sPath);  
        if (file.isFile() && file.exists()) {    
            flag = file.delete();  
        }  
        return flag;  
    }  
    /**
     * Deletes the directory's contents but keeps the directory itself, recursing through
     * deleteDirectory for subdirectories. It stops at the first entry that fails, so later entries
     * remain. An empty directory, or a null listing, returns true.
     */
    public static boolean deleteFilesOfDirectory(String sPath) {  
        boolean flag = false;  
        if (!sPath.endsWith(File.separator)) {    
            sPath = sPath + File.separator;  
        }    
        File dirFile = new File(sPath);  
        if (!dirFile.exists() || !dirFile.isDirectory()) {    
            return false;  
        }   
        flag = true;  
        File[] files = dirFile.listFiles();    
        if(files != null){
            for (int i = 0; i < files.length; i++) {    
                if (files[i].isFile()) {    
                    flag = UIUtility.deleteFile(files[i].getAbsolutePath());  
                    if (!flag)   
                        break;  
                }     
                else {  
                    flag = UIUtility.deleteDirectory(files[i]  
                            .getAbsolutePath());  
                    if (!flag)   
                        break;  
                }  
            }    
        }
        return flag;  
    }  
    /**
     * Empties the directory through deleteFilesOfDirectory, which calls back here for nested
     * folders, then removes the now-empty directory. The trailing separator is appended before the
     * File is built.
     */
    private static boolean deleteDirectory(String sPath) {    
        if (!sPath.endsWith(File.separator)) {    
            sPath = sPath + File.separator;  
        }    
        File dirFile = new File(sPath);    
        if (!dirFile.exists() || !dirFile.isDirectory()) {    
            return false;  
        }    
        boolean flag = true;    
        if (UIUtility.deleteFilesOfDirectory(sPath)) {  
            if (dirFile.delete()) {    
                flag = true;  
            } else {  
                flag = false;  
            }  
        } else {  
            flag = false;  
        }    
        return flag;  
    }

	/**
	 * Reports true only when free space on external storage exceeds 30 << 20 = 31,457,280 bytes.
	 * For example, 7,680 free blocks of 4,096 bytes equal exactly that and return false.
	 */
	public static boolean checkSDCard() {
		final  int filesize = 30<<20;
		final  File path = Environment.getExternalStorageDirectory();
		final  StatFs stat = new StatFs(path.getPath());
		final  long blocksize = stat.getBlockSize();
		final  long availableblock = stat.getAvailableBlocks();
		final  long mavailablesize = blocksize * availableblock;

		if ((filesize) >= mavailablesize) {
			return false;
		}
		return true;
	}

	/**
	 * Under the taken "EasyViewerLite" branch the OS-version flag becomes "true". The cloud
	 * account and cloud storage flags are then set false regardless of the stored country.
	 */
	public static void parseConfigXml(Context context) {
		if("Lite".equals("EasyViewerLite")){
			OEMMoudle.instance().setIsOSVersion("false");
		}else if("Plus".equals("EasyViewerLite")){
			OEMMoudle.instance().setIsOSVersion("false");
		}else if("Pad".equals("EasyViewerLite")){
			OEMMoudle.instance().setIsOSVersion("false");
		}else if("EasyViewerLite".equals("EasyViewerLite")){
			OEMMoudle.instance().setIsOSVersion("true");
		}else if("EasyViewerPlus".equals("EasyViewerLite")){
			OEMMoudle.instance().setIsOSVersion("true");
		}
		
		OEMMoudle.instance().setNeedCloudAccount(false);
		String isFirstSelectCountry = SharedPreferUtility.getIsFirstSelectCountry(context);
		if (isFirstSelectCountry == null || !(isFirstSelectCountry.equals("CA") || isFirstSelectCountry.equals("US"))) {
		}
		OEMMoudle.instance().setNeedCloudStorage(false);
		OEMMoudle.instance().setNeedCloudStorage(false);
	}

	/**
	 * Only a CCTVMainActivity or DoorActivity host opens its menu; any other host, or none, makes
	 * this a no-op.
	 */
	public static void showLeftMainMenu(Fragment parent){
		Activity activity = parent.getActivity();
		if(activity instanceof CCTVMainActivity){
			CCTVMainActivity mainActivity = (CCTVMainActivity)activity;
			mainActivity.openResideeMenu();
		}else if (activity instanceof DoorActivity){
			DoorActivity doorActivity = (DoorActivity)activity;
			doorActivity.openResideeMenu();
		}
	}

	/**
	 * Reports false for any host that is not a CCTVMainActivity, including a detached fragment.
	 */
	public static boolean getLeftMainMenuState(Fragment parent){
		Activity activity = parent.getActivity();
		if(activity instanceof CCTVMainActivity){
			CCTVMainActivity mainActivity = (CCTVMainActivity)activity;
			return mainActivity.getResideMenuState();
		}
		return false;
	}

	public static boolean getDoorLeftMainMenuState(Fragment parent){
		Activity activity = parent.getActivity();
		if(activity instanceof DoorActivity){
			DoorActivity doorActivity = (DoorActivity)activity;
			return doorActivity.getResideMenuState();
		}
		return false;
	}


	/**
	 * The host must be a CCTVMainActivity; another activity type throws ClassCastException at the
	 * cast.
	 */
	public static void setLeftMainMenuState(Fragment parent,boolean isOpened){
		Activity activity = parent.getActivity();
		CCTVMainActivity mainActivity = (CCTVMainActivity)activity;
		mainActivity.setResideMenuState(isOpened);
	}

	/**
	 * The host must be a DoorActivity, because the cast is unchecked.
	 */
	public static void setDoorLeftMainMenuState(Fragment parent,boolean isOpened){
		Activity activity = parent.getActivity();
		DoorActivity doorActivity = (DoorActivity) activity;
		doorActivity.setResideMenuState(isOpened);
	}




	/**
	 * Fades from opaque to half alpha over 100 ms and holds the end value because fill-after is
	 * enabled.
	 */
	public static Animation changeAlpha(){
		AlphaAnimation alp = new AlphaAnimation(1,0.5f);
		alp.setDuration(100);
		alp.setInterpolator(new AccelerateDecelerateInterpolator()) ;
		alp.setFillEnabled(true) ;
		alp.setFillAfter(true);
		return alp;
	}

	/**
	 * Dimming is done with a zero-duration, fill-after alpha animation, so a disabled view jumps
	 * to half alpha at once. Enabling clears that animation, which restores full alpha but also
	 * cancels any other animation on the view.
	 */
	public static void setEnabled(View view,boolean enable) {
		if(enable){
			view.setEnabled(enable);
			view.clearAnimation();
		}else{
			AlphaAnimation alp = new AlphaAnimation(1,0.5f);
			alp.setDuration(0);
			alp.setInterpolator(new AccelerateDecelerateInterpolator()) ;
			alp.setFillEnabled(true) ;
			alp.setFillAfter(true);
			view.startAnimation(alp);
			view.setEnabled(enable);
		}
	}

	public static void setSelected(boolean isSelect,View...views){
		for (View v :views){
			v.setSelected(isSelect);
		}
	}


	/**
	 * Unlike isFastClick, this moves the timestamp on every call. With continuous taps 300 ms
	 * apart, each one after the first counts as fast.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - mLastClickTime;
		if ( timeD < 500) {
			mLastClickTime = time;
			LogHelper.d("fast" , "\u5feb\u901f\u70b9\u51fb",null);
			return true;
		}
		LogHelper.d("fast", "\u6b63\u5e38\u70b9\u51fb", null);
		mLastClickTime = time;
		return false;
	}


	/**
	 * Returns the first child of the content frame, which is the layout given to setContentView.
	 */
	public static View getRootView(Activity context)
	{
		return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static void showAlarmBoxLeftMainMenu(Fragment parent){
		Activity activity = parent.getActivity();
		if(activity instanceof AlarmActivity){
			AlarmActivity mainActivity = (AlarmActivity)activity;
			mainActivity.openLeftMenu();
		}
	}

	private static Toast mToast = null;


	/**
	 * Reads the "app_name" entry from the application's meta-data. If the package lookup fails,
	 * the empty string is returned.
	 */
	public static String getAppName(Context ctx) {
	    String appName = "";
	    try {
	        PackageManager packageManager = ctx.getPackageManager();
	        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
	        appName = applicationInfo.metaData.getString("app_name");
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }

	    return appName;
	}

	public static String getAppVersionName(Context ctx) {
		// The literal is returned only when the package lookup fails.
		String versionName = "2.60";
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Parses the raw menu XML with android.sax listeners, turning each item into a map with "id",
	 * "image", "title" and, in pad mode, "selectedimg". Every listener must be registered before
	 * Xml.parse runs.
	 */
	public static List<Map<String, Object>> getMenuList(final Context context){
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// One map is refilled for every item and copied when the item ends. A child missing from
		// an item keeps the value left by the previous item.
		final Map<String, Object> currentItem = new HashMap<String, Object>();

		final String[] functionItems = UIUtility.getFunctionItems(context.getApplicationContext());

		RootElement root = new RootElement("items");
		Element item = root.getChild("item");

		item.setEndElementListener(new EndElementListener(){
			public void end() {
				if(functionItems != null){
					boolean isVisible = false;
					for(int i = 0;i < functionItems.length;i++){
						// The id was parsed to an Integer, so it is compared by its decimal text:
						// an XML id "05" becomes 5 and matches "5". With the lite list, an item
						// with id 5 is skipped.
						if(functionItems[i].equals(currentItem.get("id").toString())){
							isVisible = true;
							break;
						}
					}
					if(!isVisible) return;
				}

				items.add(new HashMap<String, Object>(currentItem));
			}
		});

		item.getChild("image").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// With no default type given, the body must include the resource type, such as
				// "drawable/name". An unknown name gives 0.
				int resId = context.getResources().getIdentifier(body, null, context.getPackageName());
				currentItem.put("image", resId);
			}
		});

		item.getChild("title").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				int resId = context.getResources().getIdentifier(body, null, context.getPackageName());
				// A title name that does not resolve gives id 0, and getString then throws.
				String title = context.getString(resId);
				currentItem.put("title", title);
			}
		});

		item.getChild("id").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentItem.put("id", Integer.parseInt(body));
			}
		});

		try {
			int menuResId = ProviderManager.getDMSSCompatibleProvider().getMenuListResId();
			if(ProviderManager.getDMSSCompatibleProvider().isPadMode()){
				// The selected-image child is only listened for in pad mode, so in other modes the
				// maps have no "selectedimg" key.
				item.getChild("selectedimg").setEndTextElementListener(new EndTextElementListener(){
					@Override
					public void end(String body) {
						int resId = context.getResources().getIdentifier(body, null, context.getPackageName());
						currentItem.put("selectedimg", resId);
					}
				});
			}
			InputStream in = context.getResources().openRawResource(menuResId);
			try {
				Xml.parse(in,	Xml.Encoding.UTF_8, root.getContentHandler());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Parse and resource failures are rethrown unchecked, so callers receive either a full
			// list or an exception.
			throw new RuntimeException(e);
		}

		return items;
	}
}
