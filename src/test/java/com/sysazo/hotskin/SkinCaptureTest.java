/*
 * Runs the skin screens from the app's start against a UavDevice that serves JPEG frames from a
 * folder and records the commands it receives. The guided test walks six prompted shots, checking
 * the part picture and the last light command at each step, a press that comes too fast, a shot
 * taken by the device's button, and a retake, then checks the saved report folder and scores. The
 * quick test checks the command sequence and that no report folder appears without a member. The
 * compare test covers the reference pictures per tab, freezing the live view, truncated frames,
 * and gallery pictures kept across reopening.
 */
package com.sysazo.hotskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotskin.ui.ComparePicActivity;
import com.sysazo.hotskin.ui.PreChooseActivity;
import com.sysazo.hotskin.ui.PreviewFullActivity;
import com.sysazo.hotskin.ui.PreviewSingleActivity;
import com.sysazo.hotskin.ui.SkinMainActivity;
import com.sysazo.hotskin.ui.SkinReoprtActivity;
import com.sysazo.hotskin.util.ArrayListEx;
import com.sysazo.hotskin.util.ReportData;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.UavDevice;

/** The skin tests with the stand-in device, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SkinCaptureTest {
	/**
	 * Gives each test its own folders for frames, including the ones cutFrames writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// Only AppFlow.reset runs here; ConfigUtil's instance is dropped instead by
		// SkinFlow.fromStart at the start of a test.
		AppFlow.reset();
	}

	/**
	 * Returns the newest command as hex, or null when none has been sent; callers compare with the
	 * expected value on the left, so null counts as no match.
	 */
	private static String last(UavDevice dev) {
		List<String> c = SkinFlow.commands(dev);
		return c.isEmpty() ? null : c.get(c.size() - 1);
	}

	@Test
	public void guidedTestTakesSixShotsAndSavesTheMembersReport() throws Exception {
		File skin = SkinFlow.skinFrames(tmp.newFolder("skin"));
		try (UavDevice dev = new UavDevice(skin)) {
			SkinMainActivity home = SkinFlow.fromStart();
			MyApplication app = (MyApplication) home.getApplication();
			// a member chosen for the test, as the member screen's "start detect" sets it
			Person ann = new Person();
			// This id names the report folder, hotmac_report/4242, that the test lists after the
			// analysis.
			ann.set_id(4242);
			ann.setName("Ann");
			app.setPerson(ann);
			// With a logged-in member the report is saved; the quick test sets no member and
			// expects no report folder at all.
			app.setLoginstatus(true);
			SkinFlow.openPage(home, R.string.home_startdetect);
			PreChooseActivity pre = AppFlow.follow(home, PreChooseActivity.class);
			pre.findViewById(R.id.img_previewfull).performClick();
			PreviewFullActivity full = AppFlow.follow(pre, PreviewFullActivity.class);
			TextView prompt = full.findViewById(R.id.text_describe);
			ImageView part = full.findViewById(R.id.img_part);
			View shutter = full.findViewById(R.id.btn_shutter);
			// Both a decoded frame and a visible shutter are needed before the step loop presses
			// anything.
			AppFlow.waitFor("the live view", 5000, () -> full.SrcBmp != null && SkinFlow.visible(shutter));
			// frames cut off on the way keep the last one
			dev.setFrameDir(cutFrames());
			// Half a second of 20-byte frames, then the sharp frames again; the steps that follow
			// must still run normally.
			AppFlow.idle(500);
			dev.setFrameDir(skin);

			// The three arrays line up by step: step 2, for example, expects the
			// str_put_on_zuolianjia prompt, picture skin_type3 and light "02" as the last command.
			int[] prompts = {R.string.str_put_on_etou, R.string.str_put_on_yanzhou, R.string.str_put_on_zuolianjia,
					R.string.str_put_on_youlianjia, R.string.str_put_on_xiaba, R.string.str_put_on_bitou};
			int[] parts = {R.drawable.skin_type1, R.drawable.skin_type2, R.drawable.skin_type3, R.drawable.skin_type4,
					R.drawable.skin_type5, R.drawable.skin_type6};
			String[] lights = {"01", "01", "02", "02", "02", "03"};
			for (int i = 0; i < 6; i++) {
				int step = i;
				// Polls for up to 3 s because the prompt and the light move on only after the
				// previous shot lands.
				AppFlow.waitFor("step " + step, 3000, () -> prompt.getText().toString().equals(full.getString(prompts[step]))
						&& lights[step].equals(last(dev)));
				// Checks which drawable resource the part picture was built from, not its pixels.
				assertEquals(parts[step], shadowOf(part.getDrawable()).getCreatedFromResId());
				// Step 2 is taken by a device event, so the device's button path is covered as
				// well as the on-screen shutter.
				if (step == 2)
					dev.sendEvent(161, 0, 0); // the device's button
				else
					shutter.performClick();
				// Each shot fills the application's slot for its step; the loop waits for that
				// slot rather than for the prompt.
				AppFlow.waitFor("shot " + step, 3000, () -> app.m_BitmapSrc[step] != null);
				// A second press right after the first shot must be refused with the
				// str_click_fast toast and leave slot 1 empty; the one-second idle then lets step
				// 1's press count.
				if (step == 0) {
					shutter.performClick();
					assertEquals(full.getString(R.string.str_click_fast), ShadowToast.getTextOfLatestToast());
					assertNull(app.m_BitmapSrc[1]);
					AppFlow.idle(1000);
				}
			}
			// After six shots the prompt turns to the analysis and the light goes back to "01".
			AppFlow.waitFor("ready to analyse", 3000, () -> prompt.getText().toString().equals(full.getString(R.string.str_finish_to_analysis))
					&& "01".equals(last(dev)));
			// retake the last shot
			full.findViewById(R.id.text_previous).performClick();
			// Going back clears slot 5 at once; the screen then returns to the nose prompt with
			// light "03".
			assertNull(app.m_BitmapSrc[5]);
			AppFlow.waitFor("the nose again", 3000, () -> "03".equals(last(dev))
					&& prompt.getText().toString().equals(full.getString(R.string.str_put_on_bitou)));
			shutter.performClick();
			AppFlow.waitFor("the last shot", 3000, () -> app.m_BitmapSrc[5] != null);
			AppFlow.waitFor("ready to analyse", 3000, () -> prompt.getText().toString().equals(full.getString(R.string.str_finish_to_analysis)));

			// With all six shots taken, this press analyses; SkinFlow.started only peeks at the
			// started intent, so it can still be followed later.
			shutter.performClick();
			AppFlow.waitFor("the report", 10000, () -> SkinFlow.started(full, SkinReoprtActivity.class));
			// The eight results in detecttype order: entry t must have type t and its score stored
			// under key t.
			ReportData[] results = {app.data_skincolor, app.data_water, app.data_texture, app.data_seban, app.data_guangzedu,
					app.data_largepores, app.data_sensitive, app.data_blackhead};
			// The member's folder must hold exactly one report folder after one analysis.
			File[] saved = new File(Environment.getExternalStorageDirectory(), "hotmac_report/4242").listFiles();
			assertEquals(1, saved.length);
			File props = new File(saved[0], "score.properties");
			// The score file can be written after the report screen starts; load gives an empty
			// set on a read error, so the wait retries until all eight keys parse.
			AppFlow.waitFor("the saved scores", 5000, () -> props.length() > 0 && load(props).size() == 8);
			Properties scores = load(props);
			for (int t = 0; t < 8; t++) {
				assertEquals(t, results[t].detecttype);
				assertTrue(results[t].bmpSrc != null && results[t].bmpProcessed != null);
				assertEquals(String.valueOf(results[t].score), scores.getProperty(String.valueOf(t)));
			}
			// Every type needs both its picture and its "_0" picture, and both must be non-empty.
			for (String name : new String[] {"fs", "yf", "xw", "yz", "sb", "mk", "gzd", "mkcd"})
				assertTrue(name, new File(saved[0], name + ".jpg").length() > 0 && new File(saved[0], name + "_0.jpg").length() > 0);
			// Following the report consumes the started intent; the report must show a non-empty
			// text for what needs solving.
			SkinReoprtActivity report = AppFlow.follow(full, SkinReoprtActivity.class);
			assertTrue(((TextView) report.findViewById(R.id.txt_needtosolve)).getText().length() > 0);
		}
	}

	@Test
	public void quickTestCapturesTheThreeLightsAndOpensTheReport() throws Exception {
		try (UavDevice dev = new UavDevice(SkinFlow.skinFrames(tmp.newFolder("skin")))) {
			PreviewSingleActivity single = SkinFlow.quickTest(dev);
			// the light on opening, then the three stages and back to the first
			assertEquals(Arrays.asList("0100", "0100", "02", "03", "0100", "0100"), SkinFlow.commands(dev));
			// The single press must have filled every slot of the application's shot array.
			for (Bitmap shot : ((MyApplication) single.getApplication()).m_BitmapSrc)
				assertTrue(shot != null);
			assertTrue(single.isFinishing());
			AppFlow.follow(single, SkinReoprtActivity.class);
			// a guest's report is not saved
			assertFalse(new File(Environment.getExternalStorageDirectory(), "hotmac_report").exists());
		}
	}

	private static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/**
	 * Sums the channel differences at the middle pixel and accepts under 60, which allows for JPEG
	 * shifts; for example, (240,10,5) against red gives 15+10+5=30 and passes.
	 */
	private static boolean centre(Bitmap b, int color) {
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
				+ Math.abs(Color.blue(c) - Color.blue(color)) < 60;
	}

	@Test
	public void comparePicturesFollowsTheLightsFreezesAndKeepsAPickedPicture() throws Exception {
		try (UavDevice dev = new UavDevice(AppFlow.frames(tmp.newFolder("red"), Color.RED))) {
			SkinMainActivity home = SkinFlow.fromStart();
			SkinFlow.openPage(home, R.string.home_startdetect);
			PreChooseActivity pre = AppFlow.follow(home, PreChooseActivity.class);
			pre.findViewById(R.id.img_compare).performClick();
			ComparePicActivity cmp = AppFlow.follow(pre, ComparePicActivity.class);
			ImageView ref = cmp.findViewById(R.id.img_compare);
			// A red centre shows that the view is drawing the device's frames.
			AppFlow.waitFor("the live view", 5000, () -> cmp.SrcBmp != null && centre(cmp.SrcBmp, Color.RED));
			// Before any tab is tapped, the reference picture is drawable xw.
			assertTrue(shown(ref).sameAs(BitmapFactory.decodeResource(cmp.getResources(), R.drawable.xw)));
			// Tapping tab i's parent shows refs[i] and must send lights[i]; for example, txt_item3
			// shows mk and sends "03".
			int[] tabs = {R.id.txt_item2, R.id.txt_item3, R.id.txt_item1};
			int[] refs = {R.drawable.fs, R.drawable.mk, R.drawable.xw};
			String[] lights = {"02", "03", "01"};
			for (int i = 0; i < 3; i++) {
				int tab = i;
				((View) cmp.findViewById(tabs[tab]).getParent()).performClick();
				assertTrue(shown(ref).sameAs(BitmapFactory.decodeResource(cmp.getResources(), refs[tab])));
				AppFlow.waitFor("light " + lights[tab], 2000, () -> lights[tab].equals(last(dev)));
			}

			// the device's button freezes the view, the next press lets it run again
			dev.sendEvent(161, 0, 0);
			// While frozen, the frames switch to blue, yet after 800 ms the view must still be
			// red; the second button press lets it pick up blue.
			dev.setFrameDir(AppFlow.frames(tmp.newFolder("blue"), Color.BLUE));
			AppFlow.idle(800);
			assertTrue(centre(cmp.SrcBmp, Color.RED));
			dev.sendEvent(161, 0, 0);
			AppFlow.waitFor("the live view again", 3000, () -> centre(cmp.SrcBmp, Color.BLUE));
			// frames cut off on the way keep the last one
			dev.setFrameDir(cutFrames());
			// Truncated frames must not replace the last good blue frame.
			AppFlow.idle(500);
			assertTrue(centre(cmp.SrcBmp, Color.BLUE));

			// a picture from the gallery for the dermis tab by a long press, for the empty fourth tab by a tap
			((View) cmp.findViewById(R.id.txt_item2).getParent()).performClick();
			// A long press on the dermis tab opens the picker, and the local pick answers it with
			// a new media store row.
			ref.performLongClick();
			pick(cmp, "green.jpg", Color.GREEN);
			assertTrue(centre(shown(ref), Color.GREEN));
			((View) cmp.findViewById(R.id.txt_item4).getParent()).performClick();
			// On the empty fourth tab a plain tap is enough to open the picker.
			ref.performClick();
			pick(cmp, "yellow.jpg", Color.YELLOW);
			assertTrue(centre(shown(ref), Color.YELLOW));

			// reopened, both tabs show the picked pictures
			AppFlow.tap(cmp, R.string.skin_back);
			// Leaving by the back text finishes the screen; a new ComparePicActivity must still
			// show both picked pictures.
			assertTrue(cmp.isFinishing());
			pre.findViewById(R.id.img_compare).performClick();
			ComparePicActivity again = AppFlow.follow(pre, ComparePicActivity.class);
			((View) again.findViewById(R.id.txt_item2).getParent()).performClick();
			assertTrue(centre(shown((ImageView) again.findViewById(R.id.img_compare)), Color.GREEN));
			((View) again.findViewById(R.id.txt_item4).getParent()).performClick();
			assertTrue(centre(shown((ImageView) again.findViewById(R.id.img_compare)), Color.YELLOW));
			// a picture the media store has no row for leaves the tab as it was
			again.findViewById(R.id.img_compare).performLongClick();
			ShadowActivity.IntentForResult none = shadowOf(again).getNextStartedActivityForResult();
			// No provider answers for this URI, so the picture cannot be read and the tab must
			// stay yellow.
			shadowOf(again).receiveResult(none.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.none/1")));
			assertTrue(centre(shown((ImageView) again.findViewById(R.id.img_compare)), Color.YELLOW));
		}
	}

	/** A folder whose one frame is cut off after its first bytes. */
	private File cutFrames() throws IOException {
		// Keeps only the first 20 bytes of a green JPEG and returns its folder for setFrameDir.
		File frame = new File(AppFlow.frames(tmp.newFolder("cut"), Color.GREEN), "frame.jpg");
		Files.write(frame.toPath(), Arrays.copyOf(Files.readAllBytes(frame.toPath()), 20));
		return frame.getParentFile();
	}

	private static void pick(Activity act, String name, int color) throws Exception {
		// Checks that the screen asked with ACTION_PICK, inserts a JPEG row into the media store,
		// and hands its content URI back as the picker's result.
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (OutputStream out = act.getContentResolver().openOutputStream(uri)) {
			SkinFlow.jpeg(out, color);
		}
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void byteSearchFindsWholeMarkerPairsAndCopiesInsideTheList() {
		ArrayListEx ex = new ArrayListEx();
		byte[] marker = {(byte) 0xAA, 0x55};
		ArrayList<Byte> list = new ArrayList<>(Arrays.asList((byte) 0x55, (byte) 0x10, (byte) 0x20));
		// The list holds 0x55 without the 0xAA before it, so no whole marker pair is found and the
		// result is -1.
		assertEquals(-1, ex.lastIndexOfArrayList(list, marker));
		// Searching from index 0, the pair 0xAA 0x55 starts at index 1.
		assertEquals(1, ex.firstIndexOfArray(new byte[] {0x10, (byte) 0xAA, 0x55}, marker, 0));
		assertEquals(0, ex.objectToBaseType(list, 2, new byte[2], 2));
	}

	/**
	 * Returns an empty Properties for a file that is missing, unreadable or not yet written,
	 * instead of throwing.
	 */
	private static Properties load(File f) {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (Exception e) {
			return new Properties();
		}
		return p;
	}
}
