/*
 * Robolectric tests of the skin home screen and the screen that chooses a test. The first test
 * walks the four bottom tabs, checking that each one moves the pager, colours its label and opens
 * its screen, and then checks that settings opens. The second test opens the guided, quick and
 * compare screens from the choose screen, and each must get a frame within five seconds. Each test
 * builds a UavDevice from frame files in its own TemporaryFolder, and SkinFlow.reset runs after
 * each test.
 */
package com.sysazo.hotskin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sysazo.hotskin.ui.ComparePicActivity;
import com.sysazo.hotskin.ui.FaceDetectActivity;
import com.sysazo.hotskin.ui.MemberActivity;
import com.sysazo.hotskin.ui.PreChooseActivity;
import com.sysazo.hotskin.ui.PreviewFullActivity;
import com.sysazo.hotskin.ui.PreviewSingleActivity;
import com.sysazo.hotskin.ui.ProductsActivity;
import com.sysazo.hotskin.ui.SettingActivity;
import com.sysazo.hotskin.ui.SkinMainActivity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.UavDevice;

/** The skin home and the choice of test. */
@RunWith(RobolectricTestRunner.class)
public class SkinHomeTest {
	/**
	 * Gives each test its own folder for the frame files and deletes the folder afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit runs this after every test, including a failed one.
	 */
	@After
	public void tearDown() {
		SkinFlow.reset();
	}

	@Test
	public void homePagesAndTabsOpenTheirScreens() throws Exception {
		// Declared outside the try block, so the home screen can still be used after the device is
		// closed.
		SkinMainActivity home;
		// The home screen is reached while the device built on grey frames is open; all the tab
		// checks below run after it is closed.
		try (UavDevice dev = new UavDevice(AppFlow.frames(tmp.newFolder("frames"), Color.GRAY))) {
			home = SkinFlow.fromStart();
		}
		ViewPager vp = home.findViewById(R.id.home_vp);
		// The pager opens on item 1, which is the second of the four pages.
		assertEquals(1, vp.getCurrentItem());
		int[] tabs = { R.id.img_item1, R.id.img_item2, R.id.img_item3, R.id.img_item4 };
		int[] names = { R.string.home_member_manager, R.string.home_startdetect, R.string.home_facedetect, R.string.home_products_manager };
		Class<?>[] screens = { MemberActivity.class, PreChooseActivity.class, FaceDetectActivity.class, ProductsActivity.class };
		// Walks the tabs from index 3 down to 0, and after each tap the pager must be on that
		// index; for example, the products tab at index 3 moves the pager from 1 to 3.
		for (int i = 3; i >= 0; i--) {
			// The unchecked cast lets the Class<?> entry be passed where Class<Activity> is
			// expected.
			SkinFlow.page(home, tabs[i], names[i], (Class<Activity>) screens[i]);
			assertEquals(i, vp.getCurrentItem());
			// The label is taken as the second child of the image's parent, so this check depends
			// on that layout order.
			TextView tab = (TextView) ((ViewGroup) home.findViewById(tabs[i]).getParent()).getChildAt(1);
			assertEquals(0xff3CB877, tab.getCurrentTextColor());
		}
		AppFlow.tap(home, R.string.skin_settings);
		AppFlow.follow(home, SettingActivity.class);
	}

	@Test
	public void chooseOpensGuidedQuickAndCompare() throws Exception {
		// The device stays open for the whole test, because every screen opened here waits for a
		// frame from it.
		try (UavDevice dev = new UavDevice(SkinFlow.skinFrames(tmp.newFolder("skin")))) {
			PreChooseActivity choose = SkinFlow.page(SkinFlow.fromStart(), R.id.img_item2, R.string.home_startdetect, PreChooseActivity.class);
			// Each button is clicked on the choose screen itself, and each follow takes the next
			// screen started from that screen.
			choose.findViewById(R.id.img_previewfull).performClick();
			PreviewFullActivity full = AppFlow.follow(choose, PreviewFullActivity.class);
			TextView prompt = full.findViewById(R.id.text_describe);
			// The guided screen must both hold a frame and show its first prompt, and the wait
			// fails after 5000 ms.
			AppFlow.waitFor("the guided test's first prompt", 5000,
					() -> full.SrcBmp != null && prompt.getText().toString().equals(full.getString(R.string.str_put_on_etou)));
			choose.findViewById(R.id.img_previewsingle).performClick();
			PreviewSingleActivity single = AppFlow.follow(choose, PreviewSingleActivity.class);
			AppFlow.waitFor("the quick test's live view", 5000, () -> single.SrcBmp != null);
			choose.findViewById(R.id.img_compare).performClick();
			ComparePicActivity compare = AppFlow.follow(choose, ComparePicActivity.class);
			AppFlow.waitFor("the compare live view", 5000, () -> compare.SrcBmp != null);
		}
	}
}
