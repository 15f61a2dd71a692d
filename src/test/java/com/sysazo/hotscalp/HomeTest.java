/*
 * Tests the scalp home screen. The first test checks that the four-picture label is visible for
 * one device address, that the clock text matches a date-and-time pattern, and which activity each
 * button starts. The second test uses another address, where the label must be invisible. It also
 * checks that settings assets are copied back only when missing, that an existing copy is left
 * unchanged, that reading an empty file yields an empty array, and that the clock thread ends when
 * the screen is destroyed. AppFlow.reset runs after each test.
 */
package com.sysazo.hotscalp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotscalp.ui.MemberActivity;
import com.sysazo.hotscalp.ui.ProductsActivity;
import com.sysazo.hotscalp.ui.ReportActivity;
import com.sysazo.hotscalp.ui.SettingActivity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.UavDevice;

/** The scalp home, reached from the camera screen's analysis button. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		AppFlow.reset();
	}

	/**
	 * Clicks a button and returns the started class name, plus "|" and the folder extra when the
	 * intent has one. The start button must give the class name followed by "|" and nothing more.
	 */
	private static String opened(HomeActivity home, int button) {
		home.findViewById(button).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		return next.getComponent().getClassName() + (next.hasExtra("folder") ? "|" + next.getStringExtra("folder") : "");
	}

	@Test
	public void homeFromCameraShowsClockCopiesSettingsAndOpensItsScreens() throws Exception {
		try (UavDevice dev = new UavDevice(AppFlow.frames(tmp.newFolder("f"), Color.GRAY))) {
			HomeActivity home = ScalpFlow.home("192.168.168.20");
			assertEquals(View.VISIBLE, home.findViewById(R.id.text_compare_4pic).getVisibility());
			// Pattern: the localized time label, a date with a four-digit year and one- or
			// two-digit month and day, one non-space token, two spaces, then hh:mm:ss.
			String time = home.getString(R.string.str_time) + ": \\d{4}-\\d{1,2}-\\d{1,2} \\S+  \\d\\d:\\d\\d:\\d\\d";
			AppFlow.waitFor("the clock", 3000, () -> ScalpFlow.text(home, R.id.home_time).matches(time));

			assertEquals(MemberActivity.class.getName(), opened(home, R.id.btn_member));
			assertEquals(ProductsActivity.class.getName(), opened(home, R.id.btn_products));
			assertEquals(SettingActivity.class.getName(), opened(home, R.id.btn_setting));
			assertEquals(ReportActivity.class.getName() + "|", opened(home, R.id.btn_start));
		}
	}

	@Test
	public void settingsAreCopiedOnceAndFourPictureButtonIsForHmbsOnly() throws Exception {
		ScalpFlow.home("192.168.166.20");
		// One copied file is overwritten and the last asset's copy is deleted. A new home must
		// copy the missing file again but must keep the overwritten one as it is.
		Files.writeString(ScalpFlow.settings("hotscalp_en.properties").toPath(), "organization=Mine\n");
		String[] names = AppFlow.app().getAssets().list("scalp");
		File last = ScalpFlow.settings(names[names.length - 1]);
		last.delete();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		AppFlow.waitFor("the last file copied again", 5000, last::exists);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.text_compare_4pic).getVisibility());
		assertEquals("organization=Mine\n", Files.readString(ScalpFlow.settings("hotscalp_en.properties").toPath()));

		// an empty file reads as no bytes
		File empty = tmp.newFile();
		// A one-element array lets the lambda hand back its result. The daemon thread and the 3000
		// ms join keep a stuck read from hanging the test run.
		byte[][] read = new byte[1][];
		Thread reader = new Thread(() -> read[0] = home.readFileByBytes(empty.getPath()));
		reader.setDaemon(true);
		reader.start();
		reader.join(3000);
		assertArrayEquals(new byte[0], read[0]);

		// the clock stops with the screen
		Thread clock = null;
		// Picks the clock by its class's simple name and by its outer instance this$0, so clocks
		// left by other home instances are ignored.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("TimeThread") && ScalpFlow.field(t, "this$0") == home)
				clock = t;
		// Destroying the screen must end the clock within 3000 ms; a clock that was never found
		// would make the join throw NullPointerException.
		controller.pause().stop().destroy();
		clock.join(3000);
		assertFalse(clock.isAlive());
	}
}
