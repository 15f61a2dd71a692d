/*
 * Connects to a wireless camera at a fixed address, shows each frame it pushes in a preview, and
 * saves captured frames as watermarked JPEGs. onCreate builds a main-thread Handler and gives it
 * to the connection object. It then registers two callbacks: the frame callback copies each frame
 * into the shared static SrcBmp and the preview, and the capture callback hands the bitmap to
 * storeBmp on a new thread. The capture button starts a capture only while connected and while
 * bTakingStatus, set and cleared by the start and completion messages, shows none running. After a
 * connected message the device clock is set and the battery is queried, and the reply fills the
 * power panel.
 */
package com.sysazo.hwdp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.controls.MyImageView;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.utils.DevTypeIpAddr;
import com.sysazo.mtkhotsdk.Constant;
import com.sysazo.mtkhotsdk.HotCaptureCB;
import com.sysazo.mtkhotsdk.HotFrameCB;
import com.sysazo.mtkhotsdk.HotWirelessAutoConMTK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Shows live frames from the wireless camera at DevTypeIpAddr.IP_OLAY2 and saves captured frames as
 * timestamped JPEGs to DCIM.
 */
public class CameraActivity4Olay2 extends Activity implements View.OnClickListener {
    public static String serverIP = "";
    private static final String TAG = "CameraActivity4Olay2";
    ImageView imgTakepicture4K = null;
    MyImageView imgPreview = null;
    int rotation = 0;
    private LinearLayout lyPowervalue = null;

    /**
     * Connection to the camera; it receives mHandler, whose switch handles the Constant status and
     * capture codes.
     */
    private HotWirelessAutoConMTK mWireLessAutoConMtk = null;
    HotCaptureCB capcb = null;
    HotFrameCB hotcb_mtk = null;

    RelativeLayout ry_taking = null;
    TextView txt_taking = null;

    /**
     * Maps local keys to SoundPool sample IDs: key 1 is the shutter sound played on each save, key
     * 2 the video sound.
     */
    private HashMap<Integer, Integer> soundID = new HashMap<>();
    private SoundPool mSoundpool = null;
    private Handler mHandler = null;
    /**
     * Latest preview frame as a mutable ARGB_8888 copy, replaced on every non-null frame; being
     * static, it outlives this activity instance.
     */
    public static Bitmap SrcBmp = null;
    public final int MSG_SAVE_DONE = 1;
    public final int MSG_SAVE_FAIL = 0;

    public Handler wifihandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_activity4_olay2);
        initView();
        getResources().getDisplayMetrics();
        // Built on the main thread, so messages are handled there. HANDLER_TAKE_PICTURE_START and
        // HANDLER_TAKE_PICTURE bracket a capture, DeviceStatusConnectFailed reports a failed
        // connect, and DeviceStatusConnected triggers the time and battery sync.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SAVE_DONE:
                        Toast.makeText(CameraActivity4Olay2.this, "Saved successfully", Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_SAVE_FAIL:
                        Toast.makeText(CameraActivity4Olay2.this, "Failed.", Toast.LENGTH_SHORT).show();
                        break;
                    case Constant.HANDLER_TAKE_PICTURE_START:
                        // 开始拍摄提示
                        bTakingStatus = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CameraActivity4Olay2.this, "start capture", Toast.LENGTH_SHORT).show();
                                ry_taking.setVisibility(View.VISIBLE);
                                txt_taking.setText("please waiting...");
                            }
                        });

                        break;
                    case Constant.HANDLER_TAKE_PICTURE:
                        // 拍摄完成提示
                        bTakingStatus = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CameraActivity4Olay2.this, "capture completed", Toast.LENGTH_SHORT).show();
                                ry_taking.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case Constant.DeviceStatusConnectFailed:
                        Toast.makeText(CameraActivity4Olay2.this, "connect faild.", Toast.LENGTH_SHORT).show();
                        break;
                    case Constant.DeviceStatusConnected:
                        // 延时同步设备时间并获取电量
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Calendar mCal=Calendar.getInstance();
                                int day=mCal.get(Calendar.DAY_OF_MONTH);
                                // Calendar.MONTH counts from 0, so January becomes 1 before it is
                                // sent.
                                int month=mCal.get(Calendar.MONTH)+1;
                                int year=mCal.get(Calendar.YEAR);
                                int hour=mCal.get(Calendar.HOUR_OF_DAY);
                                int minute=mCal.get(Calendar.MINUTE);
                                int second=mCal.get(Calendar.SECOND);
                                // The device takes the year in one byte, as its last two digits
                                // (2025 is sent as 25).
                                mWireLessAutoConMtk.setSystemTime((byte) (year % 100), (byte)month, (byte)day, (byte)hour, (byte)minute, (byte)second);
                                mWireLessAutoConMtk.getBatteryPercent(batCallback);
                            }
                        }, 500);
                        break;
                    default:
                        break;
                }
            }
        };
        // SoundPool.Builder exists from API 21; older devices use the constructor with the music
        // stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundpool = (new SoundPool.Builder()).setMaxStreams(11).build();
        }
        else {
            mSoundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        // SoundPool loads asynchronously, so a play issued before a sample finishes loading may be
        // silent.
        soundID.put(1, mSoundpool.load(this, R.raw.shutter, 1));
        soundID.put(2, mSoundpool.load(this, R.raw.video, 1));

        mWireLessAutoConMtk = new HotWirelessAutoConMTK(DevTypeIpAddr.IP_OLAY2, mHandler);

        hotcb_mtk = new HotFrameCB() {
            @Override
            public void OnFramecb(final Bitmap bmp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != bmp) {
                            // copy() gives the preview and SrcBmp their own mutable pixels,
                            // separate from the bitmap the callback passed in.
                            SrcBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                            imgPreview.setImageBitmap(SrcBmp);
                        }
                    }
                });
            }
        };

        capcb = new HotCaptureCB() {
            @Override
            public void OnCapturecb(final Bitmap bmp) {
                // Encoding and writing the JPEG run on a fresh thread for each capture, so the
                // callback's thread is not held up by file I/O.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        storeBmp(bmp);
                    }
                }.start();
            }
        };
        mWireLessAutoConMtk.setFrameCB(hotcb_mtk);
        mWireLessAutoConMtk.setCaptureCB(capcb);


        mWireLessAutoConMtk.AutoConnect();
    }

    /**
     * Sets the starting state of the views: the power panel stays laid out but invisible until a
     * battery reading arrives, and the progress bar is gone until a capture starts.
     */
    private void initView() {
        imgPreview = findViewById(R.id.preview_View);

        imgTakepicture4K = findViewById(R.id.btn_takepicture4k);
        imgTakepicture4K.setOnClickListener(this);

        lyPowervalue = findViewById(R.id.ly_powervalue);
        lyPowervalue.setVisibility(View.INVISIBLE);

        ry_taking = findViewById(R.id.ry_taking_bar);
        ry_taking.setVisibility(View.GONE);
        txt_taking = findViewById(R.id.txt_taking);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the camera connection when the activity is destroyed.
        mWireLessAutoConMtk.stopConnect();
    }

    /**
     * Returns false for a null bitmap, when FileUtil gives no file, or when the write throws. It
     * returns true after the file is written and the media scanner is asked to index it. capcb
     * calls it off the main thread.
     */
    public boolean storeBmp(Bitmap finalBmp) {

        if (null == finalBmp) {
            return false;
        }

        File pictureFile = FileUtil.getPictureFile(Environment.DIRECTORY_DCIM, ".jpg");
        if (null != pictureFile) {
            // The shutter sound plays as soon as a target file exists, before encoding begins.
            mSoundpool.play(soundID.get(1), 1, 1, 0, 0, 1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String timeStr = sdf.format(new Date());
            // Canvas needs a mutable bitmap, so the watermark goes on a copy and the bitmap from
            // the camera is left unchanged.
            Bitmap offBitmap = finalBmp.copy(Bitmap.Config.ARGB_8888, true);
            AddWaterMask(offBitmap, timeStr);
            //////////保存图片///////////////////
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting; the whole image is encoded into memory and
            // then written to the file in one call.
            offBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(pictureFile);
                fos.write(bos.toByteArray());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            //update the file to the Media Library
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(pictureFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {

        // The tap must be on the capture button, the connection object must exist, no capture may
        // be running, and the device must be connected; a tap that fails any check is ignored
        // without feedback.
        if (v == imgTakepicture4K && mWireLessAutoConMtk != null) {
            if (!bTakingStatus) {
                if (mWireLessAutoConMtk.isConnected()) {
                    mWireLessAutoConMtk.startCapture();
                }
            }
        }
    }

    private boolean bTakingStatus = false;
    private boolean bTakingSingle = false;

    /**
     * Takes a View argument so it can serve as a click handler, then leaves through the normal
     * back handling.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Draws timeStr in 30 px white text, centered horizontally at three quarters of the width,
     * with its baseline 40 px above the bottom edge; on a 1920x1080 frame the text centers at
     * x=1440 with its baseline at y=1040.
     */
    private void AddWaterMask(Bitmap offBitmap, String timeStr) {
        Canvas canvas = new Canvas(offBitmap);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(timeStr, offBitmap.getWidth() * 3 / 4, offBitmap.getHeight() - 40, textPaint);
    }

    /**
     * The UI work is posted with runOnUiThread. A soc of 0 or less leaves the panel hidden;
     * otherwise soc 85 and temp 30 show as "SOC: 85% TEMP: 30°".
     */
    public HotWirelessAutoConMTK.GetBatteryInfo batCallback = new HotWirelessAutoConMTK.GetBatteryInfo() {
        @Override
        public void recv(final int soc, final int temp) {
            if (soc > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyPowervalue.setVisibility(View.VISIBLE);
                        String bat_str = "SOC: " + Integer.toString(soc) + "% TEMP: " + Integer.toString(temp) + "°";
                        TextView pvalue = findViewById(R.id.txt_power_value);
                        pvalue.setText(bat_str);
                    }
                });

            }
        }
    };
}
