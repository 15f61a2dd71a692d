// Stand-in for OpenCV's Android loader callback (org.opencv.android), which Debian's OpenCV jar
// does not carry.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
