/*
 * Chooses where captures go and writes them. The picture and video getters differ only in prefix
 * and share getOutputFile, which makes the folder on demand and stamps the name to the
 * millisecond; writeToFile stores the bytes and only logs I/O failures.
 */
package com.sysazo.hwdp.ui;

import android.os.Environment;

import com.sysazo.hwdp.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the files the camera screens save: a new timestamped file in
 * <public dirType>/<MyApplication.DIRECTORY_NAME>/.
 */
public class FileUtil {

	public static File getPictureFile(String dirType, String ext) {
		return getOutputFile(dirType, "IMG_", ext);
	}

	public static File getVideoFile(String dirType, String ext) {
		return getOutputFile(dirType, "VID_", ext);
	}

	/**
	 * Returns null when the folder does not exist and cannot be made.
	 */
	private static File getOutputFile(String dirType, String prefix, String ext) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(dirType), MyApplication.DIRECTORY_NAME);
		// exists() is checked first because mkdirs() also returns false for a folder that is
		// already there.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// Milliseconds keep two shots taken in the same second apart, and Locale.US keeps the
		// digits ASCII in any device language.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return new File(dir, prefix + time + ext);
	}

	public static void writeToFile(File file, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
