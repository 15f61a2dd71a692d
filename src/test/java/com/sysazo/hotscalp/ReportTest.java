/*
 * Tests the report of one analysis. The test adds five products, one for each type 0 to 4, starts
 * an analysis from home and reads the five static ReportData results. It checks the summary: the
 * average score in two charts, the level text, the reason and suggestion for the worst result, and
 * three recommended products. Then it visits each detail page and checks the score, picture, texts
 * and one product. Last, it checks that the share button writes one screenshot and registers it
 * with MediaStore.
 */
package com.sysazo.hotscalp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.hotscalp.controls.HorizontalListView;
import com.sysazo.hotscalp.database.Product;
import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotscalp.ui.ProductsActivity;
import com.sysazo.hotscalp.ui.ReportActivity;
import com.sysazo.hotscalp.util.ConfigUtil;
import com.sysazo.hotscalp.util.ReportData;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import standin.UavDevice;

/** The report of an analysis, its summary, its five detail pages and its screenshot. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		ScalpFlow.reset();
	}

	/**
	 * Reads a text view inside a detail page rather than in the activity.
	 */
	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void reportShowsSummaryAndDetailPagesAndSavesAScreenshot() throws Exception {
		try (UavDevice dev = new UavDevice(ScalpFlow.sharpFrames(tmp.newFolder()))) {
			HomeActivity home = ScalpFlow.home("192.168.166.20");
			File picture = new File(AppFlow.frames(tmp.newFolder(), Color.GREEN), "frame.jpg");
			ProductsActivity products = ScalpFlow.products(home);
			// One product per type, so every result type has exactly one product to recommend.
			for (int type = 0; type < 5; type++)
				ScalpFlow.addProduct(products, "Care " + type, type, picture);
			home.findViewById(R.id.btn_start).performClick();
			ReportActivity report = AppFlow.follow(home, ReportActivity.class);
			ScalpFlow.analyse(report, ScalpFlow.preview(report));

			// This order is the order of the detail pages 1 to 5 and of scores[1] to scores[5].
			ReportData[] data = { ReportActivity.data_water, ReportActivity.data_maokong, ReportActivity.data_sensitive,
					ReportActivity.data_damaged, ReportActivity.data_density };
			int[] scores = new int[6];
			for (int i = 0; i < 5; i++)
				scores[i + 1] = data[i].score;
			// scores[0] is the integer average; for example 80, 70, 60, 90 and 50 give 350 / 5 =
			// 70.
			scores[0] = (scores[1] + scores[2] + scores[3] + scores[4] + scores[5]) / 5;
			assertArrayEquals(scores, ScalpFlow.field(report.findViewById(R.id.zhuzhuangview), "targetscore"));
			assertArrayEquals(scores, ScalpFlow.field(report.findViewById(R.id.pathView), "data"));
			// The summary level uses these thresholds; an average of 70 gives level 3.
			int level = scores[0] >= 90 ? 1 : scores[0] >= 75 ? 2 : scores[0] >= 60 ? 3 : scores[0] >= 40 ? 4 : 5;
			assertTrue(ScalpFlow.text(report, R.id.result_string).startsWith("Level " + level));
			ReportData[] worst = data.clone();
			// Sorts a copy by ReportData's own ordering. The first element supplies the reason key
			// result[type][3] and the suggestion key result[type][8]. The first three give the
			// recommended products in order.
			Arrays.sort(worst);
			ConfigUtil texts = new ConfigUtil(report);
			String file = "hotscalp_en.properties";
			assertEquals(texts.getConfigProperties(file, "result[" + worst[0].detecttype + "][3]"), ScalpFlow.text(report, R.id.result_reason));
			assertEquals(texts.getConfigProperties(file, "result[" + worst[0].detecttype + "][8]"), ScalpFlow.text(report, R.id.report_suggestion));
			List<String> recommended = new ArrayList<>();
			for (Product p : report.suggestion_product)
				recommended.add(p.getName());
			assertEquals(Arrays.asList("Care " + worst[0].detecttype, "Care " + worst[1].detecttype, "Care " + worst[2].detecttype), recommended);
			assertEquals(3, ((HorizontalListView) report.findViewById(R.id.product_list)).getAdapter().getCount());

			ListView tabs = report.findViewById(R.id.tab);
			// Tab positions 1 to 5 open the pages, and each page gets 2200 ms. The page views are
			// read from the private fields view1 to view5.
			for (int page = 1; page <= 5; page++) {
				shadowOf(tabs).performItemClick(page);
				AppFlow.idle(2200);
				ReportData d = data[page - 1];
				View view = ScalpFlow.field(report, "view" + page);
				assertEquals(String.valueOf(d.score), text(view, R.id.text_score));
				Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.img_pro)).getDrawable()).getBitmap();
				// sameAs compares pixels, so the shown picture must match the processed bitmap
				// even if it is a different object.
				assertTrue(shown.sameAs(d.bmpProcessed));
				// Page level: 80 or more gives 0, 60 or more gives 1, 40 or more gives 2, and
				// anything lower gives 3. A score of 65 gives lv 1 and the text keys
				// result[type][1] and result[type][6].
				int lv = d.score >= 80 ? 0 : d.score >= 60 ? 1 : d.score >= 40 ? 2 : 3;
				assertEquals(texts.getConfigProperties(file, "result[" + d.detecttype + "][" + lv + "]"), text(view, R.id.single_result));
				assertEquals(texts.getConfigProperties(file, "result[" + d.detecttype + "][" + (lv + 5) + "]"), text(view, R.id.single_suggestion));
				// Each page lists one product, the only one of its type.
				assertEquals(1, ((HorizontalListView) view.findViewById(R.id.single_productlist)).getAdapter().getCount());
			}

			report.findViewById(R.id.btn_sharetowx).performClick();
			// Exactly one non-empty screenshot must be written under DCIM/ScalpAnalysis on
			// external storage.
			File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/ScalpAnalysis").listFiles();
			assertEquals(1, shots.length);
			assertTrue(shots[0].length() > 0);
			List<ShadowContentResolver.InsertStatement> inserts = shadowOf(report.getContentResolver()).getInsertStatements();
			// The last MediaStore insert must carry the screenshot's absolute path in its DATA
			// column.
			assertEquals(shots[0].getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
		}
	}
}
