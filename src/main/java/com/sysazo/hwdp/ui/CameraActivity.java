/*
 * Shows a full-screen live preview from a wireless camera device and saves snapshots and videos
 * from it. mCurrentDevType picks one of two SDKs. BW36 uses the HotWirelessAutoCon singleton,
 * which delivers Bitmaps. Every other type uses HotUAV2, which delivers JPEG bytes and MCU
 * messages from a stream started on a worker thread at the serverIP chosen in onCreate. Each frame
 * becomes the static SrcBmp and is shown in the preview; while recording it also goes to
 * RecordHandler. Snapshot and video start read SrcBmp, and hardware button events reach the same
 * click path through mHandler. The light button cycles per-device commands, and returning from the
 * analysis screen closes this one.
 */
package com.sysazo.hwdp.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.controls.MyImageView;
import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotskin.ui.SkinMainActivity;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;
import com.sysazo.hwdp.utils.DevTypeIpAddr;
import com.sysazo.rtlhotsdk.Constant;
import com.sysazo.rtlhotsdk.HotFrameCB;
import com.sysazo.rtlhotsdk.HotWirelessAutoCon;

import hot.com.uavsdk2.HotUAV2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import me.forrest.commonlib.encoder.RecordHandler;

/**
 * onClick serves all four buttons and tells them apart by comparing the view reference with each
 * field.
 */
public class CameraActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "Debug";
	ImageView imgTakepicture = null;
	ImageView imgAnalysis = null;
	ImageView  imgVideo = null;
	ImageView imgLight = null;
	MyImageView imgPreview = null;
	/**
	 * Used for every type except BW36: it starts the stream and sends the light commands.
	 */
	public HotUAV2 mUAVSDK = null;
	int rotation = 0;
	/**
	 * Static, so for types the switch in onCreate does not list, it keeps the value an earlier
	 * instance set, or the empty string.
	 */
	public static String serverIP = "";
	/**
	 * Seconds elapsed in the current recording. The timer runnable increments it, and stopping a
	 * recording resets it to 0.
	 */
	long secord_counts = 0;
	
	private RecordHandler mRecordHandler;
	private File mCurRecodeFile = null; // 当前录制的文件
	private MediaPlayer mShutterplayer = null;
	
	private LinearLayout lyRecord = null;
	private LinearLayout lyPowervalue = null;
	private TextView txt_recode_time = null;
	
	/**
	 * Key 1 holds the shutter sound ID and key 2 holds the video sound ID, both returned by
	 * SoundPool.load.
	 */
	private HashMap<Integer, Integer> soundID = new HashMap<Integer, Integer>();
	private SoundPool mSoundpool = null;
	/**
	 * Counts light-button taps since this activity was created. Each device branch takes it modulo
	 * 2 or 3 to choose the next command.
	 */
	int lightcount = 0;
	
	/**
	 * Kept apart from Constant.HANDLER_DEVICE_UP, which mWireLessAutoCon posts to mHandler.
	 */
	private final int MSG_SHOW_POWER = 0x000000f1;
	private final int MSG_SNAP = 0x000000f2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake while the preview runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.camera_activity);
		
		initView();
		
		getResources().getDisplayMetrics();
		
		mRecordHandler = new RecordHandler();
		// Created on the main thread, so RecordTimeRunable, posted through it, can update
		// txt_recode_time directly.
		wifihandler = new Handler();
		
		mShutterplayer = MediaPlayer.create(this, R.raw.shutter);
		
		// Runs on the main thread. The BW36 connection posts Constant.HANDLER_DEVICE_UP through
		// setHandler, and MCU events post MSG_SNAP. Both go through performClick, so they take the
		// same save path as a tap.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.HANDLER_DEVICE_UP:
					// 设备按键按下: 拍照
					Log.i(TAG, "Constant.HANDLER_DEVICE_UP");
					imgTakepicture.performClick();
					break;
				case MSG_SNAP:
					imgTakepicture.performClick();
					break;
				}
			}
		};
		
		// SoundPool.Builder exists only from API 21. Older systems use the music-stream
		// constructor with 10 streams.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(11);
			mSoundpool = builder.build();
		} else {
			mSoundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		}
		// SoundPool.load is asynchronous, so a play call made before loading finishes may produce
		// no sound.
		soundID.put(1, mSoundpool.load(this, R.raw.shutter, 1));
		soundID.put(2, mSoundpool.load(this, R.raw.video, 1));
		
		// The same singleton instance is used in onResume, onClick and onDestroy. Giving it
		// mHandler lets device button presses reach the snapshot path.
		mWireLessAutoCon = HotWirelessAutoCon.getInstance();
		mWireLessAutoCon.setHandler(mHandler);
		HotFrameCB frameCallback = new HotFrameCB() {
			@Override
			public void OnFramecb(final Bitmap bmp) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (bmp == null)
							return ;
						
						// The preview and SrcBmp hold a mutable ARGB_8888 copy. On this path the
						// recorder is given the callback's own bitmap, not that copy.
						SrcBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

						imgPreview.setImageBitmap(SrcBmp);
						
						if (mRecordHandler.isRecording()) {

							mRecordHandler.frameAvailable(bmp);
						}
						
					}
				});

			}
		};
		mWireLessAutoCon.setFrameCB(frameCallback);
		
		mUAVSDK = new HotUAV2();
		// Only the HotUAV2 device types get an address here. BW36 has no address because it
		// connects through HotWirelessAutoCon instead.
		switch (MyApplication.mCurrentDevType) {
		case MyApplication.DeviceType.DEV_BW40U: {
			serverIP = DevTypeIpAddr.IP_BW40U;
			break;
		}
		case MyApplication.DeviceType.DEV_BW40: {
			serverIP = DevTypeIpAddr.IP_BW40;
			break;
		}
		case MyApplication.DeviceType.DEV_BW37: {
			serverIP = DevTypeIpAddr.IP_BW37;
			break;
		}
		case MyApplication.DeviceType.DEV_DS02W: {
			serverIP = DevTypeIpAddr.IP_DS02W;
			break;
		}
		case MyApplication.DeviceType.DEV_DS03W: {
			serverIP = DevTypeIpAddr.IP_DS03W;
			break;
		}
		case MyApplication.DeviceType.DEV_HMBS: {
			serverIP = DevTypeIpAddr.IP_HMBS;
			break;
		}
		case MyApplication.DeviceType.DEV_KERASTASE: {
			serverIP = DevTypeIpAddr.IP_KERASTASE;
			break;
		}
		case MyApplication.DeviceType.DEV_ZH001: {
			serverIP = DevTypeIpAddr.IP_ZH001;
			break;
		}
		case MyApplication.DeviceType.DEV_BW36: {
			break;
		}
		}
	}

	private void initView(){
		imgPreview = findViewById(R.id.preview_View);
		imgAnalysis = findViewById(R.id.btn_analysis);
		imgAnalysis.setOnClickListener(this);
		imgTakepicture = findViewById(R.id.btn_takepicture);
		imgTakepicture.setOnClickListener(this);
		imgVideo  = findViewById(R.id.btn_video);
		imgVideo.setOnClickListener(this);
		imgLight  = findViewById(R.id.btn_light);
		imgLight.setOnClickListener(this);
		
		lyRecord = findViewById(R.id.ly_record);
		lyRecord.setVisibility(View.INVISIBLE);
		txt_recode_time = findViewById(R.id.txt_record_time);
		
		lyPowervalue = findViewById(R.id.ly_powervalue);
		lyPowervalue.setVisibility(View.INVISIBLE);
	}
	
	private HotWirelessAutoCon mWireLessAutoCon = null;
	@Override
	protected void onResume() {
		super.onResume();
		// BW36 reconnects on every resume. Other types attach again the listeners that onStop
		// cleared, and start the native stream only when it is not already running.
		if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW36)
		{
			mWireLessAutoCon.AutoConnect();
		}else{
			mUAVSDK.setJpegListener(mjpgListener);
			mUAVSDK.setMsgMcuListener(mMsgListener);
			
			if (false == mUAVSDK.nativeInstanceRun()) {
				if (serverIP != null) {
					// Copies the static address so the worker thread uses the value it had at this
					// moment, even if serverIP changes later.
					final String finalServerIP = serverIP;
					new Thread(new Runnable() {
						public void run() {
							mUAVSDK.nativeStart(finalServerIP);
						}
					}).start();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Detaches the listeners so frames and MCU events stop reaching a screen that is no longer
		// visible. onResume attaches them again.
		if (MyApplication.mCurrentDevType != MyApplication.DeviceType.DEV_BW36){
			HotUAV2.getInstance().setJpegListener(null);
			HotUAV2.getInstance().setMsgMcuListener(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recording still running is stopped as the video button stops it: the file is
		// finished and registered, and the timer ends.
		if (mRecordHandler.isRecording())
			imgVideo.performClick();
		if (MyApplication.mCurrentDevType != MyApplication.DeviceType.DEV_BW36){
			HotUAV2.getInstance().setJpegListener(null);
			HotUAV2.getInstance().setMsgMcuListener(null);
			// The stream is stopped on a separate thread, and only when it is running.
			if (true == HotUAV2.getInstance().nativeInstanceRun()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						HotUAV2.getInstance().nativeStop();
					}
				}).start();
			}
		}else{
			// The BW36 SDK is one instance for the process, so this screen's frame callback and
			// handler are taken off it. It posts to its handler without a null check, so it gets
			// an empty one.
			mWireLessAutoCon.setFrameCB(null);
			mWireLessAutoCon.setHandler(new Handler());
		}
	}

	private Handler mHandler = null;
	private HotUAV2.MsgFromMcuListener mMsgListener = new HotUAV2.MsgFromMcuListener() {
		@Override
		public void receiveMsg(final int value,final int arg1,final int arg2) {
			
			runOnUiThread(new Runnable() {
				public void run() {
					
					// For these four types, value 1 means the device button was pressed. For other
					// types, 161 means the button was pressed and any value of 100 or less is a
					// power reading sent as MSG_SHOW_POWER with the value in obj. For example, 57
					// sends MSG_SHOW_POWER, 161 snaps a picture, and 120 does nothing.
					if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_KERASTASE || 
							MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_HMBS ||
							MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW37 ||
							MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_ZH001)
					{
						if(value == 1){
							mHandler.sendEmptyMessage(MSG_SNAP);
						}
					}else{
						if(value <= 100)
						{
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_SHOW_POWER;
							msg.obj = value;
							mHandler.sendMessage(msg);
						}else if (value == 161) {
							mHandler.sendEmptyMessage(MSG_SNAP);
						}
					}
				}
			});
		}
	};

	private void showShortMsg(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();

	}
	
	/**
	 * Scales by the ratio of target size to source size. For example, 1280x720 to 640x360 applies
	 * 0.5 on both axes. It returns null for null input and recycles the source, so the caller must
	 * not use the source bitmap afterwards.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap,int dstWidth,int dstHeight) {
		if (bitmap == null)
			return null;

        int h = bitmap.getHeight(); 
        int w = bitmap.getWidth(); 
        
        Matrix matrix = new Matrix(); 
        
        float scaleWidht = ((float)dstWidth / w); 
        float scaleHeight = ((float)dstHeight / h); 
        matrix.postScale(scaleWidht, scaleHeight); 
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false); 
        
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
        return newbmp;
	}
	
	private HotUAV2.JpegListener mjpgListener = new HotUAV2.JpegListener() {
		@Override
		public void showJpeg(final byte[] pic, final long time, byte colorBitType) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The recorder gets its own copy, so encoding never shares the bitmap shown in
					// the preview. The decoded JPEG is recycled once it has been copied. A frame
					// that does not decode keeps the last preview.
					Bitmap bmp = BitmapFactory.decodeByteArray(pic, 0, pic.length);
					if (bmp == null)
						return ;

					SrcBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					imgPreview.setImageBitmap(SrcBmp);
					
					if (mRecordHandler.isRecording()) {

						mRecordHandler.frameAvailable(SrcBmp
								.copy(Bitmap.Config.ARGB_8888, true));
					}
					bmp.recycle();
				}
			});
		}
	};
	
	public Handler wifihandler;
	Runnable RecordTimeRunable = new Runnable() {

		@Override
		public void run() {

			// The counter is incremented before it is shown, so the first tick after one second
			// reads 00:01, and 125 seconds reads 02:05. The runnable posts itself again every 1000
			// ms until stopping a recording removes it.
			secord_counts++;

			int min = (int) (secord_counts / 60);
			int sec = (int) (secord_counts % 60);

			String text = String.format("%02d:%02d", min, sec);

			txt_recode_time.setText(text);

			wifihandler.postDelayed(RecordTimeRunable, 1000);

		}
	};
	
	/**
	 * Latest preview frame, null until the first frame arrives. The snapshot and video buttons do
	 * nothing while it is null. Because it is static, a new instance sees the previous instance's
	 * last frame until its own first frame arrives.
	 */
	public static Bitmap SrcBmp;
	
	/**
	 * Returns false, with no sound, when FileUtil gives no file. Otherwise it plays the shutter
	 * sound, stamps the time in the format "yyyy-MM-dd HH:mm" on a copy, writes that copy as JPEG
	 * at quality 100, asks the media scanner to index the file, and returns true.
	 */
	public boolean storeBmp(Bitmap src) {
		boolean bReturn = false;
		File file = FileUtil.getPictureFile(Environment.DIRECTORY_DCIM, ".jpg");

		if (file != null) {
			//播放拍照声音
			mSoundpool.play(soundID.get(1), 1, 1, 0, 0, 1);
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");    
			Date curDate = new Date(System.currentTimeMillis());
			String timestring = formatter.format(curDate);
			
			// The timestamp is drawn on a copy so the bitmap shown in the preview stays unmarked.
			Bitmap dst = src.copy(Bitmap.Config.ARGB_8888, true);
            AddWaterMask(dst,timestring);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			dst.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			// Recycled right after compressing, because the JPEG bytes are now in the stream.
			dst.recycle();
			FileUtil.writeToFile(file, stream.toByteArray());
			//通知媒体库扫描新图片
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			sendBroadcast(intent);
			
			bReturn = true;
		}
		return bReturn;
	}

	private void AddWaterMask(Bitmap dst,String timestring){
		Canvas canvas = new Canvas(dst);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(30);
		p.setStyle(Paint.Style.FILL);  
		p.setTextAlign(Paint.Align.CENTER);
		// The text is centred at three quarters of the width, with its baseline 40 px above the
		// bottom edge. For a 1280x720 frame that point is (960, 680).
		canvas.drawText(timestring, dst.getWidth()*3/4, dst.getHeight()-40,p);
	}

	@Override
	public void onClick(View v) {
		if (v == imgTakepicture) {
			if (SrcBmp != null) {
				if (storeBmp(SrcBmp)) {
					Toast.makeText(this, getString(R.string.str_save_done),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getString(R.string.str_save_failed),
							Toast.LENGTH_SHORT).show();
				}
			}

		} else if (v == imgVideo) {
			// Recording needs the size of a frame, so the button does nothing until one has
			// arrived.
			if (SrcBmp == null) {
				return ;
			}
			if (mRecordHandler.isRecording()) {

				mSoundpool.play(soundID.get(2), 1, 1, 0, 0, 1);
				
				mRecordHandler.stopRecording();
				
				wifihandler.removeCallbacks(RecordTimeRunable);
				Toast.makeText(this, getString(R.string.str_record_done),
						Toast.LENGTH_SHORT).show();

				lyRecord.setVisibility(View.INVISIBLE);
				
				imgVideo.setImageResource(R.drawable.btn_camera_video_selector);
				
				// Reset so the next recording's timer starts again at 00:00.
				secord_counts = 0;
				
				//保存录制的文件
				if (mCurRecodeFile != null) {
					
					ContentResolver resolver = getContentResolver();
					
					ContentValues contentValues = getVideoContentValues(
							CameraActivity.this,
							mCurRecodeFile, System.currentTimeMillis());

					resolver.insert(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							contentValues);

					mCurRecodeFile = null;
				}
				

			} else {
				mSoundpool.play(soundID.get(2), 1, 1, 0, 0, 1);
				// The encoder is sized from the current SrcBmp, so recording uses the frame
				// dimensions at the moment the button is pressed.
				mCurRecodeFile = FileUtil.getVideoFile(Environment.DIRECTORY_DCIM, ".mp4");
				mRecordHandler.startRecording(new RecordHandler.EncoderConfig(getApplicationContext(), mCurRecodeFile.getAbsolutePath(),
						SrcBmp.getWidth(), SrcBmp.getHeight(), 10000000, null));

				lyRecord.setVisibility(View.VISIBLE);
				
				imgVideo.setImageResource(R.drawable.video_stop);
				
				txt_recode_time.setText("00:00");

				// The first timer tick comes one second after start, matching the "00:00" set
				// above.
				wifihandler.postDelayed(RecordTimeRunable, 1000);
			}

		} else if (v == imgLight) {
			// Command order for each type, starting at lightcount 0: BW40U alternates 0x3 and
			// 0x01. DS02W and DS03W cycle through 2, 3, 1. BW36 alternates UV and white. KERASTASE
			// alternates 0x1 and 0x2. HMBS, BW37 and ZH001 cycle through 0x3, 0x1, 0x2. For
			// unsupported types a toast is shown and the counter is left unchanged.
			if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW40U)
			{
				if (lightcount % 2 == 1) {
					byte[] cmd_start = { 0x01 };
					mUAVSDK.nativeSendCommand(cmd_start, 0);
				} else if (lightcount % 2 == 0) {
					byte[] cmd_stop = { 0x3 };
					mUAVSDK.nativeSendCommand(cmd_stop, 0);
				}

				lightcount++;
			}
			else if(MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_DS02W || 
					MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_DS03W){
				if (lightcount % 3 == 0) {
					byte[] cmd = { 2 };
					mUAVSDK.nativeSendCommand(cmd, 0);
				} else if (lightcount % 3 == 1) {
					byte[] cmd = { 3 };
					mUAVSDK.nativeSendCommand(cmd, 0);
				}else if (lightcount % 3 == 2) {
					byte[] cmd = { 1 };
					mUAVSDK.nativeSendCommand(cmd, 0);
				}
				lightcount++;
			}
			else if(MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW36){
				// ENUM_LIGHT_WHITE and ENUM_LIGHT_UV in turn
				if (lightcount % 2 == 1) 
					mWireLessAutoCon.sendCommand(Constant.ENUM_LIGHT_WHITE);
				else if (lightcount % 2 == 0)
					mWireLessAutoCon.sendCommand(Constant.ENUM_LIGHT_UV);
				
				lightcount++;
			}else if(MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_KERASTASE)
			{
				if (lightcount % 2 == 1) {
					byte[] cmd = { 0x2 };
					mUAVSDK.nativeSendCommand(cmd, 0);
				} else if (lightcount % 2 == 0) {
					byte[] cmd = { 0x1 };
					mUAVSDK.nativeSendCommand(cmd, 0);
				}
				lightcount++;
			}else if(MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_HMBS  || 
					MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW37 ||
					MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_ZH001)
			{
				  if (lightcount %3 == 1)
					{
						byte[] cmd = { 0x1 };
						mUAVSDK.nativeSendCommand(cmd, 0);
					}
					else if(lightcount %3 == 2)
					{
						byte[] cmd = { 0x2 };
						mUAVSDK.nativeSendCommand(cmd, 0);
					}
					else if(lightcount %3 == 0)
					{
						byte[] cmd = { 0x3 };
						mUAVSDK.nativeSendCommand(cmd, 0);
					}
					lightcount++;
			}else{
				showShortMsg(getString(R.string.device_not_suport));
			}
			

		} else if (v == imgAnalysis) {
			// The request code records which analysis screen was opened. onActivityResult finishes
			// this screen for either code, whatever the result code is.
			if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW40U ||
					MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW40 || 
					MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_HMBS ||
					MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW37 ||
					MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_ZH001)
			{
				Intent intent = new Intent(CameraActivity.this, HomeActivity.class);
				startActivityForResult(intent, 4097);
				
			}else if(MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_DS02W || 
					MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_DS03W){
				//HotSkin
				final Intent intent = new Intent(CameraActivity.this,
						SkinMainActivity.class);
				startActivityForResult(intent, 4098);
			}else{
				showShortMsg(getString(R.string.device_not_suport));
			}
			
		}
	}

	public void onBack(View view){
		onBackPressed();
	}
	
	/**
	 * Fills MediaStore video columns by their raw names. The same timestamp is used for taken,
	 * modified and added. The size is read from the file at the time of the call.
	 */
	public static ContentValues getVideoContentValues(Context context,
			File paramFile, long paramLong) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("title", paramFile.getName());
		localContentValues.put("_display_name", paramFile.getName());
		localContentValues.put("mime_type", "video/mp4");
		localContentValues.put("datetaken", Long.valueOf(paramLong));
		localContentValues.put("date_modified", Long.valueOf(paramLong));
		localContentValues.put("date_added", Long.valueOf(paramLong));
		localContentValues.put("_data", paramFile.getAbsolutePath());
		localContentValues.put("_size", Long.valueOf(paramFile.length()));
		return localContentValues;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4097:
			finish();
			break;
		case 4098:
			finish();
			break;
		default:
			break;
		}
	}
}
