package com.sysazo.hotskin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.hotskin.ui.PreChooseActivity;
import com.sysazo.hotskin.ui.PreviewSingleActivity;
import com.sysazo.hotskin.ui.SkinMainActivity;
import com.sysazo.hotskin.ui.SkinReoprtActivity;
import com.sysazo.hotskin.util.ConfigUtil;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.ui.CameraActivity;
import com.sysazo.hwdp.ui.StartPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import standin.UavDevice;

/** The skin part's route from the app's start, and the frames its analysis is run on. */
final class SkinFlow {
	private SkinFlow() {
	}

	/** Launcher, DS02W camera screen, its analysis button: the skin home. */
	static SkinMainActivity home() throws Exception {
		AppFlow.wifi("192.168.165.20");
		// a new process has no settings texts loaded yet
		ConfigUtil.delInstance();
		// the phone's storage is mounted, and the user has granted what the skin home asks for
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((Application) AppFlow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CHANGE_WIFI_STATE);
		StartPageActivity start = AppFlow.startApp();
		CameraActivity cam = AppFlow.openCamera(start, CameraActivity.class);
		cam.findViewById(R.id.btn_analysis).performClick();
		return AppFlow.follow(cam, SkinMainActivity.class);
	}

	/**
	 * The quick test from the skin home: one press takes the three shots, the next one analyses.
	 * Returns the screen once it has started the report.
	 */
	static PreviewSingleActivity quickTest(UavDevice dev) throws Exception {
		SkinMainActivity home = home();
		openPage(home, R.string.home_startdetect);
		PreChooseActivity pre = AppFlow.follow(home, PreChooseActivity.class);
		pre.findViewById(R.id.img_previewsingle).performClick();
		PreviewSingleActivity single = AppFlow.follow(pre, PreviewSingleActivity.class);
		View shutter = single.findViewById(R.id.btn_shutter);
		TextView prompt = single.findViewById(R.id.text_describe);
		AppFlow.waitFor("the live view", 5000, () -> single.SrcBmp != null && !dev.commands.isEmpty());
		shutter.performClick();
		AppFlow.waitFor("three shots", 8000, () -> visible(single.findViewById(R.id.img_singletypedone3))
				&& prompt.getText().toString().equals(single.getString(R.string.str_finish_to_analysis)));
		shutter.performClick();
		AppFlow.waitFor("the report", 10000, () -> started(single, SkinReoprtActivity.class));
		return single;
	}

	/** Whether {@code from} has started a screen of this class that nobody followed yet. */
	static boolean started(Activity from, Class<?> cls) {
		ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
		return next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(cls.getName());
	}

	/** Taps the button of the home page with this title. */
	static void openPage(SkinMainActivity home, int title) {
		ViewGroup pager = home.findViewById(R.id.home_vp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView btn = pager.getChildAt(i).findViewById(R.id.btn_item);
			if (btn.getText().toString().equals(home.getString(title))) {
				btn.performClick();
				return;
			}
		}
		fail("no home page " + home.getString(title));
	}

	/** The commands the device received, as hex strings ("01", "0100"). */
	static List<String> commands(UavDevice dev) {
		List<String> out = new ArrayList<>();
		synchronized (dev.commands) {
			for (byte[] c : dev.commands) {
				StringBuilder s = new StringBuilder();
				for (byte b : c)
					s.append(String.format("%02x", b));
				out.add(s.toString());
			}
		}
		return out;
	}

	/**
	 * A folder with one skin-toned frame (mid tone) that has a white shine patch on a tenth of it
	 * and a red patch on 15 %.
	 */
	static File skinFrames(File dir) throws IOException {
		dir.mkdirs();
		Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.rgb(170, 130, 110));
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		c.drawRect(16, 16, 112, 96, p);
		p.setColor(Color.rgb(240, 80, 80));
		c.drawRect(160, 140, 304, 220, p);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "frame.jpg"))) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return dir;
	}

	/** Taps the view that shows this text. */
	static void tap(Activity screen, int text) {
		View v = find(screen.getWindow().getDecorView(), screen.getString(text));
		if (v == null)
			fail("nothing shows " + screen.getString(text));
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View hit = find(((ViewGroup) v).getChildAt(i), text);
			if (hit != null)
				return hit;
		}
		return null;
	}

	/** Writes a JPEG picture of one colour, as a camera or the gallery has it. */
	static void jpeg(OutputStream out, int color) throws IOException {
		Bitmap bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
	}

	static boolean visible(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
