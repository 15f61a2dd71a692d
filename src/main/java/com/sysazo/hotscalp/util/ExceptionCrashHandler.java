package com.sysazo.hotscalp.util;

import android.content.Context;

import com.sysazo.hwdp.utils.CrashHandler;

/**
 * The crash log handler under its hotscalp name: the same job as CrashHandler, installed with
 * init(context) alone.
 */
public class ExceptionCrashHandler extends CrashHandler {
	private static ExceptionCrashHandler INSTANCE = new ExceptionCrashHandler();

	private ExceptionCrashHandler() {
	}

	public static ExceptionCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context ctx) {
		init(ctx, null);
	}
}
