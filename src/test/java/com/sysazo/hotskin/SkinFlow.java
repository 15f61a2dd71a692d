package com.sysazo.hotskin;

import static org.junit.Assert.assertNotNull;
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
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotskin.ui.MemberActivity;
import com.sysazo.hotskin.ui.PreChooseActivity;
import com.sysazo.hotskin.ui.PreviewSingleActivity;
import com.sysazo.hotskin.ui.SkinMainActivity;
import com.sysazo.hotskin.ui.SkinReoprtActivity;
import com.sysazo.hotskin.ui.mem_add_Activity;
import com.sysazo.hotskin.util.ConfigUtil;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.ui.CameraActivity;
import com.sysazo.hwdp.ui.StartPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import standin.UavDevice;

/** The skin part's route and taps: views found by their text, results handed back as the system does. */
final class SkinFlow {
	private SkinFlow() {
	}

	/** Stops what the screens left running and drops the report texts read in this test. */
	static void reset() {
		AppFlow.reset();
		ConfigUtil.delInstance();
	}

	/** The skin home, opened as the camera screen opens it. */
	static SkinMainActivity home() {
		return Robolectric.buildActivity(SkinMainActivity.class).setup().get();
	}

	/** A home page's button: its tab brings the page, whose button opens the page's screen. */
	static <T extends Activity> T page(SkinMainActivity home, int tab, int name, Class<T> cls) {
		((View) home.findViewById(tab).getParent()).performClick();
		AppFlow.idle(100);
		AppFlow.find(home.findViewById(R.id.home_vp), home.getString(name)).performClick();
		return AppFlow.follow(home, cls);
	}

	/** Adds a member through the add screen; returns it as the list shows it. */
	static Person addMember(MemberActivity members, String name, String age) {
		members.findViewById(R.id.btn_member_add).performClick();
		mem_add_Activity add = AppFlow.follow(members, mem_add_Activity.class);
		AppFlow.type(add, R.id.insert_edit_name, name);
		AppFlow.type(add, R.id.insert_edit_age, age);
		AppFlow.type(add, R.id.insert_edit_phone, "0123");
		add.findViewById(R.id.sex_woman).performClick();
		add.findViewById(R.id.btn_confirm).performClick();
		AppFlow.back(members, add);
		ListView list = members.findViewById(R.id.list_member);
		return (Person) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
	}

	/** Taps the row at this position of a list. */
	static void row(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppFlow.idle(100);
	}

	/**
	 * A saved report of this member, as the guided test writes it: score.properties with the
	 * scores of the 8 types by key "0".."7" and the pictures of each type.
	 */
	static File report(int personId, String name, int... scores) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "hotmac_report/" + personId + "/" + name);
		File frame = new File(AppFlow.frames(dir, Color.rgb(200, 150, 120)), "frame.jpg");
		for (String pic : new String[] { "fs", "yf", "xw", "sb", "gzd", "mkcd", "yz", "mk" }) {
			Files.copy(frame.toPath(), new File(dir, pic + ".jpg").toPath());
			Files.copy(frame.toPath(), new File(dir, pic + "_0.jpg").toPath());
		}
		frame.delete();
		Properties p = new Properties();
		for (int i = 0; i < 8; i++)
			p.put(Integer.toString(i), Integer.toString(scores[i]));
		try (FileOutputStream out = new FileOutputStream(new File(dir, "score.properties"))) {
			p.store(out, null);
		}
		return dir;
	}

	/** Launcher, DS02W camera screen (the caller runs the device), its analysis button: the skin home. */
	static SkinMainActivity fromStart() throws Exception {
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
	 * The quick test from the skin home: one press takes the three shots (a press of the device's
	 * button meanwhile does nothing), the next one analyses.
	 * Returns the screen once it has started the report.
	 */
	static PreviewSingleActivity quickTest(UavDevice dev) throws Exception {
		SkinMainActivity home = fromStart();
		openPage(home, R.string.home_startdetect);
		PreChooseActivity pre = AppFlow.follow(home, PreChooseActivity.class);
		pre.findViewById(R.id.img_previewsingle).performClick();
		PreviewSingleActivity single = AppFlow.follow(pre, PreviewSingleActivity.class);
		View shutter = single.findViewById(R.id.btn_shutter);
		TextView prompt = single.findViewById(R.id.text_describe);
		AppFlow.waitFor("the live view", 5000, () -> single.SrcBmp != null && !dev.commands.isEmpty());
		shutter.performClick();
		// the device's button pressed again while the shots are taken
		AppFlow.idle(1200);
		dev.sendEvent(161, 0, 0);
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
