package com.sysazo.hwdp.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default uncaught-exception handler: writes the crash's stack trace to crash-<time>.log in the
 * app's files dir, then hands the crash on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler INSTANCE = new CrashHandler();
	// Several handlers of this kind may be chained; the same crash is written only once.
	private static Throwable sLastLogged = null;

	private Thread.UncaughtExceptionHandler mDefaultHandler = null;
	private Context mContext = null;
	private Class<?> mAppClass = null;

	protected CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * cls names the class that installed the handler in the log; it may be null.
	 */
	public void init(Context ctx, Class<?> cls) {
		mContext = ctx;
		mAppClass = cls;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex != sLastLogged) {
			sLastLogged = ex;
			saveCrashLog(thread, ex);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Thread thread, Throwable ex) {
		Date now = new Date();
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now) + ".log";
		File file = new File(mContext.getFilesDir(), name);
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(file, true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
			if (mAppClass != null) {
				pw.println("app: " + mAppClass.getName());
			}
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.println();
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + file, e);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
