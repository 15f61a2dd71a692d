package com.sysazo.hwdp;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import com.sysazo.hwdp.ui.CameraActivity;
import com.sysazo.hwdp.ui.StartPageActivity;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.UavDevice;

/** C1-C5: CameraActivity with the stand-in device, reached from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		AppFlow.reset();
	}

	private static int centre(CameraActivity cam) {
		return CameraActivity.SrcBmp.getPixel(CameraActivity.SrcBmp.getWidth() / 2, CameraActivity.SrcBmp.getHeight() / 2);
	}

	private static boolean near(int c, int expected) {
		return Math.abs(Color.red(c) - Color.red(expected)) < 30 && Math.abs(Color.green(c) - Color.green(expected)) < 30
				&& Math.abs(Color.blue(c) - Color.blue(expected)) < 30;
	}

	@Test
	public void previewShowsTheDevicesFrames() throws Exception {
		AppFlow.wifi("192.168.165.20");
		File red = AppFlow.frames(tmp.newFolder("red"), Color.RED);
		try (UavDevice dev = new UavDevice(red)) {
			StartPageActivity start = AppFlow.startApp();
			assertEquals("DS02W", ((TextView) start.findViewById(R.id.text_devname)).getText().toString());
			CameraActivity cam = AppFlow.openCamera(start, CameraActivity.class);
			AppFlow.waitFor("a red frame", 5000, () -> CameraActivity.SrcBmp != null && near(centre(cam), Color.RED));
			dev.setFrameDir(AppFlow.frames(tmp.newFolder("blue"), Color.BLUE));
			AppFlow.waitFor("a blue frame", 5000, () -> near(centre(cam), Color.BLUE));
		}
	}
}
