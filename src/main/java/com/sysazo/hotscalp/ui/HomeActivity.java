/*
 * Home screen that keeps the display on in fullscreen, sizes its buttons as fractions of the
 * screen, and lets the user open the member, product, settings, report and four-picture compare
 * screens. onCreate lays out the views first. On Android 6.0 and later it then asks for any
 * missing runtime permissions. It starts a once-a-second clock thread and runs
 * mConfig.copyImg2SD(false) on a separate thread. TimeThread only posts ticks to mHandler, which
 * formats the date and time into timeView on the main thread. The start and compare buttons first
 * store a logged-out guest Person in MyApplication, because the screens they open read the current
 * person from there.
 */
package com.sysazo.hotscalp.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.util.ConfigUtil;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class HomeActivity extends Activity {
	private TextView timeView = null;
	public Handler handler = null;
	private Button btnMember = null;
	private Button btnStart = null;
	private Button btnProduct = null;
	private Button btnSettings = null;
	private Button btnCompare4pic = null;
	AlertDialog.Builder UpdateDialog = null;
	AlertDialog updateresultFWdlg = null;

	/**
	 * 需要进行检测的权限数组
	 */
	private String[] permissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.CHANGE_WIFI_STATE,
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.CAMERA
	};
	/**
	 * Rebuilt in each onCreate with only the entries of permissions that are not yet granted; its
	 * size decides whether a request is made.
	 */
	List<String> mPermissionList = new ArrayList<>();

	ConfigUtil mConfig = null;
	private String appVersion = null;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_home);

		// Must exist before the copy thread below starts, since that thread calls into it.
		mConfig = new ConfigUtil(HomeActivity.this);

		// Has to follow setContentView: it looks up views in activity_home and casts their params
		// to RelativeLayout.LayoutParams, so a different parent layout would throw
		// ClassCastException.
		initView();

		// 新建Handler获取子线程发来的信息
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				}
			}
		};

		// Runtime permission checks apply only from API 23; older versions grant manifest
		// permissions at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mPermissionList.clear();
			//逐个判断你需要的权限是否已经通过
			for (int i=0;i<permissions.length;i++){
				if (ContextCompat.checkSelfPermission(this, permissions[i])
						!= PackageManager.PERMISSION_GRANTED){
					mPermissionList.add(permissions[i]);
				}
			}


			if (mPermissionList.size()>0){//有权限没有通过，需要申请
				// When any permission is missing, the whole array is requested, not just
				// mPermissionList; 321 is the request code returned with the result.
				ActivityCompat.requestPermissions(this,permissions,321);
			}


		}

		timeThread = new TimeThread();
		timeThread.start();

		// Runs on its own thread so onCreate returns without waiting for the copy to finish.
		new Thread(){
			@Override
			public void run() {
				super.run();
				mConfig.copyImg2SD(false);
			}
		}.start();
	}

	private void initView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;

		btnMember = findViewById(R.id.btn_member);
		RelativeLayout.LayoutParams memberParams = (RelativeLayout.LayoutParams) btnMember.getLayoutParams();
		// Each margin and size is a fraction of the screen. Heights also use the screen width, so
		// each button keeps its aspect ratio. At 1920x1080 the member button gets leftMargin 268,
		// topMargin 140, width 518 and height 127.
		memberParams.leftMargin = (int) (w_screen * 0.14);
		memberParams.topMargin = (int) (h_screen * 0.13);
		memberParams.width = (int) (w_screen * 0.27);
		memberParams.height = (int) (w_screen * 0.0663);
		btnMember.setLayoutParams(memberParams);

		btnStart = findViewById(R.id.btn_start);
		RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) btnStart.getLayoutParams();
		// The HMBS also shows the compare button in the middle of the row, so Start moves
		// further left. At 1920 px, leftMargin is 192 instead of 339.
		if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_HMBS) {
			startParams.leftMargin = (int) (w_screen * 0.1);
			startParams.topMargin = (int) (h_screen * 0.38);
			startParams.width = (int) (w_screen * 0.2140625);
			startParams.height = (int) (w_screen * 0.0663);
		} else {
			startParams.leftMargin = (int) (w_screen * 0.177);
			startParams.topMargin = (int) (h_screen * 0.38);
			startParams.width = (int) (w_screen * 0.2140625);
			startParams.height = (int) (w_screen * 0.0663);
		}
		btnStart.setLayoutParams(startParams);

		btnProduct = findViewById(R.id.btn_products);
		RelativeLayout.LayoutParams produceParams = (RelativeLayout.LayoutParams) btnProduct.getLayoutParams();
		// The (int) cast truncates: at 1920 px the leftMargin is 1129 (from 1129.99) and the width
		// is 512.
		produceParams.leftMargin = (int) (w_screen * 0.58854);
		produceParams.topMargin = (int) (h_screen * 0.13);
		produceParams.width = (int) (w_screen * 0.26667);
		produceParams.height = (int) (w_screen * 0.0663);
		btnProduct.setLayoutParams(produceParams);

		btnSettings = findViewById(R.id.btn_setting);
		RelativeLayout.LayoutParams settingsParams = (RelativeLayout.LayoutParams) btnSettings.getLayoutParams();
		// On the HMBS, Settings moves right to make room for the compare button. At 1920 px,
		// leftMargin is 1344 instead of 1174.
		if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_HMBS) {
			settingsParams.leftMargin = (int) (w_screen * 0.7);
			settingsParams.topMargin = (int) (h_screen * 0.38);
			settingsParams.width = (int) (w_screen * 0.2171875);
			settingsParams.height = (int) (w_screen * 0.0663);
		} else {
			settingsParams.leftMargin = (int) (w_screen * 0.61146);
			settingsParams.topMargin = (int) (h_screen * 0.38);
			settingsParams.width = (int) (w_screen * 0.2171875);
			settingsParams.height = (int) (w_screen * 0.0663);
		}
		btnSettings.setLayoutParams(settingsParams);

		btnCompare4pic = findViewById(R.id.text_compare_4pic);
		RelativeLayout.LayoutParams compare4PicParams = (RelativeLayout.LayoutParams) btnCompare4pic.getLayoutParams();
		// Only the HMBS shows and places this button; at 1920 px it gets leftMargin 729 and width
		// 460. On other devices INVISIBLE hides it but still keeps its space in the layout.
		if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_HMBS) {
			btnCompare4pic.setVisibility(View.VISIBLE);
			compare4PicParams.leftMargin = (int) (w_screen * 0.38);
			compare4PicParams.topMargin = (int) (h_screen * 0.38);
			compare4PicParams.width = (int) (w_screen * 0.24);
			compare4PicParams.height = (int) (w_screen * 0.0663);
			btnCompare4pic.setLayoutParams(compare4PicParams);
		} else {
			btnCompare4pic.setVisibility(View.INVISIBLE);
		}

		timeView = findViewById(R.id.home_time);
	}

	/**
	 * Reads a whole file into a byte array sized up front. If the file cannot be opened, it
	 * returns null; other failures are printed and whatever buffer exists is returned.
	 */
	public byte[] readFileByBytes(String fileName) {
		FileInputStream in = null;
		byte[] bytes = null;
		try {
			in = new FileInputStream(fileName);
			// available() sets the buffer length in one call; an empty file yields an empty array.
			int lengthinavailable = in.available();
			bytes = new byte[lengthinavailable];
			Log.e("==", "length inavailable: "+lengthinavailable);
			int byteread = 0;
			// The loop stops when read returns 0 or -1, so the byteread logged below is that last
			// return value, not the number of bytes read.
			while ((byteread = in.read(bytes)) > 0) {
			}
			Log.e("==", "byteread: "+byteread);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
		return bytes;
	}

	/**
	 * Starts a session without a member. Login status is cleared and a "Guest" person with "-" for
	 * age and sex replaces the current one, so ReportActivity never shows an earlier member's
	 * data.
	 */
	public void pressBtnStart(View view) {
		MyApplication application = (MyApplication) getApplication();
		application.setLoginstatus(false);
		Person person = new Person();
		person.setName("Guest");
		person.setAge("-");
		person.setSex("-");
		application.setPerson(person);

		Intent intent = new Intent();
		intent.setClass(HomeActivity.this, ReportActivity.class);
		// The folder extra is always empty from this button.
		intent.putExtra("folder", "");
		startActivity(intent);
	}

	public void pressBtnMember(View view) {
		startActivity(new Intent(HomeActivity.this, MemberActivity.class));

	}

	public void pressBtnProduct(View view) {
		Intent intent = new Intent(HomeActivity.this, ProductsActivity.class);
		startActivity(intent);

	}

	public void pressBtnSetting(View view) {
		startActivity(new Intent(HomeActivity.this, SettingActivity.class));
	}

	/**
	 * Sets the same guest person and logged-out status as pressBtnStart, but opens
	 * Compare4PicActivity with no extras.
	 */
	public void pressBtnCompare4pic(View view) {
		MyApplication application = (MyApplication) getApplication();
		application.setLoginstatus(false);
		Person person = new Person();
		person.setName("Guest");
		person.setAge("-");
		person.setSex("-");
		application.setPerson(person);

		Intent intent = new Intent();
		intent.setClass(HomeActivity.this, Compare4PicActivity.class);
		startActivity(intent);
	}

	private String getVersionName() throws Exception {
		return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;//getPackageName()返回应用程序的包名
	}

	/**
	 * Runs the system ping binary with two 64-byte probes and blocks until it exits, so it must
	 * not run on the main thread. Exit status 0 means at least one reply came back; a failure to
	 * start or to wait gives false.
	 */
	public boolean ping() {
		try {
			String ip = "ping-host.example";
			int count = 2;
			String cmd = "ping" + " -c " + count + " -s 64 " + ip;
			Process p = Runtime.getRuntime().exec(cmd);//执行命令
			if (p.waitFor() == 0) {
				return true;//当ping的返回状态为0的时候，网络是连接的
			} else {
				return false;
			}

		} catch (IOException e) {

			return false;
		} catch (InterruptedException e) {

			return false;
		}
	}

	private TimeThread timeThread = null;

	/**
	 * Sends message 1 to mHandler once a second, because views must not be changed from this
	 * thread. onDestroy interrupts it, which ends it.
	 */
	class TimeThread extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					// The first tick comes one second after start, so timeView keeps its layout
					// text until then.
					Thread.sleep(1000);  //间隔时间设置
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);

				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages run there and
	 * may update timeView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					Calendar calendar = Calendar.getInstance();
					// 日期按东八区计算
					calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

					String year = String.valueOf(calendar.get(Calendar.YEAR));
					// Calendar.MONTH is zero-based, so March is 2 and is shown as "3".
					String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
					String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
					// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the order the
					// chain below maps to weekday strings.
					String week = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
					if ("1".equals(week)) {
						week = getResources().getString(R.string.str_sunday);
					} else if ("2".equals(week)) {
						week = getResources().getString(R.string.str_monday);
					} else if ("3".equals(week)) {
						week = getResources().getString(R.string.str_tuesday);
					} else if ("4".equals(week)) {
						week = getResources().getString(R.string.str_wednesday);
					} else if ("5".equals(week)) {
						week = getResources().getString(R.string.str_thuesday);
					} else if ("6".equals(week)) {
						week = getResources().getString(R.string.str_friday);
					} else if ("7".equals(week)) {
						week = getResources().getString(R.string.str_satuday);
					}
					// DateFormat.format uses the device's default time zone. The GMT+8 setting
					// above applies only to the year, month, day and weekday.
					CharSequence timeStr = DateFormat.format("HH:mm:ss", System.currentTimeMillis());
					// Month and day are not zero-padded: month 3, day 5 at 09:07:03 reads as the
					// str_time label, ": ", the year, "-3-5", the weekday, two spaces, then
					// 09:07:03.
					timeView.setText(getString(R.string.str_time)+": " + year + "-" + month + "-" + day + " " + week + "  " + timeStr);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Lets a view in the layout act as the system back key, which by default finishes this
	 * activity.
	 */
	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timeThread is set in onCreate, so it is non-null here. Ticks already queued on mHandler
		// can still arrive after the interrupt.
		timeThread.interrupt();
	}
}
