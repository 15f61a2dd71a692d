/*
 * Robolectric tests for the compare-chart editor, which is opened from the settings screen. The
 * helpers select category 1, click an entry, and join its two texts and the colours of its two
 * pictures into one string. The first test edits an entry, links a product and saves. It then adds
 * and deletes an entry while watching the "counts" key of toupi_en.properties. Finally it reopens
 * the editor and the compare screen and checks that both show the saved values. The second test
 * empties a category, adds a fresh entry and checks that it starts blank. ScalpFlow.reset runs
 * after each test.
 */
package com.sysazo.hotscalp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sysazo.hotscalp.ui.CompareActivity;
import com.sysazo.hotscalp.ui.CompareSettingActivity;
import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotscalp.ui.SettingActivity;
import com.sysazo.hotscalp.util.ConfigUtil;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.UavDevice;

/** The compare-chart editor, from the settings screen; the compare screen reads back what it saved. */
@RunWith(RobolectricTestRunner.class)
public class CompareSettingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		ScalpFlow.reset();
	}

	/**
	 * Taps the compare-setting button on the given settings screen and follows the started
	 * activity, so each call yields a new editor instance; a later call is what proves the saved
	 * entry is reloaded rather than kept in memory.
	 */
	private static CompareSettingActivity editor(SettingActivity settings) {
		AppFlow.tap(settings, R.string.scalp_compare_setting);
		return AppFlow.follow(settings, CompareSettingActivity.class);
	}

	private static ListView entries(Activity a) {
		return a.findViewById(R.id.list_detecttype);
	}

	/** Category 1 (scalp toxins), entry 1: its reason, suggestion and the centres of its two pictures. */
	private static String entry(Activity a, int reason, int suggestion) {
		// The category must be selected before the click, because the list holds only the selected
		// category's entries; row 1 is the second entry.
		ScalpFlow.select(a.findViewById(R.id.sp_detecttype), 1);
		shadowOf(entries(a)).performItemClick(1);
		// Joining with "|" lets one assertEquals check four values at once, for example
		// "Buildup.|Rinse well.|red|blue".
		return ScalpFlow.text(a, reason) + "|" + ScalpFlow.text(a, suggestion) + "|" + colour(a, R.id.img_detecttype) + "|" + colour(a, R.id.img_product);
	}

	private static String colour(Activity a, int image) {
		// Samples pixel (100, 100), inside the 320x240 pictures used here; a drawable that is not
		// a BitmapDrawable would throw ClassCastException.
		int c = ((BitmapDrawable) ((ImageView) a.findViewById(image)).getDrawable()).getBitmap().getPixel(100, 100);
		// The thresholds tolerate JPEG noise: Color.RED (255, 0, 0) gives "red", Color.BLUE (0, 0,
		// 255) gives "blue", and anything mixed gives "other".
		return Color.red(c) > 200 && Color.blue(c) < 50 ? "red" : Color.blue(c) > 200 && Color.red(c) < 50 ? "blue" : "other";
	}

	@Test
	public void entryIsEditedWithPictureAndProductSavedAndReadBack() throws Exception {
		// try-with-resources closes the device when the test ends, even on failure.
		try (UavDevice dev = new UavDevice(ScalpFlow.sharpFrames(tmp.newFolder()))) {
			HomeActivity home = ScalpFlow.home("192.168.166.20");
			// The product is added before the editor opens, so the product-link dialog can offer
			// it as its first item; its blue picture is what img_product must show.
			ScalpFlow.addProduct(ScalpFlow.products(home), "Tonic", 1, ScalpFlow.image(tmp.getRoot(), "p.jpg", Color.BLUE, 320, 240));
			SettingActivity settings = SettingTest.open(home);
			CompareSettingActivity editor = editor(settings);
			ScalpFlow.select(editor.findViewById(R.id.sp_detecttype), 1);
			shadowOf(entries(editor)).performItemClick(1);
			AppFlow.type(editor, R.id.text_reason, "Buildup.");
			AppFlow.type(editor, R.id.text_suggestion, "Rinse well.");
			AppFlow.tap(editor, R.string.scalp_choose_pic);
			// The red picture becomes the entry's own picture, img_detecttype.
			ScalpFlow.pick(editor, ScalpFlow.image(tmp.getRoot(), "ref.jpg", Color.RED, 320, 240));
			AppFlow.tap(editor, R.string.scalp_link_product);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			AppFlow.tap(editor, R.string.scalp_save);
			// The save is confirmed only by this toast; the stored values are checked after
			// reopening.
			assertEquals(editor.getString(R.string.str_save_done), AppFlow.toast());

			// The category starts with three entries, so the new one appears at index 3 and the
			// stored count rises to "4".
			AppFlow.tap(editor, R.string.scalp_add_entry);
			((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Flakes");
			AppFlow.confirm();
			assertEquals("Flakes", entries(editor).getAdapter().getItem(3));
			assertEquals("4", new ConfigUtil(editor).getConfigProperties("toupi_en.properties", "counts"));
			// After one deletion the list and the stored count are both back to three.
			AppFlow.tap(editor, R.string.scalp_delete_entry);
			AppFlow.confirm();
			assertEquals(3, entries(editor).getAdapter().getCount());
			assertEquals("3", new ConfigUtil(editor).getConfigProperties("toupi_en.properties", "counts"));

			String saved = "Buildup.|Rinse well.|red|blue";
			// A freshly opened editor must show exactly what was saved, including both pictures.
			assertEquals(saved, entry(editor(settings), R.id.text_reason, R.id.text_suggestion));
			CompareActivity compare = ScalpFlow.compare(home);
			// The compare screen shows the same entry in different text views, but it uses the
			// same list and picture ids.
			assertEquals(saved, entry(compare, R.id.compare_reasons, R.id.compare_suggestions));
			assertEquals(3, entries(compare).getAdapter().getCount());
		}
	}

	@Test
	public void emptiedCategoryTakesANewEntryWithoutOldTextsAndPicturesFromDownloads() throws Exception {
		// This test needs no device; only the settings files are used.
		CompareSettingActivity editor = editor(SettingTest.open(ScalpFlow.home("192.168.166.20")));
		ScalpFlow.select(editor.findViewById(R.id.sp_detecttype), 1);
		// Deletes repeatedly; the assertions below require the list to be empty and the stored
		// count to be "0" afterwards.
		for (int i = 0; i < 4; i++) {
			AppFlow.tap(editor, R.string.scalp_delete_entry);
			AppFlow.confirm();
		}
		assertEquals(0, entries(editor).getAdapter().getCount());
		assertEquals("0", new ConfigUtil(editor).getConfigProperties("toupi_en.properties", "counts"));
		AppFlow.tap(editor, R.string.scalp_add_entry);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Flakes");
		AppFlow.confirm();
		// The new entry is the only row, at index 0.
		shadowOf(entries(editor)).performItemClick(0);
		// A lone "|" means both fields are empty, so no text from the deleted entries carries
		// over.
		assertEquals("|", ScalpFlow.text(editor, R.id.text_reason) + "|" + ScalpFlow.text(editor, R.id.text_suggestion));

		// A pick that returns no path must not block the next pick; the picture taken from
		// downloads must then show as red.
		AppFlow.tap(editor, R.string.scalp_choose_pic);
		ScalpFlow.pickWithoutPath(editor);
		AppFlow.tap(editor, R.string.scalp_choose_pic);
		ScalpFlow.pickDownload(editor, ScalpFlow.image(tmp.getRoot(), "ref.jpg", Color.RED, 320, 240));
		assertEquals("red", colour(editor, R.id.img_detecttype));
	}
}
