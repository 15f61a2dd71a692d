/*
 * Keeps the screen on and fullscreen, fills three picture slots from paths saved in
 * PreferenceUtil, and shows live device frames in imgDevice. The JPEG listener is set in onResume
 * and cleared in onStop, so frames arrive only between those calls; each one is decoded on the UI
 * thread and replaces the shared static bmpDevice. A slot tap starts ChooseImageActivity with the
 * slot number as request code, and onActivityResult saves the returned path under that slot and
 * redraws it. onCreate starts the device stream on a new thread only when nativeInstanceRun
 * returns false and CameraActivity.serverIP is set.
 */
package com.sysazo.hotscalp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sysazo.hotscalp.controls.MyImageView;
import com.sysazo.hotscalp.util.PreferenceUtil;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.ui.CameraActivity;

import hot.com.uavsdk2.HotUAV2;

/**
 * Shows the live device frame beside three reference pictures. Tapping a picture slot picks
 * another picture through ChooseImageActivity (the path is kept in COMPARE_PATH1..3); a long
 * press shows the slot's picture in the compare box. Tapping the live view opens RealtimeActivity
 * in mode 1, which repaints bmpDevice.
 */
public class Compare4PicActivity extends Activity {

    /**
     * Latest live frame, a mutable ARGB_8888 copy; null until the first frame arrives.
     */
    public static Bitmap bmpDevice = null;

    /**
     * Shows bmpDevice; tapping it opens RealtimeActivity only once a frame has arrived.
     */
    MyImageView imgDevice = null;
    ImageView[] imgCompare = new ImageView[3];
    /**
     * Decoded slot pictures indexed by slot; null where the path gave no picture, in which case a
     * long press does nothing.
     */
    Bitmap[] bmpCompare = new Bitmap[3];
    PreferenceUtil preferenceUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_compare4pic);

        preferenceUtil = new PreferenceUtil(this);

        imgDevice = findViewById(R.id.img_device);
        imgDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bmpDevice != null) {
                    Intent intent = new Intent();
                    intent.setClass(Compare4PicActivity.this, RealtimeActivity.class);
                    // SINGLE_TOP reuses RealtimeActivity when it is already on top instead of
                    // stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("mode", 1);
                    startActivity(intent);
                }
            }
        });

        imgCompare[0] = findViewById(R.id.img_compare1);
        imgCompare[1] = findViewById(R.id.img_compare2);
        imgCompare[2] = findViewById(R.id.img_compare3);
        for (int i = 0; i < 3; i++) {
            // Final copy of the loop index, so each listener keeps its own slot number.
            final int slot = i;
            // The request code is the slot number
            imgCompare[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(Compare4PicActivity.this, ChooseImageActivity.class), slot);
                }
            });
            imgCompare[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (bmpCompare[slot] != null) {
                        LoadingDialog.showCompareImg(Compare4PicActivity.this, bmpCompare[slot]);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // open the picker.
                    return true;
                }
            });
        }

        showSlot(0, preferenceUtil.getComparePath1());
        showSlot(1, preferenceUtil.getComparePath2());
        showSlot(2, preferenceUtil.getComparePath3());

        // Start the device stream the way PreviewActivity does, when it is not running yet
        boolean res = HotUAV2.getInstance().nativeInstanceRun();
        if (res == false) {
            if (CameraActivity.serverIP != null) {
                // Copied into a final local so the thread uses the address read at this moment.
                final String serverIP = CameraActivity.serverIP;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HotUAV2.getInstance().nativeStart(serverIP);
                    }
                }).start();
            }
        }
    }

    /**
     * Shows the picture at path in the slot; an empty or unreadable path shows the "Add" image.
     */
    private void showSlot(int slot, String path) {
        bmpCompare[slot] = BitmapFactory.decodeFile(path);
        if (bmpCompare[slot] != null) {
            imgCompare[slot].setImageBitmap(bmpCompare[slot]);
        } else {
            imgCompare[slot].setImageResource(R.drawable.compare4_add);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result Intent leaves the slot and its saved path
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("bmppath");
            if (requestCode == 0) {
                preferenceUtil.setComparePath1(path);
            } else if (requestCode == 1) {
                preferenceUtil.setComparePath2(path);
            } else if (requestCode == 2) {
                preferenceUtil.setComparePath3(path);
            } else {
                // Request codes other than 0, 1 or 2 are not slot picks and are ignored.
                return;
            }
            // Here requestCode is 0, 1 or 2, the same index used by imgCompare and bmpCompare.
            showSlot(requestCode, path);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HotUAV2.getInstance().setJpegListener(mjpgListener);
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop so no further frames are posted once the screen is no longer
        // visible.
        HotUAV2.getInstance().setJpegListener(null);
        super.onStop();
    }

    private HotUAV2.JpegListener mjpgListener = new HotUAV2.JpegListener() {
        @Override
        public void showJpeg(final byte[] jdata, final long id, final byte fps) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // jdata is final and captured, so the decode runs later on the UI thread with
                    // the bytes of this frame.
                    Bitmap bmp = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
                    // A frame that does not decode leaves the last one shown.
                    if (bmp == null) {
                        return;
                    }
                    // Copied to keep bmpDevice in the mutable ARGB_8888 form its field comment
                    // states, whatever config the decoder produced.
                    bmpDevice = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    imgDevice.setImageBitmap(bmpDevice);
                }
            });
        }
    };

    public void onBack(View view) {
        // Behaves like the system back key.
        onBackPressed();
    }
}
