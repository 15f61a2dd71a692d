package com.sysazo.hotscalp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the scalp screens: taps, results handed back to the parent, picker answers. */
final class Scalp {
	private Scalp() {
	}

	static File settings(String name) {
		return new File(AppFlow.app().getFilesDir(), "settings/" + name);
	}

	/** The scalp home as the camera screen of a device of this type opens it, its files copied. */
	static HomeActivity home(int devType) throws IOException {
		MyApplication.mCurrentDevType = devType;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitCopied();
		return home;
	}

	/** Waits until every file of assets/scalp is in the settings folder at its full size. */
	static void waitCopied() throws IOException {
		String[] names = AppFlow.app().getAssets().list("scalp");
		long[] sizes = new long[names.length];
		for (int i = 0; i < names.length; i++)
			try (InputStream in = AppFlow.app().getAssets().open("scalp/" + names[i])) {
				sizes[i] = in.readAllBytes().length;
			}
		AppFlow.waitFor("the settings files", 5000, () -> {
			for (int i = 0; i < names.length; i++)
				if (settings(names[i]).length() != sizes[i])
					return false;
			return true;
		});
	}

	/** Taps the view showing this text. */
	static void tap(Activity a, int text) {
		View v = find(a.getWindow().getDecorView(), a.getString(text));
		assertNotNull(a.getString(text), v);
		v.performClick();
		AppFlow.idle(40);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Picks this entry of a spinner, as a tap in its drop-down does. */
	static void choose(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position, false);
		AppFlow.idle(100);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Answers the dialog on top with its confirm button. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle(40);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The child screen has finished: its result goes back to the screen that started it. */
	static void handBack(Activity parent, Activity child) {
		assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppFlow.idle(40);
	}

	/** Answers the platform's picker that {@code a} started with this image. */
	static void pick(Activity a, File image) {
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}

	/** A JPEG of one colour, as a picture in the gallery. */
	static File image(File dir, String name, int color, int w, int h) throws IOException {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawColor(color);
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f;
	}
}
