/*
 * Shows a live preview from a wireless camera device, saves frames as time-stamped JPEGs, and lets
 * the user switch the device's capture and light modes. onCreate builds a UI-thread Handler that
 * gets the library's connection and capture events. It registers a frame callback that keeps the
 * latest frame in SrcBmp and a capture callback that saves device captures, then starts
 * auto-connect. After connecting it sends the clock and queries the capture mode and battery
 * level; the callback fields apply the replies to the UI. The bTakingStatus flag is set between
 * the capture start and end events and blocks mode changes, light changes and new captures.
 */
package com.sysazo.hwdp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles the three button clicks in onClick, telling them apart by view identity.
 */
public class CameraActivity4Olay extends Activity implements View.OnClickListener {
    ImageView imgTakepicture = null;
    ImageView imgTakepicture4K = null;
    RadioButton rd_single = null;
    RadioButton rd_3light = null;
    RadioButton rd_mulite = null;
    ImageView imgLight = null;
    MyImageView imgPreview = null;
    /**
     * Latest preview frame, replaced by a fresh copy on every frame; it stays null until the first
     * frame arrives, and until then the save button does nothing.
     */
    public static Bitmap SrcBmp = null;
    int rotation = 0;
    private MediaPlayer mShutterplayer = null;
    private LinearLayout lyPowervalue = null;
    /**
     * Maps the keys 1 and 2 to SoundPool sample ids; storeBmp plays key 1.
     */
    private HashMap<Integer, Integer> soundID = new HashMap();
    private SoundPool mSoundpool = null;
    private Handler mHandler;

    HotCaptureCB capcb = null;
    HotFrameCB hotcb_mtk = null;
    private HotWirelessAutoConMTK mWireLessAutoConMtk = null;
    /**
     * Mirrors the light mode the device last reported; onClick picks the next mode from it,
     * cycling 1 to 2 to 3 and back to 1.
     */
    private int light_type = 1;
    private RadioGroup rd_group = null;
    RelativeLayout ry_taking = null;
    TextView txt_taking = null;

    public static String serverIP = "";
    private final static String TAG = "CameraActivity4Olay";

    /**
     * Codes handled in mHandler's switch: MSG_SAVE_DONE shows the success toast and MSG_SAVE_FAIL
     * the failure toast.
     */
    public final int MSG_SAVE_DONE = 0x01;
    public final int MSG_SAVE_FAIL = 0x00;

    private Timer mTimer = null;
    /**
     * Seconds left in the single-mode countdown; the UI thread resets it and the Timer thread
     * decrements it.
     */
    private int Timer_CNT = 3;
    private boolean bTakingStatus = false;
    private boolean bTakingSingle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake and hides the status bar for as long as the preview is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_activity4_olay);
        initView();
        getResources().getDisplayMetrics();
        mShutterplayer = MediaPlayer.create(this, R.raw.shutter);
        // Created in onCreate, so handleMessage runs on the main thread; the library gets this
        // handler at construction and posts its status codes to it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case Constant.DeviceStatusConnected:  // connected
                        // Waits 500 ms after the connected event before sending the first
                        // commands.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Calendar ca = Calendar.getInstance();
                                int mDay = ca.get(Calendar.DAY_OF_MONTH);
                                // Calendar.MONTH counts from 0, so March comes back as 2 and is
                                // sent as 3.
                                int mMon = ca.get(Calendar.MONTH) + 1;
                                int mYear = ca.get(Calendar.YEAR);
                                int mHour = ca.get(Calendar.HOUR_OF_DAY);
                                int mMinute = ca.get(Calendar.MINUTE);
                                int mSec = ca.get(Calendar.SECOND);
                                // The device takes the year in one byte, as its last two digits
                                // (2025 is sent as 25).
                                mWireLessAutoConMtk.setSystemTime((byte) (mYear % 100), (byte) mMon, (byte) mDay, (byte) mHour, (byte) mMinute, (byte) mSec);
                                mWireLessAutoConMtk.getCaptureMode(capmodeCallback);
                                mWireLessAutoConMtk.getBatteryPercent(batCallback);
                            }
                        }, 500);
                    break;
                    case Constant.DeviceStatusConnectFailed:  // connect failed
                        Toast.makeText(CameraActivity4Olay.this, "connect faild.", Toast.LENGTH_SHORT).show();
                        break;
                    case Constant.HANDLER_TAKE_PICTURE_START:   // capture started
                        // bTakingStatus blocks mode changes, light changes and new captures until
                        // HANDLER_TAKE_PICTURE clears it.
                        bTakingStatus = true;
                        CameraActivity4Olay.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Single mode shows a second-by-second countdown; the other modes
                                // show only a waiting message.
                                if (bTakingSingle) {
                                    rd_group.setVisibility(View.INVISIBLE);
                                    bTakingStatus = true;
                                    // The first tick runs at once because the delay is 0, so 4 is
                                    // shown as 3, then 2, then 1. The fourth tick, after three
                                    // seconds, brings the count to 0 and cancels the timer,
                                    // leaving "1 s" on screen until the end event hides the bar.
                                    Timer_CNT = 4;
                                    ry_taking.setVisibility(View.VISIBLE);
                                    mTimer = new Timer();
                                    TimerTask timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Runs on the Timer thread, so the text update below
                                            // is posted back to the UI thread.
                                            Timer_CNT--;
                                            if (Timer_CNT != 0) {
                                                CameraActivity4Olay.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        txt_taking.setText("capture will be start in " + Timer_CNT + " s");
                                                    }
                                                });
                                            }
                                            else {
                                                mTimer.cancel();
                                            }
                                        }
                                    };
                                    // One tick per 1000 ms, starting without delay.
                                    mTimer.schedule(timerTask, 0, 1000);
                                }
                                else {
                                    rd_group.setVisibility(View.INVISIBLE);
                                    Toast.makeText(CameraActivity4Olay.this, "start capture", Toast.LENGTH_SHORT).show();
                                    ry_taking.setVisibility(View.VISIBLE);
                                    txt_taking.setText("please waiting...");
                                }
                            }
                        });
                        break;
                    case Constant.HANDLER_TAKE_PICTURE:   // capture ended
                        // Cleared here, so the mode group, the light button and the 4K button work
                        // again once the device reports the capture finished.
                        bTakingStatus = false;
                        CameraActivity4Olay.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rd_group.setVisibility(View.VISIBLE);
                                Toast.makeText(CameraActivity4Olay.this, "capture completed", Toast.LENGTH_SHORT).show();
                                ry_taking.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case MSG_SAVE_DONE:
                        Toast.makeText(CameraActivity4Olay.this, "Saved successfully", Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_SAVE_FAIL:
                        Toast.makeText(CameraActivity4Olay.this, "Failed.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // SoundPool.Builder exists from API 21; older systems use the constructor that takes the
        // stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundpool = new SoundPool.Builder().setMaxStreams(11).build();
        } else {
            mSoundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        soundID.put(1, mSoundpool.load(this, R.raw.shutter, 1));
        soundID.put(2, mSoundpool.load(this, R.raw.video, 1));

        // The library reports connection and capture events through mHandler and frames through
        // the callbacks set below.
        mWireLessAutoConMtk = new HotWirelessAutoConMTK(DevTypeIpAddr.IP_OLAY, mHandler);
        hotcb_mtk = new HotFrameCB() {
            @Override
            public void OnFramecb(final Bitmap bmp) {
                CameraActivity4Olay.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bmp != null) {
                            // Copied into a new mutable ARGB_8888 bitmap, so SrcBmp is a bitmap of
                            // its own, apart from the one the library passed in.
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
                // Saving does JPEG encoding and file I/O, so it runs on a new thread rather than
                // in the callback.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        CameraActivity4Olay.this.storeBmp(bmp);
                    }
                }.start();
            }
        };

        // Both callbacks are registered before AutoConnect, so the first frames and captures
        // already have receivers.
        mWireLessAutoConMtk.setFrameCB(hotcb_mtk);
        mWireLessAutoConMtk.setCaptureCB(capcb);
        mWireLessAutoConMtk.AutoConnect();

    }
    private void initView() {
        imgPreview = findViewById(R.id.preview_View);
        imgTakepicture4K = findViewById(R.id.btn_takepicture4k);
        imgTakepicture4K.setOnClickListener(this);
        imgTakepicture = findViewById(R.id.btn_takepicture);
        imgTakepicture.setOnClickListener(this);
        rd_single = findViewById(R.id.rd_single);
        rd_3light = findViewById(R.id.rd_3light);
        rd_mulite = findViewById(R.id.rd_mulite);
        imgLight = findViewById(R.id.btn_light);
        imgLight.setOnClickListener(this);
        lyPowervalue = findViewById(R.id.ly_powervalue);
        lyPowervalue.setVisibility(View.INVISIBLE);
        ry_taking = findViewById(R.id.ry_taking_bar);
        ry_taking.setVisibility(View.GONE);
        txt_taking = findViewById(R.id.txt_taking);
        rd_group = findViewById(R.id.ly_rd_group);
        // Also fires when capmodeCallback calls setChecked, so a mode reported by the device is
        // sent back to it as a set command unless a capture is running.
        rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == rd_single.getId()) {
                    if (mWireLessAutoConMtk != null && !bTakingStatus) {
                        // The first byte uses the mode numbers that capmodeCallback also receives
                        // (1, 2, 3); the second byte is 0 here and for 3-light, and 10 for multi.
                        mWireLessAutoConMtk.setCaptureMode((byte)1, (byte)0);  // capture_mode_single
                    }
                } else if (i == rd_3light.getId()) {
                    if (mWireLessAutoConMtk != null && !bTakingStatus) {
                        mWireLessAutoConMtk.setCaptureMode((byte)2,(byte)0);  // capture_mode_3light
                    }
                } else if (i == rd_mulite.getId()) {
                    if (mWireLessAutoConMtk != null && !bTakingStatus) {
                        mWireLessAutoConMtk.setCaptureMode((byte)3,(byte)10);  // capture_mode_multi
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the connection started by AutoConnect in onCreate.
        mWireLessAutoConMtk.stopConnect();
    }

    /**
     * Returns true only after the JPEG is written and a media scan is requested. It returns false
     * for a null bitmap, when no target file is given, or on an IOException. It is called from the
     * capture thread and from onClick on the UI thread.
     */
    public boolean storeBmp(Bitmap bmp){
        if (bmp == null) return false;

        File pictureFile = FileUtil.getPictureFile(Environment.DIRECTORY_DCIM, ".jpg");
        if (pictureFile != null) {
            // The shutter sound plays as soon as a target file exists, before encoding and
            // writing.
            mSoundpool.play(soundID.get(1), 1, 1, 0, 0, 1.0f);

            // The watermark shows the date and the time to the minute.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String text = date.format(new Date());
            // Canvas needs a mutable bitmap, and copying keeps the watermark off the caller's
            // bitmap, such as SrcBmp, which the preview is showing.
            final Bitmap pictureBt = bmp.copy(Bitmap.Config.ARGB_8888, true);
            AddWaterMask(pictureBt, text);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encodes at quality 100 into memory, then writes the bytes to the file in one call.
            pictureBt.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(stream.toByteArray());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // 广播刷新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(pictureFile));//传入图片文件的路径，用于刷新
            this.sendBroadcast(intent);
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onClick(View view) {
        if (view == imgTakepicture) {
            // Saves the current preview frame, not a device capture; with no frame yet, the tap
            // does nothing.
            if (null != SrcBmp) {
                if (storeBmp(SrcBmp)) {
                    Toast.makeText(CameraActivity4Olay.this, getString(R.string.str_save_done), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(CameraActivity4Olay.this, getString(R.string.str_save_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (view == imgLight) {
            if (bTakingStatus) {
                return;
            }
            // The next mode comes from the mode the device last reported, not from the one last
            // sent. For example, from light_type 1 it sends 2, and the reply to the query below
            // then sets light_type. For a value outside 1 to 3 nothing is sent, but the mode is
            // still queried.
            if (this.light_type == 1) {
                Log.d(TAG, "light 2 on.");
                this.mWireLessAutoConMtk.setLightMode((byte)2);
            } else if (this.light_type == 2) {
                Log.d(TAG, "light 3 on.");
                this.mWireLessAutoConMtk.setLightMode((byte)3);
            } else if (this.light_type == 3) {
                Log.d(TAG, "light 1 on.");
                this.mWireLessAutoConMtk.setLightMode((byte)1);
            }
            // The device's reply updates light_type through lightmodeCallback, so the next tap
            // starts from the device's actual mode.
            mWireLessAutoConMtk.getLightMode(lightmodeCallback);

        }
        else if (view == imgTakepicture4K) {
            // A device capture starts only when connected and no capture is running. The UI
            // changes on HANDLER_TAKE_PICTURE_START, not here.
            if (mWireLessAutoConMtk == null || bTakingStatus) {
                return;
            }
            // Before a connection exists, a tap is ignored without any message.
            if (!mWireLessAutoConMtk.isConnected()) {
                return;
            }
            this.mWireLessAutoConMtk.startCapture();
        }
    }
    public void onBack(View v) {
        // Leaves through the normal back handling.
        onBackPressed();
    }
    private void AddWaterMask(Bitmap bitmap, String text) {
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);// 颜色透明度 100%
        textPaint.setTextSize(30.0f);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Centres the text at three quarters of the width, with its baseline 40 px above the
        // bottom edge. For a 1920x1080 bitmap that puts the centre at x 1440 and the baseline at y
        // 1040. The size of 30 px is not scaled to the bitmap.
        canvas.drawText(text, (width * 3 / 4), (height - 40), textPaint);
    }
    /**
     * Shows the battery value only when the percentage is above 0. Otherwise the power layout
     * stays hidden, as initView left it. The temperature is shown as received, with a degree sign.
     */
    public HotWirelessAutoConMTK.GetBatteryInfo batCallback = new HotWirelessAutoConMTK.GetBatteryInfo() {
        @Override
        public void recv(int bat_per, int temp) {
            if (bat_per > 0) {
                CameraActivity4Olay.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyPowervalue.setVisibility(View.VISIBLE);
                        String strPower = "SOC: " + Integer.toString(bat_per) + "% TEMP: " + Integer.toString(temp) + "°";
                        // Looked up on each reply, since no field holds this view.
                        TextView txtPower = findViewById(R.id.txt_power_value);
                        txtPower.setText(strPower);
                    }
                });
            }
        }
    };
    /**
     * Mode values 1, 2 and 3 select the matching radio button. Any other value shows a failure
     * toast and leaves the button and bTakingSingle unchanged.
     */
    public HotWirelessAutoConMTK.GetCaptureMode capmodeCallback = new HotWirelessAutoConMTK.GetCaptureMode() {
        @Override
        public void recv(int capmode, int sub) {
            CameraActivity4Olay.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (capmode == 1) {
                        rd_single.setChecked(true);
                        // bTakingSingle is set only from this device reply. It decides whether
                        // HANDLER_TAKE_PICTURE_START shows the countdown or the plain wait text.
                        bTakingSingle = true;
                    } else if(capmode == 2) {
                        bTakingSingle = false;
                        rd_3light.setChecked(true);
                    } else if (capmode == 3) {
                        bTakingSingle = false;
                        rd_mulite.setChecked(true);
                    } else {
                        Toast.makeText(CameraActivity4Olay.this, "Get capture mode failed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };
    public HotWirelessAutoConMTK.GetLightMode lightmodeCallback = new HotWirelessAutoConMTK.GetLightMode() {
        @Override
        public void recv(int lightmode) {
            CameraActivity4Olay.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Written on the UI thread, the same thread onClick reads it on.
                    light_type = lightmode;
                    Log.d(TAG, "light_type=" + light_type);
                }
            });
        }
    };

}
