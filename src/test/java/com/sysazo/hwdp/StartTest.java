/*
 * Checks that the platform starts the app the way a user would: the manifest's Application class
 * is used and has set itself up, and the launcher intent opens the start screen, which shows the
 * package's version.
 */
package com.sysazo.hwdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sysazo.hwdp.application.MyApplication;
import com.sysazo.hwdp.ui.StartPageActivity;
import com.sysazo.hwdp.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts at the manifest's launcher with its Application class. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensStartPageWithVersion() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(ctx instanceof MyApplication);
		// Installing a CrashHandler as the default handler is part of the application's startup.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals("Guest", ((MyApplication) ctx).getPerson().getName());

		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		assertEquals(StartPageActivity.class.getName(), launch.getComponent().getClassName());
		// Built from the launcher's own intent, as the platform would start it.
		StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
		String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		// The version label is "v" plus the package's versionName, e.g. "v1.0.0".
		assertEquals("v" + versionName, ((TextView) page.findViewById(R.id.txt_version)).getText().toString());
	}
}
