// Stand-in for OpenCV's Android OpenCVLoader (org.opencv.android), which Debian's OpenCV jar does
// not carry. Both ways load the native library from the library path; there is no OpenCV Manager.
package org.opencv.android;

import android.content.Context;

import org.opencv.core.Core;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    public static boolean initDebug() {
        try {
            System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    public static boolean initAsync(String Version, Context AppContext, LoaderCallbackInterface Callback) {
        boolean loaded = initDebug();
        Callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return loaded;
    }
}
