package com.sysazo.hotskin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotskin.ui.MemberActivity;
import com.sysazo.hotskin.ui.SkinMainActivity;
import com.sysazo.hotskin.ui.mem_add_Activity;
import com.sysazo.hotskin.util.ConfigUtil;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.ui.CameraActivity;
import com.sysazo.hwdp.ui.StartPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.UavDevice;

/** The skin part's route and taps: views found by their text, results handed back as the system does. */
final class SkinFlow {
	private SkinFlow() {
	}

	/** From the launcher: a DS02W camera screen, then its analysis button opens the skin home. */
	static SkinMainActivity fromStart(File frames) throws Exception {
		AppFlow.wifi("192.168.165.20");
		try (UavDevice dev = new UavDevice(AppFlow.frames(frames, Color.GRAY))) {
			StartPageActivity start = AppFlow.startApp();
			CameraActivity cam = AppFlow.openCamera(start, CameraActivity.class);
			cam.findViewById(R.id.btn_analysis).performClick();
			return AppFlow.follow(cam, SkinMainActivity.class);
		}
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

	/** The view under root that shows this text (a button, a page's button, a row). */
	static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	static void tap(Activity a, int stringId) {
		View v = find(a.getWindow().getDecorView(), a.getString(stringId));
		assertNotNull(a.getString(stringId), v);
		v.performClick();
		AppFlow.idle(100);
	}

	/** Hands what the child screen set with setResult back to the screen that started it. */
	static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppFlow.idle(100);
	}

	/** A home page's button: its tab brings the page, whose button opens the page's screen. */
	static <T extends Activity> T page(SkinMainActivity home, int tab, int name, Class<T> cls) {
		((View) home.findViewById(tab).getParent()).performClick();
		AppFlow.idle(100);
		find(home.findViewById(R.id.home_vp), home.getString(name)).performClick();
		return AppFlow.follow(home, cls);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Answers the dialog on screen with its positive button. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle(100);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Adds a member through the add screen; returns it as the list shows it. */
	static Person addMember(MemberActivity members, String name, String age) {
		members.findViewById(R.id.btn_member_add).performClick();
		mem_add_Activity add = AppFlow.follow(members, mem_add_Activity.class);
		type(add, R.id.insert_edit_name, name);
		type(add, R.id.insert_edit_age, age);
		type(add, R.id.insert_edit_phone, "0123");
		add.findViewById(R.id.sex_woman).performClick();
		add.findViewById(R.id.btn_confirm).performClick();
		back(members, add);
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
}
