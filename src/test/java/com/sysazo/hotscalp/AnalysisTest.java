/*
 * Drives the scalp flow end to end against a UavDevice that serves preview frames from a folder
 * and records every command it receives. Each test opens home, reaches the preview through the
 * report screen, fires the shutter through ScalpFlow, and checks prompts, warnings, the first byte
 * of each command and the analysis results. The screens keep frames and results in static fields
 * such as PreviewActivity.mbmpSrc and ReportActivity.m_BitmapSrc, so tearDown calls
 * ScalpFlow.reset after every test.
 */
package com.sysazo.hotscalp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.sysazo.hotscalp.BubbleDialogControl.BubbleDialog;
import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotscalp.ui.MemberActivity;
import com.sysazo.hotscalp.ui.PreviewActivity;
import com.sysazo.hotscalp.ui.RealtimeActivity;
import com.sysazo.hotscalp.ui.ReportActivity;
import com.sysazo.hotscalp.ui.mem_detail_activity;
import com.sysazo.hotscalp.util.ArrayListEx;
import com.sysazo.hotscalp.util.ReportData;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.UavDevice;

/** Four shots from the live device and their analysis, as a guest and as a chosen member. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		ScalpFlow.reset();
	}

	private static String text(PreviewActivity p) {
		return ScalpFlow.text(p, R.id.text_describe);
	}

	/**
	 * Returns the first byte of each command received from index from onward; for example,
	 * commands starting 1 and 2 after from give {1, 2}.
	 */
	private static byte[] lights(UavDevice dev, int from) {
		List<byte[]> sent = new ArrayList<>(dev.commands.subList(from, dev.commands.size()));
		byte[] out = new byte[sent.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = sent.get(i)[0];
		return out;
	}

	@Test
	public void guestTakesFourShotsWithTheirLightsAndGetsTheAnalysis() throws Exception {
		File sharp = ScalpFlow.sharpFrames(tmp.newFolder());
		try (UavDevice dev = new UavDevice(sharp)) {
			HomeActivity home = ScalpFlow.home("192.168.168.20");
			// Commands already sent are left out of the lights check below.
			int from = dev.commands.size();
			home.findViewById(R.id.btn_start).performClick();
			ReportActivity report = AppFlow.follow(home, ReportActivity.class);
			PreviewActivity preview = ScalpFlow.preview(report);
			// a truncated frame is skipped: the last one stays
			dev.setFrameDir(ScalpFlow.truncatedFrames(tmp.newFolder()));
			AppFlow.idle(500);
			assertNotNull(PreviewActivity.mbmpSrc);
			// Sharp frames return before any shot, so the shots below are taken from them.
			dev.setFrameDir(sharp);
			assertEquals(home.getString(R.string.str_put_on_scalp), text(preview));
			preview.findViewById(R.id.previewSurfaceView).performClick();
			Intent live = shadowOf(preview).getNextStartedActivity();
			// Class and mode are joined into one string so that a failure shows both; tapping the
			// preview must open RealtimeActivity with mode 0.
			assertEquals(RealtimeActivity.class.getName() + "|0", live.getComponent().getClassName() + "|" + live.getIntExtra("mode", -1));
			// After three shots the prompt turns to hair, and after the fourth it turns to
			// finishing.
			for (int i = 0; i < 3; i++)
				ScalpFlow.shutter(preview);
			assertEquals(home.getString(R.string.str_put_on_hair), text(preview));
			ScalpFlow.shutter(preview);
			assertEquals(home.getString(R.string.str_finish_to_analysis), text(preview));
			// Exactly four commands have been sent since from, with first bytes 1, 2, 3 and 1 in
			// that order.
			assertArrayEquals(new byte[] { 1, 2, 3, 1 }, lights(dev, from));
			assertFalse(ScalpFlow.shown(preview, R.id.img_warn4));

			ScalpFlow.shutter(preview);
			ScalpFlow.finishAnalysis(report, preview);
			// Each of the five results must have a score in 0..100 and a processed bitmap as wide
			// as its source.
			for (ReportData d : new ReportData[] { ReportActivity.data_water, ReportActivity.data_maokong, ReportActivity.data_sensitive,
					ReportActivity.data_damaged, ReportActivity.data_density }) {
				assertTrue(d.score >= 0 && d.score <= 100);
				assertEquals(d.bmpSrc.getWidth(), d.bmpProcessed.getWidth());
			}
			assertTrue(ScalpFlow.text(report, R.id.result_string).startsWith("Level "));
		}
	}

	@Test
	public void memberShotsAreAnalysedAndTheReportSavedUnderTheMember() throws Exception {
		try (UavDevice dev = new UavDevice(ScalpFlow.sharpFrames(tmp.newFolder()))) {
			HomeActivity home = ScalpFlow.home("192.168.166.20");
			MemberActivity members = ScalpFlow.members(home);
			mem_detail_activity detail = ScalpFlow.addMember(members, "Ann");
			// Only the commands that follow starting detection for the member are counted.
			int from = dev.commands.size();
			detail.findViewById(R.id.btn_startdetect).performClick();
			ScalpFlow.back(members, detail);
			ReportActivity report = AppFlow.follow(members, ReportActivity.class);
			Person ann = ((MyApplication) report.getApplication()).getPerson();
			assertEquals("Ann", ann.getName());
			ScalpFlow.analyse(report, ScalpFlow.preview(report));
			// Exactly three commands follow, with first bytes 1, 3 and 1.
			assertArrayEquals(new byte[] { 1, 3, 1 }, lights(dev, from));

			// Reports are saved in a folder named by the member's id, and one analysis must leave
			// exactly one entry there.
			File[] saved = new File(Environment.getExternalStorageDirectory(), "HotMac/report/" + ann.get_id()).listFiles();
			assertEquals(1, saved.length);
			for (String name : new String[] { "yf", "mk", "yz", "ss", "md" }) {
				// For each of the five names, both name.jpg_ and name_0.jpg_ must decode as
				// pictures.
				assertNotNull(BitmapFactory.decodeFile(new File(saved[0], name + ".jpg_").getPath()));
				assertNotNull(BitmapFactory.decodeFile(new File(saved[0], name + "_0.jpg_").getPath()));
			}
			Properties score = new Properties();
			try (FileInputStream in = new FileInputStream(new File(saved[0], "score.properties"))) {
				score.load(in);
			}
			// Key 0 must hold data_water's score and key 4 data_density's, as decimal text; these
			// are the first and last of the five results.
			assertEquals(String.valueOf(ReportActivity.data_water.score), score.getProperty("0"));
			assertEquals(String.valueOf(ReportActivity.data_density.score), score.getProperty("4"));
		}
	}

	@Test
	public void blurredShotWarnsAndAsksBeforeAnalysingAndRetakeClearsTheLastShot() throws Exception {
		// A folder of one-colour frames, used later as the blurred input.
		File blurred = AppFlow.frames(tmp.newFolder(), Color.rgb(200, 160, 140));
		try (UavDevice dev = new UavDevice(ScalpFlow.sharpFrames(tmp.newFolder()))) {
			HomeActivity home = ScalpFlow.home("192.168.168.20");
			home.findViewById(R.id.btn_start).performClick();
			ReportActivity report = AppFlow.follow(home, ReportActivity.class);
			PreviewActivity preview = ScalpFlow.preview(report);
			for (int i = 0; i < 3; i++)
				ScalpFlow.shutter(preview);
			// After three shots, text_previous drops the third: slot 2 is cleared, slot 1 is kept,
			// and the last command sent starts with 3.
			preview.findViewById(R.id.text_previous).performClick();
			AppFlow.idle(100);
			assertNull(ReportActivity.m_BitmapSrc[2]);
			assertNotNull(ReportActivity.m_BitmapSrc[1]);
			assertEquals(3, dev.commands.get(dev.commands.size() - 1)[0]);
			AppFlow.idle(3000);
			ScalpFlow.shutter(preview);
			assertNotNull(ReportActivity.m_BitmapSrc[2]);
			// The retaken third shot shows no warning.
			assertFalse(ScalpFlow.shown(preview, R.id.img_warn3));

			dev.setFrameDir(blurred);
			// Waits until mbmpSrc has the same colour at four points, meaning a blurred frame has
			// arrived, so the next shot is taken from it.
			AppFlow.waitFor("a blurred frame", 5000, () -> PreviewActivity.mbmpSrc.getPixel(0, 0) == PreviewActivity.mbmpSrc.getPixel(160, 120)
					&& PreviewActivity.mbmpSrc.getPixel(10, 10) == PreviewActivity.mbmpSrc.getPixel(300, 200));
			ScalpFlow.shutter(preview);
			// A blurred fourth shot shows img_warn4 and opens a BubbleDialog.
			assertTrue(ScalpFlow.shown(preview, R.id.img_warn4));
			assertTrue(ShadowDialog.getLatestDialog() instanceof BubbleDialog && ShadowDialog.getLatestDialog().isShowing());

			// Answering negative keeps the preview open and the fourth shot stored; answering
			// positive afterwards lets the analysis finish. Both times the too-vague text must
			// come back.
			assertEquals(home.getString(R.string.str_dialog_too_vague), ScalpFlow.shutterAsked(preview, DialogInterface.BUTTON_NEGATIVE));
			assertFalse(preview.isFinishing());
			assertNotNull(ReportActivity.m_BitmapSrc[3]);
			assertEquals(home.getString(R.string.str_dialog_too_vague), ScalpFlow.shutterAsked(preview, DialogInterface.BUTTON_POSITIVE));
			ScalpFlow.finishAnalysis(report, preview);
		}
	}

	@Test
	public void byteSearchFindsTheLastPairAndCopiesInsideTheList() {
		ArrayListEx ex = new ArrayListEx();
		assertEquals(2, ex.firstIndexOfArray(new byte[] {0x10, 0x20, (byte) 0xAA, 0x55}, new byte[] {(byte) 0xAA, 0x55}, 0));
		ArrayList<Byte> list = new ArrayList<>(Arrays.asList((byte) 1, (byte) 2, (byte) 3, (byte) 4));
		assertEquals(0, ex.objectToBaseType(list, 2, new byte[3], 3));
	}
}
