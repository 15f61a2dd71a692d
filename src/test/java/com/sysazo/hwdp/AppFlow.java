package com.sysazo.hwdp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.hwdp.application.MyApplication;
import com.sysazo.hwdp.ui.StartPageActivity;
import com.sysazo.hwdp.utils.DevTypeIpAddr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import hot.com.uavsdk2.HotUAV2;

/** Drives the app as a user does: the phone's Wi-Fi, the launcher, taps, and the screens that open. */
public final class AppFlow {
	private AppFlow() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone is on a Wi-Fi network with this IPv4 address (null: no Wi-Fi). */
	public static void wifi(String ip) throws IOException {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, ip == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), info);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		if (ip != null)
			shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(ip));
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
	}

	/**
	 * Taps start on the start screen and returns the camera screen it opens. The device address
	 * settings point at this machine, where the stand-ins listen, while the screen starts; then
	 * they are put back, as the start screen derives its subnet prefixes from them.
	 */
	public static <T extends Activity> T openCamera(StartPageActivity start, Class<T> cls) throws Exception {
		Field[] fields = DevTypeIpAddr.class.getFields();
		Object[] saved = new Object[fields.length];
		for (int i = 0; i < fields.length; i++) {
			saved[i] = fields[i].get(null);
			fields[i].set(null, "127.0.0.1");
		}
		try {
			start.findViewById(R.id.img_start).performClick();
			return follow(start, cls);
		} finally {
			for (int i = 0; i < fields.length; i++)
				fields[i].set(null, saved[i]);
		}
	}

	/** Opens the app from the manifest's launcher and waits for the device detection. */
	public static StartPageActivity startApp() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
		idle(1200);
		return page;
	}

	/** Lets time pass: the main looper runs its tasks and the app's threads work. */
	public static void idle(long ms) {
		for (long t = 0; t < ms; t += 20) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			sleep(20);
		}
	}

	/** Idles until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long ms, BooleanSupplier cond) {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			sleep(20);
		}
		assertTrue("timed out waiting for " + what, cond.getAsBoolean());
	}

	/** The screen that {@code from} started last, created and resumed as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
		assertTrue(next.intent.getComponent().getClassName(), next.intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, next.intent).setup().get();
	}

	/** The view under root that shows this text (a button, a page's button, a row). */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	/** Taps the view showing this text. */
	public static void tap(Activity a, int text) {
		View v = find(a.getWindow().getDecorView(), a.getString(text));
		assertNotNull(a.getString(text), v);
		v.performClick();
		idle(100);
	}

	/** Hands what the child screen set with setResult back to the screen that started it, as the system does. */
	public static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle(100);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Answers the dialog on top with its positive button. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A folder with one JPEG frame of this colour. */
	public static File frames(File dir, int color) throws IOException {
		dir.mkdirs();
		Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "frame.jpg"))) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return dir;
	}

	/**
	 * MediaStore as the app has it: it targets API 29 with legacy storage, where MediaStore takes
	 * the _data column; Robolectric's fake media provider models scoped storage and refuses it, so
	 * without it the shadow content resolver records the rows.
	 */
	public static void legacyMediaStore() {
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, null);
	}

	/** Stops what a camera screen left running, so that the next test starts clean. */
	public static void reset() {
		if (HotUAV2.getInstance().nativeInstanceRun())
			HotUAV2.getInstance().nativeStop();
		HotUAV2.mJpegListener = null;
		HotUAV2.mMsgListener = null;
		MyApplication.mCurrentDevType = MyApplication.DeviceType.DEV_NONE;
		// FileProvider keeps the roots it resolved, and each test has its own external storage.
		try {
			Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((java.util.Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A JPEG of this colour saved to the phone's media store, as a camera or gallery app saves
	 * one; its uri is what a picker hands back.
	 */
	public static Uri picture(String name, int color) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		ContentResolver cr = app().getContentResolver();
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = cr.openOutputStream(uri)) {
			out.write(Files.readAllBytes(new File(frames(new File(app().getCacheDir(), name), color), "frame.jpg").toPath()));
		}
		return uri;
	}
}
