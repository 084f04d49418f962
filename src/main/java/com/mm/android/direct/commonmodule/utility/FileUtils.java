/*
 * Helpers for local media files. They scan a folder tree for files by suffix, pair videos with
 * their pictures and MediaStore thumbnails, and group files by the eight-character date prefix of
 * their names. They also copy, size and save files. The scanners fill lists and maps owned by the
 * caller rather than returning new ones, and each lists entries in descending path order.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class FileUtils {
	/**
	 * Appends every file under path whose lower-cased name ends with end. A folder is entered only
	 * if its own name also ends with end, because the same filter applies to directories. A null
	 * path, a non-directory or no matches leaves pathList unchanged.
	 */
	public static void getFilePath(String path, ArrayList<String> pathList, final String end) {
		if (path == null) {
			return;
		}

		File saveDir = new File(path);
		// 设置扫描目录文件格式
		final String tail = end;
		File[] filesInDir = saveDir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathName) {
				return pathName.getName().toLowerCase().endsWith(tail);
			}
		});

		if (filesInDir != null) {
			Arrays.sort(filesInDir, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					// The swapped operands reverse natural order, so b.mp4 is listed before a.mp4.
					return rhs.compareTo(lhs);
				}
			});

			int fLen = filesInDir.length;
			for (int i = 0; i < fLen; ++i) {
				File f = filesInDir[i];
				if (f.isDirectory()) {
					getFilePath(f.getPath(), pathList, end);
				} else {
					pathList.add(f.getPath());
				}
			}
		}
	}
	
	/**
	 * Fills three parallel lists in which index i refers to the same video: its path, its picture
	 * path (every videoEnd replaced by picEnd), and that picture's thumbnail. Entries already in
	 * videoPathList are also given picture and thumbnail entries.
	 */
	public static void getFilePath(Context context, String path, ArrayList<String> videoPathList, ArrayList<String> videoPicPathList, ArrayList<String> videoThumbPathList, String videoEnd, String picEnd) {
		// 寻找视频的路径
		getFilePath(path, videoPathList, videoEnd);
		
		// 找图片的路径
		for (int i = 0; i < videoPathList.size(); i++) {
			String videoPicPath = videoPathList.get(i).replace(videoEnd, picEnd);
			videoPicPathList.add(videoPicPath);
			
			// 获取这张图片的ThumbPath
			String thumbPath = getThumbPath(context, videoPicPath);
			videoThumbPathList.add(thumbPath);
		}
	}

	/**
	 * Also records a thumbnail per file and groups paths in pathMap under getPathName keys. The
	 * sort keeps files with equal prefixes adjacent, so one running group is enough. Example: keys
	 * K2, K1, K1 give {K2:[first], K1:[second, third]}. Files in subfolders go only to pathList.
	 */
	public static void getFilePath(Context context, String path, ArrayList<String> pathList, ArrayList<String> thumbPathList, HashMap<String, ArrayList<String>> pathMap, final String end) {
		if (path == null) {
			return;
		}

		File saveDir = new File(path);
		// 设置扫描目录文件格式
		final String tail = end;
		File[] filesInDir = saveDir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathName) {
				return pathName.getName().toLowerCase().endsWith(tail);
			}
		});

		if (filesInDir != null) {
			Arrays.sort(filesInDir, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					return rhs.compareTo(lhs);
				}
			});

			int fLen = filesInDir.length;
			String pathName = "";
			ArrayList<String> otherPathList = new ArrayList<String>();
			for (int i = 0; i < fLen; ++i) {
				File f = filesInDir[i];
				if (f.isDirectory()) {
					getFilePath(f.getPath(), pathList, end);
				} else {
					pathList.add(f.getPath());
					thumbPathList.add(getThumbPath(context, f.getPath()));
					String filePath = f.getPath();
					String filePathName = getPathName(filePath);
					if(TextUtils.isEmpty(pathName)){
						pathName = filePathName;
					}
					if (filePathName.equals(pathName)) {
						otherPathList.add(filePath);

					} else {
						// 保存
						ArrayList<String> tempPathList = new ArrayList<String>();
						// A copy is stored because otherPathList is cleared and reused for the
						// next group.
						tempPathList.addAll(otherPathList);
						pathMap.put(pathName, tempPathList);
						// 开始新的日期分组
						pathName = filePathName;
						otherPathList.clear();
						otherPathList.add(filePath);
					}

					// 如果已经是最后一个
					if (i == fLen - 1) {
						// 保存最后一组
						ArrayList<String> tempPathList = new ArrayList<String>();
						tempPathList.addAll(otherPathList);
						pathMap.put(pathName, tempPathList);
					}
				}

			}
		}
	}

	/**
	 * 查询这张图片的ThumbPath
	 * @param context
	 * @param path
	 * @return
	 */
	private static String getThumbPath(Context context, String path) {
		// Finds the image row whose _data column equals path, then looks up the thumbnail for that
		// image's _ID. If no thumbnail row is found, the input path is returned.
		int thumbNailsID = -1;
		String thumbPath = path;
		//通过Image的ID来获取对应的ThumbImageId
		String[] thumbNailWhere = new String[] {MediaStore.Images.Media._ID};
		//路径
		String whereImageID ="_data = ?";
		ContentResolver resolver = context.getContentResolver();
		Cursor thumbNailClour = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, thumbNailWhere, whereImageID, new String[] {path}, null);
		if (thumbNailClour != null) {
			if (thumbNailClour.moveToFirst()) {
				thumbNailsID = thumbNailClour.getInt(thumbNailClour.getColumnIndex(MediaStore.Images.Media._ID));
			}
			thumbNailClour.close();
			//根据图片的id获取对应的缩略图路径
			String[] picWhere = new String[] {MediaStore.Images.Thumbnails.DATA};
			String whereThumbImageId = MediaStore.Images.Thumbnails.IMAGE_ID + " = '" + thumbNailsID + "'";
			Cursor picClour = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, picWhere, whereThumbImageId, null, null);
			if (picClour != null) {
				if (picClour.moveToFirst()) {
					thumbPath = picClour.getString(picClour.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
				}
				picClour.close();
			}
		}
		return thumbPath;
	}

	// 文件名以yyyyMMdd开头
	public static String getPathName(String path){
		// Takes the eight characters after the last '/' as year, month and day, so
		// ".../ABCDEFGH_1.jpg" gives "ABCD-EF-GH". A shorter name throws
		// StringIndexOutOfBoundsException.
		int begin = path.lastIndexOf("/") + 1;
		String strYear = path.substring(begin, begin+4);
		String month = path.substring(begin+4, begin+6);
		String day = path.substring(begin+6, begin+8);
		return strYear+"-"+month+"-"+day;
	}

	/**
	 * Divides the stream's available() count by 1024 and keeps at most two decimals, e.g. 1536
	 * gives "1.5k". Returns null if the file cannot be opened or read.
	 */
	public static String getFileSize(String path) {
		String fileSize = null;
        try {
			File file = new File(path);
			FileInputStream inputStream = new FileInputStream(file);
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			double fSize = inputStream.available() / 1024D;
			inputStream.close();
			fileSize =  decimalFormat.format(fSize) + "k";

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	/**
	 * Copies the file with FileChannel.transferTo in chunks of at most 20 MiB and returns the
	 * elapsed milliseconds. For example, a 50 MiB file moves as 20, 20 and then 10.
	 */
	public static final long forTransfer(File sourceFile, File targetFile) throws Exception {
		long startTime = new Date().getTime();
		FileInputStream inputStream = new FileInputStream(sourceFile);
		FileOutputStream outputStream;
		try {
			outputStream = new FileOutputStream(targetFile);
		} catch (Exception e) {
			inputStream.close();
			throw e;
		}
		FileChannel inChannel = inputStream.getChannel();
		FileChannel outChannel = outputStream.getChannel();
		int transfer = 0;
		try {
			while (inChannel.position() != inChannel.size()) {
				// 如果剩余部分小于20M
				if ((inChannel.size() - inChannel.position()) < 1024 * 1024 * 20) {
					transfer = (int) (inChannel.size() - inChannel.position());
				} else {
					transfer = 1024 * 1024 * 20;
				}

				// transferTo with an explicit position leaves the channel's own position unchanged
				// and may move fewer bytes, so the position is advanced by hand.
				long transferred = inChannel.transferTo(inChannel.position(), transfer, outChannel);
				if (transferred >= 0) {
					inChannel.position(inChannel.position() + transferred);
				}
			}
			inChannel.close();
			outChannel.close();
			long endTime = new Date().getTime();
			return endTime - startTime;
		} finally {
			inChannel.close();
			outChannel.close();
			inputStream.close();
			outputStream.close();
		}
	}

	/**
	 ** 从assets目录中复制一个文件到指定目录中
	 **
	 ** @param context 上下文对象
	 **
	 ** @param fileName 需要复制的文件
	 **
	 ** @param path 需要保存的路径
	 **/
	public static boolean copyFileFromAssets(Context context, String fileName, String path) {
		// Creates the folder and an empty target when missing, then streams the asset into it.
		// Returns false if either cannot be created or an IOException occurs.
		boolean copyIsFinish = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// 获取目录
			File file = new File(path);
			if (!file.exists() && !file.mkdirs()) {
				return copyIsFinish;
			}
			// 创建文件
			File dest = new File(file, fileName);
			if (!dest.exists() && !dest.createNewFile()) {
				return copyIsFinish;
			}
			// 准备开始复制文件
			is = context.getAssets().open(fileName);
			fos = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return copyIsFinish;
	}

	/**
	 * 将图片保存至相册
	 */
	public static boolean saveImageToGallery(Context context, Bitmap bmp) {
		// When external storage is mounted, writes a quality-100 JPEG named by the current
		// milliseconds into a qrcode folder. Otherwise it reports whether MediaStore.insertImage
		// returned a URI.
		boolean isSuccess = false;
		// 首先保存图片
		String storePath = "qrcode";
		String appDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard根目录
			appDir = new File(sdCardDir, storePath).getAbsolutePath();//qrcode文件夹
		} else {
			return MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "", "") != null;
		}

		File appDirFile =  new File(appDir);
		if (!appDirFile.exists()) {
			// mkdir creates only the last level, and failing to create it returns false.
			isSuccess = appDirFile.mkdir();
			if(!isSuccess){
				return isSuccess;
			}
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDirFile, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			//通过io流的方式来压缩保存图片
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		//保存图片后发送广播通知更新数据库
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

		isSuccess = true;

		return isSuccess;
	}

	/**
	 * 判断文件是否是图片
	 * @param fName
	 * @return
	 */
	public static boolean checkIsImageFile(String fName) {
		// Only a jpg extension, in any letter case, counts as an image. A name with no dot is
		// compared whole, so "JPG" returns true.
		boolean isImageFile = false;
		// 获取扩展名
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		if (end.equals("jpg")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}

		return isImageFile;
	}
}
