package com.sysazo.hwdp.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.xzh.imagepicker.utils.ImageLoader;

/**
 * Image loader handed to the gallery picker. Decodes files with BitmapFactory, scaled down by a
 * power of two to about the wanted size; nothing is cached.
 */
public class GlideLoader implements ImageLoader {
	private static final int THUMB_SIZE = 300;
	private static final int PREVIEW_SIZE = 1920;

	public GlideLoader() {
	}

	@Override
	public void loadImage(ImageView imageView, String imagePath) {
		imageView.setImageBitmap(decode(imagePath, THUMB_SIZE));
	}

	@Override
	public void loadPreImage(ImageView imageView, String imagePath) {
		imageView.setImageBitmap(decode(imagePath, PREVIEW_SIZE));
	}

	@Override
	public void clearMemoryCache() {
	}

	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxSide || opts.outHeight / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
