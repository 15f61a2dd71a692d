/*
 * Single-method callback interface that is handed a Bitmap from a capture.
 */
package com.sysazo.mtkhotsdk;

import android.graphics.Bitmap;

public interface HotCaptureCB {
    public void OnCapturecb(Bitmap bitmap);
}
