package com.sysazo.hwdp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hwdp.ui.CameraActivity;
import com.sysazo.hwdp.ui.StartPageActivity;
import com.sysazo.rtlhotsdk.ArrayListEx;
import com.sysazo.rtlhotsdk.AsyncCallBack;
import com.sysazo.rtlhotsdk.CheckDeviceAsyncTask;
import com.sysazo.rtlhotsdk.CheckHWDevice;
import com.sysazo.rtlhotsdk.Constant;
import com.sysazo.rtlhotsdk.HotWirelessAutoCon;
import com.sysazo.rtlhotsdk.SignalAsyncTask;
import com.sysazo.rtlhotsdk.SignalThread;
import com.sysazo.rtlhotsdk.myListEx;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.RtlDevice;

/** CameraActivity on a BW36 through the rtl SDK, with the stand-in device, reached from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class Bw36Test {
	/**
	 * Gives each test fresh folders for frame files, removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private RtlDevice dev;

	@After
	public void tearDown() throws Exception {
		// The auto-connect is only stopped when a test created a device.
		if (dev != null) {
			dev.close();
			HotWirelessAutoCon.getInstance().stopConnect();
		}
		// SrcBmp is static, so it outlives the activity and must be cleared by hand.
		CameraActivity.SrcBmp = null;
		AppFlow.reset();
	}

	private CameraActivity open(String greeting) throws Exception {
		Constant.DEVICE_IP = "127.0.0.1";
		dev = new RtlDevice(AppFlow.frames(tmp.newFolder("red"), Color.RED), greeting);
		AppFlow.wifi("10.10.1.20");
		StartPageActivity start = AppFlow.startApp();
		// With this Wi-Fi address the start screen's detection must name the device BW36 before
		// start is tapped.
		assertEquals("BW36", ((TextView) start.findViewById(R.id.text_devname)).getText().toString());
		return AppFlow.openCamera(start, CameraActivity.class);
	}

	private static boolean showsRed(CameraActivity cam) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) cam.findViewById(R.id.preview_View)).getDrawable();
		if (d == null)
			return false;
		Bitmap b = d.getBitmap();
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Loose bounds on the centre pixel absorb JPEG compression error in the red test frame.
		return Color.red(c) > 220 && Color.green(c) < 30 && Color.blue(c) < 30;
	}

	@Test
	public void streamsSnapsOnTheButtonAndSwitchesTheLight() throws Exception {
		CameraActivity cam = open(RtlDevice.HANDSHAKE);
		AppFlow.waitFor("a red frame", 5000, () -> showsRed(cam));
		// The device's first recorded command is the stream start.
		assertEquals("start", dev.commands.get(0));

		// the SDK drops the first button signal after each connect; the second takes a picture
		String saved = cam.getString(R.string.str_save_done);
		// Pressing before the signal connection exists would not count as the press the SDK drops.
		AppFlow.waitFor("the signal connection", 5000, dev::signalConnected);
		dev.pressButton();
		AppFlow.idle(300);
		// After 300 ms the first press has still not produced the save toast.
		assertNotEquals(saved, ShadowToast.getTextOfLatestToast());
		dev.pressButton();
		AppFlow.waitFor("the picture", 3000, () -> saved.equals(ShadowToast.getTextOfLatestToast()));

		View light = cam.findViewById(R.id.btn_light);
		light.performClick();
		// Each light tap adds one command, and the taps alternate led2 and led1.
		AppFlow.waitFor("led2", 3000, () -> dev.commands.size() == 2);
		light.performClick();
		AppFlow.waitFor("led1", 3000, () -> dev.commands.size() == 3);
		assertEquals(Arrays.asList("start", "led2", "led1"), dev.commands);

		// a closed screen gets no more frames, and the button takes no picture for it
		new Instrumentation().callActivityOnDestroy(cam);
		// Count toasts before the press, so that a picture taken after destroy would show as an
		// increase.
		int toasts = ShadowToast.shownToastCount();
		dev.pressButton();
		AppFlow.idle(300);
		assertEquals(toasts, ShadowToast.shownToastCount());
		CameraActivity.SrcBmp = null;
		AppFlow.idle(300);
		// After 300 ms SrcBmp is still null, so no frame reached the destroyed screen.
		assertNull(CameraActivity.SrcBmp);
	}

	@Test
	public void aStreamThatTheDeviceEndsStartsAgainOnTheNextOpen() throws Exception {
		CameraActivity cam = open(RtlDevice.HANDSHAKE);
		AppFlow.waitFor("a red frame", 5000, () -> showsRed(cam));
		// The device ends the stream while the screen is open.
		dev.close();
		AppFlow.idle(500);
		// A second device on the same ports, built with the single-argument constructor, serves
		// red frames again.
		dev = new RtlDevice(AppFlow.frames(tmp.newFolder("again"), Color.RED));
		CameraActivity again = AppFlow.openCamera(AppFlow.startApp(), CameraActivity.class);
		AppFlow.waitFor("a red frame after the device is back", 5000, () -> showsRed(again));
	}

	private static ServerSocket listen(int port) throws Exception {
		ServerSocket s = new ServerSocket();
		// Address reuse lets the port be bound again right after an earlier test closed it. The 8
		// s accept timeout makes a missing client fail the test instead of hanging it.
		s.setReuseAddress(true);
		s.setSoTimeout(8000);
		s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		return s;
	}

	@Test
	public void theProbeAndTheButtonListenersConnectOnceTheDeviceIsUpAndStopWhileItIsSilent() throws Exception {
		Constant.DEVICE_IP = "127.0.0.1";
		Handler h = new Handler(Looper.getMainLooper());
		// Both listeners post to a handler on the main looper, which AppFlow.idle drives.
		SignalThread thread = new SignalThread(h);
		thread.startConnect();
		SignalAsyncTask task = new SignalAsyncTask(h, false, true);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The probe's result code comes back through the FutureTask from its own thread.
		FutureTask<Integer> probe = new FutureTask<>(() -> new CheckHWDevice().connToHWDevice());
		new Thread(probe).start();
		AppFlow.idle(500); // their first connects are refused; they try again 5 s later
		// Port 15006 takes the probe's control connection. Port 15002 takes two connections, one
		// from the thread and one from the task, in either order.
		try (ServerSocket control = listen(15006); ServerSocket signal = listen(15002);
				Socket c = control.accept(); Socket a = signal.accept(); Socket b = signal.accept()) {
			// Sending the handshake on the control connection makes the probe return 0.
			c.getOutputStream().write(RtlDevice.HANDSHAKE.getBytes());
			assertEquals(0, (int) probe.get(3, TimeUnit.SECONDS));
			// stopping while the device sends nothing closes both connections
			a.setSoTimeout(3000);
			b.setSoTimeout(3000);
			new Thread(thread::stopConnect).start();
			task.setExit(true);
			// A read of -1 is end of stream: the client side closed its connection.
			assertEquals(-1, a.getInputStream().read());
			assertEquals(-1, b.getInputStream().read());
		}
	}

	@Test
	public void aSilentDeviceEndsTheProbeWithATimeout() throws Exception {
		Constant.DEVICE_IP = "127.0.0.1";
		// 1 marks "no answer yet", so the wait below only ends once a callback stores a different
		// code.
		AtomicInteger result = new AtomicInteger(1);
		// An empty greeting means the device answers the probe with nothing.
		try (RtlDevice silent = new RtlDevice(AppFlow.frames(tmp.newFolder("red"), Color.RED), "")) {
			new CheckDeviceAsyncTask(new AsyncCallBack.CheckDeviceCallBack() {
				public void deviceAvailable(int checkInfo) {
					result.set(checkInfo);
				}

				public void deviceInvalid(int checkInfo) {
					result.set(checkInfo);
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// Allows 15 s for the probe to give up on its own.
			AppFlow.waitFor("the probe's result", 15000, () -> result.get() != 1);
		}
		// The answer checked is the socket timeout code, so silence must end with that code and
		// not with a refusal.
		assertEquals(Constant.MSG_TRY_SOCKET_TIMEOUT, result.get());
	}

	@Test
	public void aCopyFromNearTheListEndIsRefused() {
		ArrayList<Byte> list = new ArrayList<>(Arrays.asList((byte) 1, (byte) 2, (byte) 3, (byte) 4));
		byte[] two = new byte[2];
		// Copying 2 bytes from index 3 of a four-element list would need index 4, so both helpers
		// return 0.
		assertEquals(0, new ArrayListEx().objectToBaseType(list, 3, two, 2));
		assertEquals(0, new myListEx().objectToBaseType(list, 3, two, 2));
		// From index 2 the copy fits; myListEx returns 4 and fills the array with the last two
		// elements.
		assertEquals(4, new myListEx().objectToBaseType(list, 2, two, 2));
		assertArrayEquals(new byte[] { 3, 4 }, two);
	}

	@Test
	public void aDeviceGreetingWithAnythingElseIsRefused() throws Exception {
		CameraActivity cam = open("hello");
		AppFlow.idle(1500);
		// After a wrong greeting no command is sent and the preview never gets a drawable.
		assertTrue(dev.commands.isEmpty());
		assertNull(((ImageView) cam.findViewById(R.id.preview_View)).getDrawable());
	}
}
