/*
 * Shows a live camera preview and walks the user through six captures, one per face area. Each
 * capture goes into the next empty slot of the application-wide app.m_BitmapSrc array, and a
 * prompt, image and optional sound then guide the user to the next area. Frames and device
 * messages arrive through HotUAV2 listeners and are moved onto the main thread. Capture, progress
 * display and light level all follow which slots are filled. Once all six slots are filled, the
 * next shutter press runs the HotImgProc analysis on a worker thread, may save the results to
 * external storage, and then opens the report screen.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.util.PreferenceUtil;
import com.sysazo.hotskin.imagepro.HotImgProc;
import com.sysazo.hotskin.util.DetectTypeEnum;
import com.sysazo.hotskin.util.ReportData;
import com.sysazo.hotskin.util.ReportFileRW;
import com.sysazo.hotskin.util.ScoreLevel;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import hot.com.uavsdk2.HotUAV2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

/**
 * Works on three pieces of shared state: the latest preview frame (SrcBmp), the six capture slots
 * held on MyApplication, and the main-thread handler wifihandler. Most steps update all three on
 * the main thread.
 */
public class PreviewFullActivity extends Activity implements View.OnClickListener {
    /**
     * Built in onCreate, where createDetector is also called; DoAnalysisImageProc does nothing
     * while this is null.
     */
    HotImgProc m_pImgProc = null;
    ImageView mbtnShutter = null;
    /**
     * Message codes handled by wifihandler. HANDLER_WIFI_OK is sent once at the end of onCreate's
     * setup, and HANDLER_CAPTURE is posted by Takepicture.
     */
    public final int HANDLER_WIFI_OK = 0;
    public final int HANDLER_CAPTURE = 1;
    public final int HANDLER_BUTTONDOWN = 2;
    private ImageView imgviewShow;
    private ImageView text_previous = null;
    private ImageView img_parts = null;
    private TextView text_describe = null;
    private TextView text_describe2 = null;
    private String TAG = "PreviewFullActivity";
    private String LanCode = null;

    /**
     * True only when the locale is language "zh" with country "CN", or when the robot image
     * toggles it on. It gates the guidance prompts but not the shutter sound played on capture.
     */
    private boolean bPlaySound = false;
    /**
     * Latest successfully decoded preview frame, as a mutable ARGB_8888 copy. It stays null until
     * the first frame decodes, and while null, neither the device button nor the device message
     * can trigger a capture.
     */
    public  Bitmap SrcBmp = null;
    SoundPool mSoundpool = null;
    /**
     * Stream of the sound last started. Every play stops this stream first, so a new prompt cuts
     * off the previous one instead of overlapping it.
     */
    private int curStreamID = 0;
    /**
     * Maps the fixed keys 1 to 10 to the sample ids returned by SoundPool.load in onCreate.
     */
    private HashMap<Integer, Integer> soundID = new HashMap<Integer, Integer>();
    private PreferenceUtil preferenceUtil;
    private MyApplication app = null;
    /**
     * Stops a second analysis from starting while one is running. It is set on the analysing press
     * and cleared again in onResume.
     */
    private boolean bAnalysising = false;

    /**
     * Uppercase hex digits indexed by nibble value, used by bytesToHex.
     */
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * OpenCV loader callback. On SUCCESS it only logs; every other status is passed to the base
     * class for its default handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                {
                    Log.i(TAG, "OpenCV loaded successfully");
                } break;
                default:
                {
                    super.onManagerConnected(status);
                } break;
            }
        }
    };


    /**
     * Turns each byte into two uppercase hex characters, high nibble first; an empty array gives
     * an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // The & 0xFF mask is needed because Java bytes are signed. For byte -1 it gives v =
            // 255, so 255 >>> 4 = 15 and 255 & 0x0F = 15, producing "FF". Without the mask, the
            // shift of a negative int would index far outside HEX_ARRAY. Byte 0x0A gives "0A".
            int v = bytes[j] & 0xFF;
            hexChars[j*2] = HEX_ARRAY[v >>> 4];
            hexChars[j*2+1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on and full screen for the whole capture session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		//设置为常亮模式
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        preferenceUtil = new PreferenceUtil(getApplicationContext());
        initView();

        Locale myLocale = this.getResources().getConfiguration().locale;
        // LanCode holds the country part of the configured locale and is compared with "CN" below.
        LanCode = myLocale.getCountry();
        Locale locale;
        // From API N the first entry of the locale list is used; older versions read the single
        // configuration locale.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            locale = this.getResources().getConfiguration().getLocales().get(0);
        }
        else
        {
            locale = this.getResources().getConfiguration().locale;
        }
        // Both parts must match. For example, zh_CN enables sound, while zh_TW or en_CN leave
        // bPlaySound false.
        if (locale.getLanguage().equals("zh") && LanCode.equals("CN"))
        {
            bPlaySound = true;
            Log.d(TAG, "bPlaySound = true");
        }

        // On Lollipop and later the builder allows 11 simultaneous streams; older versions use the
        // constructor with 10 streams on the music stream.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundpool = new SoundPool.Builder().setMaxStreams(11).build();
        } else {
            //设置声音池的属性
            mSoundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        /** 将声音文件存入声音池 */
        soundID.put(1, mSoundpool.load(this, R.raw.camerasnap, 1));
        // Keys 2 to 7 are the prompts for the six capture steps in slot order, key 8 is played
        // when analysis starts, and key 10 is played after the sixth capture.
        soundID.put(2, mSoundpool.load(this, R.raw.skin_etou, 1));
        soundID.put(3, mSoundpool.load(this, R.raw.skin_yanzhou, 1));
        soundID.put(4, mSoundpool.load(this, R.raw.skin_zuolianjia, 1));
        soundID.put(5, mSoundpool.load(this, R.raw.skin_youlianjiaa, 1));
        soundID.put(6, mSoundpool.load(this, R.raw.skin_xiaba, 1));
        soundID.put(7, mSoundpool.load(this, R.raw.skin_bitou, 1));
        soundID.put(8, mSoundpool.load(this, R.raw.wait, 1));
        soundID.put(9, mSoundpool.load(this, R.raw.skin_single, 1));
        soundID.put(10, mSoundpool.load(this, R.raw.skin_finish, 1));

        // The application object owns the capture slots and the ReportData results, so they
        // outlive this activity and are read by the report screen.
        app = (MyApplication) getApplication();

        // Created on the main thread, so every message and posted runnable below runs on the UI
        // thread.
        wifihandler = new Handler(){
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The shutter is shown, and the first-step prompt is shown only if no capture
                    // exists yet. Its sound is delayed 200 ms. The light command is sent 500 ms
                    // later regardless.
                    case HANDLER_WIFI_OK:
                        mbtnShutter.setVisibility(View.VISIBLE);
                        if (app.m_BitmapSrc[0] == null)
                        {
                            if (bPlaySound) {
                                wifihandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSoundpool.stop(curStreamID);
                                        curStreamID = mSoundpool.play(soundID.get(2), 1, 1, 0, 0, 1);
                                    }}, 200);
                            }
                            text_describe.setText(R.string.str_put_on_etou);
                            text_describe2.setText(getString(R.string.str_for_wateroil) + "、" +getString(R.string.str_for_guangzedu));
                            img_parts.setImageResource(R.drawable.skin_type1);
                        }
                        wifihandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setLight(0);
                            }}, 500);
                    break;
                    // The latest frame goes into the first empty slot out of six. For example,
                    // with slots 0 and 1 filled it lands in slot 2. If all six are full nothing is
                    // stored, but the view and light are still refreshed.
                    case HANDLER_CAPTURE:
                        if(SrcBmp!=null)
                        {
                            mSoundpool.stop(curStreamID);
                            curStreamID = mSoundpool.play(soundID.get(1), 1, 1, 0, 0, 1);
                            for (int i = 0; i <6; i++)
                            {
                                if (app.m_BitmapSrc[i] == null) {
                                    // Stored as a separate copy, so recycling the slot later in
                                    // onCreate never recycles the bitmap still shown in the
                                    // preview.
                                    app.m_BitmapSrc[i] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                                    break;
                                }
                            }
                            UpdateView();
                            updateLight();
                        }
                        break;
                    // Uses the same gate as the device message: the shutter must be enabled and a
                    // frame must exist before the press is simulated.
                    case HANDLER_BUTTONDOWN:
                        Log.d("HANDLER", "HANDLER_BUTTON_PRESSED");
                        if (mbtnShutter.isEnabled() && SrcBmp != null)
                            mbtnShutter.performClick();
                        break;
                }
            }
        };

        // Frames arrive from HotUAV2 and are moved onto the UI thread, so SrcBmp is only ever
        // written on the thread that also reads it when capturing.
        mjpgListener = new HotUAV2.JpegListener() {
            @Override
            public void showJpeg(final byte[] pic, final long timestamp, final byte type) {
                PreviewFullActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "frame comes..");
                        int len = pic.length;
                        Bitmap bmpSrc = BitmapFactory.decodeByteArray(pic, 0,
                                len);
                        // A frame that does not decode keeps the last one.
                        if (bmpSrc == null)
                            return;

                        // A mutable ARGB_8888 copy replaces the previous frame reference; the
                        // earlier SrcBmp is not recycled here.
                        SrcBmp = bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
                        imgviewShow.setImageBitmap(SrcBmp);
                    }
                });
            }
        };

        // Device messages are moved to the UI thread. Only value 161 is acted on, as a shutter
        // press under the same gate as HANDLER_BUTTONDOWN; arg1 and arg2 are ignored.
        mMsgListener = new HotUAV2.MsgFromMcuListener() {
            @Override
            public void receiveMsg(final int value, final int arg1, final int arg2) {
                PreviewFullActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (value == 161) {
                            if (mbtnShutter.isEnabled() && SrcBmp != null)
                            {
                                mbtnShutter.performClick();
                            }
                        }
                    }
                });
            }
        };

        // Both controls start hidden; the queued HANDLER_WIFI_OK shows the shutter, and UpdateView
        // shows the back control once slot 0 is filled.
        text_previous.setVisibility(View.INVISIBLE);
        mbtnShutter.setVisibility(View.INVISIBLE);

        wifihandler.sendEmptyMessage(HANDLER_WIFI_OK);

        //实例化图像处理库
        m_pImgProc = new HotImgProc();
        // The detector is created here, before any shutter press can reach DoAnalysisImageProc.
        m_pImgProc.createDetector();
        // On first use, six empty slots are allocated. On later visits, bitmaps left from an
        // earlier session are recycled and cleared, so capturing always restarts at slot 0.
        if (app.m_BitmapSrc == null)
            app.m_BitmapSrc = new Bitmap[6];
        else
        {
            for (int i = 0; i < 6; i++)
            {
                if (app.m_BitmapSrc[i] != null) {
                    app.m_BitmapSrc[i].recycle();
                    app.m_BitmapSrc[i] = null;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables analysis when the user returns here from the report screen.
        bAnalysising = false;
        // Prefers the OpenCV library bundled with the app and falls back to asynchronous loading
        // through OpenCV Manager. Either way the loader callback is reached.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback);
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

        // Listeners are registered on every resume but cleared only in onDestroy, so frames and
        // device messages are still handled while the activity is paused or stopped.
        HotUAV2.getInstance().setJpegListener(mjpgListener);
        HotUAV2.getInstance().setMsgMcuListener(mMsgListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters both listeners before releasing the SoundPool, so no later callback reaches
        // a released pool or a destroyed activity through these listeners.
        HotUAV2.getInstance().setJpegListener(null);
        HotUAV2.getInstance().setMsgMcuListener(null);
        mSoundpool.release();
        SrcBmp = null;

        super.onDestroy();
    }

    /**
     * Binds the views and wires the click handling. The shutter and back controls go through
     * onClick; the robot image toggles bPlaySound and swaps its icon to match.
     */
    public void initView() {
        mbtnShutter = findViewById(R.id.btn_shutter);
        mbtnShutter.setOnClickListener(this);

        img_parts = findViewById(R.id.img_part);

        text_previous = findViewById(R.id.text_previous);
        text_previous.setOnClickListener(this);
        text_previous.setVisibility(View.INVISIBLE);

        text_describe = findViewById(R.id.text_describe);
        text_describe2 = findViewById(R.id.text_describe2);
        imgviewShow = findViewById(R.id.img_preview);
        imgviewShow.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView imgrobot = findViewById(R.id.img_robot);
        imgrobot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bPlaySound = !bPlaySound;
                if (bPlaySound)
                {
                    ImageView imgrobot = findViewById(R.id.img_robot);
                    imgrobot.setImageResource(R.drawable.robot);
                }
                else
                {
                    ImageView imgrobot = findViewById(R.id.img_robot);
                    imgrobot.setImageResource(R.drawable.robot_shutup);
                }
            }
        });

    }

    /**
     * Redraws progress from the slots. Each filled slot shows its done marker and green label, and
     * each empty one shows grey. When slot i is filled and slot i+1 is empty, the prompt for the
     * next area is scheduled after 1000 ms. For example, with slots 0 to 2 filled, markers 1 to 3
     * turn green and the str_put_on_youlianjia prompt with skin_type4 appears one second later.
     */
    public void UpdateView()
    {
        if (app.m_BitmapSrc[0] != null) {
            ImageView imgone = findViewById(R.id.img_typedone1);
            imgone.setVisibility(View.VISIBLE);
            TextView txtone = findViewById(R.id.txt_type1);
            txtone.setTextColor(0xFF3CB877);
            text_previous.setVisibility(View.VISIBLE);

            if (app.m_BitmapSrc[1] == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bPlaySound) {
                            mSoundpool.stop(curStreamID);
                            curStreamID = mSoundpool.play(3, 1, 1, 0, 0, 1);
                        }
                        text_describe.setText(R.string.str_put_on_yanzhou);
                        text_describe2.setText(getString(R.string.str_for_xiwen));
                        img_parts.setImageResource(R.drawable.skin_type2);
                    }
                }, 1000);
            }
        } else {
            ImageView imgone = findViewById(R.id.img_typedone1);
            imgone.setVisibility(View.INVISIBLE);
            TextView txtone = findViewById(R.id.txt_type1);
            txtone.setTextColor(0xFFC0C0C0);
            text_previous.setVisibility(View.INVISIBLE);

            if (bPlaySound) {
                mSoundpool.stop(curStreamID);
                curStreamID = mSoundpool.play(2, 1, 1, 0, 0, 1);
            }
            text_describe.setText(R.string.str_put_on_etou);
            text_describe2.setText(getString(R.string.str_for_wateroil) + "&" +getString(R.string.str_for_guangzedu));
            img_parts.setImageResource(R.drawable.skin_type1);
        }

        if (app.m_BitmapSrc[1] != null) {
            ImageView imgone = findViewById(R.id.img_typedone2);
            imgone.setVisibility(View.VISIBLE);
            TextView txtone = findViewById(R.id.txt_type2);
            txtone.setTextColor(0xFF3CB877);

            if (app.m_BitmapSrc[2] == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bPlaySound) {
                            mSoundpool.stop(curStreamID);
                            curStreamID = mSoundpool.play(4, 1, 1, 0, 0, 1);
                        }
                        text_describe.setText(R.string.str_put_on_zuolianjia);
                        text_describe2.setText(getString(R.string.str_for_fuse) + "、" +getString(R.string.str_for_maokongcuda));
                        img_parts.setImageResource(R.drawable.skin_type3);
                    }
                }, 1000);
            }
        } else {
            ImageView imgone = findViewById(R.id.img_typedone2);
            imgone.setVisibility(View.INVISIBLE);
            TextView txtone = findViewById(R.id.txt_type2);
            txtone.setTextColor(0xFFC0C0C0);
        }

        if (app.m_BitmapSrc[2] != null) {
            ImageView imgone = findViewById(R.id.img_typedone3);
            imgone.setVisibility(View.VISIBLE);
            TextView txtone = findViewById(R.id.txt_type3);
            txtone.setTextColor(0xFF3CB877);

            if (app.m_BitmapSrc[3] == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bPlaySound) {
                            mSoundpool.stop(curStreamID);
                            curStreamID = mSoundpool.play(5, 1, 1, 0, 0, 1);
                        }
                        text_describe.setText(R.string.str_put_on_youlianjia);
                        text_describe2.setText(getString(R.string.str_for_seban));
                        img_parts.setImageResource(R.drawable.skin_type4);
                    }
                }, 1000);
            }
        }else {
            ImageView imgone = findViewById(R.id.img_typedone3);
            imgone.setVisibility(View.INVISIBLE);
            TextView txtone = findViewById(R.id.txt_type3);
            txtone.setTextColor(0xFFC0C0C0);
        }

        if (app.m_BitmapSrc[3] != null) {
            ImageView imgone = findViewById(R.id.img_typedone4);
            imgone.setVisibility(View.VISIBLE);
            TextView txtone = findViewById(R.id.txt_type4);
            txtone.setTextColor(0xFF3CB877);

            if (app.m_BitmapSrc[4] == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bPlaySound) {
                            mSoundpool.stop(curStreamID);
                            curStreamID = mSoundpool.play(6, 1, 1, 0, 0, 1);
                        }
                        text_describe.setText(R.string.str_put_on_xiaba);
                        text_describe2.setText(getString(R.string.str_for_mingan));
                        img_parts.setImageResource(R.drawable.skin_type5);
                    }
                }, 1000);
            }
        }else {
            ImageView imgone = findViewById(R.id.img_typedone4);
            imgone.setVisibility(View.INVISIBLE);
            TextView txtone = findViewById(R.id.txt_type4);
            txtone.setTextColor(0xFFC0C0C0);
        }

        if (app.m_BitmapSrc[4] != null) {
            ImageView imgone = findViewById(R.id.img_typedone5);
            imgone.setVisibility(View.VISIBLE);
            TextView txtone = findViewById(R.id.txt_type5);
            txtone.setTextColor(0xFF3CB877);

            if (app.m_BitmapSrc[5] == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bPlaySound) {
                            mSoundpool.stop(curStreamID);
                            curStreamID = mSoundpool.play(7, 1, 1, 0, 0, 1);
                        }
                        text_describe.setText(R.string.str_put_on_bitou);
                        text_describe2.setText(getString(R.string.str_for_maokongduse));
                        img_parts.setImageResource(R.drawable.skin_type6);
                    }
                }, 1000);
            }
        }else {
            ImageView imgone = findViewById(R.id.img_typedone5);
            imgone.setVisibility(View.INVISIBLE);
            TextView txtone = findViewById(R.id.txt_type5);
            txtone.setTextColor(0xFFC0C0C0);
        }

        // All six captured: the shutter icon changes to the start image, and the next shutter
        // press starts analysis instead of capturing.
        if (app.m_BitmapSrc[5] != null) {
            ImageView imgone = findViewById(R.id.img_typedone6);
            imgone.setVisibility(View.VISIBLE);
            TextView txtone = findViewById(R.id.txt_type6);
            txtone.setTextColor(0xFF3CB877);

            mbtnShutter.setImageResource(R.drawable.skin_preview_start);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bPlaySound) {
                        mSoundpool.stop(curStreamID);
                        curStreamID = mSoundpool.play(10, 1, 1, 0, 0, 1);
                    }
                    text_describe.setText(R.string.str_finish_to_analysis);
                }}, 1000);
        }else {
            ImageView imgone = findViewById(R.id.img_typedone6);
            imgone.setVisibility(View.INVISIBLE);
            TextView txtone = findViewById(R.id.txt_type6);
            txtone.setTextColor(0xFFC0C0C0);

            mbtnShutter.setImageResource(R.drawable.skin_preview_btn_shutter);
        }
    }

    /**
     * Capture is posted to wifihandler rather than done directly, so it runs after the current
     * click handling returns, on the main thread.
     */
    public void Takepicture()
    {
        Message msg = wifihandler.obtainMessage();
        msg.what = HANDLER_CAPTURE;
        wifihandler.sendMessage(msg);
    }

    /**
     * exitTime holds the time of the last shutter press that was not rejected as too fast;
     * rejected presses also move it forward.
     */
    private long exitTime = 0;
    private long viewtouchtime = 0;
    /**
     * A shutter press within 1000 ms of the previous one is rejected with a toast while captures
     * remain, and the window restarts. For example, presses at 0 ms and 600 ms: the second is
     * rejected and exitTime becomes 600, and a third at 1700 ms is accepted because 1100 > 1000.
     * Once slot 5 is filled, fast presses pass this check.
     */
    public void onClick(View v) {
        if (v == mbtnShutter) {
            if (System.currentTimeMillis() - exitTime <= 1000)
            {
                if (app.m_BitmapSrc[5] == null) {
                    exitTime = System.currentTimeMillis();
                    Toast.makeText(PreviewFullActivity.this, R.string.str_click_fast, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            exitTime = System.currentTimeMillis();

            // Fewer than six captures means capture; a full set means analyse.
            if (app.m_BitmapSrc[5] == null) {
                Takepicture();
            } else {
                // The wait sound plays before the bAnalysising check, so a repeated press during
                // analysis replays it but starts nothing.
                if (bPlaySound) {
                    mSoundpool.stop(curStreamID);
                    curStreamID = mSoundpool.play(8, 1, 1, 0, 0, 1);
                }
                if (bAnalysising) return;
                bAnalysising = true;
                text_describe.setText(R.string.str_analysising);
                final Dialog mDialog = LoadingDialog.showWaitDialog(PreviewFullActivity.this, getString(R.string.str_analysising));
                // The report screen opens once the analysis thread started below has finished, and
                // no sooner than 5000 ms after this press.
                final long reportTime = SystemClock.uptimeMillis() + 5000;
                final Runnable openReport = new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.closeDialog(mDialog);

                        Intent intent = new Intent(PreviewFullActivity.this, SkinReoprtActivity.class);
                        intent.putExtra("folder", "");
                        startActivityForResult(intent, ACTIVITY_RESULT_INT);
                    }
                };

                // Analysis and saving run off the main thread. The report is saved only for a
                // logged-in user. postAtTime uses the uptime clock, which is why reportTime comes
                // from SystemClock.uptimeMillis. For example, a press at uptime 10000 gives 15000:
                // work ending at 12000 opens the report at 15000, and work ending at 18000 opens
                // it right away.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DoAnalysisImageProc();
                        if (app.getLoginstatus() == true)
                            SaveReport();
                        wifihandler.postAtTime(openReport, reportTime);
                    }
                }).start();
            }
        } else if (v == text_previous) {
            // Undo clears the highest filled slot, searching from slot 5 down. For example, with
            // slots 0 to 3 filled, slot 3 is emptied and its prompt is shown again. The bitmap is
            // dropped without being recycled.
            for (int i = 5; i >= 0; i--) {
                if (app.m_BitmapSrc[i] != null) {
                    app.m_BitmapSrc[i] = null;
                    break;
                }
            }
            UpdateView();
            updateLight();
        }
    }

    /**
     * Request code used to recognise the report screen's result in onActivityResult.
     */
    private final int  ACTIVITY_RESULT_INT = 0x1001;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==ACTIVITY_RESULT_INT)
        {
            if (resultCode==RESULT_CANCELED)
            {
                for (int i = 5; i >= 0; i--) {
                    if (app.m_BitmapSrc[i] != null) {
                        app.m_BitmapSrc[i] = null;
                    }
                }
                UpdateView();
                updateLight();
            }
            else {
                finish();
            }
        }
    }

    /**
     * Assigned in onCreate on the main thread and used by the listeners, Takepicture and the
     * analysis thread to get work back onto that thread.
     */
    public Handler wifihandler; // 处理连接完成、拍照和按键消息

    // JpegListener定义
    HotUAV2.JpegListener mjpgListener;

    // 从MCU串口接收到消息的Listener定义
    HotUAV2.MsgFromMcuListener mMsgListener;


    /**
     * Maps capture progress to a light level, assuming the slots fill from 0 upward without gaps.
     * The next index to capture being 0 or 1 gives level 0; 2, 3 or 4 gives level 1; 5 gives level
     * 2; and a complete set gives level 0 again. For example, slots 0 to 3 filled gives level 1.
     */
    public void updateLight()
    {
        if (app.m_BitmapSrc[0] == null)
        {
            setLight(0);
        }else if(app.m_BitmapSrc[0] != null && app.m_BitmapSrc[1] == null)
        {
            setLight(0);
        }else if(app.m_BitmapSrc[1] != null && app.m_BitmapSrc[2] == null)
        {
            setLight(1);
        }else if(app.m_BitmapSrc[2] != null && app.m_BitmapSrc[3] == null)
        {
            setLight(1);
        }else if(app.m_BitmapSrc[3] != null && app.m_BitmapSrc[4] == null)
        {
            setLight(1);
        }else if(app.m_BitmapSrc[4] != null && app.m_BitmapSrc[5] == null)
        {
            setLight(2);
        }else if(app.m_BitmapSrc[5] != null )
        {
            setLight(0);
        }
    }

    /**
     * Runs on the analysis thread and assumes all six slots are filled, since each metric copies
     * its slot without a null check. Each ReportData is reused if it exists and refilled with two
     * independent mutable copies of one capture: bmpSrc, and bmpProcessed, which is passed to
     * HotImgProc alongside it. The slots are used as follows: 0 for water-oil and gloss, 1 for
     * texture, 2 for skin colour, 3 for seban, 4 for sensitive, and 5 for large pores and
     * blackheads.
     */
    public void DoAnalysisImageProc() {
        if (m_pImgProc != null) {
            //肤质检测(美白)
            if (app.data_skincolor == null) {
                app.data_skincolor = new ReportData();
            }
            app.data_skincolor.detecttype = DetectTypeEnum.TYPE_SKIN_COLOR;
            app.data_skincolor.TypeName = getString(R.string.str_meibai);
            app.data_skincolor.bmpSrc = app.m_BitmapSrc[2].copy(Bitmap.Config.ARGB_8888, true);
            app.data_skincolor.bmpProcessed = app.data_skincolor.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_skincolor.score = m_pImgProc.getSkincolorValue(app.data_skincolor.bmpSrc, app.data_skincolor.bmpProcessed, HotImgProc.FaceLocation.Lct_Cheek);
            // The level is derived from the score by getLevelByscore; for example, a score of 72
            // gives LEVEL_QINGWEI.
            app.data_skincolor.level = getLevelByscore(app.data_skincolor.detecttype,app.data_skincolor.score);

            //水油检测(控油)
            if (app.data_water == null) {
                app.data_water = new ReportData();
            }
            app.data_water.detecttype = DetectTypeEnum.TYPE_WATER_OIL;
            app.data_water.TypeName = getString(R.string.str_kongyou);
            app.data_water.bmpSrc = app.m_BitmapSrc[0].copy(Bitmap.Config.ARGB_8888, true);
            app.data_water.bmpProcessed = app.data_water.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_water.score = m_pImgProc.getWOBValue(app.data_water.bmpSrc, app.data_water.bmpProcessed, HotImgProc.FaceLocation.Lct_Forehead);
            app.data_water.level = getLevelByscore(app.data_water.detecttype,app.data_water.score);

            //纹理检测(细纹)
            if (app.data_texture == null) {
                app.data_texture = new ReportData();
            }
            app.data_texture.detecttype = DetectTypeEnum.TYPE_XIWEN;
            app.data_texture.TypeName = getString(R.string.str_quzhou);
            app.data_texture.bmpSrc = app.m_BitmapSrc[1].copy(Bitmap.Config.ARGB_8888, true);
            app.data_texture.bmpProcessed = app.data_texture.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_texture.score = m_pImgProc.getFinelinesValue(app.data_texture.bmpSrc, app.data_texture.bmpProcessed, HotImgProc.FaceLocation.Lct_Periocular);
            app.data_texture.level = getLevelByscore(app.data_texture.detecttype,app.data_texture.score);

            //斑点检测(祛斑)
            if (app.data_seban == null) {
                app.data_seban = new ReportData();
            }
            app.data_seban.detecttype = DetectTypeEnum.TYPE_SEBAN;
            app.data_seban.TypeName = getString(R.string.str_quban);
            app.data_seban.bmpSrc = app.m_BitmapSrc[3].copy(Bitmap.Config.ARGB_8888, true);
            app.data_seban.bmpProcessed = app.data_seban.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_seban.score = m_pImgProc.getStainsValue(app.data_seban.bmpSrc, app.data_seban.bmpProcessed, HotImgProc.FaceLocation.Lct_Cheek);
            app.data_seban.level = getLevelByscore(app.data_seban.detecttype,app.data_seban.score);

            //光泽度检测
            if (app.data_guangzedu == null) {
                app.data_guangzedu = new ReportData();
            }
            app.data_guangzedu.detecttype = DetectTypeEnum.TYPE_GUANGZEDU;
            app.data_guangzedu.TypeName = getString(R.string.str_kongyou);
            app.data_guangzedu.bmpSrc = app.m_BitmapSrc[0].copy(Bitmap.Config.ARGB_8888, true);
            app.data_guangzedu.bmpProcessed = app.data_guangzedu.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_guangzedu.score = m_pImgProc.getGlossValue(app.data_guangzedu.bmpSrc, app.data_guangzedu.bmpProcessed, HotImgProc.FaceLocation.Lct_Forehead);
            app.data_guangzedu.level = getLevelByscore(app.data_guangzedu.detecttype,app.data_guangzedu.score);

            //毛孔（毛孔粗大）
            if (app.data_largepores == null) {
                app.data_largepores = new ReportData();
            }
            app.data_largepores.detecttype = DetectTypeEnum.TYPE_LARGEPORE;
            app.data_largepores.TypeName = getString(R.string.str_quheitou);
            app.data_largepores.bmpSrc = app.m_BitmapSrc[5].copy(Bitmap.Config.ARGB_8888, true);
            app.data_largepores.bmpProcessed = app.data_largepores.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_largepores.score = m_pImgProc.getLargeporesValue(app.data_largepores.bmpSrc, app.data_largepores.bmpProcessed, HotImgProc.FaceLocation.Lct_Cheek);
            app.data_largepores.level = getLevelByscore(app.data_largepores.detecttype,app.data_largepores.score);

            //小眼
            if (app.data_sensitive == null) {
                app.data_sensitive = new ReportData();
            }
            app.data_sensitive.detecttype = DetectTypeEnum.TYPE_SENSITIVE;
            app.data_sensitive.TypeName = getString(R.string.str_xiaoyan);
            app.data_sensitive.bmpSrc = app.m_BitmapSrc[4].copy(Bitmap.Config.ARGB_8888, true);
            app.data_sensitive.bmpProcessed = app.data_sensitive.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_sensitive.score = m_pImgProc.getSensitiveValue(app.data_sensitive.bmpSrc, app.data_sensitive.bmpProcessed, HotImgProc.FaceLocation.Lct_Chin);
            app.data_sensitive.level = getLevelByscore(app.data_sensitive.detecttype,app.data_sensitive.score);

            //启黑头(黑头)
            if (app.data_blackhead == null) {
                app.data_blackhead = new ReportData();
            }
            app.data_blackhead.detecttype = DetectTypeEnum.TYPE_BLACKHEAD;
            app.data_blackhead.TypeName = getString(R.string.str_quheitou);
            app.data_blackhead.bmpSrc = app.m_BitmapSrc[5].copy(Bitmap.Config.ARGB_8888, true);
            app.data_blackhead.bmpProcessed = app.data_blackhead.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_blackhead.score = m_pImgProc.getBlackheadValue(app.data_blackhead.bmpSrc, app.data_blackhead.bmpProcessed, HotImgProc.FaceLocation.Lct_Nose);
            app.data_blackhead.level = getLevelByscore(app.data_blackhead.detecttype,app.data_blackhead.score);
        }
    }

    /**
     * Writes the results under external storage as hotmac_report/<person id>/<time formatted with
     * "yyyy-MM-dd hhmmss">. mkdir creates one level at a time, so each parent is made before its
     * child. For every metric it saves two JPEGs at quality 100: the prefix name holds the source
     * and prefix_0 holds the processed image. Each write has its own try block, so one failed file
     * does not stop the rest.
     */
    public void SaveReport()
    {
        File mydir = new File(Environment.getExternalStorageDirectory(), "hotmac_report");
        if (!mydir.exists()) {
            mydir.mkdir();
        }
        MyApplication myApp = (MyApplication) getApplication();
        String id = Integer.toString(myApp.getPerson().get_id());
        File mydataDir = new File(Environment.getExternalStorageDirectory() + "/hotmac_report/" + id);
        if (!mydataDir.exists()) {
            mydataDir.mkdir();
        }

        // Two saves within the same formatted second resolve to the same folder, and their files
        // overwrite each other.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hhmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String lastmoditime = formatter.format(curDate);
        String DefaultName = Environment.getExternalStorageDirectory() + "/hotmac_report/" + id + "/" + lastmoditime;
        File mydir_time = new File(DefaultName);
        if (!mydir_time.exists()) {
            mydir_time.mkdir();
        }

        //美白——肤色
        try {
            File file = new File(DefaultName, "fs.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_skincolor.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(DefaultName, "fs_0.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_skincolor.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //控油——水油
        try {
            File file = new File(DefaultName, "yf.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_water.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(DefaultName, "yf_0.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_water.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //祛皱——细纹
        try {
            File file = new File(DefaultName, "xw.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_texture.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(DefaultName, "xw_0.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_texture.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        //小眼——敏感
        try {
            File file = new File(DefaultName, "yz.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_sensitive.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(DefaultName, "yz_0.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_sensitive.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }


        //祛斑——斑点
        try {
            File file = new File(DefaultName, "sb.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_seban.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(DefaultName, "sb_0.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_seban.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        //启黑头——黑头
        try {
            File file = new File(DefaultName, "mk.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_blackhead.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(DefaultName, "mk_0.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_blackhead.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        //光泽度
        try {
            File file = new File(DefaultName, "gzd.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_guangzedu.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(DefaultName, "gzd_0.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_guangzedu.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        //毛孔粗大
        try {
            File file = new File(DefaultName, "mkcd.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_largepores.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(DefaultName, "mkcd_0.jpg");
            FileOutputStream outputStream2 = new FileOutputStream(file);
            myApp.data_largepores.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
            outputStream2.flush();
            outputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        //参数记录
        ReportFileRW FileRW = new ReportFileRW(this, DefaultName);
        FileRW.writeDateToLocalFile("0", String.valueOf(myApp.data_skincolor.score));
        FileRW.writeDateToLocalFile("1", String.valueOf(myApp.data_water.score));
        FileRW.writeDateToLocalFile("2", String.valueOf(myApp.data_texture.score));
        FileRW.writeDateToLocalFile("3", String.valueOf(myApp.data_seban.score));
        FileRW.writeDateToLocalFile("4", String.valueOf(myApp.data_guangzedu.score));
        FileRW.writeDateToLocalFile("5", String.valueOf(myApp.data_largepores.score));
        FileRW.writeDateToLocalFile("6", String.valueOf(myApp.data_sensitive.score));
        FileRW.writeDateToLocalFile("7", String.valueOf(myApp.data_blackhead.score));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Accepts a View so it can serve as a click handler, and simply forwards to onBackPressed.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Sends a one-byte command to the device through HotUAV2, with 0x01, 0x02 or 0x03 for levels
     * 0, 1 and 2. Any other level sends nothing.
     */
    public void setLight(int level)
    {
        if (level == 0)
        {
            byte[] data = {0x01};
            HotUAV2.getInstance().nativeSendCommand(data, 0);
        }
        else if(level == 1)
        {
            byte[] data = {0x02};
            HotUAV2.getInstance().nativeSendCommand(data, 0);
        }
        else if(level == 2)
        {
            byte[] data = {0x03};
            HotUAV2.getInstance().nativeSendCommand(data, 0);
        }
    }

    /**
     * Scores strictly between 0 and 40 are bad, 40 to 69 are zhongdu, and 70 to 84 are qingwei.
     * Everything else, including 85 and above and any score of 0 or below, falls through to
     * HEALTH. For example, 39 gives BAD, 40 gives ZHONGDU, 85 gives HEALTH and 0 gives HEALTH.
     */
    private int getLevelByscore(int detectType, int score)
    {
        // 按分数区间划分等级，与检测类型无关
        if (score > 0 && score < 40)return ScoreLevel.LEVEL_BAD;
        else if(score >= 40 && score < 70) return ScoreLevel.LEVEL_ZHONGDU;
        else if(score >= 70 && score < 85) return ScoreLevel.LEVEL_QINGWEI;
        return ScoreLevel.LEVEL_HEALTH;
    }

}
