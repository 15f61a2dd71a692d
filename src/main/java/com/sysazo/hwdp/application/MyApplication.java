/*
 * Sets up process-wide services when the app starts and holds the state that screens share.
 * onCreate installs CrashHandler, sets a guest user, keeps the application context in a static
 * field, starts the TCAgent analytics agent with uncaught-exception reporting, and then installs
 * ExceptionCrashHandler. The device type, the current Person, the login flag and the ReportData
 * slots are plain public fields that other screens read and write directly.
 */
package com.sysazo.hwdp.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.util.ExceptionCrashHandler;
import com.sysazo.hotskin.util.ReportData;
import com.sysazo.hwdp.utils.CrashHandler;
import com.tendcloud.tenddata.TCAgent;

public class MyApplication extends Application {
	
	public static final String DIRECTORY_NAME = "HWDP";
	
	/**
	 * Holds one of the DeviceType constants. The camera screen reads it to pick the server IP, the
	 * light commands and the analysis screen. The default is DEV_NONE.
	 */
	public static int mCurrentDevType = DeviceType.DEV_NONE;
	
	/**
	 * Values that are stored in mCurrentDevType. They are compile-time constants, so
	 * CameraActivity can use them as switch case labels.
	 */
	public class DeviceType {
		public final static int DEV_NONE = 0;
		public final static int DEV_BW40 = 1;
		public final static int DEV_BW40U = 2;
		public final static int DEV_BW36 = 3;
		public final static int DEV_KERASTASE = 4;
		public final static int DEV_DS02W = 5;
		public final static int DEV_HMBS = 6;
		public final static int DEV_BW37 = 7;
		public final static int DEV_OLAY = 8;
		public final static int DEV_DS03W = 9;
		public final static int DEV_ZH001 = 10;
		public final static int DEV_OLAY2 = 11;
	}
	
	private CrashHandler mCrashHandler;

	/**
	 * Static copy of the application context, assigned in onCreate. getContext returns null before
	 * that has run.
	 */
	private static Context appcontext;
	//用户信息

	public Person thePerson = new Person();
	public Person getPerson(){
		return thePerson;
	}
	/**
	 * Replaces the guest Person that onCreate sets up. No null check is done.
	 */
	public void setPerson(Person user){
		thePerson =user;
	}
	
	
	public  Bitmap[] m_BitmapSrc = null;

	//登陆相关
	public boolean m_bLogined = false;
	public boolean getLoginstatus(){return m_bLogined;}
	public void setLoginstatus(boolean value){m_bLogined = value;}

	public boolean m_bMainExit = false;
	
	/**
	 * Each ReportData slot starts null and stays null until some screen assigns it.
	 */
	public ReportData data_skincolor= null;
	public ReportData data_water= null;
	public ReportData data_texture= null;
	public ReportData data_sensitive= null;
	public ReportData data_seban= null;
	public ReportData data_guangzedu= null;
	public ReportData data_largepores= null;
	public ReportData data_blackhead= null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		 // 获取CrashHandler实例  
        mCrashHandler = CrashHandler.getInstance();
        mCrashHandler.init(getApplicationContext(), this.getClass());
        
		// Gives the default user id 0 and the name "Guest" until setPerson replaces it.
		thePerson.set_id(0);
		thePerson.setName("Guest");
		
		// Assigned before the analytics and crash-handler setup, so code that runs during that
		// setup can already reach getContext.
		appcontext = getApplicationContext();

		TCAgent.init(getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", "HotLife");

		TCAgent.setReportUncaughtExceptions(true);

		//图片加载
		initImageLoader(this.getApplicationContext());

		//异常信息,意外退出信息的收集
		ExceptionCrashHandler crashHandler = ExceptionCrashHandler.getInstance();  
        crashHandler.init(this);
	}

	public static Context getContext() {
		return appcontext;
	}

	public static void initImageLoader(Context context) {
	}
}
