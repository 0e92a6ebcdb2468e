// A small working replacement of the android-crop builder (isming's fork) for this app, written
// from its callers: starts CropImageActivity for a square crop of the source image.
package me.isming.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

	/** The caller's onActivityResult matches this number. */
	public static final int REQUEST_CROP = 6709;

	static final String EXTRA_WIDTH = "crop_width";

	private final Intent cropIntent = new Intent();

	public Crop(Uri source) {
		cropIntent.setData(source);
	}

	public Crop output(Uri output) {
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/** Width, and so height, of the cropped image in pixels. */
	public Crop withWidth(int width) {
		cropIntent.putExtra(EXTRA_WIDTH, width);
		return this;
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}
}
