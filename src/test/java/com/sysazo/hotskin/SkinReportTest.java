/*
 * Robolectric tests of the skin report screens and of the face test. A quick test run on generated
 * skin frames must give fixed levels, counts and bar colours. The water/oil detail page is then
 * checked against the texts in the en.xml asset, its product list and images, and saving the
 * source image to the gallery. Other tests open a saved report from its folder, draw a
 * CircleProgress into a bitmap, and drive the face test through the camera app's capture intent,
 * including a retake and a camera that returns no photo. AppFlow.reset runs after each test.
 */
package com.sysazo.hotskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.hotskin.controls.CircleProgress;
import com.sysazo.hotskin.database.ProductSQLlite;
import com.sysazo.hotskin.ui.DetailReportActivity;
import com.sysazo.hotskin.ui.FaceDetectActivity;
import com.sysazo.hotskin.ui.FaceReportActivity;
import com.sysazo.hotskin.ui.LoadingDialog;
import com.sysazo.hotskin.ui.SkinMainActivity;
import com.sysazo.hotskin.ui.SkinReoprtActivity;
import com.sysazo.hotskin.util.DescribeUtil;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.UavDevice;

/** The skin report with its detail pages, and the face test. */
@RunWith(RobolectricTestRunner.class)
public class SkinReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// Here AppFlow.reset runs after every test, not SkinFlow.reset.
		AppFlow.reset();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The bar's colour at its foot. */
	private static int bar(Activity a, int id) {
		// Samples the pixel at (6, 90) of the bar's bitmap, so the bitmap must be at least 7 px
		// wide and 91 px high.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getPixel(6, 90);
	}

	/** A text of the settings file: ResultDesc or Suggestion of an item at a level. */
	private static String setting(String item, String kind, int level) throws Exception {
		// The \A delimiter makes next() return the whole asset as one string.
		try (InputStream in = AppFlow.app().getAssets().open("en.xml")) {
			String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			// Finds the element named after the item, then the first tag of the given kind and
			// level after it (searching lazily and across lines because of DOTALL), and captures
			// its value attribute. For example, WaterOil, ResultDesc and 2 capture the value of
			// the first level-2 ResultDesc after name="WaterOil". The item and kind are inserted
			// without quoting, so they must not contain regex metacharacters.
			Matcher m = Pattern.compile("name=\"" + item + "\">.*?<" + kind + " level=\"" + level + "\" value=\"([^\"]*)\"",
					Pattern.DOTALL).matcher(xml);
			// Fails the test when the file has no such entry, rather than returning nothing.
			assertTrue(m.find());
			return m.group(1);
		}
	}

	/**
	 * Writes a product row straight into the database with price 9 and an empty effect and image,
	 * without using the add screen.
	 */
	private static void product(ProductSQLlite db, String name, String type) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("type", type);
		v.put("price", "9");
		v.put("effect", "");
		v.put("image", "");
		db.insert(v);
	}

	@Test
	public void reportShowsLevelsCountsAndDetailPagesWithTextsProductsAndImages() throws Exception {
		MyApplication app = (MyApplication) AppFlow.app();
		// Opens skin_product.db at version 1, which is the file the product screens list.
		ProductSQLlite db = new ProductSQLlite(app, "skin_product.db", null, 1);
		// One product has the str_kongyou type and one has str_meibai; only the first must appear
		// on the water/oil page.
		product(db, "Matte gel", app.getString(R.string.str_kongyou));
		product(db, "Bright cream", app.getString(R.string.str_meibai));
		try (UavDevice dev = new UavDevice(SkinFlow.skinFrames(tmp.newFolder("skin")))) {
			// The screen returned by SkinFlow.quickTest must start the report screen.
			SkinReoprtActivity report = AppFlow.follow(SkinFlow.quickTest(dev), SkinReoprtActivity.class);
			// the frames are oily in part and red in part, on a mid skin tone
			assertEquals(app.getString(R.string.report_skin_mix_oil), text(report, R.id.txt_wateroil_value));
			assertEquals(app.getString(R.string.str_level_light), text(report, R.id.txt_wob_result));
			assertEquals(app.getString(R.string.str_level_light), text(report, R.id.txt_skincolor_result));
			assertEquals(app.getString(R.string.str_level_moderate), text(report, R.id.txt_sensitive_result));
			for (int id : new int[] {R.id.txt_xiwen_result, R.id.txt_seban_result, R.id.txt_guangzedu_result,
					R.id.txt_maokongcuda_result, R.id.txt_blackhead_result})
				assertEquals(app.getString(R.string.str_level_health), text(report, id));
			assertEquals("0", text(report, R.id.txt_needtosolve));
			assertEquals("1", text(report, R.id.txt_needtoincrease));
			assertEquals("2", text(report, R.id.txt_needtomaintain));
			// Bar colour depends on the row as well as the level: the light water/oil row gets the
			// yellow, while the light skin colour row gets a colour of its own, and healthy rows
			// get the green.
			int yellow = Color.rgb(0xf4, 0xf2, 0x45), green = Color.rgb(0x3c, 0xb8, 0x77);
			assertEquals(Color.rgb(0xa0, 0xd5, 0x54), bar(report, R.id.img_skincolor_bar));
			assertEquals(yellow, bar(report, R.id.img_wob_bar));
			assertEquals(yellow, bar(report, R.id.img_sensitive_bar));
			for (int id : new int[] {R.id.img_xiwen_bar, R.id.img_seban_bar, R.id.img_guangzedu_bar, R.id.img_maokong_bar, R.id.img_blackhead_bar})
				assertEquals(green, bar(report, id));

			// the water/oil row opens its detail page
			((View) report.findViewById(R.id.img_wob_bar).getParent()).performClick();
			DetailReportActivity detail = AppFlow.follow(report, DetailReportActivity.class);
			// The detail pager opens on item 1.
			assertEquals(1, detail.mViewPager.getCurrentItem());
			View page = null;
			// The pager can hold several pages as children. The water/oil page is the one whose
			// source image is the same bitmap object as data_water.bmpSrc; if none matches, page
			// stays null and the next line fails.
			for (int i = 0; i < detail.mViewPager.getChildCount(); i++) {
				View p = detail.mViewPager.getChildAt(i);
				if (((BitmapDrawable) ((ImageView) p.findViewById(R.id.img_pic_src)).getDrawable()).getBitmap() == app.data_water.bmpSrc)
					page = p;
			}
			Bitmap processed = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.img_pic_dst)).getDrawable()).getBitmap();
			assertSame(app.data_water.bmpProcessed, processed);
			// The processed image is a different bitmap from the source, and its pixels differ
			// too.
			assertFalse(processed.sameAs(app.data_water.bmpSrc));
			// txt_level3 is shown and txt_level2 is not, while the result and suggestion texts are
			// the level-2 entries in en.xml.
			assertTrue(SkinFlow.visible(page.findViewById(R.id.txt_level3)));
			assertFalse(SkinFlow.visible(page.findViewById(R.id.txt_level2)));
			assertEquals(setting("WaterOil", "ResultDesc", 2), text(page, R.id.txt_result));
			assertEquals(setting("WaterOil", "Suggestion", 2), text(page, R.id.txt_suggestion));
			assertEquals(app.getString(R.string.str_biaopiceng), text(page, R.id.txt_pic_src_desc));
			ViewGroup products = page.findViewById(R.id.product_list);
			// Polls for up to 2000 ms until the list holds exactly one row.
			AppFlow.waitFor("the products", 2000, () -> products.getChildCount() == 1);
			assertEquals("Matte gel", text(products.getChildAt(0), R.id.text_list_item));

			// the source image full size; a long press saves it to the gallery
			AppFlow.legacyMediaStore();
			page.findViewById(R.id.img_pic_src).performClick();
			// Clicking the source image opens a dialog that shows the same bitmap object.
			Dialog viewer = ShadowDialog.getLatestDialog();
			ImageView full = viewer.findViewById(R.id.image_show);
			assertSame(app.data_water.bmpSrc, ((BitmapDrawable) full.getDrawable()).getBitmap());
			full.performLongClick();
			// Item 0 of the long-press menu saves the image.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals(app.getString(R.string.str_save_done), ShadowToast.getTextOfLatestToast());
			// The gallery folder must hold exactly one file, whose name is IMG_ followed by an
			// eight-digit and a six-digit group, for example IMG_12345678_123456.jpg.
			File[] saved = new File(LoadingDialog.CAMERA_IMAGE_BUCKET_NAME).listFiles();
			assertTrue(LoadingDialog.CAMERA_IMAGE_BUCKET_NAME.endsWith("/DCIM/HotMac"));
			assertEquals(1, saved.length);
			assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
			List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
			// The last media store insert must record the saved file's path in its DATA column.
			assertEquals(saved[0].getPath(), rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
		}
	}

	@Test
	public void aSavedReportsSkinColourBarShowsItsLevel() throws Exception {
		// Saves a report for id 7 and opens the report screen directly, passing the report's
		// folder path as the folder extra.
		File saved = SkinFlow.report(7, "2026-01-02 101010", 90, 50, 75, 30, 88, 60, 45, 20);
		SkinReoprtActivity report = Robolectric.buildActivity(SkinReoprtActivity.class,
				new Intent(AppFlow.app(), SkinReoprtActivity.class).putExtra("folder", saved.getPath())).setup().get();
		// From these saved values, the skin colour row is healthy and its bar takes the green.
		assertEquals(report.getString(R.string.str_level_health), text(report, R.id.txt_skincolor_result));
		assertEquals(Color.rgb(0x3c, 0xb8, 0x77), bar(report, R.id.img_skincolor_bar));
	}

	@Test
	public void circleProgressDrawsItsRingAndTextInTheLayoutsColours() {
		// The ring colour and the text colour are passed in through an attribute set, the way a
		// layout would pass them.
		CircleProgress ring = new CircleProgress(AppFlow.app(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.prRingColor, "#ff0000").addAttribute(R.attr.prTextColor, "#0000ff").build());
		// Measured and laid out at exactly 100 by 100 px, so the points sampled below have fixed
		// positions.
		int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
		ring.measure(exactly, exactly);
		ring.layout(0, 0, 100, 100);
		// The ring moves toward 30%, so it is redrawn into the bitmap until the check passes or
		// 3000 ms have gone by.
		ring.setTargetPercent(30);
		Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// the ring reaches the right side (a quarter) in the ring colour
		AppFlow.waitFor("the ring", 3000, () -> {
			ring.draw(new Canvas(shot));
			return shot.getPixel(90, 50) == Color.RED;
		});
		// Scans the central square from 30 to 69 on both axes for any pixel exactly in the text
		// colour.
		boolean blue = false;
		for (int x = 30; x < 70; x++)
			for (int y = 30; y < 70; y++)
				blue |= shot.getPixel(x, y) == Color.BLUE;
		assertTrue("the percentage in the text colour", blue);
	}

	@Test
	public void faceTestAnalysesThePhotoOfTheCameraAppAndRetakesIt() throws Exception {
		// The home screen is reached on grey frames.
		try (UavDevice dev = new UavDevice(AppFlow.frames(tmp.newFolder("frames"), Color.GRAY))) {
			SkinMainActivity home = SkinFlow.fromStart();
			SkinFlow.openPage(home, R.string.home_facedetect);
			FaceDetectActivity face = AppFlow.follow(home, FaceDetectActivity.class);
			// Opening the face screen must start the camera app for a result with
			// ACTION_IMAGE_CAPTURE.
			ShadowActivity.IntentForResult shot = shadowOf(face).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
			// the camera app writes its photo, a light even face, to the output it was given
			Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Writes the photo through the content resolver to the URI given in EXTRA_OUTPUT.
			try (OutputStream o = face.getContentResolver().openOutputStream(out)) {
				SkinFlow.jpeg(o, Color.rgb(220, 180, 160));
			}
			// RESULT_OK arrives with no data intent, so the screen must read the photo from the
			// output URI.
			shadowOf(face).receiveResult(shot.intent, Activity.RESULT_OK, null);
			FaceReportActivity report = AppFlow.follow(face, FaceReportActivity.class);

			// An even photo of this colour gives the xiangyabai skin colour, and the marker sits
			// at 30% of the screen width; for example, on a 320 px wide display the left margin is
			// (int)(320 * 0.3) = 96.
			assertEquals(report.getString(R.string.str_skincolor_xiangyabai), text(report, R.id.fuse_result));
			int width = report.getResources().getDisplayMetrics().widthPixels;
			assertEquals((int) (width * 0.3), ((RelativeLayout.LayoutParams) report.findViewById(R.id.skincolorflag).getLayoutParams()).leftMargin);
			assertEquals(report.getString(R.string.report_skin_mix_dry), text(report, R.id.fuzhi_result));
			for (int id : new int[] {R.id.xiwen_result, R.id.seban_result, R.id.mingan_result, R.id.maokong_result, R.id.guangzedu_result})
				assertEquals(report.getString(R.string.str_level_health), text(report, id));
			// Each row's suggestion is the English text held in DescribeUtil.
			assertEquals(DescribeUtil.Face_Oil_en, text(report, R.id.fuzhi_suggestion));
			assertEquals(DescribeUtil.Face_Xiwen_en, text(report, R.id.xiwen_suggestion));
			assertEquals(DescribeUtil.Face_Seban_en, text(report, R.id.seban_suggestion));
			assertEquals(DescribeUtil.Face_Sensitive_en, text(report, R.id.mingan_suggestion));
			assertEquals(DescribeUtil.Face_Fenci_en, text(report, R.id.maokong_suggestion));
			assertEquals(DescribeUtil.Face_Guangzedu_en, text(report, R.id.guangzedu_suggestion));

			// retry: another photo
			AppFlow.tap(report, R.string.skin_retry);
			// Retry finishes the report, and its result code is handed back to the face screen by
			// hand with receiveResult.
			assertTrue(report.isFinishing());
			shadowOf(face).receiveResult(report.getIntent(), shadowOf(report).getResultCode(), null);
			ShadowActivity.IntentForResult again = shadowOf(face).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.intent.getAction());
			// The retake is given a new output URI, different from the first one.
			assertNotEquals(out, again.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			// a camera app that hands back no photo: the report opens without results
			shadowOf(face).receiveResult(again.intent, Activity.RESULT_OK, null);
			// Nothing is written to the new output, so the skin colour result is empty.
			assertEquals("", text(AppFlow.follow(face, FaceReportActivity.class), R.id.fuse_result));
		}
	}
}
