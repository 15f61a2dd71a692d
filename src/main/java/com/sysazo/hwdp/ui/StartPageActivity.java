/*
 * Runs the app's start screen: it watches the phone's Wi‑Fi IPv4 address to work out which camera
 * device is attached, and separately checks a remote server for a newer app build, then downloads
 * and installs it. onCreate requests any missing permissions, binds the views, creates the
 * main-thread Handler and starts UpdateThread. onResume posts DetectRunable, which reports
 * Msg_Detect_DONE or Msg_Detect_FAIL and reposts itself every second until a removeCallbacks call
 * stops it. The update path runs UpdateThread (ping, getAPKVersionOnline, compareVersion), then
 * the update dialog, showDownloadDialog, mdownApkRunnable and installAPK, passing state through
 * mHandler, progress, intercept, updateAPKServer and MyApplication.mCurrentDevType.
 */
package com.sysazo.hwdp.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;
import com.sysazo.hwdp.utils.DevTypeIpAddr;
import com.xzh.imagepicker.ImagePicker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every button, choosing its action by comparing the clicked view with the
 * stored view references.
 */
public class StartPageActivity extends Activity implements View.OnClickListener{
	private TextView txtDevName = null;
    private ImageView imgStart = null;
	private Button btnGotoConnect = null;
    private Button btnReconnect = null;
	private Button btnGallery = null;
	/**
	 * The single detection task; the same instance is posted and removed, so removeCallbacks only
	 * matches it when this reference is not replaced.
	 */
	DetectRunable mRunable = null;

	/**
	 * Set by the Handler when a detection result arrives and cleared in onStop.
	 */
	private boolean mbDevConnected = false;
	/**
	 * Message codes handled in the same switch as the update codes below; as case labels they must
	 * stay distinct from 4 through 8.
	 */
	private final int Msg_Detect_DONE  = 241;
    private final int Msg_Detect_FAIL  = 242;

    LinearLayout lyConnected= null;
    LinearLayout lyDisconnected = null;

	private Handler mHandler = null;

	private TextView txtVersion = null;

	/**
	 * Holds the latest ping result from UpdateThread, and the Handler also writes it.
	 */
	private boolean bConectFtpServer = true;
	
	public final int MSG_NET_CONNECT = 4;	
	public final int MSG_NET_CONNECT_VERSON_SAME = 5;
	public final int MSG_NET_CONNECT_VERSON_UNSAME = 6;
	
	public final int MSG_DOWN_UPDATE = 7;
	public final int MSG_DOWN_OVER = 8;
		
	public final int MSG_Update_VERSION = 0x10;
	
	private ProgressBar mProgress = null;
	private TextView text_version = null;
	/**
	 * Download URL taken from the "update" field of the version JSON; it is written on
	 * UpdateThread and read later by the download thread.
	 */
	private String updateAPKServer = null;	

	/**
	 * Cancel flag set by the download dialog and checked before each buffer read.
	 */
	private boolean intercept = false;
	private Thread downLoadThread = null;
	private boolean bNewVersion = false;

	private int connectType = -1;
	/**
	 * Download percentage written by the download thread and shown on the main thread when
	 * MSG_DOWN_UPDATE arrives.
	 */
	private int progress;
	
	/**
	 * Built in showUpdataDialog and shown by the Handler right after it is built.
	 */
	AlertDialog.Builder UpdateDialog = null;
	
	/**
	 * Path the downloaded APK is written to; installAPK reads the same path.
	 */
	private String mStrUpdatePath = Environment.getExternalStorageDirectory() + "/hotmac_update.apk";
	/** The update server, a setting (runs and tests point it at a stand-in here): ping checks its host. */
	public static String UPDATE_SERVER = System.getProperty("hwdp.update.server", "https://updates.example");

	/**
	 * The whole array is requested whenever any single entry is missing.
	 */
	private String[] permissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.CHANGE_WIFI_STATE,
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.CAMERA };//添加要申请的权限
	List<String> mPermissionList = new ArrayList<>();

	/**
	 * Runs off the main thread because ping blocks on a child process and Android forbids network
	 * I/O on the main thread.
	 */
	class UpdateThread extends Thread{

		@Override
		public void run() {
			
			String APKVersion = null;
			
			try {
				// A failure here leaves APKVersion null, so compareVersion later throws, result
				// stays 0 and no prompt appears.
				APKVersion = getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String onlineVersion = null;
			// An unreachable host ends the check before any HTTP request and sends no message.
			bConectFtpServer = ping();
			if(bConectFtpServer == false){
				return;
			}

			try {
				onlineVersion = getAPKVersionOnline();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Starts at 0 so that every failure below counts as "same version" and the thread ends
			// quietly.
			int result = 0;
			try {
				result = compareVersion(APKVersion, onlineVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A positive result, meaning the installed build is newer, also ends the thread
			// without a message.
			if(result == 0){	//同一版本
				return;
			}else if(result < 0){
				// The online version string travels in msg.obj so the main thread can put it in
				// the dialog text.
				Message msg = mHandler.obtainMessage();
				msg.obj = onlineVersion;
				msg.what = MSG_NET_CONNECT_VERSON_UNSAME;
				mHandler.sendMessage(msg);
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags are set before setContentView so the first layout is already fullscreen and
		// keeps the screen on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_start_page);

		//动态添加权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Rebuilds the list of permissions that are still missing on each launch.
			mPermissionList.clear();//清空已经允许的没有通过的权限
			//逐个判断你要的权限是否已经通过
			for (int i = 0; i < permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					mPermissionList.add(permissions[i]);//添加还未授予的权限
				}
			}
			//申请权限
			if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
				// Request code 321 must match the check in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, permissions, 321);
			}
		}
		initView();
		// Created after initView because its cases touch the views, and before UpdateThread starts
		// and onResume posts, because both send through it; the no-argument Handler binds to the
		// main looper.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					case Msg_Detect_DONE:
						mbDevConnected = true;
						imgStart.setImageResource(R.drawable.btn_home_start_connect);
						lyDisconnected.setVisibility(View.GONE);
						lyConnected.setVisibility(View.VISIBLE);

						// This separate test labels DEV_BW40U as "BW36"; none of the following
						// branches match that type, so the label stays.
						if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW40U) {
							txtDevName.setText("BW36");
						}
						if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW40) {
							txtDevName.setText("BW35");
						}else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW36) {
							txtDevName.setText("BW36");
						}else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_KERASTASE) {
							txtDevName.setText("KERASTASE");
						}else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_HMBS) {
							txtDevName.setText("HMBS");
						}else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_DS02W) {
							txtDevName.setText("DS02W");
						}else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_DS03W) {
							txtDevName.setText("DS03W");
						}else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW37) {
							txtDevName.setText("BW37");
						}else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_OLAY) {
							txtDevName.setText("OLAY");
						}else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_OLAY2) {
							txtDevName.setText("OLAY2");
						}else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_ZH001) {
							txtDevName.setText("ZH001");
						}
						break;
					// Resets the screen to the disconnected state and clears the device name.
					case Msg_Detect_FAIL:
						mbDevConnected = false;
						imgStart.setImageResource(R.drawable.btn_home_start);
						lyConnected.setVisibility(View.GONE);
						lyDisconnected.setVisibility(View.VISIBLE);
						txtDevName.setText("");
						break;					
					case MSG_NET_CONNECT:
						bConectFtpServer = false;
						break;
					case MSG_NET_CONNECT_VERSON_SAME:
						bConectFtpServer = true;
						break;
					case MSG_NET_CONNECT_VERSON_UNSAME:
						// obj carries the online version string, so a null value skips the dialog.
						if(msg.obj == null){
							break;
						}

						// Builds a fresh dialog builder for this version, which is then shown
						// below.
						showUpdataDialog(msg.obj.toString());
						bConectFtpServer = true;
						bNewVersion = true;
						if (UpdateDialog != null) {
							UpdateDialog.show();
						}
						break;
					case MSG_DOWN_OVER:
						installAPK();
						break;
					case MSG_DOWN_UPDATE:
						// mProgress is assigned in showDownloadDialog before the download thread
						// starts, so it exists when progress messages arrive.
						mProgress.setProgress(progress);
						break;
					default :
						break;
				}

			}
		};

		mRunable = new DetectRunable();//Detect the connected device by its IP address

		UpdateThread updateThread = new UpdateThread() ;
		updateThread.start();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first poll runs after 100 ms; after that DetectRunable reposts itself every 1000 ms.
		mHandler.postDelayed(mRunable, 100);
	}
	@Override
	protected void onPause() {
		super.onPause();
			// Removing the pending post breaks the self-repost chain, so polling stops while the
			// screen is hidden.
			mHandler.removeCallbacks(mRunable);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Clears the connection flag and removes the pending poll before onResume starts a new
		// chain.
		this.mbDevConnected = false;
		mHandler.removeCallbacks(mRunable);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// If any permission is denied the activity closes, since the screen relies on storage,
		// Wi‑Fi and camera access.
		if (321 == requestCode) {
			boolean hasPermissionDismiss = false;//有权限没有通过
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					hasPermissionDismiss = true;
				}
			}
			//如果有权限没有被允许
			if (hasPermissionDismiss) {
				finish();
			}
		}
	}

	/**
	 * Also called again after a configuration change, so it re-finds every view, re-attaches
	 * listeners and resets the layouts to the disconnected state until the next poll result.
	 */
	private void initView() {
		btnGallery = findViewById(R.id.btn_gallery);
		btnGallery.setOnClickListener(this);

		btnGotoConnect = findViewById(R.id.btn_gotoconnect);
        btnGotoConnect.setOnClickListener(this);

		btnReconnect = findViewById(R.id.btn_reconnect);
		btnReconnect.setOnClickListener(this);

		txtVersion = findViewById(R.id.txt_version);
        imgStart  = findViewById(R.id.img_start);

        lyConnected = findViewById(R.id.ly_connected);
        lyConnected.setVisibility(View.GONE);

        lyDisconnected = findViewById(R.id.ly_disconnect);
        lyDisconnected .setVisibility(View.VISIBLE);
        
        txtDevName = findViewById(R.id.text_devname);

        imgStart.setOnClickListener(this);

		try {
			// Shows the installed versionName with a "v" prefix; if the lookup fails, the label
			// keeps its layout text.
			txtVersion.setText("v" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}		

	}

	private String getVersionName() throws Exception{
		PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		return packageInfo.versionName;
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnGallery){
			ImagePicker.getInstance()
					.setTitle(getString(R.string.product_gallery))//设置标题
					.showImage(true)//设置显示图片
					.showVideo(false)//设置显示视频
					.setMaxCount(99)//设置最大选择图片数目
					.setImageLoader(new GlideLoader())//设置自定义图片加载器
					.start(this);		
		} else if(v == btnGotoConnect){
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if(v == btnReconnect){
           startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
       } else if(v == imgStart){
			if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_NONE) {
				Toast.makeText(StartPageActivity.this, getString(R.string.connect_dev_first), Toast.LENGTH_SHORT).show();
			}
			else {
				// Stops the polling chain before the camera screen opens; onResume restarts it on
				// return.
				mHandler.removeCallbacks(mRunable);

				Intent intent;
				// OLAY and OLAY2 each have their own camera screen; every other detected type uses
				// CameraActivity.
				if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_OLAY) {
					intent = new Intent(StartPageActivity.this, CameraActivity4Olay.class);
				}
				else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_OLAY2) {
					intent = new Intent(StartPageActivity.this, CameraActivity4Olay2.class);
				}
				else {
					intent = new Intent(StartPageActivity.this, CameraActivity.class);
				}
				startActivity(intent);
			}
        }

	}

	/**
	 * wifi连接情况下获取wifi地址
	 */
	public String getIPAddress(Context context) {
		// Returns the address of the first Wi‑Fi network that is connected; with none it returns
		// null, which DetectRunable treats as no device.
		NetworkInfo[] infos = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
		for (NetworkInfo info : infos) {
			if (info.getState() == NetworkInfo.State.CONNECTED && info.getType() == ConnectivityManager.TYPE_WIFI) { //当前使用无线网络
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo(); return intIP2StringIP(wifiInfo.getIpAddress());//得到IPV4地址
			}
		}
		return null;
	}

	/**
	 * 将得到的int类型的IP转换为String类型
	 * @param ip
	 * @return
	 */
	public static String intIP2StringIP(int ip) {
		return (ip & 0xFF) + "." +
				((ip >> 8) & 0xFF) + "." +
				((ip >> 16) & 0xFF) + "." +
				(ip >> 24 & 0xFF);
	}


	/**
	 * Runs on the main thread through mHandler and matches the Wi‑Fi address against leading
	 * substrings (8, 10 or 11 characters) of the DevTypeIpAddr constants.
	 */
	class DetectRunable implements Runnable {

		@Override
		public void run() {

			String ip = getIPAddress(StartPageActivity.this);
			if (ip != null) {
				// The first branch whose prefix is found wins, so this order decides the type when
				// an address contains more than one prefix.
				if (ip.contains(DevTypeIpAddr.IP_BW36.substring(0,8))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_BW36;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else if (ip.contains(DevTypeIpAddr.IP_OLAY.substring(0,10))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_OLAY;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else if (ip.contains(DevTypeIpAddr.IP_OLAY2.substring(0,10))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_OLAY2;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else if (ip.contains(DevTypeIpAddr.IP_KERASTASE.substring(0,11))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_KERASTASE;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else if (ip.contains(DevTypeIpAddr.IP_BW40U.substring(0,11))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_BW40U;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else if (ip.contains(DevTypeIpAddr.IP_BW40.substring(0,11))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_BW40;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else if (ip.contains(DevTypeIpAddr.IP_DS02W.substring(0,11))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_DS02W;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else if (ip.contains(DevTypeIpAddr.IP_DS03W.substring(0,11))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_DS03W;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else if (ip.contains(DevTypeIpAddr.IP_BW37.substring(0,11))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_BW37;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else if (ip.contains(DevTypeIpAddr.IP_ZH001.substring(0,11))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_ZH001;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else if (ip.contains(DevTypeIpAddr.IP_HMBS.substring(0,11))) {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_HMBS;
					mHandler.sendEmptyMessage(Msg_Detect_DONE);
				}
				else {
					MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_NONE;
					mHandler.sendEmptyMessage(Msg_Detect_FAIL);
				}
			} else {
				MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_NONE;
				mHandler.sendEmptyMessage(Msg_Detect_FAIL);
			}
			// Reposts itself whatever the result, so the loop only ends through removeCallbacks in
			// onPause, onStop or the start click.
			mHandler.postDelayed(mRunable,1000);
		}
	}

	/**
	 * ping the host of UPDATE_SERVER
	 *
	 * @return
	 */
	public boolean ping() {

		try {
			// Runs the system ping with two 64‑byte packets to the host part of UPDATE_SERVER;
			// waitFor blocks this thread until ping exits.
			Process p = Runtime.getRuntime().exec("ping" + " -c 2 " + " -s 64 " + Uri.parse(UPDATE_SERVER).getHost());// ping的地址，可以换成ping任意的网址
			// ping的状态
			int status = p.waitFor();

			if (status == 0) {
				return true;
			}
		} catch (IOException | InterruptedException e) {
		}
		// A non-zero exit status, an I/O error or an interrupt all count as unreachable.
		return false;
	}

	private String getAPKVersionOnline() throws IOException, JSONException {

		// Fetches the version file with a plain GET and 5‑second connect and read timeouts.
		URL url = new URL(UPDATE_SERVER + "/hot/HotLife/hotlife.v");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		connection.setConnectTimeout(5 * 1000);
		connection.setReadTimeout(5 * 1000);

		int responseCode = connection.getResponseCode();
		String strVersionNumber = null;
		// Any status other than 200 returns null, which makes compareVersion throw in
		// UpdateThread.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = connection.getInputStream();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			// 返回结果字符串
			String responseResult = bufferedReader.readLine();
			// 使用JSONObject 解析 字符串的到 JSON 数据对像
			JSONObject jsonObject = new JSONObject(responseResult);
			// Only the first response line is parsed; a missing "code" or "update" key throws
			// JSONException, and the thread treats that as no update.
			strVersionNumber = jsonObject.getString("code");
			updateAPKServer = jsonObject.getString("update");
		}
		return strVersionNumber;
	}

		/**
		 * Compares dot-separated parts by length first, then by string order, so digit parts
		 * without leading zeros compare as numbers; e.g. "1.9.2" vs "1.10": "1" ties, then "9" is
		 * shorter than "10", giving -1 (older). When all shared parts match, the part count
		 * decides: "1.2" vs "1.2.0" returns 2−3 = −1. A negative result means verion1 is older.
		 */
		public int compareVersion(String verion1, String verion2) throws Exception {
			if (verion1 == null || verion2 == null) {
				throw new Exception("compareVersion error:illegal params.");
			}
			String[] versionArr1 = verion1.split("\\.");
			String[] versionArr2 = verion2.split("\\.");
			int idx = 0;
			int minLength = Math.min(versionArr1.length, versionArr2.length);
			int diff = 0;
			while (idx < minLength
					&& (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0
					&& (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
				++idx;
			}
			return (diff != 0) ? diff : versionArr1.length - versionArr2.length;
	}

	/**
	 * The dialog cannot be dismissed by tapping outside it; Download opens the progress dialog,
	 * and Later only closes it.
	 */
	protected void showUpdataDialog(String newVersionValue) {	
		UpdateDialog = new AlertDialog.Builder(this);
		UpdateDialog.setTitle(this.getString(R.string.str_version_new));
		UpdateDialog.setMessage(this.getString(R.string.str_version_new) + newVersionValue);
		UpdateDialog.setCancelable(false);//false，点是填充区域不起作用
		UpdateDialog.setPositiveButton(this.getString(R.string.str_download), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				showDownloadDialog();
			}
		});
		UpdateDialog.setNegativeButton(this.getString(R.string.str_later),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		UpdateDialog.create();
	}
	/**显示下载框
	 * 
	 */
	private void showDownloadDialog() {

		String downloadValue = this.getString(R.string.str_download);
		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
		dialog.setTitle(downloadValue);

		View view = LayoutInflater.from(this).inflate(R.layout.download_apk, null);
		// Assigned before download starts so MSG_DOWN_UPDATE always has a bar to update.
		mProgress = view.findViewById(R.id.progress);

		dialog.setView(view);
		dialog.setNegativeButton(this.getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only raises the flag; the download loop stops at its next check and
						// sends no MSG_DOWN_OVER, so nothing is installed.
						intercept = true;
					}
				});
		
		dialog.setCancelable(false);
		
		dialog.show();
		download(mdownApkRunnable);
	}	
	/**下载APK
	 * 
	 * @param runnable
	 */
	private void download(Runnable runnable) {
		// Each call starts a new thread running the given task.
		downLoadThread = new Thread(runnable);
		downLoadThread.start();
	}	

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {			
				URL url = new URL(updateAPKServer);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Requests an uncompressed body so Content-Length matches the bytes read,
					// which the percentage depends on.
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(mStrUpdatePath);
										
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					byte[] buffer = new byte[1024];
					while (!intercept) {
						int readLength = is.read(buffer);
						// read returns −1 at end of stream; Math.max keeps that from lowering the
						// count.
						count += Math.max(readLength, 0);
						// Example: 512000 of 1024000 bytes gives 0.5 × 100 = 50; the cast
						// truncates toward zero.
						progress = (int) (((float) count / length) * 100);

						mHandler.sendEmptyMessage(MSG_DOWN_UPDATE);
						// The last progress update is sent before MSG_DOWN_OVER, so the bar shows
						// the final count before installation starts.
						if (readLength <= 0) {
							mHandler.sendEmptyMessage(MSG_DOWN_OVER);
							break;
						}
			   
					fos.write(buffer, 0, readLength);
					}
					fos.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	/**
	 * Runs on the main thread after MSG_DOWN_OVER and opens the system installer only for an
	 * existing file that passes the signer check.
	 */
	private void installAPK() {
		
		File apkFile = new File(mStrUpdatePath);
		Uri uri = Uri.fromFile(apkFile);
		if (!apkFile.exists()) {
			    return;
		}
		// A file that is not from the same signer is deleted and not offered for install.
		if (!hasSameSigner(apkFile)) {
			apkFile.delete();
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		}else{
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		this.startActivity(intent);				
	}

	/**
	 * Requires the archive to have the same package name and the same set of signatures as the
	 * installed app; comparing as sets ignores order, and any missing info returns false.
	 */
	private boolean hasSameSigner(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * On a background thread, uploads each .jpg in the app's files/upload folder into
	 * Data/hotmac/<yyyy-MM-dd> on an FTP server, deleting each file once its upload succeeds.
	 */
	public void upload() {
		new Thread(){
			public void run() {
				super.run();

				SimpleDateFormat  df = new SimpleDateFormat ("yyyy-MM-dd");//设置日期格式
				String date = df.format(new Date());

				FTPClient ftpClient = new FTPClient();

				try {

					ftpClient.connect("203.0.113.10", 21);
					ftpClient.login("<FTP_USER>", "<FTP_PASSWORD>");
					// Checks the reply code of the last command, which here is the login.
					int reply = ftpClient.getReplyCode();
					if (!FTPReply.isPositiveCompletion(reply)) {
						// 断开连接
						ftpClient.disconnect();
						return;
					}
					ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);    //set file type

					String dir = "Data";
					// If Data or hotmac is missing, the thread returns without uploading; the
					// dated folder is created when absent.
					if (ftpClient.changeWorkingDirectory(dir)) {
						dir = "hotmac";
						if (ftpClient.changeWorkingDirectory(dir)) {
							dir = date;
							if (! ftpClient.changeWorkingDirectory(dir)) {
								if (ftpClient.makeDirectory(dir)){
									ftpClient.changeWorkingDirectory(dir);
								}
							}
						}
						else {
							return;
						}
					}
					else {
						return;
					}

					// Creating the folder first means listFiles below gets an existing directory.
					File upload = new File(getFilesDir(), "upload");
					if (!upload.exists()) {
						upload.mkdir();
					}
					File[] files2Upload = new File(getFilesDir(), "upload").listFiles();

					for (int i = 0; i < files2Upload.length; i++) {

						java.io.File tmpFile = files2Upload[i];
						if (!tmpFile.isFile())
							continue;

						if (!tmpFile.getName().endsWith(".jpg"))
							continue;

						FileInputStream fis = null;
						fis = new FileInputStream(tmpFile);
						// Files are deleted only after storeFile succeeds, so a failed file stays
						// for the next call.
						if (ftpClient.storeFile(tmpFile.getName(), fis)) {
							tmpFile.delete();
						}
					}

					ftpClient.logout();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Disconnects on every path that leaves the try block with the connection
					// open.
					if (ftpClient.isConnected()) {
						try {
							ftpClient.disconnect();
						} catch (IOException ioe) {
						}
					}
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole app process when this screen is destroyed, which also stops any download
		// or detection still running.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflates the layout and re-binds all view fields through initView; the device name
		// and layouts show the disconnected state until the next poll message.
		setContentView(R.layout.activity_start_page);
		initView();
	}
}
