package com.sysazo.rtlhotsdk;

import android.graphics.Bitmap;

/**
 * Port for sending back frames.
 */
public interface HotFrameCB {

	/**
	 * Sends back a frame picture.
	 * 
	 * @param bitmap
	 */
	void OnFramecb(Bitmap bitmap);
}
