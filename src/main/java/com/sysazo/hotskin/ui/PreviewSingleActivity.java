/*
 * Runs a guided skin-capture screen. Live JPEG frames from the HotUAV2 device are decoded onto the
 * preview, and a shutter tap or a device message runs a three-step capture that switches the
 * device light with setLight and stores frames in the six shared slots of app.m_BitmapSrc. Once
 * all six slots hold frames, the next shutter press runs DoAnalysisImageProc on a worker thread,
 * which scores eight skin metrics into ReportData objects on the application. It may then write
 * them out with SaveReport and opens the report activity. wifihandler, on the main thread, takes
 * UI updates from the capture thread and device callbacks, and UpdateView and updateLight keep
 * text, icons and light mode in step with which slots are filled.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.util.PreferenceUtil;
import com.sysazo.hotskin.controls.GifView;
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
 * Shared state: SrcBmp is the latest decoded frame, and app.m_BitmapSrc holds the six captured
 * frames that outlive this activity. Slots 0 and 1 are taken in light mode 0, slots 2 to 4 in mode
 * 1, and slot 5 in mode 2.
 */
public class PreviewSingleActivity extends Activity implements View.OnClickListener {

    private PreferenceUtil preferenceUtil;

    private ImageView imgviewShow = null;

    /**
     * Created in onCreate together with its detector; DoAnalysisImageProc does nothing while it is
     * null.
     */
    HotImgProc m_pImgProc = null;

    ImageView mbtnShutter = null;

    /**
     * Message codes handled by wifihandler. HANDLER_CAPTURE is sent by the capture thread when it
     * ends, and HANDLER_WIFI_OK is sent once from onCreate.
     */
    public final int HANDLER_WIFI_OK = 0;
    public final int HANDLER_CAPTURE = 1;
    public final int HANDLER_BUTTONDOWN = 2;

    private ImageView text_previous = null;

    private TextView text_describe = null;

    String finalServerIP = "192.168.165.1";

    private String TAG = "PreviewSingleActivity";

    private String LanCode = null;

    /**
     * Starts true only for a zh language with a CN country, and is toggled afterwards by the robot
     * image. It gates the voice prompts but not the shutter sound in the capture thread.
     */
    private boolean bPlaySound = false;

    /**
     * Mutable ARGB_8888 copy of the last frame that decoded. It is written on the UI thread and
     * read by the capture thread, and the shutter triggers refuse to fire while it is null.
     */
    public Bitmap SrcBmp = null;

    SoundPool mSoundpool = null;
    /**
     * Stream of the last sound played, kept so each new prompt can stop the previous one before it
     * starts.
     */
    private int curStreamID = 0;
    /**
     * Maps this activity's sound keys 1 to 4 (shutter snap, single-capture prompt, finish prompt,
     * wait prompt) to the IDs returned by SoundPool.load.
     */
    private HashMap<Integer, Integer> soundID = new HashMap<Integer, Integer>();
    private MyApplication app = null;

    /**
     * Set when an analysis starts, so repeated presses on the finished shutter start no second
     * analysis thread. onResume clears it.
     */
    private boolean bAnalysising = false;

    /**
     * Only logs on success; any other status is passed to the base class, which handles the OpenCV
     * Manager case.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    Log.i(TAG, "OpenCV loaded successfully");
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep screen on, full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_single);

        preferenceUtil = new PreferenceUtil(getApplicationContext());

        initView();

        // LanCode comes from the older single-locale field, while loc uses the locale list on API
        // 24 and above. Both must match (zh and CN) for voice prompts to be on by default.
        LanCode = getResources().getConfiguration().locale.getCountry();
        Locale loc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            loc = getResources().getConfiguration().getLocales().get(0);
        } else {
            loc = getResources().getConfiguration().locale;
        }
        String languageCode = loc.getLanguage();
        if (languageCode.equals("zh") && LanCode.equals("CN")) {
            bPlaySound = true;
            Log.d(TAG, "bPlaySound = true");
        }


        // The Builder is used from API 21, and the older constructor is used below that. Sounds
        // load asynchronously, so a play issued before a load finishes may produce nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundpool = new SoundPool.Builder().setMaxStreams(11).build();
        } else {
            mSoundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }

        soundID.put(1, mSoundpool.load(this, R.raw.camerasnap, 1));
        soundID.put(2, mSoundpool.load(this, R.raw.skin_single, 1));
        soundID.put(3, mSoundpool.load(this, R.raw.skin_finish, 1));
        soundID.put(4, mSoundpool.load(this, R.raw.wait, 1));

        app = (MyApplication) getApplication();

        // Created on the main thread, so every case below runs on the UI thread even when the
        // message comes from the capture thread.
        wifihandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // Shows the shutter. If no frame has been captured yet, it sets the prompt
                    // text and, with sound on, plays the single-capture prompt after 200 ms. After
                    // 500 ms it sets the light to mode 0.
                    case HANDLER_WIFI_OK:
                        mbtnShutter.setVisibility(View.VISIBLE);
                        if (app.m_BitmapSrc[0] == null) {
                            if (bPlaySound) {
                                wifihandler.postDelayed(new Runnable() {
                                    public void run() {
                                        mSoundpool.stop(curStreamID);
                                        curStreamID = mSoundpool.play(soundID.get(2), 1, 1, 0, 0, 1);
                                    }
                                }, 200);
                            }
                            text_describe.setText(R.string.str_exchange_single);
                        }

                        wifihandler.postDelayed(new Runnable() {
                            public void run() {
                                setLight(0);
                            }
                        }, 500);

                        break;

                    // Reached when the capture thread finishes.
                    case HANDLER_CAPTURE:
                        // the capture thread has ended: the shutter takes presses again
                        mbtnShutter.setEnabled(true);
                        // fill the first empty capture slot group with the current frame
                        if (SrcBmp != null) {
                            // Finds the first empty slot and fills its whole group: 0 to 1, 2 to
                            // 4, or 5. For example, with slots 0 and 1 filled, i = 2 fills 2, 3
                            // and 4. If the first empty slot is not 0, 2 or 5, the loop still
                            // breaks and writes nothing. After a full Takepicture run all six are
                            // set, so nothing is written and only the view and light are
                            // refreshed.
                            for (int i = 0; i < 6; i++) {
                                if (app.m_BitmapSrc[i] == null) {
                                    if (i == 0) {
                                        app.m_BitmapSrc[0] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                                        app.m_BitmapSrc[1] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                                    } else if (i == 2) {
                                        app.m_BitmapSrc[2] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                                        app.m_BitmapSrc[3] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                                        app.m_BitmapSrc[4] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                                    } else if (i == 5) {
                                        app.m_BitmapSrc[5] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                                    }
                                    break;
                                }
                            }
                            UpdateView();
                            updateLight();
                        }

                        break;

                    // Behaves like a shutter tap under the same guard: it fires only when the
                    // shutter is enabled and a frame exists.
                    case HANDLER_BUTTONDOWN:
                        Log.d("HANDLER", "HANDLER_BUTTON_PRESSED");
                        if (mbtnShutter.isEnabled() && SrcBmp != null)
                            mbtnShutter.performClick();
                        break;
                }
            }
        };

        // The SDK may call this off the UI thread, so decoding and the view update are posted to
        // the UI thread. That keeps SrcBmp writes on one thread.
        mjpgListener = new HotUAV2.JpegListener() {
            @Override
            public void showJpeg(final byte[] pic, long time, byte flag) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d(TAG, "frame comes..");
                        final Bitmap bmp = BitmapFactory.decodeByteArray(pic, 0, pic.length);
                        // A frame that does not decode keeps the last one.
                        if (bmp == null)
                            return;
                        // The copy gives a mutable ARGB_8888 bitmap that later copies in the
                        // capture and analysis code can rely on.
                        SrcBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                        imgviewShow.setImageBitmap(SrcBmp);

                    }
                });
            }
        };


        // Device messages with ID 0xA1 act as a shutter tap under the same guard as
        // HANDLER_BUTTONDOWN. Other IDs, and the data and len values, are ignored here.
        mMsgListener = new HotUAV2.MsgFromMcuListener() {
            @Override
            public void receiveMsg(final int msgID, final int data, final int len) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (msgID == 0xA1) {
                            if (mbtnShutter.isEnabled() && SrcBmp != null)
                                mbtnShutter.performClick();
                        }
                    }
                });
            }
        };

        text_previous.setVisibility(View.INVISIBLE);
        mbtnShutter.setVisibility(View.INVISIBLE);

        // The message is queued on the main looper and handled only after onCreate returns, so the
        // slot array created below already exists when the handler reads slot 0.
        wifihandler.sendEmptyMessage(HANDLER_WIFI_OK);

        m_pImgProc = new HotImgProc();
        m_pImgProc.createDetector();
        // The slot array lives on the application. On a later entry, the bitmaps left from the
        // previous session are recycled and cleared, so capture always starts from slot 0.
        if (app.m_BitmapSrc == null) {
            app.m_BitmapSrc = new Bitmap[6];
        } else {
            for (int i = 0; i < 6; i++) {
                if (app.m_BitmapSrc[i] != null) {
                    app.m_BitmapSrc[i].recycle();
                    app.m_BitmapSrc[i] = null;
                }
            }

        }

    }

    /**
     * Digits indexed by a nibble value of 0 to 15.
     */
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, so {0x1F, (byte) 0xA0} gives
     * "1FA0". Masking with 0xFF stops a negative byte from sign-extending into an index past 15.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Each resume re-enables analysis, makes sure OpenCV is loaded, and points the device's frame
     * and message callbacks at this activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        bAnalysising = false;
        // initDebug loads the OpenCV libraries bundled with the app. If that fails, initAsync
        // loads them through OpenCV Manager and reports back through mLoaderCallback.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback);
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

        HotUAV2.getInstance().setJpegListener(mjpgListener);
        HotUAV2.getInstance().setMsgMcuListener(mMsgListener);


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Detaches the callbacks, so frames and device messages stop reaching this screen while it is
     * not visible.
     */
    @Override
    protected void onStop() {
        HotUAV2.getInstance().setJpegListener(null);
        HotUAV2.getInstance().setMsgMcuListener(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The pool cannot be used after release, so sound calls still posted on wifihandler after
        // this point will not play.
        mSoundpool.release();
        SrcBmp = null;
        super.onDestroy();

    }


    /**
     * Looks up the views and wires their clicks to onClick. The "previous" control starts hidden
     * until all six slots are filled.
     */
    public void initView() {
        mbtnShutter = findViewById(R.id.btn_shutter);
        mbtnShutter.setOnClickListener(this);
        text_previous = findViewById(R.id.text_previous);
        text_previous.setOnClickListener(this);
        text_previous.setVisibility(View.INVISIBLE);
        text_describe = findViewById(R.id.text_describe);

        imgviewShow = findViewById(R.id.img_preview);
        imgviewShow.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView imgrobot = findViewById(R.id.img_robot);
        // Switches voice prompts on or off and swaps the robot icon to match.
        imgrobot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                bPlaySound = !bPlaySound;
                if (bPlaySound)
                    ((ImageView) findViewById(R.id.img_robot)).setImageResource(R.drawable.robot);
                else
                    ((ImageView) findViewById(R.id.img_robot)).setImageResource(R.drawable.robot_shutup);
            }
        });

    }

    /**
     * Called after the slots change. With all six filled, the shutter becomes the start-analysis
     * button and the "previous" control appears. Otherwise the three step markers go back to grey
     * (0xffc0c0c0) and the shutter icon is restored.
     */
    public void UpdateView() {
        if (app.m_BitmapSrc[0] != null && app.m_BitmapSrc[1] != null &&
                app.m_BitmapSrc[2] != null && app.m_BitmapSrc[3] != null &&
                app.m_BitmapSrc[4] != null && app.m_BitmapSrc[5] != null) {
            mbtnShutter.setImageResource(R.drawable.skin_preview_start);
            text_previous.setVisibility(View.VISIBLE);
            text_describe.setText(R.string.str_finish_to_analysis);
            if (bPlaySound) {
                mSoundpool.stop(curStreamID);
                curStreamID = mSoundpool.play(3, 1, 1, 0, 0, 1);
            }
        } else {
            text_previous.setVisibility(View.INVISIBLE);
            text_describe.setText(R.string.str_exchange_single);
            (findViewById(R.id.img_singletypedone1)).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.txt_singletype1)).setTextColor(0xffc0c0c0);
            (findViewById(R.id.img_singletypedone2)).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.txt_singletype2)).setTextColor(0xffc0c0c0);
            (findViewById(R.id.img_singletypedone3)).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.txt_singletype3)).setTextColor(0xffc0c0c0);

            mbtnShutter.setImageResource(R.drawable.skin_preview_btn_shutter);
            if (bPlaySound) {
                mSoundpool.stop(curStreamID);
                curStreamID = mSoundpool.play(2, 1, 1, 0, 0, 1);
            }
        }
    }

    /**
     * Runs on the UI thread from onClick. It shows a non-cancelable loading dialog, then fills all
     * six slots on a worker thread in three timed steps. Each step sets a light mode, waits 1500
     * ms, copies SrcBmp into its slots and turns its marker green.
     */
    public void Takepicture() {
        // Until this capture ends, the shutter takes no taps and the device button's handlers
        // skip it.
        mbtnShutter.setEnabled(false);
        final View asView = LayoutInflater.from(PreviewSingleActivity.this).inflate(R.layout.capture_loading_layout, null);

        LinearLayout layout = asView.findViewById(R.id.dialog_view);
        final Dialog asLoadingDialog = new Dialog(PreviewSingleActivity.this, R.style.TransDialogStyle2);
        asLoadingDialog.setContentView(layout);
        asLoadingDialog.setCancelable(false);
        asLoadingDialog.setCanceledOnTouchOutside(false);
        Window window = asLoadingDialog.getWindow();

        asLoadingDialog.show();

        GifView gifView1 = asView.findViewById(R.id.img_load);
        gifView1.setMovieResource(R.drawable.loading);

        // The window size is set after show(), in raw pixels: 300 wide and 400 high.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = 300;
        lp.height = 400;
        window.setAttributes(lp);

        final TextView txtinfo = asView.findViewById(R.id.txt_loading);

        // Created here on the UI thread, so the worker thread can post step labels to the dialog
        // text through it.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                txtinfo.setText(msg.obj.toString());
            }
        };
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // Gives the worker thread a Looper. The UI changes below are still routed
                    // through handler and runOnUiThread.
                    Looper.prepare();

                    Message message = handler.obtainMessage();
                    message.obj = getString(R.string.str_get1st);
                    handler.sendMessage(message);
                    // Each step sends its light mode and then sleeps before copying SrcBmp, so the
                    // frame stored is one that arrived after the light command.
                    setLight(0);
                    Thread.sleep(1500);
                    mSoundpool.stop(curStreamID);
                    curStreamID = mSoundpool.play(1, 1, 1, 0, 0, 1);

                    // Step 1, light mode 0: slots 0 and 1 get the same frame. Analysis later uses
                    // slot 0 for the forehead metrics and slot 1 for the periocular one.
                    app.m_BitmapSrc[0] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                    app.m_BitmapSrc[1] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            (findViewById(R.id.img_singletypedone1)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txt_singletype1)).setTextColor(0xff3cb877);

                        }
                    });

                    message = handler.obtainMessage();
                    message.obj = getString(R.string.str_get2nd);
                    handler.sendMessage(message);
                    setLight(1);
                    Thread.sleep(1500);
                    mSoundpool.stop(curStreamID);
                    curStreamID = mSoundpool.play(1, 1, 1, 0, 0, 1);

                    // Step 2, light mode 1: one frame is copied three times into slots 2 to 4,
                    // which feed skin color, stains and sensitivity.
                    app.m_BitmapSrc[2] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                    app.m_BitmapSrc[3] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                    app.m_BitmapSrc[4] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            (findViewById(R.id.img_singletypedone2)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txt_singletype2)).setTextColor(0xff3cb877);

                        }
                    });

                    message = handler.obtainMessage();
                    message.obj = getString(R.string.str_get3rd);
                    handler.sendMessage(message);
                    setLight(2);
                    Thread.sleep(1500);

                    // Step 3, light mode 2: slot 5 feeds both the large-pore and blackhead
                    // metrics.
                    app.m_BitmapSrc[5] = SrcBmp.copy(Bitmap.Config.ARGB_8888, true);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            (findViewById(R.id.img_singletypedone3)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txt_singletype3)).setTextColor(0xff3cb877);

                        }
                    });

                    setLight(0);

                    mSoundpool.stop(curStreamID);
                    curStreamID = mSoundpool.play(1, 1, 1, 0, 0, 1);

                    Thread.sleep(800);

                    // HANDLER_CAPTURE is sent only after the dialog closes. The main thread then
                    // re-enables the shutter and refreshes the view and light.
                    if (asLoadingDialog.isShowing()) {
                        asLoadingDialog.dismiss();
                        asLoadingDialog.cancel();
                    }
                    wifihandler.sendEmptyMessage(HANDLER_CAPTURE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Time of the last shutter press, accepted or rejected. Its start value of 0 lets the first
     * press through.
     */
    private long exitTime = 0;

    private long viewtouchtime = 0;

    @Override
    public void onClick(View v) {
        if (v == mbtnShutter) {
            // Rejects a capture press within 1000 ms of the previous press and restarts the
            // window. For example, presses at 10,000 ms and 10,600 ms give 600 <= 1000, so a toast
            // is shown; a press at 11,700 ms is 1,100 ms later and proceeds.
            if (System.currentTimeMillis() - exitTime <= 1000 && app.m_BitmapSrc[5] == null) {
                exitTime = System.currentTimeMillis();
                Toast.makeText(PreviewSingleActivity.this, R.string.str_click_fast, Toast.LENGTH_SHORT).show();
            } else {
                exitTime = System.currentTimeMillis();
                if (app.m_BitmapSrc[5] == null) {
                    Takepicture();

                } else {
                    // The wait prompt plays before the guard below, so extra presses during an
                    // analysis replay it but start nothing.
                    if (bPlaySound) {
                        mSoundpool.stop(curStreamID);
                        curStreamID = mSoundpool.play(4, 1, 1, 0, 0, 1);
                    }

                    if (bAnalysising) return;

                    bAnalysising = true;
                    text_describe.setText(R.string.str_analysising);
                    final Dialog mDialog = LoadingDialog.showWaitDialog(PreviewSingleActivity.this, getString(R.string.str_analysising));

                    // The report screen opens once the analysis thread below has finished, and no
                    // sooner than 5 s after this press; this activity finishes right after
                    // launching it.
                    final long reportTime = SystemClock.uptimeMillis() + 5000;
                    final Runnable openReport = new Runnable() {
                        public void run() {

                            LoadingDialog.closeDialog(mDialog);
                            Intent it = new Intent(PreviewSingleActivity.this, SkinReoprtActivity.class);
                            it.putExtra("folder", "");
                            startActivityForResult(it, 0x1001);
                            PreviewSingleActivity.this.finish();

                        }
                    };

                    // The image scoring and file writes run off the UI thread. The report is
                    // opened through wifihandler, so openReport runs on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DoAnalysisImageProc();
                            // The report is saved to storage only for a logged-in user, but the
                            // report screen opens either way.
                            if (app.getLoginstatus()) {
                                SaveReport();
                            }
                            wifihandler.postAtTime(openReport, reportTime);
                        }
                    }).start();
                }
            }

        } else if (v == text_previous) {
            // Drops all six slot references, newest first, so the next capture starts from slot 0.
            // Then the UI and light are reset.
            int i;

            for (i = 5; i >= 0; i--) {
                if (app.m_BitmapSrc[i] != null) {
                    app.m_BitmapSrc[i] = null;
                }
            }
            UpdateView();
            updateLight();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0x1001 is the report screen started in onClick. A cancel result clears the slots
        // and resets the screen; any other result finishes this activity.
        if (requestCode == 0x1001) {
            if (resultCode == RESULT_CANCELED) {
                int i;
                for (i = 5; i >= 0; i--) {
                    if (app.m_BitmapSrc[i] != null) {
                        app.m_BitmapSrc[i] = null;
                    }
                }
                UpdateView();
                updateLight();
            } else {
                PreviewSingleActivity.this.finish();
            }
        }
    }

    /**
     * Picks the light mode for the next empty slot, matching the mode Takepicture used to fill it.
     * Next empty slot 0 or 1 gives mode 0; 2, 3 or 4 gives mode 1; 5 gives mode 2; with all six
     * filled it returns to mode 0.
     */
    public void updateLight() {

        if (app.m_BitmapSrc[0] == null) {
            setLight(0);
        } else if (app.m_BitmapSrc[0] != null && app.m_BitmapSrc[1] == null) {
            setLight(0);
        } else if (app.m_BitmapSrc[1] != null && app.m_BitmapSrc[2] == null) {
            setLight(1);
        } else if (app.m_BitmapSrc[2] != null && app.m_BitmapSrc[3] == null) {
            setLight(1);
        } else if (app.m_BitmapSrc[3] != null && app.m_BitmapSrc[4] == null) {
            setLight(1);
        } else if (app.m_BitmapSrc[4] != null && app.m_BitmapSrc[5] == null) {
            setLight(2);
        } else if (app.m_BitmapSrc[5] != null) {
            setLight(0);
        }

    }


    /**
     * Needs all six slots filled, since each metric copies one of them; onClick calls it only once
     * slot 5 is set. Each ReportData on the application is reused or created, then given its type,
     * label, a copy of its source slot, a second copy stored as bmpProcessed, and a HotImgProc
     * score.
     */
    public void DoAnalysisImageProc() {
        if (m_pImgProc != null) {
            if (app.data_skincolor == null) {
                app.data_skincolor = new ReportData();
            }
            app.data_skincolor.detecttype = DetectTypeEnum.TYPE_SKIN_COLOR;
            app.data_skincolor.TypeName = getString(R.string.str_meibai);
            app.data_skincolor.bmpSrc = app.m_BitmapSrc[2].copy(Bitmap.Config.ARGB_8888, true);
            app.data_skincolor.bmpProcessed = app.data_skincolor.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_skincolor.score = m_pImgProc.getSkincolorValue(app.data_skincolor.bmpSrc, app.data_skincolor.bmpProcessed, HotImgProc.FaceLocation.Lct_Cheek);
            // Skin color stores its raw score as its level. Every other metric maps its score
            // through getLevelByscore.
            app.data_skincolor.level = app.data_skincolor.score;

            if (app.data_water == null) {
                app.data_water = new ReportData();
            }
            app.data_water.detecttype = DetectTypeEnum.TYPE_WATER_OIL;
            app.data_water.TypeName = getString(R.string.str_kongyou);
            app.data_water.bmpSrc = app.m_BitmapSrc[0].copy(Bitmap.Config.ARGB_8888, true);
            app.data_water.bmpProcessed = app.data_water.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_water.score = m_pImgProc.getWOBValue(app.data_water.bmpSrc, app.data_water.bmpProcessed, HotImgProc.FaceLocation.Lct_Forehead);
            app.data_water.level = getLevelByscore(app.data_water.detecttype, app.data_water.score);

            if (app.data_texture == null) {
                app.data_texture = new ReportData();
            }
            app.data_texture.detecttype = DetectTypeEnum.TYPE_XIWEN;
            app.data_texture.TypeName = getString(R.string.str_quzhou);
            app.data_texture.bmpSrc = app.m_BitmapSrc[1].copy(Bitmap.Config.ARGB_8888, true);
            app.data_texture.bmpProcessed = app.data_texture.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_texture.score = m_pImgProc.getFinelinesValue(app.data_texture.bmpSrc, app.data_texture.bmpProcessed, HotImgProc.FaceLocation.Lct_Periocular);
            app.data_texture.level = getLevelByscore(app.data_texture.detecttype, app.data_texture.score);

            if (app.data_seban == null) {
                app.data_seban = new ReportData();
            }
            app.data_seban.detecttype = DetectTypeEnum.TYPE_SEBAN;
            app.data_seban.TypeName = getString(R.string.str_quban);
            app.data_seban.bmpSrc = app.m_BitmapSrc[3].copy(Bitmap.Config.ARGB_8888, true);
            app.data_seban.bmpProcessed = app.data_seban.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_seban.score = m_pImgProc.getStainsValue(app.data_seban.bmpSrc, app.data_seban.bmpProcessed, HotImgProc.FaceLocation.Lct_Cheek);
            app.data_seban.level = getLevelByscore(app.data_seban.detecttype, app.data_seban.score);

            if (app.data_guangzedu == null) {
                app.data_guangzedu = new ReportData();
            }
            // Gloss uses the same forehead frame (slot 0) as water/oil, and also shares its label
            // string.
            app.data_guangzedu.detecttype = DetectTypeEnum.TYPE_GUANGZEDU;
            app.data_guangzedu.TypeName = getString(R.string.str_kongyou);
            app.data_guangzedu.bmpSrc = app.m_BitmapSrc[0].copy(Bitmap.Config.ARGB_8888, true);
            app.data_guangzedu.bmpProcessed = app.data_guangzedu.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_guangzedu.score = m_pImgProc.getGlossValue(app.data_guangzedu.bmpSrc, app.data_guangzedu.bmpProcessed, HotImgProc.FaceLocation.Lct_Forehead);
            app.data_guangzedu.level = getLevelByscore(app.data_guangzedu.detecttype, app.data_guangzedu.score);

            if (app.data_largepores == null) {
                app.data_largepores = new ReportData();
            }
            app.data_largepores.detecttype = DetectTypeEnum.TYPE_LARGEPORE;
            app.data_largepores.TypeName = getString(R.string.str_quheitou);
            app.data_largepores.bmpSrc = app.m_BitmapSrc[5].copy(Bitmap.Config.ARGB_8888, true);
            app.data_largepores.bmpProcessed = app.data_largepores.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_largepores.score = m_pImgProc.getLargeporesValue(app.data_largepores.bmpSrc, app.data_largepores.bmpProcessed, HotImgProc.FaceLocation.Lct_Cheek);
            app.data_largepores.level = getLevelByscore(app.data_largepores.detecttype, app.data_largepores.score);

            if (app.data_sensitive == null) {
                app.data_sensitive = new ReportData();
            }
            app.data_sensitive.detecttype = DetectTypeEnum.TYPE_SENSITIVE;
            app.data_sensitive.TypeName = getString(R.string.str_xiaoyan);
            app.data_sensitive.bmpSrc = app.m_BitmapSrc[4].copy(Bitmap.Config.ARGB_8888, true);
            app.data_sensitive.bmpProcessed = app.data_sensitive.bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
            app.data_sensitive.score = m_pImgProc.getSensitiveValue(app.data_sensitive.bmpSrc, app.data_sensitive.bmpProcessed, HotImgProc.FaceLocation.Lct_Chin);
            app.data_sensitive.level = getLevelByscore(app.data_sensitive.detecttype, app.data_sensitive.score);

            if (app.data_blackhead == null) {
                app.data_blackhead = new ReportData();
            }
            app.data_blackhead.detecttype = DetectTypeEnum.TYPE_BLACKHEAD;
            app.data_blackhead.TypeName = getString(R.string.str_quheitou);
            // Blackhead uses the same slot 5 frame as large pores. Its processed bitmap is copied
            // straight from the slot rather than from bmpSrc, which gives the same pixels.
            app.data_blackhead.bmpSrc = app.m_BitmapSrc[5].copy(Bitmap.Config.ARGB_8888, true);
            app.data_blackhead.bmpProcessed = app.m_BitmapSrc[5].copy(Bitmap.Config.ARGB_8888, true);
            app.data_blackhead.score = m_pImgProc.getBlackheadValue(app.data_blackhead.bmpSrc, app.data_blackhead.bmpProcessed, HotImgProc.FaceLocation.Lct_Nose);
            app.data_blackhead.level = getLevelByscore(app.data_blackhead.detecttype, app.data_blackhead.score);
        }
    }

    /**
     * Writes the analysed images and scores under hotmac_report/<person id>/<timestamp> on
     * external storage. It relies on DoAnalysisImageProc having filled all eight ReportData
     * objects.
     */
    public void SaveReport() {
        File dedir = new File(Environment.getExternalStorageDirectory(), "hotmac_report");
        if (!dedir.exists()) {
            // mkdir creates a single level only, so the three folders are made in order, each
            // parent first.
            dedir.mkdir();
        }
        String pathname;
        // This local shadows the field but refers to the same application object.
        MyApplication app = (MyApplication) this.getApplication();
        pathname = Integer.toString(app.getPerson().get_id());

        dedir = new File(Environment.getExternalStorageDirectory() + "/hotmac_report/" + pathname);
        if (!dedir.exists()) {
            dedir.mkdir();
        }
        String NowTime;
        // The folder name is the current time in this pattern, so each saved report gets its own
        // folder unless two saves land in the same second.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hhmmss");
        Date date = new Date();
        NowTime = timeFormat.format(date);
        String pathname2 = Environment.getExternalStorageDirectory() + "/hotmac_report/" + pathname + "/" + NowTime;
        dedir = new File(pathname2);
        if (!dedir.exists()) {
            dedir.mkdir();
        }
        // Each image is written in its own try block, so one failed write does not stop the rest.
        // The source goes under a short base name and its processed copy under that name plus
        // "_0", both as JPEG at quality 100.
        try {
            File file_bmp = new File(pathname2, "fs" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_skincolor.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File file_bmp = new File(pathname2, "fs_0" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_skincolor.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File file_bmp = new File(pathname2, "yf" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_water.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File file_bmp = new File(pathname2, "yf_0" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_water.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File file_bmp = new File(pathname2, "xw" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_texture.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File file_bmp = new File(pathname2, "xw_0" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_texture.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        try {
            File file_bmp = new File(pathname2, "yz" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_sensitive.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File file_bmp = new File(pathname2, "yz_0" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_sensitive.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        try {
            File file_bmp = new File(pathname2, "sb" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_seban.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File file_bmp = new File(pathname2, "sb_0" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_seban.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        try {
            File file_bmp = new File(pathname2, "mk" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_blackhead.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File file_bmp = new File(pathname2, "mk_0" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_blackhead.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        try {
            File file_bmp = new File(pathname2, "gzd" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_guangzedu.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File file_bmp = new File(pathname2, "gzd_0" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_guangzedu.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        try {
            File file_bmp = new File(pathname2, "mkcd" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_largepores.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File file_bmp = new File(pathname2, "mkcd_0" + ".jpg");
            FileOutputStream of = new FileOutputStream(file_bmp);
            app.data_largepores.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 100, of);
            of.flush();
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        // Scores are stored under keys "0" to "7", in the order skin color, water/oil, texture,
        // stains, gloss, large pores, sensitivity, blackhead. The order of writes does not set the
        // keys; each key is passed explicitly.
        ReportFileRW reportfile = new ReportFileRW(this, pathname2);
        reportfile.writeDateToLocalFile("0", String.valueOf(app.data_skincolor.score));
        reportfile.writeDateToLocalFile("1", String.valueOf(app.data_water.score));
        reportfile.writeDateToLocalFile("2", String.valueOf(app.data_texture.score));
        reportfile.writeDateToLocalFile("3", String.valueOf(app.data_seban.score));
        reportfile.writeDateToLocalFile("4", String.valueOf(app.data_guangzedu.score));
        reportfile.writeDateToLocalFile("5", String.valueOf(app.data_largepores.score));
        reportfile.writeDateToLocalFile("6", String.valueOf(app.data_sensitive.score));
        reportfile.writeDateToLocalFile("7", String.valueOf(app.data_blackhead.score));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handler for a view in the layout; it acts like the system back button.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * Sends a light command to the device: mode 0 sends a two-byte buffer, and modes 1 and 2 send
     * one byte each. Any other mode sends nothing.
     */
    public void setLight(int mode) {
        if (mode == 0) {
            byte[] buffer = new byte[2];
            buffer[0] = 0x01;
            buffer[1] = (byte) 0x00;
            HotUAV2.getInstance().nativeSendCommand(buffer, 0);
        } else if (mode == 1) {
            byte[] bufferdown = new byte[1];
            bufferdown[0] = 0x02;
            HotUAV2.getInstance().nativeSendCommand(bufferdown, 0);
        } else if (mode == 2) {
            byte[] bufferup = new byte[1];
            bufferup[0] = 0x03;
            HotUAV2.getInstance().nativeSendCommand(bufferup, 0);
        }

    }

    HotUAV2.JpegListener mjpgListener;

    HotUAV2.MsgFromMcuListener mMsgListener;

    /**
     * Assigned in onCreate before anything posts to it. The capture and analysis threads send
     * their results to it.
     */
    public Handler wifihandler;

    /**
     * Returns the IPv4 address of the first connected Wi-Fi network as dotted text, or null when
     * no Wi-Fi network is connected.
     */
    public String getIPAddress(Context context) {
        for (NetworkInfo info : ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            if (info.getState() == NetworkInfo.State.CONNECTED
                    && info.getType() == ConnectivityManager.TYPE_WIFI) {

                WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                int ipv4Value = wifi_service.getConnectionInfo().getIpAddress();

                return intIP2StringIP(ipv4Value);
            }
        }

        return null;
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Bands apply to every type alike: 1 to 39 is bad, 40 to 69 and 70 to 84 are the two middle
     * levels, and a score of 0 or below, or 85 and up, falls to the last branch, the healthy
     * level.
     */
    private int getLevelByscore(int detectType, int score) {
        if (score > 0 && score < 40) {
            return ScoreLevel.LEVEL_BAD;
        } else if (score >= 40 && score < 70) {
            return ScoreLevel.LEVEL_ZHONGDU;
        } else if (score >= 70 && score < 85) {
            return ScoreLevel.LEVEL_QINGWEI;
        } else {
            return ScoreLevel.LEVEL_HEALTH;
        }
    }
}
