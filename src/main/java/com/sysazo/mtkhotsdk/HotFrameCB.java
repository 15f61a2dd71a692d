/*
 * Single-method callback interface that is handed a Bitmap for a frame.
 */
package com.sysazo.mtkhotsdk;

import android.graphics.Bitmap;

public abstract  interface HotFrameCB {
    public void OnFramecb(Bitmap bitmap);
}
