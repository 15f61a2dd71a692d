/*
 * Drives CameraActivity through UavDevice, which serves the JPEG frames of a folder and records
 * the commands it receives. The device family is chosen by the Wi-Fi address the phone is given.
 * The tests cover preview frames, including a corrupt one, and pictures saved with a time
 * watermark. They check which device event each family treats as its button, MP4 recording with
 * its media-store row, and finishing a recording when the screen is destroyed. They also check the
 * light command cycle of each family and which home the analysis button opens. Most tests read the
 * static CameraActivity.SrcBmp as the latest frame, and open() clears it with the rest of the
 * static state, so that several cameras can open one after another in one test.
 */
package com.sysazo.hwdp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotskin.ui.SkinMainActivity;
import com.sysazo.hwdp.ui.CameraActivity;
import com.sysazo.hwdp.ui.StartPageActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import standin.UavDevice;

/** CameraActivity with the stand-in device, reached from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		AppFlow.reset();
		// SrcBmp is static and would otherwise carry the last test's frame.
		CameraActivity.SrcBmp = null;
	}

	private static int centre(CameraActivity cam) {
		return CameraActivity.SrcBmp.getPixel(CameraActivity.SrcBmp.getWidth() / 2, CameraActivity.SrcBmp.getHeight() / 2);
	}

	/**
	 * A tolerance of under 30 per channel absorbs JPEG error.
	 */
	private static boolean near(int c, int expected) {
		return Math.abs(Color.red(c) - Color.red(expected)) < 30 && Math.abs(Color.green(c) - Color.green(expected)) < 30
				&& Math.abs(Color.blue(c) - Color.blue(expected)) < 30;
	}

	/** The phone joins the Wi-Fi of a device at this address; the app starts and start is tapped. */
	private static CameraActivity open(String wifiIp) throws Exception {
		// Stops the camera of an earlier loop pass before a new one opens on the same device.
		AppFlow.reset();
		shadowOf(Looper.getMainLooper()).idle(); // frames the last screen still had queued
		CameraActivity.SrcBmp = null;
		AppFlow.wifi(wifiIp);
		StartPageActivity start = AppFlow.startApp();
		shadowOf(start).clearNextStartedActivities(); // what earlier screens started
		return AppFlow.openCamera(start, CameraActivity.class);
	}

	private static void waitForFrame() {
		AppFlow.waitFor("a frame", 5000, () -> CameraActivity.SrcBmp != null);
	}

	/**
	 * The device's frames turn to this colour. They come after the events sent before, on the same
	 * stream and through the same main looper, so those events have been handled once it shows.
	 */
	private void fence(UavDevice dev, int colour) throws Exception {
		dev.setFrameDir(AppFlow.frames(tmp.newFolder(), colour));
		// Pixel (160, 120) is the centre of the 320x240 frames that AppFlow.frames writes.
		AppFlow.waitFor("the frames to turn", 5000, () -> near(CameraActivity.SrcBmp.getPixel(160, 120), colour));
	}

	/** The files the camera screen saved under DCIM/HWDP with this extension. */
	private static List<File> saved(String ext) {
		File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "HWDP")
				.listFiles((d, n) -> n.endsWith(ext));
		// listFiles gives null when DCIM/HWDP does not exist yet; that case counts as no files.
		return files == null ? new ArrayList<>() : List.of(files);
	}

	private static String text(int id) {
		return AppFlow.app().getString(id);
	}

	@Test
	public void previewShowsTheDevicesFrames() throws Exception {
		AppFlow.wifi("192.168.165.20");
		File red = AppFlow.frames(tmp.newFolder("red"), Color.RED);
		try (UavDevice dev = new UavDevice(red)) {
			StartPageActivity start = AppFlow.startApp();
			// The 192.168.165 subnet makes the start screen name the device DS02W.
			assertEquals("DS02W", ((TextView) start.findViewById(R.id.text_devname)).getText().toString());
			CameraActivity cam = AppFlow.openCamera(start, CameraActivity.class);
			AppFlow.waitFor("a red frame", 5000, () -> CameraActivity.SrcBmp != null && near(centre(cam), Color.RED));
			dev.setFrameDir(AppFlow.frames(tmp.newFolder("blue"), Color.BLUE));
			AppFlow.waitFor("a blue frame", 5000, () -> near(centre(cam), Color.BLUE));
			// a frame that does not decode is skipped; the preview goes on
			File bad = tmp.newFolder("corrupt");
			// The bytes begin with a JPEG start marker but stop right after it, so the frame fails
			// to decode.
			Files.write(new File(bad, "frame.jpg").toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
			dev.setFrameDir(bad);
			AppFlow.idle(500);
			dev.setFrameDir(red);
			// The red frames coming back show the bad frame did not stop the preview.
			AppFlow.waitFor("a red frame again", 5000, () -> near(centre(cam), Color.RED));
		}
	}

	@Test
	public void pictureIsSavedWithTheTimeOnceAFrameCame() throws Exception {
		// An empty folder lets the device connect but send no frames.
		try (UavDevice dev = new UavDevice(tmp.newFolder("none"))) {
			CameraActivity cam = open("192.168.165.20"); // DS02W
			AppFlow.waitFor("the device", 5000, dev::connected);
			View shutter = cam.findViewById(R.id.btn_takepicture);
			shutter.performClick();
			// With no frame yet, the shutter saves nothing and shows no toast.
			assertTrue(saved(".jpg").isEmpty());
			assertNull(ShadowToast.getLatestToast());

			dev.setFrameDir(AppFlow.frames(tmp.newFolder("grey"), Color.DKGRAY));
			waitForFrame();
			shutter.performClick();
			assertEquals(text(R.string.str_save_done), ShadowToast.getTextOfLatestToast());
			List<File> files = saved(".jpg");
			assertEquals(1, files.size());
			Bitmap pic = BitmapFactory.decodeFile(files.get(0).getPath());
			// The picture keeps the 320-pixel frame width.
			assertEquals(320, pic.getWidth());
			// the time is written in white around (w*3/4, h-40); the rest is the frame
			int marked = 0;
			// For 320x240 the text sits around x = 240 and y = 200, and this window (x 160..319, y
			// 170..204) covers it. Pixels with red above 200 cannot be the dark-grey background,
			// so more than 100 of them means the time was drawn.
			for (int x = 160; x < 320; x++)
				for (int y = 170; y < 205; y++)
					if (Color.red(pic.getPixel(x, y)) > 200)
						marked++;
			assertTrue("watermark pixels: " + marked, marked > 100);
			assertTrue(near(pic.getPixel(40, 40), Color.DKGRAY) && near(pic.getPixel(160, 100), Color.DKGRAY));

			// the device's button: 161 on this family; 0..100 is its battery level
			dev.sendEvent(80, 0, 0);
			dev.sendEvent(1, 0, 0);
			// Once blue frames show, the two events above have been handled, so the count of 1 is
			// final.
			fence(dev, Color.BLUE);
			assertEquals(1, saved(".jpg").size());
			dev.sendEvent(161, 0, 0);
			AppFlow.waitFor("the button's picture", 5000, () -> saved(".jpg").size() == 2);
		}
	}

	@Test
	public void deviceButtonIsOneOnKerastaseHmbsBw37Zh001() throws Exception {
		try (UavDevice dev = new UavDevice(AppFlow.frames(tmp.newFolder(), Color.GRAY))) {
			// On the 192.168.169 subnet event 161 takes no picture and event 1 does, the reverse
			// of DS02W.
			open("192.168.169.20"); // KERASTASE
			waitForFrame();
			int before = saved(".jpg").size();
			dev.sendEvent(161, 0, 0);
			fence(dev, Color.BLUE);
			assertEquals(before, saved(".jpg").size());
			dev.sendEvent(1, 0, 0);
			AppFlow.waitFor("the button's picture", 5000, () -> saved(".jpg").size() == before + 1);
		}
	}

	@Test
	public void videoRecordsTheFramesIntoAnMp4() throws Exception {
		try (UavDevice dev = new UavDevice(AppFlow.frames(tmp.newFolder("red"), Color.RED))) {
			// The 192.168.166 subnet gives the BW40U family.
			CameraActivity cam = open("192.168.166.20"); // BW40U
			waitForFrame();
			View video = cam.findViewById(R.id.btn_video);
			TextView time = cam.findViewById(R.id.txt_record_time);
			video.performClick();
			assertEquals(View.VISIBLE, cam.findViewById(R.id.ly_record).getVisibility());
			// The record timer starts at 00:00 and shows 00:01 and 00:02 as recording goes on.
			assertEquals("00:00", time.getText().toString());
			AppFlow.waitFor("00:01", 3000, () -> "00:01".contentEquals(time.getText()));
			// Switching to blue after one second puts red frames early in the video and blue ones
			// late.
			dev.setFrameDir(AppFlow.frames(tmp.newFolder("blue"), Color.BLUE));
			AppFlow.waitFor("00:02", 3000, () -> "00:02".contentEquals(time.getText()));
			// Must come before the stop, which is when the video's media-store row is inserted.
			AppFlow.legacyMediaStore();
			video.performClick();
			assertEquals(View.INVISIBLE, cam.findViewById(R.id.ly_record).getVisibility());
			assertEquals(text(R.string.str_record_done), ShadowToast.getTextOfLatestToast());

			List<File> mp4 = saved(".mp4");
			assertEquals(1, mp4.size());
			List<Integer> colours = new ArrayList<>();
			FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4.get(0)));
			for (Picture p; (p = grab.getNativeFrame()) != null; ) {
				Picture rgb = Picture.create(p.getWidth(), p.getHeight(), ColorSpace.RGB);
				// Each decoded frame is converted to packed RGB.
				ColorUtil.getTransform(p.getColor(), ColorSpace.RGB).transform(p, rgb);
				byte[] px = rgb.getPlaneData(0);
				// Offset of the centre pixel in the packed plane; for 320x240 it is (120 * 320 +
				// 160) * 3 = 115680.
				int i = (p.getHeight() / 2 * p.getWidth() + p.getWidth() / 2) * 3;
				// The plane's bytes are offset into the signed range, so 128 is added to each
				// channel before it becomes a colour.
				colours.add(Color.rgb(px[i] + 128, px[i + 1] + 128, px[i + 2] + 128));
			}
			// About two seconds of recording must give at least five frames.
			assertTrue(colours.size() + " frames", colours.size() >= 5);
			assertTrue(near(colours.get(0), Color.RED) && near(colours.get(colours.size() - 1), Color.BLUE));

			List<ShadowContentResolver.InsertStatement> rows = shadowOf(cam.getContentResolver()).getInsertStatements();
			assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.get(rows.size() - 1).getUri());
			// The last insert is a video row whose _data column is the MP4's path.
			assertEquals(mp4.get(0).getPath(), rows.get(rows.size() - 1).getContentValues().getAsString("_data"));
		}
	}

	@Test
	public void closingTheScreenWhileRecordingFinishesTheVideo() throws Exception {
		try (UavDevice dev = new UavDevice(AppFlow.frames(tmp.newFolder(), Color.RED))) {
			CameraActivity cam = open("192.168.166.20"); // BW40U
			waitForFrame();
			TextView time = cam.findViewById(R.id.txt_record_time);
			cam.findViewById(R.id.btn_video).performClick();
			AppFlow.waitFor("00:01", 3000, () -> "00:01".contentEquals(time.getText()));
			AppFlow.legacyMediaStore();
			// Destroys the screen while recording, without pressing stop.
			new Instrumentation().callActivityOnDestroy(cam);
			AppFlow.idle(1500);
			// The timer no longer advances after the destroy.
			assertEquals("the timer stopped", "00:01", time.getText().toString());
			List<File> mp4 = saved(".mp4");
			// A decodable first frame shows the MP4 was finished and not left cut off.
			assertNotNull("a finished video", FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4.get(0))).getNativeFrame());
			List<ShadowContentResolver.InsertStatement> rows = shadowOf(cam.getContentResolver()).getInsertStatements();
			assertEquals(mp4.get(0).getPath(), rows.get(rows.size() - 1).getContentValues().getAsString("_data"));
		}
	}

	@Test
	public void lightSendsEachFamilysCycleAndBw40HasNone() throws Exception {
		// The expected bytes are what the device records for four light taps on each family.
		Object[][] families = { // the Wi-Fi of a device, and what four taps send
				{ "192.168.166.20", new byte[] { 3, 1, 3, 1 } }, // BW40U
				{ "192.168.165.20", new byte[] { 2, 3, 1, 2 } }, // DS02W
				{ "192.168.169.20", new byte[] { 1, 2, 1, 2 } }, // KERASTASE
				{ "192.168.168.20", new byte[] { 3, 1, 2, 3 } }, // HMBS
				{ "192.168.167.20", new byte[0] } }; // BW40
		try (UavDevice dev = new UavDevice(AppFlow.frames(tmp.newFolder("f"), Color.GRAY))) {
			for (Object[] family : families) {
				byte[] expected = (byte[]) family[1];
				CameraActivity cam = open((String) family[0]);
				waitForFrame();
				// Commands cleared after the first frame, so that the stream's own traffic is not
				// counted.
				dev.commands.clear();
				// BW40 still gets one tap, since Math.max(1, 0) is 1.
				for (int i = 0; i < Math.max(1, expected.length); i++)
					cam.findViewById(R.id.btn_light).performClick();
				AppFlow.waitFor("the commands", 3000, () -> dev.commands.size() >= expected.length);
				// Extra time so that a command beyond the expected count would also show up.
				AppFlow.idle(100);
				byte[] got = new byte[dev.commands.size()];
				for (int i = 0; i < got.length; i++)
					got[i] = dev.commands.get(i).length == 1 ? dev.commands.get(i)[0] : -1;
				assertArrayEquals((String) family[0], expected, got);
			}
			// BW40 is the last family in the list, so this final toast is its reply to the tap.
			assertEquals(text(R.string.device_not_suport), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void analysisOpensThePartsHomeAndItsResultClosesTheCamera() throws Exception {
		Object[][] families = { // the Wi-Fi of a device, the home it opens, and whether the test opens it
				{ "192.168.166.20", HomeActivity.class, true }, // BW40U
				{ "192.168.165.20", SkinMainActivity.class, true }, // DS02W
				{ "192.168.169.20", null, false } }; // KERASTASE
		try (UavDevice dev = new UavDevice(tmp.newFolder("none"))) {
			for (Object[] family : families) {
				CameraActivity cam = open((String) family[0]);
				cam.findViewById(R.id.btn_analysis).performClick();
				// Peeking leaves the intent in place, so follow can still take it below.
				ShadowActivity.IntentForResult next = shadowOf(cam).peekNextStartedActivityForResult();
				if (family[1] == null) {
					assertNull(next);
					assertEquals(text(R.string.device_not_suport), ShadowToast.getTextOfLatestToast());
					continue;
				}
				assertNotNull((String) family[0], next);
				assertEquals((String) family[0], ((Class<?>) family[1]).getName(), next.intent.getComponent().getClassName());
				// The request code differs between the scalp home and the skin home.
				assertEquals(family[1] == HomeActivity.class ? 4097 : 4098, next.requestCode);
				if ((Boolean) family[2]) {
					Activity home = AppFlow.follow(cam, ((Class<?>) family[1]).asSubclass(Activity.class));
					// The home's result, CANCELED with no data, makes the camera screen finish.
					shadowOf(cam).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
					assertTrue(cam.isFinishing());
					home.finish();
				}
			}
		}
	}
}
