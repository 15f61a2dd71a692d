package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import org.opencv.android.OpenCVLoader;

import java.io.File;

/**
 * Face detect: takes a face photo with the phone's camera app into ext/HotMac/face_<time>.jpg and
 * hands it to FaceReportActivity through strCaptureFilePath. A retry from the report takes another
 * photo; back from the report, or a cancelled capture, closes this screen.
 */
public class FaceDetectActivity extends Activity {

    public static String strCaptureFilePath = null;

    private String TAG = "FaceDetectActivity";
    private final int CAPTURE_REQUESTCODE = 0x1001;
    private final int REPORT_REQUESTCODE = 0x1002;
    private File mCaptureFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FaceReportActivity uses OpenCV without loading it.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found");
        }
        takePicture();
    }

    private void takePicture() {
        File dir = new File(Environment.getExternalStorageDirectory(), "HotMac");
        dir.mkdirs();
        mCaptureFile = new File(dir, "face_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCaptureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAPTURE_REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_REQUESTCODE && resultCode == RESULT_OK) {
            strCaptureFilePath = mCaptureFile.getAbsolutePath();
            startActivityForResult(new Intent(FaceDetectActivity.this, FaceReportActivity.class), REPORT_REQUESTCODE);
        } else if (requestCode == REPORT_REQUESTCODE && resultCode == RESULT_OK) {
            // pressBtnRetry in the report
            takePicture();
        } else {
            finish();
        }
    }
}
