// A small working replacement of android-crop's CropImageActivity (isming's fork) for this app,
// written from its callers: shows the centred square of the source image scaled to the requested
// width; "确定" writes it as a JPEG to the output Uri and returns RESULT_OK with that Uri as data,
// "取消" (or back) returns RESULT_CANCELED.
package me.isming.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

	private static final String TAG = "CropImageActivity";

	private Uri output;
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		int width = intent.getIntExtra(Crop.EXTRA_WIDTH, 0);
		try {
			cropped = cropSquare(decode(intent.getData(), width), width);
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + intent.getData(), e);
		}
		// An unreadable source ends with RESULT_CANCELED in this stub, whereas android-crop
		// returns its own error result code with the exception in the extras.
		if (cropped == null || output == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setContentView(buildView());
	}

	private View buildView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView preview = new ImageView(this);
		preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		preview.setImageBitmap(cropped);
		root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button confirm = new Button(this);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	private void saveAndFinish() {
		try {
			OutputStream out = openOutput(output);
			try {
				if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					throw new IOException("JPEG encoding failed");
				}
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().setData(output));
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + output, e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private InputStream openInput(Uri uri) throws IOException {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new FileInputStream(uri.getPath());
		}
		return getContentResolver().openInputStream(uri);
	}

	private OutputStream openOutput(Uri uri) throws IOException {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new FileOutputStream(new File(uri.getPath()));
		}
		return getContentResolver().openOutputStream(uri);
	}

	/**
	 * Decodes at the largest power-of-two reduction whose short side still covers width, so large
	 * photos do not have to fit in memory whole.
	 */
	private Bitmap decode(Uri source, int width) throws IOException {
		if (source == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = openInput(source);
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			in.close();
		}
		int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (width > 0 && shortSide / (options.inSampleSize * 2) >= width) {
			options.inSampleSize *= 2;
		}
		in = openInput(source);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private static Bitmap cropSquare(Bitmap image, int width) {
		if (image == null) {
			return null;
		}
		int side = Math.min(image.getWidth(), image.getHeight());
		// The crop is always the centred square, and the user cannot move or resize it, unlike
		// android-crop, whose activity lets the user drag and resize a highlight box.
		Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2,
				side, side);
		if (width > 0 && width != side) {
			square = Bitmap.createScaledBitmap(square, width, width, true);
		}
		return square;
	}
}
