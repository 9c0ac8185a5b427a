/*
 * Saves a screenshot of the current activity as a JPEG in a folder on external storage and asks
 * the media scanner to add it to the gallery. showShare chains takeScreenShot, createImageName and
 * saveImageToGallery, and shows a toast only when saving succeeds.
 */
package com.cylalia.vivita.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.cylalia.vivita.R;
import com.cylalia.vivita.views.Vw_Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareUtils {
	/**
	 * Built once, when the class loads, from the external storage root.
	 */
	public static String filePath = Environment.getExternalStorageDirectory() + "/com.vn.vivita";

    public static void showShare (Context context) {
 		// The context must be an Activity, or the cast throws.
 		Bitmap bmp=takeScreenShot((Activity) context);
 		String imageName = createImageName(".jpg");
 		if(saveImageToGallery(context, bmp,filePath, imageName)){
 			Vw_Toast.makeText(context.getResources().getString(R.string.strId_save_picture)).show();
 		}
    }
	/** 创建图片名称 */
	public static String createImageName(String exName) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		// Both "jpg" and ".jpg" give a 14-digit timestamp plus ".jpg". Two calls in the same
		// second produce the same name, so the second file replaces the first.
		String fileName = dateFormat.format(new Date()) + (exName.startsWith(".") ? exName : "." + exName);
		return fileName;
	}

	/** 将图片插入到系统图库 */
	public static boolean saveImageToGallery(Context context,Bitmap bmp, String iFilePath, String iFileName) {
		boolean bSuccess = false;

		File fileFolder = new File(iFilePath);
		if (!fileFolder.exists()) {
			// mkdir creates only the last folder level.
			fileFolder.mkdir();
		}
		File file = new File(fileFolder, iFileName);
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			// The result follows the compress return value, and an IOException from opening,
			// flushing or closing returns false.
			bSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			outStream.flush();
			outStream.close();
			// 把文件插入到系统图库
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			context.sendBroadcast(intent);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return bSuccess;
	}

	// 获取整个页面截图
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		Bitmap b1;
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is the status bar height. For a 1920-pixel-high window with
		// a 72-pixel bar, the crop starts at row 72 and is 1848 rows high.
		int statusBarHeight = rect.top;
		int windowHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		System.out.println(statusBarHeight);
		// 减去顶部状态栏的高度后剪切
		b1 = Bitmap.createBitmap(bitmap, 0, statusBarHeight, windowWidth,
				Math.min(bitmap.getHeight(), windowHeight) - statusBarHeight);
		// b1 is created from the cache before the cache is released.
		view.destroyDrawingCache();
		return b1;
	}
}
