/*
 * Checks the four-picture compare screen against one live device. A guest analysis runs first,
 * after which home shows the compare entry; the test then picks a saved picture into the first
 * cell, opens the live pop-up, and reopens the screen to find the choice still shown. It also
 * reaches the screen from the member detail and from the preview.
 */
package com.sysazo.hotscalp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.sysazo.hotscalp.ui.ChooseImageActivity;
import com.sysazo.hotscalp.ui.Compare4PicActivity;
import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotscalp.ui.MemberActivity;
import com.sysazo.hotscalp.ui.PreviewActivity;
import com.sysazo.hotscalp.ui.RealtimeActivity;
import com.sysazo.hotscalp.ui.ReportActivity;
import com.sysazo.hotscalp.ui.mem_detail_activity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.UavDevice;

/** On HMBS, the live frame beside three chosen pictures, reached from home, members and capture. */
@RunWith(RobolectricTestRunner.class)
public class Compare4PicTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		ScalpFlow.reset();
	}

	/**
	 * Bitmap behind an ImageView; this fails unless the view holds a BitmapDrawable.
	 */
	private static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void fourPictureCompareShowsTheLiveFrameBesideChosenPictures() throws Exception {
		File sharp = ScalpFlow.sharpFrames(tmp.newFolder());
		try (UavDevice dev = new UavDevice(sharp)) {
			HomeActivity home = ScalpFlow.home("192.168.168.20");
			home.findViewById(R.id.btn_start).performClick();
			ReportActivity report = AppFlow.follow(home, ReportActivity.class);
			ScalpFlow.analyse(report, ScalpFlow.preview(report));
			report.findViewById(R.id.btn_gotohome).performClick();

			assertTrue(ScalpFlow.shown(home, R.id.text_compare_4pic));
			home.findViewById(R.id.text_compare_4pic).performClick();
			Compare4PicActivity compare = AppFlow.follow(home, Compare4PicActivity.class);
			// Waits for bmpDevice to hold a live frame before the truncated frames are served.
			AppFlow.waitFor("a live frame", 5000, () -> Compare4PicActivity.bmpDevice != null);
			// a truncated frame is skipped: the last one stays
			dev.setFrameDir(ScalpFlow.truncatedFrames(tmp.newFolder()));
			AppFlow.idle(500);
			assertNotNull(Compare4PicActivity.bmpDevice);
			dev.setFrameDir(sharp);
			File guest = new File(Environment.getExternalStorageDirectory(), "HotMac/Images/Guest");
			// a picture file left empty shows as an empty cell among the others
			File empty = new File(guest, "empty.jpg_");
			// createNewFile returns false, failing the test, if a file of that name is already
			// there.
			assertTrue(empty.createNewFile());
			compare.findViewById(R.id.img_compare1).performClick();
			ChooseImageActivity choose = AppFlow.follow(compare, ChooseImageActivity.class);
			GridView pictures = choose.findViewById(R.id.gv_photo);
			assertTrue(pictures.getAdapter().getCount() > 1);
			// Every file in the guest folder, the empty one included, must get one adapter item
			// and one child view.
			assertEquals(guest.list().length, pictures.getAdapter().getCount());
			assertEquals(guest.list().length, pictures.getChildCount());
			// Clicks the first cell, or the second when the first is the empty file, so that a
			// real picture is chosen.
			shadowOf(pictures).performItemClick(choose.mbmpToShowList.indexOf(empty.getPath()) == 0 ? 1 : 0);
			ScalpFlow.back(compare, choose);
			// The picked path comes back in the result under bmppath, and the first cell must show
			// exactly that file's pixels.
			String path = shadowOf(choose).getResultIntent().getStringExtra("bmppath");
			assertTrue(shown(compare, R.id.img_compare1).sameAs(BitmapFactory.decodeFile(path)));
			compare.findViewById(R.id.img_device).performClick();
			RealtimeActivity live = AppFlow.follow(compare, RealtimeActivity.class);
			// Opening the live frame from the compare screen uses mode 1, where the preview uses
			// mode 0.
			assertEquals(1, live.getIntent().getIntExtra("mode", 0));
			// Waits until the pop-up's videoView has a frame drawn.
			AppFlow.waitFor("the live pop-up", 2000, () -> ((ImageView) live.findViewById(R.id.videoView)).getDrawable() != null);
			compare.finish();

			home.findViewById(R.id.text_compare_4pic).performClick();
			// A new compare screen still shows the picture chosen before the old one was finished.
			assertTrue(shown(AppFlow.follow(home, Compare4PicActivity.class), R.id.img_compare1).sameAs(BitmapFactory.decodeFile(path)));

			// Starting detection for a new member and going back leads to the compare screen.
			MemberActivity members = ScalpFlow.members(home);
			mem_detail_activity detail = ScalpFlow.addMember(members, "Cy");
			detail.findViewById(R.id.btn_startdetect).performClick();
			ScalpFlow.back(members, detail);
			assertNotNull(AppFlow.follow(members, Compare4PicActivity.class));

			home.findViewById(R.id.btn_start).performClick();
			PreviewActivity preview = ScalpFlow.preview(AppFlow.follow(home, ReportActivity.class));
			// The preview offers the compare entry as well.
			preview.findViewById(R.id.text_compare_4pic).performClick();
			assertNotNull(AppFlow.follow(preview, Compare4PicActivity.class));
		}
	}
}
