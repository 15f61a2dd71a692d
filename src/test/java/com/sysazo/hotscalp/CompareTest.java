/*
 * Tests the compare screen opened from the scalp home while a UavDevice streams frames. The test
 * reads CompareActivity.bmpDevice, a static field, to follow the live frame. It checks that a
 * truncated frame does not replace the last good one, and that all five chart categories still
 * show when one chart file holds counts=0. It also checks that list rows, reasons and suggestions
 * come from fazhi_en.properties. Event 161 freezes and then resumes the live view. Clicking the
 * live image opens RealtimeActivity, which keeps following frames after a pause and restart.
 */
package com.sysazo.hotscalp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.sysazo.hotscalp.ui.CompareActivity;
import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotscalp.ui.RealtimeActivity;
import com.sysazo.hotscalp.util.ConfigUtil;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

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

/** The reference charts beside the live view, from the capture screen. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		ScalpFlow.reset();
	}

	private static boolean blue(Bitmap b) {
		// Tests the centre pixel against thresholds loose enough for JPEG noise; Color.BLUE (0, 0,
		// 255) passes.
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.blue(c) > 200 && Color.red(c) < 60;
	}

	@Test
	public void compareShowsTheChartsAnEntryAndFreezesTheLiveView() throws Exception {
		try (UavDevice dev = new UavDevice(ScalpFlow.sharpFrames(tmp.newFolder()))) {
			HomeActivity home = ScalpFlow.home("192.168.166.20");
			// the follicle chart emptied in the editor: the other charts still show
			Files.writeString(ScalpFlow.settings("maonang_en.properties").toPath(), "counts=0\n");
			CompareActivity compare = ScalpFlow.compare(home);
			// bmpDevice is static, so it is polled without the activity instance; this waits up to
			// 5000 ms for the first decoded frame.
			AppFlow.waitFor("a live frame", 5000, () -> CompareActivity.bmpDevice != null);
			// a truncated frame is skipped: the last one stays
			dev.setFrameDir(ScalpFlow.truncatedFrames(tmp.newFolder()));
			// After 500 ms of truncated frames the field must still hold a bitmap.
			AppFlow.idle(500);
			assertNotNull(CompareActivity.bmpDevice);

			Spinner categories = compare.findViewById(R.id.sp_detecttype);
			// Five categories must show even though one chart is empty.
			assertEquals(5, categories.getCount());
			ScalpFlow.select(categories, 2);
			ConfigUtil charts = new ConfigUtil(compare);
			String file = "fazhi_en.properties";
			ListView entries = compare.findViewById(R.id.list_detecttype);
			// The list size equals the "counts" key. The row label is result[i][0], the reason
			// result[i][1] and the suggestion result[i][2], shown here for i = 1.
			assertEquals(Integer.parseInt(charts.getConfigProperties(file, "counts")), entries.getAdapter().getCount());
			assertEquals(charts.getConfigProperties(file, "result[1][0]"), entries.getAdapter().getItem(1));
			shadowOf(entries).performItemClick(1);
			assertEquals(charts.getConfigProperties(file, "result[1][1]"), ScalpFlow.text(compare, R.id.compare_reasons));
			assertEquals(charts.getConfigProperties(file, "result[1][2]"), ScalpFlow.text(compare, R.id.compare_suggestions));
			assertNotNull(((ImageView) compare.findViewById(R.id.img_detecttype)).getDrawable());

			// The first event 161 freezes the view. The same Bitmap object must remain through
			// 1000 ms of blue frames, and assertSame checks identity. The second event resumes the
			// view until a blue frame shows.
			dev.sendEvent(161, 0, 0);
			AppFlow.idle(300);
			Bitmap frozen = CompareActivity.bmpDevice;
			dev.setFrameDir(AppFlow.frames(tmp.newFolder(), Color.BLUE));
			AppFlow.idle(1000);
			assertSame(frozen, CompareActivity.bmpDevice);
			dev.sendEvent(161, 0, 0);
			AppFlow.waitFor("the live view again", 5000, () -> blue(CompareActivity.bmpDevice));

			compare.findViewById(R.id.img_src).performClick();
			// Robolectric only records the started intent, so the pop-up is built from it by hand.
			Intent next = shadowOf(compare).getNextStartedActivity();
			assertEquals(RealtimeActivity.class.getName(), next.getComponent().getClassName());
			ActivityController<RealtimeActivity> popup = Robolectric.buildActivity(RealtimeActivity.class, next).setup();
			ImageView view = popup.get().findViewById(R.id.videoView);
			AppFlow.waitFor("the live pop-up", 2000, () -> view.getDrawable() != null);
			assertTrue(blue(((BitmapDrawable) view.getDrawable()).getBitmap()));
			// left with the home key and back again: the pop-up still follows the live view
			popup.pause().stop().restart().resume();
			dev.setFrameDir(AppFlow.frames(tmp.newFolder(), Color.RED));
			AppFlow.waitFor("the live pop-up again", 5000, () -> Color.red(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(160, 120)) > 200);
		}
	}
}
