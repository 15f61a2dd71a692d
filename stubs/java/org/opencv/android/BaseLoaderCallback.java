// Stand-in for OpenCV's Android BaseLoaderCallback (org.opencv.android), which Debian's OpenCV jar
// does not carry. A failed load is only logged.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader";
    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV library could not be loaded, status " + status);
        }
    }
}
