/*
 * Drives the OLAY and OLAY2 camera screens under Robolectric against an MtkDevice that reads
 * frames from a temporary folder, and also checks the SDK's socket threads and list helpers on
 * their own. Each screen test goes through open(), which sets the phone's Wi-Fi address and starts
 * the device before the start screen opens and moves on to the camera screen. The tests then poll
 * with AppFlow.waitFor on what the device recorded (capture mode, light, commands, grabs) and on
 * the count of files under the DCIM folder. tearDown closes the device, destroys the screen and
 * clears the static SrcBmp fields, so a frame or connection from one test is not seen by the next.
 */
package com.sysazo.hwdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sysazo.hwdp.application.MyApplication;
import com.sysazo.hwdp.ui.CameraActivity4Olay;
import com.sysazo.hwdp.ui.CameraActivity4Olay2;
import com.sysazo.mtkhotsdk.ArrayListEx;
import com.sysazo.mtkhotsdk.GrabImgThread2;
import com.sysazo.mtkhotsdk.HotWirelessAutoConMTK;
import com.sysazo.mtkhotsdk.SignalThread;
import com.sysazo.mtkhotsdk.TCPClientThread;
import com.sysazo.mtkhotsdk.myListEx;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.MtkDevice;

/** The OLAY and OLAY2 screens with the stand-in device, reached from the start screen, and their SDK's helpers. */
@RunWith(RobolectricTestRunner.class)
public class OlayTest {
	/**
	 * A fresh folder for each test; open() creates the device's frames folder inside it, once per
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set only by open(); tests that skip open() leave it null, hence the checks in tearDown.
	 */
	private MtkDevice dev;
	private Activity cam;

	@After
	public void tearDown() throws Exception {
		if (dev != null)
			dev.close();
		if (cam != null)
			new Instrumentation().callActivityOnDestroy(cam);
		// SrcBmp is static, so without clearing it the next test's "a frame" wait would pass on
		// this test's last frame.
		CameraActivity4Olay.SrcBmp = null;
		CameraActivity4Olay2.SrcBmp = null;
		AppFlow.reset();
	}

	/** Opens the app on this Wi-Fi with the stand-in device in this capture mode, then its screen. */
	private <T extends Activity> T open(String wifi, int mode, Class<T> cls) throws Exception {
		// The subnet decides the device family the start screen finds (192.168.8.* gives OLAY, as
		// StartPageTest shows), so Wi-Fi and device are both set before the app starts.
		AppFlow.wifi(wifi);
		dev = new MtkDevice(AppFlow.frames(tmp.newFolder("frames"), Color.RED));
		// Set before the screen connects, so the screen reads this mode from the device: 1 is
		// single and 2 is 3-light, as the mode clicks below show.
		dev.captureMode = mode;
		T screen = AppFlow.openCamera(AppFlow.startApp(), cls);
		// Kept so tearDown can destroy the screen.
		cam = screen;
		return screen;
	}

	private static int saved() {
		// The directory is null until the app has saved once, which counts as 0.
		String[] names = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				MyApplication.DIRECTORY_NAME).list();
		return names == null ? 0 : names.length;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void batteryShows(Activity a) {
		// The panel's expected text, built from the device's values; a battery of 80 and a
		// temperature of 25 give "SOC: 80% TEMP: 25°".
		String power = "SOC: " + dev.battery + "% TEMP: " + dev.temperature + "°";
		AppFlow.waitFor("the battery", 5000, () -> text(a, R.id.txt_power_value).equals(power));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ly_powervalue).getVisibility());
	}

	@Test
	public void olayPreviewBatteryModesLightAndCapture() throws Exception {
		CameraActivity4Olay olay = open("192.168.8.20", 1, CameraActivity4Olay.class);
		AppFlow.waitFor("a frame", 5000, () -> CameraActivity4Olay.SrcBmp != null);
		batteryShows(olay);
		clockSet();
		// The device started in mode 1, which the screen must show as single.
		AppFlow.waitFor("single mode checked", 5000, () -> ((RadioButton) olay.findViewById(R.id.rd_single)).isChecked());

		olay.findViewById(R.id.rd_3light).performClick();
		AppFlow.waitFor("3-light mode sent", 5000, () -> dev.captureMode == 2);
		olay.findViewById(R.id.rd_single).performClick();
		AppFlow.waitFor("single mode sent", 5000, () -> dev.captureMode == 1);

		// Taken before the click because one light click sends two commands, one setting the light
		// and one asking for it back.
		int sent = dev.commands.size();
		olay.findViewById(R.id.btn_light).performClick();
		AppFlow.waitFor("light 2 set and queried", 5000, () -> dev.light == 2 && dev.commands.size() == sent + 2);
		// Lets the reply to that query arrive, so the second click steps on from the reported 2 to
		// 3.
		AppFlow.idle(300);
		olay.findViewById(R.id.btn_light).performClick();
		AppFlow.waitFor("light 3, after the reply said 2", 5000, () -> dev.light == 3);

		int before = saved();
		olay.findViewById(R.id.btn_takepicture).performClick();
		// The plain capture is checked without waiting, so its file must already be written when
		// performClick returns.
		assertEquals(before + 1, saved());

		olay.findViewById(R.id.btn_takepicture4k).performClick();
		// The 4K capture first shows a countdown in the taking bar, then saves the second file and
		// hides the bar.
		AppFlow.waitFor("the countdown", 5000, () -> olay.findViewById(R.id.ry_taking_bar).getVisibility() == View.VISIBLE
				&& text(olay, R.id.txt_taking).startsWith("capture will be start in"));
		AppFlow.waitFor("the capture saved", 10000, () -> saved() == before + 2);
		assertEquals(View.GONE, olay.findViewById(R.id.ry_taking_bar).getVisibility());
	}

	/** The screen set the device's clock, the year as its last two digits. */
	private void clockSet() {
		// Copied before streaming so the check does not walk the list while the device adds
		// commands; the year is taken modulo 100, so the third byte is in 0..99.
		AppFlow.waitFor("the clock set", 5000, () -> new ArrayList<>(dev.commands).stream()
				.anyMatch(c -> c[0] == (byte) 0xAA && c[1] == (byte) 0x88 && c[2] == Calendar.getInstance().get(Calendar.YEAR) % 100));
	}

	@Test
	public void olay2PreviewBatteryAndCapture() throws Exception {
		CameraActivity4Olay2 olay2 = open("192.168.9.20", 2, CameraActivity4Olay2.class);
		AppFlow.waitFor("a frame", 5000, () -> CameraActivity4Olay2.SrcBmp != null);
		batteryShows(olay2);
		clockSet();
		int before = saved();
		olay2.findViewById(R.id.btn_takepicture4k).performClick();
		AppFlow.waitFor("the taking bar", 5000, () -> olay2.findViewById(R.id.ry_taking_bar).getVisibility() == View.VISIBLE
				&& text(olay2, R.id.txt_taking).equals("please waiting..."));
		AppFlow.waitFor("three pictures saved", 10000, () -> saved() == before + 3);
	}

	@Test
	public void captureAskedWhileOneRunsIsNotStartedAgain() throws Exception {
		CameraActivity4Olay2 olay2 = open("192.168.9.20", 1, CameraActivity4Olay2.class);
		// The power panel showing is used as the sign that the screen has connected.
		AppFlow.waitFor("connected", 5000, () -> olay2.findViewById(R.id.ly_powervalue).getVisibility() == View.VISIBLE);
		int before = saved();
		olay2.findViewById(R.id.btn_takepicture4k).performClick();
		AppFlow.waitFor("the taking bar", 5000, () -> olay2.findViewById(R.id.ry_taking_bar).getVisibility() == View.VISIBLE);
		// A second tap while the taking bar shows; one saved file and a single grab on the device
		// prove the capture was not run twice.
		olay2.findViewById(R.id.btn_takepicture4k).performClick();
		AppFlow.waitFor("one picture saved", 10000, () -> saved() == before + 1);
		assertEquals(1, dev.grabs);
	}

	/** Starts a device thread against the test's server; returns the device's end once the thread has connected. */
	private static Socket accept(ServerSocket server, Thread t) throws Exception {
		t.start();
		// Blocks until the thread connects; join then relies on the thread's run ending once it is
		// connected, with reading left to its mReadThread.
		Socket s = server.accept();
		t.join();
		return s;
	}

	private static Thread reader(Thread t) throws Exception {
		// The reader thread is a private field, reached by reflection so the test can watch it
		// end.
		Field f = t.getClass().getDeclaredField("mReadThread");
		f.setAccessible(true);
		return (Thread) f.get(t);
	}

	@Test
	public void signalAndCommandReadersEndOnHangUpAndOnClose() throws Exception {
		Handler h = new Handler(Looper.getMainLooper());
		// Port 0 picks a free port; bound to loopback with a backlog of 5, enough for the four
		// connections made here.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			int port = server.getLocalPort();
			SignalThread sig = new SignalThread("127.0.0.1", port, h);
			TCPClientThread cmd = new TCPClientThread("127.0.0.1", port, null);
			// Closing the device's end at once is a hang-up; the readers must see the stream end
			// and drop the connection.
			accept(server, sig).close();
			accept(server, cmd).close();
			AppFlow.waitFor("the hang-up seen", 5000, () -> !sig.isConnected() && !cmd.isConnected());

			// Closed while the device keeps sending, so the readers are mostly asleep between reads.
			SignalThread sig2 = new SignalThread("127.0.0.1", port, h);
			TCPClientThread cmd2 = new TCPClientThread("127.0.0.1", port, null);
			Socket[] ends = {accept(server, sig2), accept(server, cmd2)};
			// Writes one byte to both ends each millisecond until a write fails, which happens
			// once the ends are closed below.
			Thread feed = new Thread(() -> {
				try {
					while (true) {
						for (Socket e : ends)
							e.getOutputStream().write('x');
						Thread.sleep(1);
					}
				} catch (Exception e) {
					// closed
				}
			});
			// The loop ends only on an exception, so as a daemon it cannot keep the JVM running.
			feed.setDaemon(true);
			feed.start();
			Thread r1 = reader(sig2), r2 = reader(cmd2);
			// Gives the feed time to get data flowing before the client side closes.
			AppFlow.idle(100);
			sig2.close();
			cmd2.close();
			AppFlow.waitFor("the readers end", 5000, () -> !r1.isAlive() && !r2.isAlive());
			// Closing the ends makes the feed's next write fail, which ends that thread.
			for (Socket e : ends)
				e.close();
		}
	}

	@Test
	public void copyPastTheListEndGivesZero() {
		myListEx list = new myListEx();
		// Four bytes are appended; a read of 3 from position 2 reaches past the fourth byte, and
		// both helper classes must return 0 for it.
		list.copyToEndOfArray(list, new byte[] {1, 2, 3, 4});
		assertEquals(0, list.objectToBaseType(list, 2, new byte[3], 3));
		assertEquals(0, new ArrayListEx().objectToBaseType(list, 2, new byte[3], 3));
	}

	@Test
	public void withoutADeviceStopIsHarmlessAndAPictureFetchEnds() throws Exception {
		new HotWirelessAutoConMTK("127.0.0.1", new Handler(Looper.getMainLooper())).stopConnect();
		GrabImgThread2 grab = new GrabImgThread2("127.0.0.1", null);
		grab.start();
		// With no device the picture fetch must end by itself within five seconds.
		grab.join(5000);
		assertFalse(grab.isAlive());
	}

	@Test
	public void losingTheDeviceIsReported() throws Exception {
		open("192.168.9.20", 1, CameraActivity4Olay2.class);
		AppFlow.waitFor("a frame", 5000, () -> CameraActivity4Olay2.SrcBmp != null);
		dev.close();
		// The toast text is matched exactly, spelling included, as the app shows it when the
		// device goes away.
		AppFlow.waitFor("connect faild.", 5000, () -> "connect faild.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
