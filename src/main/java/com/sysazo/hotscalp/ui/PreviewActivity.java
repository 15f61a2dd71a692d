/*
 * Runs a four-shot capture screen for a device streamed through HotUAV2, which sends JPEG frames
 * that are shown live. Each shutter press, from the button or from a device message, copies the
 * latest frame into the next free slot of ReportActivity.m_BitmapSrc. After each capture or
 * retake, UpdateView refreshes the newest slot's thumbnail, flags it when HotImgProc's blur score
 * is below 1 and moves the prompt on, while SetDevlight sends the device a light command. With all
 * four slots full, the next press runs the HotImgProc analyses and SaveReport on a worker thread,
 * and the activity returns after a fixed 4.5 second wait. Listeners are registered with the
 * HotUAV2 singleton in onResume and cleared in onDestroy.
 */
package com.sysazo.hotscalp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.BubbleDialogControl.BubbleDialog;
import com.sysazo.hotscalp.controls.CircleImageView;
import com.sysazo.hotscalp.controls.ConfirmDialog;
import com.sysazo.hotscalp.imagepro.HotImgProc;
import com.sysazo.hotscalp.util.DetectTypeEnum;
import com.sysazo.hotscalp.util.ReportData;
import com.sysazo.hotscalp.util.ReportFileRW;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;
import com.sysazo.hwdp.ui.CameraActivity;

import hot.com.uavsdk2.HotUAV2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Capture state is shared through static fields: mbmpSrc here, and m_BitmapSrc, the data_* results
 * and bAnalysisFinished in ReportActivity. They are class-level, so they outlive this instance and
 * are read by other screens.
 */
public class PreviewActivity extends Activity implements OnClickListener{
    private static final String TAG = "PreviewActivity";
    /**
     * Gallery folder on external storage. Every saved shot is written here first and registered
     * with MediaStore from this path.
     */
    public static final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString()
            + "/DCIM/HotMac";
    public static byte[] picture;
    public static byte _quality;
    public static long _seq;
    /**
     * Latest decoded frame, replaced on the UI thread by each new one and null until the first
     * arrives. The shutter, retake, capture and UpdateView paths all return early while it is
     * null.
     */
    public static Bitmap mbmpSrc = null;
    SoundPool mSoundpool = null;
    /**
     * Stream of the cue now playing. Every play call first stops this stream, so a new cue cuts
     * off the previous one.
     */
    private int curStreamID = 0;
    /**
     * Maps cue numbers 1 to 5 to the sample IDs that SoundPool.load returns in onCreate.
     */
    private HashMap<Integer, Integer> soundID = new HashMap<Integer, Integer>();
    CircleImageView imageview1, imageview2, imageview3, imageview4;
    ImageView imageWarn1, imageWarn2, imageWarn3, imageWarn4;
    Button mbtnShutter = null;
    /**
     * True only for language zh with country CN. Most cues play only then, but the capture snap in
     * MSG_CAPTURE plays in every locale.
     */
    private boolean bPlaySound = false;
    private TextView text_battery = null;
    private ImageView img_battery = null;
    private Button text_retake = null;
    private Button text_compare = null;
    private Button text_4pic = null;
    private TextView text_describe = null;
    public ImageView mPreviewView = null;
    private Handler mWifiHandler = null;
    private final int MSG_WIFITAKEPICTURE = 0x1001;
    private final int TAKE_ONESHOT_DONE = 22;
    /**
     * Result code handed to setResult when the analysis wait ends.
     */
    private final int MSG_ANALYSIS_DONE = 21;
    private final int MSG_CAPTURE = 18;
    private String APPNAME = "HotMac";
    private HotImgProc m_pImgProc = null;    	//图像处理
	/**
	 * True from the start of the analysis wait dialog until the delayed finish clears it.
	 */
	private boolean mbAnalysising = false;
    private String IMAGES_FOLDER = "Images";
    File mImageFolder = null;

    /**
     * Per-slot blur flags whose index matches m_BitmapSrc. UpdateView sets one when that slot's
     * blur score is below 1, and the shutter reads all four before starting analysis.
     */
    private boolean[]mbVagueExist = new boolean[4];

	private BubbleDialog mBubbleDialogVague;
    private BubbleDialog.Position mPosition = BubbleDialog.Position.RIGHT;

	/**
	 * Called by HotUAV2 once registered in onResume, possibly off the UI thread. The size and
	 * quality arguments are not used; the decode is bounded by the array length.
	 */
	private HotUAV2.JpegListener mjpgListener = new HotUAV2.JpegListener(){
		@Override
		public void showJpeg(final byte[] pic, final long size, final byte quality)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Runs on the UI thread because the preview view is updated here. The decoded
					// frame is copied into a mutable ARGB_8888 bitmap, the format later handed to
					// the OpenCV conversions. A frame that does not decode leaves the last one.
					Bitmap bmp = BitmapFactory.decodeByteArray(pic, 0, pic.length);
					if (bmp == null) {
						return;
					}
					mbmpSrc = bmp.copy(Bitmap.Config.ARGB_8888, true);
					mPreviewView.setImageBitmap(mbmpSrc);
				}
			});
		}
	};
	/**
	 * Turns device messages into shutter presses by posting handler message 3. Neither arg1 nor
	 * arg2 is read.
	 */
	private HotUAV2.MsgFromMcuListener mMsgListener = new HotUAV2.MsgFromMcuListener(){
		@Override
		public void receiveMsg(final int value, final int arg1, final int arg2) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
                    // Value 161 from any device, or value 0 on HMBS and BW37 device types,
                    // triggers the press. All other values are ignored.
                    if (value == 161) {
                        mWifiHandler.sendEmptyMessage(3);
                    }
                    else if ((MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_HMBS ||
                            MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW37) && value == 0)
                    {
                        mWifiHandler.sendEmptyMessage(3);
                    }
				}
			});
		}
	};

    /**
     * Time in ms of the last shutter press, used by the one-second debounce in onClick.
     */
    private long lastShutterTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_preview);
        //声音播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundpool = new SoundPool.Builder().setMaxStreams(11).build();
        }
        else {
            mSoundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        // Load order fixes the keys: 1 camerasnap, 2 scalp, 3 hair, 4 wait, 5 finish, after the
        // raw resources.
        soundID.put(1, mSoundpool.load(this, R.raw.camerasnap, 1));
        soundID.put(2, mSoundpool.load(this, R.raw.scalp, 1));
        soundID.put(3, mSoundpool.load(this, R.raw.hair, 1));
        soundID.put(4, mSoundpool.load(this, R.raw.wait, 1));
        soundID.put(5, mSoundpool.load(this, R.raw.finish, 1));

        String country = getResources().getConfiguration().locale.getCountry();
        String language = null;
        // getLocales() needs API 24. Before that, the single locale field supplies the language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        }
        else {
            language = getResources().getConfiguration().locale.getLanguage();
        }
        if ((language.equals("zh") && (country.equals("CN")))) {
            bPlaySound = true;
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Asks the system to enable Wi-Fi whenever the state is anything other than enabled,
        // including while it is still turning on.
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
        {
            wifiManager.setWifiEnabled(true);
        }

        //创建相机文件夹
        File file = new File(CAMERA_IMAGE_BUCKET_NAME);
        if (!file.exists()) {
            // A failure here is only logged. Later writes into this folder then throw inside
            // SaveBitmapToFile and are caught there.
            if (!file.mkdirs()) {
                Log.e(TAG, "Create directory failed!");
            }
        }

        File APPdir = new File(Environment.getExternalStorageDirectory(), APPNAME);
        if (!APPdir.exists()) {
            // mkdir creates a single level. SaveReport's report folder also uses mkdir and relies
            // on this HotMac folder existing.
            APPdir.mkdir();
        }
        File dataDir = new File(APPdir, IMAGES_FOLDER);
        if(!dataDir.exists()){
            dataDir.mkdirs();
        }

        // Per-person folder under HotMac/Images on external storage, named after the current
        // person; ChooseImageActivity lists the shots kept there.
        String name = ((MyApplication)this.getApplication()).getPerson().getName();
        mImageFolder = new File(dataDir, name);
        if(!mImageFolder.exists()){
            mImageFolder.mkdir();
        }

        // The views are bound here, before any frame or device message can reach them, since the
        // listeners are registered only in onResume.
        initView();

        // Created on the UI thread, so every case below runs there and may touch views directly.
        mWifiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 3 comes from the device listener. It presses the shutter only while
                    // the button is enabled and analysis has not finished, and performClick goes
                    // through onClick's shutter branch, debounce included.
                    case 3:
                        Log.i(TAG, "Constant.HANDLER_DEVICE_UP");
                        if (mbtnShutter.isEnabled() && !ReportActivity.bAnalysisFinished) {
                            mbtnShutter.performClick();
                        }
                        break;
                    case TAKE_ONESHOT_DONE:  //拍照完成
                        text_retake.setVisibility(View.VISIBLE);
                        mbtnShutter.setVisibility(View.VISIBLE);
                        break;
                    // Stores a copy of the current frame in the lowest empty slot. Example: with
                    // slots 0 and 1 filled, the loop stops at i = 2 and slot 2 gets its own
                    // mutable ARGB_8888 copy. The shutter sends this message only while slot 3 is
                    // empty, so a free slot exists.
                    case MSG_CAPTURE: {
                        if (mbmpSrc != null) {
                            mSoundpool.stop(curStreamID);
                            curStreamID = mSoundpool.play(soundID.get(1), 1, 1, 0, 0, 1);
                            //保存到数组中
                            int i = 0;
                            for (i = 0; i < 4; i++) {
                                if (ReportActivity.m_BitmapSrc[i] == null) {
                                    ReportActivity.m_BitmapSrc[i] = mbmpSrc.copy(Bitmap.Config.ARGB_8888, true);
                                    break;
                                }
                            }
                            // UpdateView first shows the new slot and its blur check, then
                            // SetDevlight reads the new fill count to pick the light for the next
                            // shot.
                            UpdateView();

                            SetDevlight();
                        }
                        break;
                    }
                }
            }
        };
        m_pImgProc = new HotImgProc();

        // The contrast map is built once, before any blur check or analysis uses this processor.
        m_pImgProc.CreateContrastMap(180);

		// One bubble dialog is shared by all four warning icons. setClickedView moves it next to
		// whichever icon is showing.
		mBubbleDialogVague = new BubbleDialog(this)
				.addContentView(LayoutInflater.from(this).inflate(R.layout.dialog_view_vague, null))
				.setPosition(mPosition)
				.autoPosition(null)
		        .setThroughEvent(false, true);

        // Starts the native session only when it is not already running and CameraActivity holds
        // an address. nativeStart runs on a new thread, keeping it off the UI thread.
        boolean res = HotUAV2.getInstance().nativeInstanceRun();
        if (res == false) {
            if (CameraActivity.serverIP != null) {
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
     * Binds the slot thumbnails, warning icons and buttons, and routes their clicks to onClick.
     * Shutter, retake and battery views start hidden; onResume shows the shutter.
     */
    public void initView() {
        imageview1 = findViewById(R.id.image_type1);
        imageview1.setOnClickListener(this);
        imageview2 = findViewById(R.id.image_type2);
        imageview2.setOnClickListener(this);
        imageview3 = findViewById(R.id.image_type3);
        imageview3.setOnClickListener(this);
        imageview4 = findViewById(R.id.image_type4);
        imageview4.setOnClickListener(this);
        imageWarn1 = findViewById(R.id.img_warn1);
        imageWarn2 = findViewById(R.id.img_warn2);
        imageWarn3 = findViewById(R.id.img_warn3);
        imageWarn4 = findViewById(R.id.img_warn4);
        mbtnShutter = findViewById(R.id.btn_shutter);
        mbtnShutter.setVisibility(View.INVISIBLE);
        mbtnShutter.setOnClickListener(this);
        text_battery = findViewById(R.id.text_battery);
        text_battery.setVisibility(View.INVISIBLE);
        img_battery = findViewById(R.id.img_battery);
        img_battery.setVisibility(View.INVISIBLE);
        text_retake = findViewById(R.id.text_previous);
        text_retake.setOnClickListener(this);
        text_retake.setVisibility(View.INVISIBLE);
        text_compare = findViewById(R.id.text_compare);
        text_compare.setOnClickListener(this);
        text_4pic = findViewById(R.id.text_compare_4pic);
        text_4pic.setOnClickListener(this);
        text_describe = findViewById(R.id.text_describe);
        mPreviewView = findViewById(R.id.previewSurfaceView);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        RelativeLayout.LayoutParams Params = null;
        //设置电量文字和图标的大小和边距
        Params = (RelativeLayout.LayoutParams)text_battery.getLayoutParams();
        // Battery views are placed by fractions of the screen size, and the heights use the width.
        // Example: on a 1920x1080 screen the text gets left 1113, top 21, width 96 and height 38
        // (1920*0.02 = 38.4, truncated).
        Params.leftMargin = (int)(screenW*0.58);
        Params.topMargin = (int)(screenH*0.02); //离父控件顶部的外边距
        Params.width = (int)(screenW*0.05);
        Params.height = (int)(screenW*0.02);
        text_battery.setLayoutParams(Params);

        Params = (RelativeLayout.LayoutParams)img_battery.getLayoutParams();
        Params.leftMargin = (int)(screenW*0.54);
        Params.topMargin = (int)(screenH*0.021); //离父控件顶部的外边距
        Params.width = (int)(screenW*0.04);
        Params.height = (int)(screenW*0.018);
        img_battery.setLayoutParams(Params);
    }
    
    public void onClick(View v) {
        if (v == text_compare) {
            Intent intent = new Intent(PreviewActivity.this, CompareActivity.class);
            startActivity(intent);
        }
        else if (v == mbtnShutter) {
            // A press within 1000 ms of the previous one is rejected and still restarts the timer.
            // Example: presses at 0, 800 and 1500 ms leave only the first accepted, because 1500
            // is only 700 ms after 800.
            if ((System.currentTimeMillis() - lastShutterTime) <= 1000) {
                lastShutterTime = System.currentTimeMillis();
                Toast.makeText(PreviewActivity.this, getString(R.string.str_click_fast), Toast.LENGTH_SHORT).show();
                return ;
            }
            lastShutterTime = System.currentTimeMillis();
            if(mbmpSrc == null){
                return;
            }
            // Slots fill in order from 0 to 3, so an empty slot 3 means fewer than four shots and
            // this press captures. A full slot 3 starts analysis instead.
            if (ReportActivity.m_BitmapSrc[3] == null) {
                mWifiHandler.sendEmptyMessage(MSG_CAPTURE);

            } else {
                //没有模糊的就直接分析
                if (mbVagueExist[0] || mbVagueExist[1] || mbVagueExist[2] || mbVagueExist[3]) {
					// If any slot is flagged blurry, the user must confirm. Only DIALOG_OK
					// continues; any other result ends the press and keeps the shots.
					if (false == ShowConfirmDialog(getString(R.string
							.str_dialog_too_vague), getString(R.string.str_continue_analysis),
							getString(R.string.str_previous))) {
						return ;
					}
				}
                //停掉正在播放的声音，再播放等待声音
                if (bPlaySound) {
                    mSoundpool.stop(curStreamID);
                    curStreamID = mSoundpool.play(4, 1, 1, 0, 0, 1);
                }

                // Disabling the shutter also stops message 3 from pressing it again during
                // analysis.
                mbtnShutter.setEnabled(false);
                text_describe.setText(getString(R.string.str_analysising));
                mbAnalysising = true;
                final Dialog mDialog = LoadingDialog.showWaitDialog(this, getString(R.string.str_analysising));
                Handler handler = new Handler();
                // After a fixed 4500 ms the activity returns result 21 with extra data=true and
                // finishes. This timer does not wait for the worker thread below; completion of
                // that thread is marked only by bAnalysisFinished.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("data", true);
                        setResult(MSG_ANALYSIS_DONE, intent);

                        LoadingDialog.closeDialog(mDialog);
                        mbAnalysising = false;

                        finish();
                    }
                }, 4500);

                // Analysis and file writing run off the UI thread. SaveReport reads the ReportData
                // results that DoAnalysisImageProc has just filled, so these calls must stay in
                // this order.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DoAnalysisImageProc();
                        SaveReport();
                        ReportActivity.bAnalysisFinished = true;
                    }
                }).start();
            }

        }
        else if (v == text_retake) {
            if (mbmpSrc == null) {
                return ;
            }
            // Clears the highest filled slot. Example: with slots 0 and 1 filled, the scan from 3
            // down stops at 1, leaving only slot 0.
            for (int i = 3; i >= 0; i--) {
                if (ReportActivity.m_BitmapSrc[i] != null)
                {
                    ReportActivity.m_BitmapSrc[i] = null;
                    break;
                }
            }
            if (mbmpSrc != null) {
                // Hides retake and stops shutter clicks for 3000 ms, then restores both through
                // the handler.
                text_retake.setVisibility(View.INVISIBLE);
                mbtnShutter.setClickable(false);
                mWifiHandler.postDelayed(new Runnable() {
                    public void run() {
                        text_retake.setVisibility(View.VISIBLE);
                        mbtnShutter.setClickable(true);
                    }
                }, 3000);
            }
            // UpdateView then shows the new highest slot, and SetDevlight sends the light for the
            // shot that was reopened.
            UpdateView();

            SetDevlight();
        }
        else if (v == text_4pic) {
            Intent intent = new Intent(PreviewActivity.this, Compare4PicActivity.class);
            startActivity(intent);
        }
        else if (v == mPreviewView)
        {
            //跳转到实时分析
            if (mbmpSrc != null) {
                // With a frame available, opens RealtimeActivity in mode 0.
                // FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top of the stack.
                Intent intent = new Intent();
                intent.setClass(PreviewActivity.this, RealtimeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("mode", 0);
                startActivity(intent);
            }
        }
    }

    /**
     * Only a successful connection is logged here. Any other status goes to the base class
     * handling.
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
    @Override
    protected void onResume() {
        super.onResume();

        // initDebug loads an OpenCV build packaged with the app. If that fails, initAsync goes
        // through the OpenCV Manager and reports back via mLoaderCallback. The blur checks and
        // analyses use OpenCV Mats, so they need the library loaded.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback);
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

        mbtnShutter.setVisibility(View.VISIBLE);

        Log.d(TAG, "setJpegListener:mjpgListener");

        // After 500 ms, the scalp cue and text play only when no shot exists yet. SetDevlight then
        // sends the light for the current fill count, including after returning from another
        // screen.
        mWifiHandler.postDelayed(new Runnable() {
            public void run() {
                if (ReportActivity.m_BitmapSrc[0] == null) {
                    if (bPlaySound) {
                        mSoundpool.stop(curStreamID);
                        curStreamID = mSoundpool.play(soundID.get(2), 1, 1, 0, 0, 1);
                    }
                    text_describe.setText(getString(R.string.str_put_on_scalp));
                }

                SetDevlight();
            }
        }, 500);

        // Frames and device messages reach this activity only from here on; onDestroy clears both
        // listeners.
        HotUAV2.getInstance().setJpegListener(mjpgListener);
        HotUAV2.getInstance().setMsgMcuListener(mMsgListener);

    }

	//判断是否聚焦清晰并显示
    public void UpdateView() {
        // Works only on the highest filled slot: its thumbnail and blur check are refreshed, and
        // every higher slot returns to a placeholder. Lower slots keep their earlier thumbnails
        // and flags. Example: slots 0 to 2 filled gives slot 3 its placeholder, a new thumbnail
        // and blur check for slot 2, and the hair prompt after 1000 ms.
        if (mbmpSrc == null) {
            return ;
        }
        if (ReportActivity.m_BitmapSrc[3] != null) {
            text_retake.setVisibility(View.VISIBLE);
            imageview4.setImageBitmap(ReportActivity.m_BitmapSrc[3]);
            Mat shotMat = new Mat();
            Utils.bitmapToMat(ReportActivity.m_BitmapSrc[3], shotMat);
            // Converts the shot to an RGBA Mat for HotImgProc. A score below 1 counts as blurry.
            double value = m_pImgProc.videoBlurDetect(shotMat.getNativeObjAddr());
            Log.i(TAG, "videoBlurDetect = " + value);
            if(value < 1){
                imageWarn4.setVisibility(View.VISIBLE);
                // A click on the warning icon shows the bubble again. The bubble is also shown
                // right away and dismissed after 2000 ms.
                imageWarn4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						mBubbleDialogVague.setClickedView(imageWarn4);
						mBubbleDialogVague.show();
                    }
                });
				mBubbleDialogVague.setClickedView(imageWarn4);
				mBubbleDialogVague.show();
                mbVagueExist[3] = true;

				mWifiHandler.postDelayed(new Runnable() {
					public void run() {
						mBubbleDialogVague.dismiss();
					}
				}, 2000);
            }else{
                imageWarn4.setVisibility(View.INVISIBLE);
                mbVagueExist[3] = false;
            }

            // Four shots: the shutter takes the start drawable, and after 1000 ms the finish cue
            // and text appear.
            mbtnShutter.setBackgroundResource(R.drawable.preview_btn_start);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (bPlaySound) {
                        mSoundpool.stop(curStreamID);
                        curStreamID = mSoundpool.play(5, 1, 1, 0, 0, 1);
                    }

                    text_describe.setText(R.string.str_finish_to_analysis);
                }
            }, 1000);
        } else {
            // Slot 3 is empty, so its thumbnail returns to the placeholder and the shutter to its
            // capture selector. The next lower slot is then checked the same way.
            imageview4.setImageResource(R.drawable.type3);
            mbtnShutter.setBackgroundResource(R.drawable.btn_preivew_shutter_selector);
            imageWarn4.setVisibility(View.INVISIBLE);
            if (ReportActivity.m_BitmapSrc[2] != null) {
                text_retake.setVisibility(View.VISIBLE);
                imageview3.setImageBitmap(ReportActivity.m_BitmapSrc[2]);
                Mat shotMat = new Mat();
                Utils.bitmapToMat(ReportActivity.m_BitmapSrc[2], shotMat);
                double value = m_pImgProc.videoBlurDetect(shotMat.getNativeObjAddr());
                Log.i(TAG, "videoBlurDetect = " + value);
                if(value < 1){
                    imageWarn3.setVisibility(View.VISIBLE);
                    imageWarn3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
							mBubbleDialogVague.setClickedView(imageWarn3);
							mBubbleDialogVague.show();
                        }
                    });
					mBubbleDialogVague.setClickedView(imageWarn3);
					mBubbleDialogVague.show();
                    mbVagueExist[2] = true;

					mWifiHandler.postDelayed(new Runnable() {
						public void run() {
							mBubbleDialogVague.dismiss();
						}
					}, 2000);
                }else{
                    imageWarn3.setVisibility(View.INVISIBLE);
                    mbVagueExist[2] = false;
                }

                // With slot 2 newest, the hair cue and text follow after 1000 ms.
                if (ReportActivity.m_BitmapSrc[3] == null) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (bPlaySound) {
                                mSoundpool.stop(curStreamID);
                                curStreamID = mSoundpool.play(3, 1, 1, 0, 0, 1);
                            }

                            text_describe.setText(getString(R.string.str_put_on_hair));
                        }
                    }, 1000);
                }
            } else {
                imageview3.setImageResource(R.drawable.type2);
                imageWarn3.setVisibility(View.INVISIBLE);
                if (ReportActivity.m_BitmapSrc[1] != null) {
                    text_retake.setVisibility(View.VISIBLE);
                    imageview2.setImageBitmap(ReportActivity.m_BitmapSrc[1]);
                    Mat shotMat = new Mat();
                    Utils.bitmapToMat(ReportActivity.m_BitmapSrc[1], shotMat);
                    double value = m_pImgProc.videoBlurDetect(shotMat.getNativeObjAddr());
                    Log.i(TAG, "videoBlurDetect = " + value);
                    if(value < 1){
                        imageWarn2.setVisibility(View.VISIBLE);
                        imageWarn2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
								mBubbleDialogVague.setClickedView(imageWarn2);
								mBubbleDialogVague.show();
                            }
                        });
						mBubbleDialogVague.setClickedView(imageWarn2);
						mBubbleDialogVague.show();
                        mbVagueExist[1] = true;

						mWifiHandler.postDelayed(new Runnable() {
							public void run() {
								mBubbleDialogVague.dismiss();
							}
						}, 2000);
                    }else{
                        imageWarn2.setVisibility(View.INVISIBLE);
                        mbVagueExist[1] = false;
                    }

                    if (ReportActivity.m_BitmapSrc[2] == null) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                            }
                        }, 1000);
                    }
                } else {
                    imageview2.setImageResource(R.drawable.type2);
                    imageWarn2.setVisibility(View.INVISIBLE);
                    if (ReportActivity.m_BitmapSrc[0] != null) {
                        text_retake.setVisibility(View.VISIBLE);
                        imageview1.setImageBitmap(ReportActivity.m_BitmapSrc[0]);
                        Mat shotMat = new Mat();
                        Utils.bitmapToMat(ReportActivity.m_BitmapSrc[0], shotMat);
                        double value = m_pImgProc.videoBlurDetect(shotMat.getNativeObjAddr());
                        Log.i(TAG, "videoBlurDetect = " + value);
                        if(value < 1){
                            imageWarn1.setVisibility(View.VISIBLE);
                            imageWarn1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
									mBubbleDialogVague.setClickedView(imageWarn1);
									mBubbleDialogVague.show();
                                }
                            });
							mBubbleDialogVague.setClickedView(imageWarn1);
							mBubbleDialogVague.show();
                            mbVagueExist[0] = true;

							mWifiHandler.postDelayed(new Runnable() {
								public void run() {
									mBubbleDialogVague.dismiss();
								}
							}, 2000);
                        }else{
                            imageWarn1.setVisibility(View.INVISIBLE);
                            mbVagueExist[0] = false;
                        }

                        if (ReportActivity.m_BitmapSrc[1] == null) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                }
                            }, 1000);
                        }
                    } else {
                        // No shots at all: retake is hidden and slot 0 shows its placeholder.
                        text_retake.setVisibility(View.INVISIBLE);
                        imageview1.setImageResource(R.drawable.type3);
                        imageWarn1.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    //按已拍张数切换设备灯光
    private void SetDevlight() {
        // The light command depends on how many slots are filled: none sends 1, one sends 2 (not
        // sent for the BW40U), two sends 3, three sends 1, and four sends nothing.
        if (ReportActivity.m_BitmapSrc[0] == null) {
            byte val[] = new byte[1];
            val[0] = 1;
	        HotUAV2.getInstance().nativeSendCommand(val, 0);
		}
        else if (ReportActivity.m_BitmapSrc[0] != null && ReportActivity.m_BitmapSrc[1] == null) {
            byte val[] = new byte[1];
	        // On the BW40U no command is sent at this step, so the light stays as the previous
	        // command left it.
	        if (MyApplication.mCurrentDevType != MyApplication.DeviceType.DEV_BW40U) {
	            val[0] = 2;
		        HotUAV2.getInstance().nativeSendCommand(val, 0);
	        }
		}
        else if (ReportActivity.m_BitmapSrc[1] != null && ReportActivity.m_BitmapSrc[2] == null) {
            byte val[] = new byte[1];
            val[0] = 3;
            HotUAV2.getInstance().nativeSendCommand(val, 0);
		}
        else if (ReportActivity.m_BitmapSrc[2] != null && ReportActivity.m_BitmapSrc[3] == null) {
            byte val[] = new byte[1];
            val[0] = 1;
	        HotUAV2.getInstance().nativeSendCommand(val, 0);
		}
    }

    /**
     * Needs all four slots filled, as the shutter ensures; a null slot throws on copy(). Slot 0
     * feeds the water/oil result, slot 1 data_sensitive via GetYanzhengValue, and slot 2
     * data_maokong. Slot 3 feeds both data_density and data_damaged. Existing ReportData objects
     * are reused and their fields overwritten.
     */
    public void DoAnalysisImageProc() {
        if (ReportActivity.data_water == null) {
            ReportActivity.data_water = new ReportData();
        }
        ReportActivity.data_water.detecttype = DetectTypeEnum.TYPE_WATER_OIL;
        ReportActivity.data_water.bmpSrc = ReportActivity.m_BitmapSrc[0].copy(Bitmap.Config.ARGB_8888, true);
        Mat bmpSrcMat = new Mat();
        Mat bmpProcessedMat = new Mat();
        Utils.bitmapToMat(ReportActivity.data_water.bmpSrc, bmpSrcMat);
        // The native call writes the processed image into the second Mat and returns the score.
        // The source stays a separate copy, so it is unaffected.
        ReportActivity.data_water.score = m_pImgProc.GetWaterOilvalue(bmpSrcMat.getNativeObjAddr(), bmpProcessedMat.getNativeObjAddr(), false);
        // Utils.matToBitmap needs a bitmap of the Mat's size. The processed bitmap is sized from
        // the source slot, so the processed Mat must keep the source dimensions.
        ReportActivity.data_water.bmpProcessed = Bitmap.createBitmap(ReportActivity.m_BitmapSrc[0].getWidth(), ReportActivity.m_BitmapSrc[0].getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(bmpProcessedMat, ReportActivity.data_water.bmpProcessed);

        //毛孔
        if (ReportActivity.data_maokong == null) {
            ReportActivity.data_maokong = new ReportData();
        }
        ReportActivity.data_maokong.detecttype = DetectTypeEnum.TYPE_MAOKONG;
        ReportActivity.data_maokong.bmpSrc = ReportActivity.m_BitmapSrc[2].copy(Bitmap.Config.ARGB_8888, true);
        Mat bmpSrcMat1 = new Mat();
        Mat bmpProcessedMat1 = new Mat();
        Utils.bitmapToMat(ReportActivity.data_maokong.bmpSrc, bmpSrcMat1);
        ReportActivity.data_maokong.score = m_pImgProc.GetMaokongValue(bmpSrcMat1.getNativeObjAddr(), bmpProcessedMat1.getNativeObjAddr(), false);
        ReportActivity.data_maokong.bmpProcessed = Bitmap.createBitmap(ReportActivity.m_BitmapSrc[2].getWidth(), ReportActivity.m_BitmapSrc[2].getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(bmpProcessedMat1, ReportActivity.data_maokong.bmpProcessed);
        //头皮密度
        if (ReportActivity.data_density == null) {
            ReportActivity.data_density = new ReportData();
        }
        ReportActivity.data_density.detecttype = DetectTypeEnum.TYPE_Density;
        ReportActivity.data_density.bmpSrc = ReportActivity.m_BitmapSrc[3].copy(Bitmap.Config.ARGB_8888, true);
        Mat bmpSrcMat2 = new Mat();
        Mat bmpProcessedMat2 = new Mat();
        Utils.bitmapToMat(ReportActivity.data_density.bmpSrc, bmpSrcMat2);
        ReportActivity.data_density.score = m_pImgProc.GetDensity(bmpSrcMat2.getNativeObjAddr(), bmpProcessedMat2.getNativeObjAddr(), false);
        ReportActivity.data_density.bmpProcessed = Bitmap.createBitmap(ReportActivity.m_BitmapSrc[3].getWidth(), ReportActivity.m_BitmapSrc[3].getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(bmpProcessedMat2, ReportActivity.data_density.bmpProcessed);
        if (ReportActivity.data_sensitive == null) {
            ReportActivity.data_sensitive = new ReportData();
        }
        ReportActivity.data_sensitive.detecttype = DetectTypeEnum.TYPE_YANZHENG;
        ReportActivity.data_sensitive.bmpSrc = ReportActivity.m_BitmapSrc[1].copy(Bitmap.Config.ARGB_8888, true);
        Mat bmpSrcMat3 = new Mat();
        Mat bmpProcessedMat3 = new Mat();
        Utils.bitmapToMat(ReportActivity.data_sensitive.bmpSrc, bmpSrcMat3);
        ReportActivity.data_sensitive.score = m_pImgProc.GetYanzhengValue(bmpSrcMat3.getNativeObjAddr(), bmpProcessedMat3.getNativeObjAddr(), false);
        ReportActivity.data_sensitive.bmpProcessed = Bitmap.createBitmap(ReportActivity.m_BitmapSrc[1].getWidth(), ReportActivity.m_BitmapSrc[1].getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(bmpProcessedMat3, ReportActivity.data_sensitive.bmpProcessed);
        //损伤度
        if (ReportActivity.data_damaged == null) {
            ReportActivity.data_damaged = new ReportData();
        }
        ReportActivity.data_damaged.detecttype = DetectTypeEnum.TYPE_DAMANGED;
        // Slot 3 is copied a second time, so the density and damaged results hold separate source
        // bitmaps.
        ReportActivity.data_damaged.bmpSrc = ReportActivity.m_BitmapSrc[3].copy(Bitmap.Config.ARGB_8888, true);
        Mat bmpSrcMat4 = new Mat();
        Mat bmpProcessedMat4 = new Mat();
        Utils.bitmapToMat(ReportActivity.data_damaged.bmpSrc, bmpSrcMat4);
        ReportActivity.data_damaged.score = m_pImgProc.GetDamaned(bmpSrcMat4.getNativeObjAddr(), bmpProcessedMat4.getNativeObjAddr(), false);
        ReportActivity.data_damaged.bmpProcessed = Bitmap.createBitmap(ReportActivity.m_BitmapSrc[3].getWidth(), ReportActivity.m_BitmapSrc[3].getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(bmpProcessedMat4, ReportActivity.data_damaged.bmpProcessed);
    }

    /**
     * Runs on the analysis thread after DoAnalysisImageProc. It needs every data_* result to be
     * non-null, and it saves all four shots before writing the report.
     */
    public void SaveReport() {
        //保存图片
        for (int i = 0; i < 4; i++) {
            if (ReportActivity.m_BitmapSrc[i] != null) {
                SaveBitmapToFile(ReportActivity.m_BitmapSrc[i]);
            }
        }

        // mkdir creates only this level and relies on the HotMac folder made in onCreate. The
        // person id folder and the time folder below follow the same rule.
        File mReportDir = new File(Environment.getExternalStorageDirectory()+"/"+APPNAME, "report");
        // 检查本地文件目录是否存在
        if (!mReportDir.exists()) {
            mReportDir.mkdir();
        }
        int id = ((MyApplication)this.getApplication()).getPerson().get_id();
        File mSaveFile = new File(mReportDir, Integer.toString(id));
        if (!mSaveFile.exists()) {
            mSaveFile.mkdir();
        }
        // Folder name is the date followed by the time to the second. The hh pattern gives a
        // 12-hour clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hhmmss");
        String savedate = df.format(new Date());
        File successSaveFile = new File(mSaveFile, savedate);
        if (!successSaveFile.exists()) {
            successSaveFile.mkdir();
        }

        //保存进报表
        try {
            File file;
            FileOutputStream stream;

            file = new File(successSaveFile, "yf.jpg_");
            stream = new FileOutputStream(file);
            ReportActivity.data_water.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file;
            FileOutputStream stream;

            file = new File(successSaveFile, "yf_0.jpg_");
            stream = new FileOutputStream(file);
            ReportActivity.data_water.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file;
            FileOutputStream stream;

            file = new File(successSaveFile, "mk.jpg_");
            stream = new FileOutputStream(file);
            ReportActivity.data_maokong.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file;
            FileOutputStream stream;

            file = new File(successSaveFile, "mk_0.jpg_");
            stream = new FileOutputStream(file);
            ReportActivity.data_maokong.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file;
            FileOutputStream stream;

            file = new File(successSaveFile, "yz.jpg_");
            stream = new FileOutputStream(file);
            ReportActivity.data_sensitive.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file;
            FileOutputStream stream;

            file = new File(successSaveFile, "yz_0.jpg_");
            stream = new FileOutputStream(file);
            ReportActivity.data_sensitive.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        try {
            File file;
            FileOutputStream stream;

            file = new File(successSaveFile, "ss.jpg_");
            stream = new FileOutputStream(file);
            ReportActivity.data_damaged.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file;
            FileOutputStream stream;

            file = new File(successSaveFile, "ss_0.jpg_");
            stream = new FileOutputStream(file);
            ReportActivity.data_damaged.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        try {
            File file;
            FileOutputStream stream;

            file = new File(successSaveFile, "md.jpg_");
            stream = new FileOutputStream(file);
            // Only this density source image uses quality 100; the other report images use 90.
            ReportActivity.data_density.bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File file;
            FileOutputStream stream;

            file = new File(successSaveFile, "md_0.jpg_");
            stream = new FileOutputStream(file);
            ReportActivity.data_density.bmpProcessed.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }

        //存储结果
        ReportFileRW filerw = new ReportFileRW(this, successSaveFile.getAbsolutePath());
        filerw.writeDateToLocalFile("0", String.valueOf(ReportActivity.data_water.score));
        filerw.writeDateToLocalFile("1", String.valueOf(ReportActivity.data_maokong.score));
        filerw.writeDateToLocalFile("2", String.valueOf(ReportActivity.data_sensitive.score));
        filerw.writeDateToLocalFile("3", String.valueOf(ReportActivity.data_damaged.score));
        filerw.writeDateToLocalFile("4", String.valueOf(ReportActivity.data_density.score));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

		// Listeners are cleared before the session stops, so the native side no longer posts
		// frames or messages to this finishing activity.
		HotUAV2.getInstance().setJpegListener(null);
		HotUAV2.getInstance().setMsgMcuListener(null);

		// If the session is running, it is stopped on a worker thread, keeping nativeStop off the
		// UI thread.
		boolean res = HotUAV2.getInstance().nativeInstanceRun();
		if (true == res) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HotUAV2.getInstance().nativeStop();
				}
			}).start();
		}
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the cue playing when the activity is hidden. Delayed handler posts can still start
        // a later cue.
        mSoundpool.stop(curStreamID);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Lets a view's click go through the same back handling as the system back button.
     */
    public void onBack(View v){
        onBackPressed();
    }

    /**
     * Saves one shot as a quality-100 JPEG in DCIM/HotMac, named by the current time to the
     * millisecond, with a copy as <name>.jpg_ in the person's folder. It is then registered in
     * MediaStore so the gallery lists it. An exception while writing skips the registration.
     */
    private void SaveBitmapToFile(Bitmap bmpSrc) {
        try {
            File file;
            FileOutputStream stream;
            // Nothing writes this array, so the stored orientation is always 0.
            int[] orientation = new int[1];
            long dateTaken = System.currentTimeMillis();
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String name = df.format(new Date());
            String namedata = df.format(new Date()) + ".jpg";
            file = new File(CAMERA_IMAGE_BUCKET_NAME, namedata);
            stream = new FileOutputStream(file);
            bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            // Same JPEG under the same name plus "_", written to the per-person folder.
            stream = new FileOutputStream(new File(mImageFolder, namedata + "_"));
            bmpSrc.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();

            // Size is read from the gallery file just written, after its stream was closed.
            long size = new File(CAMERA_IMAGE_BUCKET_NAME, namedata).length();
            ContentValues values = new ContentValues(9);
            values.put(Images.Media.TITLE, name);
            values.put(Images.Media.DISPLAY_NAME, namedata);
            values.put(Images.Media.DATE_TAKEN, dateTaken);
            values.put(Images.Media.MIME_TYPE, "image/jpeg");
            values.put(Images.Media.ORIENTATION, orientation[0]);
            values.put(Images.Media.DATA, file.getAbsolutePath());
            values.put(Images.Media.SIZE, size);
            getContentResolver().insert(
                    Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //确认对话框，选择确定时返回true
    private boolean ShowConfirmDialog(String message, String ok, String cancel)
	{
		boolean bRet = false;

		ConfirmDialog confirmDialog = new ConfirmDialog(this, message, ok, cancel);
		// Any result other than DIALOG_OK, a cancel included, makes this return false.
		int result = confirmDialog.showDialog();
		if (result == ConfirmDialog.DIALOG_OK)
		{
			bRet = true;
		}
		else
		{
			bRet = false;
		}

		return bRet;
	}

}
