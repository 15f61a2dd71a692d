/*
 * Tests product management in scalp_product.db through the product screens. The helpers read the
 * list adapter as Product rows and format them as name/type. The tests cover adding with a
 * picture, which is stored at reduced size, and searching with and without a hit. They also cover
 * editing the name and picture, a look-up by id that closes its database handle, and deleting.
 * Further tests check pictures picked from downloads or from a gallery that returns no path, and
 * that an add or edit without a usable picture is refused.
 */
package com.sysazo.hotscalp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ListView;

import com.sysazo.hotscalp.database.Product;
import com.sysazo.hotscalp.database.ProductSQLlite;
import com.sysazo.hotscalp.ui.ProductsActivity;
import com.sysazo.hotscalp.ui.product_add_activity;
import com.sysazo.hotscalp.ui.product_detail_activity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Products in scalp_product.db through the product screens, from the scalp home. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		AppFlow.reset();
	}

	/**
	 * Adapter items are Product objects; i is the display position.
	 */
	private static Product row(ProductsActivity products, int i) {
		return (Product) ((ListView) products.findViewById(R.id.list_product)).getAdapter().getItem(i);
	}

	/**
	 * Formats each row as name/type, joined by spaces and trimmed, for example "Tonic/1
	 * Shampoo/4".
	 */
	private static String names(ProductsActivity products) {
		ListView list = products.findViewById(R.id.list_product);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s.append(row(products, i).getName()).append('/').append(row(products, i).getType()).append(' ');
		return s.toString().trim();
	}

	/**
	 * Clicking a row starts the detail screen, which is then followed.
	 */
	private static product_detail_activity open(ProductsActivity products, int i) {
		shadowOf((ListView) products.findViewById(R.id.list_product)).performItemClick(i);
		return AppFlow.follow(products, product_detail_activity.class);
	}

	@Test
	public void productsAreAddedSearchedEditedAndDeleted() throws Exception {
		ProductsActivity products = ScalpFlow.products(ScalpFlow.home("192.168.166.20"));
		ScalpFlow.addProduct(products, "Tonic", 1, ScalpFlow.image(tmp.getRoot(), "big.jpg", Color.RED, 1280, 720));
		ScalpFlow.addProduct(products, "Shampoo", 4, ScalpFlow.image(tmp.getRoot(), "small.jpg", Color.BLUE, 200, 150));
		assertEquals("Tonic/1 Shampoo/4", names(products));
		Bitmap photo = BitmapFactory.decodeFile(row(products, 0).getBitmapUri());
		// Width and height are packed into one number so one assertion checks both: the 1280x720
		// picture must read back as 640x360, which is 640 * 10000 + 360 = 6400360.
		assertEquals(640 * 10000 + 360, photo.getWidth() * 10000 + photo.getHeight());

		AppFlow.type(products, R.id.edit_product_find, "Shampoo");
		products.findViewById(R.id.btn_product_find).performClick();
		assertEquals("Shampoo/4", names(products));
		AppFlow.type(products, R.id.edit_product_find, "Soap");
		products.findViewById(R.id.btn_product_find).performClick();
		// A search with no hit shows this toast; the second test shows the rows stay as they were.
		assertEquals(products.getString(R.string.str_product_not_find), AppFlow.toast());
		// Listing all first makes row 0 the first product again before it is opened.
		products.findViewById(R.id.btn_product_all).performClick();

		product_detail_activity detail = open(products, 0);
		AppFlow.type(detail, R.id.detail_edit_product_name, "Hair tonic");
		detail.findViewById(R.id.btn_choose).performClick();
		ScalpFlow.pick(detail, ScalpFlow.image(tmp.getRoot(), "green.jpg", Color.GREEN, 320, 240));
		detail.findViewById(R.id.btn_confirm).performClick();
		ScalpFlow.back(products, detail);
		assertEquals("Hair tonic/1 Shampoo/4", names(products));
		// The centre of the new 320x240 picture must be green. The hex pixel is the failure
		// message, and the thresholds allow JPEG noise.
		int c = BitmapFactory.decodeFile(row(products, 0).getBitmapUri()).getPixel(160, 120);
		assertTrue(Integer.toHexString(c), Color.green(c) > 200 && Color.red(c) < 50);
		// a look-up by id leaves no database open behind it
		ProductSQLlite db = ScalpFlow.field(products, "db");
		SQLiteDatabase open = db.getReadableDatabase();
		assertEquals("Hair tonic", db.queryProductById(row(products, 0).get_id()).getName());
		assertFalse(open.isOpen());

		// Row 1 is the second product; only the first remains afterwards.
		detail = open(products, 1);
		detail.findViewById(R.id.detail_product_delete).performClick();
		AppFlow.confirm();
		ScalpFlow.back(products, detail);
		assertEquals("Hair tonic/1", names(products));
	}

	@Test
	public void picturesFromDownloadsOrPathlessGalleriesAndRowsLeftByANoHitSearch() throws Exception {
		ProductsActivity products = ScalpFlow.products(ScalpFlow.home("192.168.166.20"));
		products.findViewById(R.id.btn_product_add).performClick();
		product_add_activity add = AppFlow.follow(products, product_add_activity.class);
		AppFlow.type(add, R.id.insert_edit_product_name, "Tonic");
		add.findViewById(R.id.btn_choose).performClick();
		// A gallery pick without a path leaves no picture, so confirm is refused. A following pick
		// from downloads is then accepted.
		ScalpFlow.pickWithoutPath(add);
		add.findViewById(R.id.insert_product_confirm).performClick();
		assertEquals(add.getString(R.string.str_please_choose_pic), AppFlow.toast());
		add.findViewById(R.id.btn_choose).performClick();
		ScalpFlow.pickDownload(add, ScalpFlow.image(tmp.getRoot(), "red.jpg", Color.RED, 320, 240));
		add.findViewById(R.id.insert_product_confirm).performClick();
		ScalpFlow.back(products, add);
		// The type shows as 0 because none was chosen on this add screen.
		assertEquals("Tonic/0", names(products));
		AppFlow.type(products, R.id.edit_product_find, "Soap");
		products.findViewById(R.id.btn_product_find).performClick();
		// A search with no hit leaves the existing rows in the list.
		assertEquals("Tonic/0", names(products));

		product_detail_activity detail = open(products, 0);
		detail.findViewById(R.id.btn_choose).performClick();
		ScalpFlow.pickDownload(detail, ScalpFlow.image(tmp.getRoot(), "green.jpg", Color.GREEN, 320, 240));
		detail.findViewById(R.id.btn_choose).performClick();
		// The later pathless pick replaces the earlier good one. Confirm is then refused and the
		// screen stays open.
		ScalpFlow.pickWithoutPath(detail);
		detail.findViewById(R.id.btn_confirm).performClick();
		assertEquals(detail.getString(R.string.str_please_choose_pic), AppFlow.toast());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void addNeedsNameAndPicture() throws Exception {
		ProductsActivity products = ScalpFlow.products(ScalpFlow.home("192.168.166.20"));
		products.findViewById(R.id.btn_product_add).performClick();
		product_add_activity add = AppFlow.follow(products, product_add_activity.class);
		// The name is checked before the picture.
		add.findViewById(R.id.insert_product_confirm).performClick();
		assertEquals(add.getString(R.string.str_name_not_empty), AppFlow.toast());
		AppFlow.type(add, R.id.insert_edit_product_name, "Tonic");
		add.findViewById(R.id.insert_product_confirm).performClick();
		assertEquals(add.getString(R.string.str_please_choose_pic), AppFlow.toast());
		assertFalse(add.isFinishing());
	}
}
