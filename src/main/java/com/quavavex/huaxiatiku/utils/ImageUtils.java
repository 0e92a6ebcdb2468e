/*
 * Captures the activity's window as a full-size ARGB_8888 bitmap, writes it as a PNG into the
 * screenshot folder and returns the file's absolute path.
 */
package com.quavavex.huaxiatiku.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavavex.huaxiatiku.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

	/**
	 * 截取当前界面，存成PNG文件，返回文件路径。
	 * 只读取界面，不改动它，可在后台线程调用。
	 */
	public static String SaveScreenShot(Activity activity) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// Width and height come from the laid-out decor view; before layout both are 0, and
		// createBitmap then throws.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The millisecond timestamp in the name keeps apart shots taken in different milliseconds.
		File pngfile = new File(AppConfig.getScreenShotFolderPath(), "screen_shot_"
				+ System.currentTimeMillis() + ".png");
		OutputStream out = new FileOutputStream(pngfile);
		try {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// The finally block closes the stream and recycles the bitmap even when compress
			// throws.
			out.close();
			shot.recycle();
		}
		return pngfile.getAbsolutePath();
	}

}
