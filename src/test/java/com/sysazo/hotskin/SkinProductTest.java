/*
 * Robolectric tests of the product screens of the skin part, which are reached from the fourth tab
 * of the home screen. A product is added by typing a name and a price, choosing a type in the
 * spinner, and answering the platform's image picker with a picture URI; the last row of the list
 * is then the new product. The main test adds, finds, edits (price and picture) and deletes
 * products. The other test checks that confirm needs a name and a readable picture. Real spinner
 * selection is switched on before each test and off after it, and SkinFlow.reset runs last.
 */
package com.sysazo.hotskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysazo.hotskin.database.Product;
import com.sysazo.hotskin.ui.ProductAddActivity;
import com.sysazo.hotskin.ui.ProductDetailActivity;
import com.sysazo.hotskin.ui.ProductsActivity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Products of the skin part: skin_product.db, the add and detail screens, the picture picker. */
@RunWith(RobolectricTestRunner.class)
public class SkinProductTest {
	@Before
	public void setUp() {
		// the spinner selects as on a phone: the listener gets the selected item's view
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// The property is JVM-wide, so it is cleared to keep it from reaching later tests in the
		// same run.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		SkinFlow.reset();
	}

	/**
	 * Opens the product list from the fourth home tab.
	 */
	private static ProductsActivity products() {
		return SkinFlow.page(SkinFlow.home(), R.id.img_item4, R.string.home_products_manager, ProductsActivity.class);
	}

	/** Taps the screen's choose button and answers the platform's picker with this picture. */
	private static void pick(Activity screen, Uri picture) {
		screen.findViewById(R.id.btn_choose).performClick();
		// The click must have started an activity for result. It is checked to be ACTION_PICK on
		// the external images URI before it is answered.
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
		// Answers with RESULT_OK and the picture as the intent's data, which is the form a gallery
		// app returns.
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/**
	 * Reads the centre pixel of the bitmap shown in image_phpto; for example, a 100×80 bitmap is
	 * read at (50, 40). The cast fails if the drawable is not a BitmapDrawable.
	 */
	private static int centre(Activity screen) {
		Bitmap bmp = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image_phpto)).getDrawable()).getBitmap();
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
	}

	private static Product add(ProductsActivity products, String name, int type, Uri picture) {
		products.findViewById(R.id.btn_product_add).performClick();
		ProductAddActivity add = AppFlow.follow(products, ProductAddActivity.class);
		AppFlow.type(add, R.id.insert_edit_product_name, name);
		AppFlow.type(add, R.id.insert_edit_product_price, "12");
		((Spinner) add.findViewById(R.id.spinner_type)).setSelection(type);
		// Idles before the picker opens, so the spinner's selection has been handled first.
		AppFlow.idle(100);
		pick(add, picture);
		add.findViewById(R.id.insert_product_confirm).performClick();
		AppFlow.back(products, add);
		ListView list = products.findViewById(R.id.list_product);
		// The new product is read as the adapter's last row, so this depends on new products being
		// listed last.
		return (Product) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
	}

	@Test
	public void productsAreAddedWithAPictureFoundEditedAndDeleted() throws Exception {
		ProductsActivity products = products();
		ListView list = products.findViewById(R.id.list_product);
		Product cream = add(products, "Cream", 1, AppFlow.picture("cream", Color.RED));
		assertEquals(products.getString(R.string.str_add_ok), AppFlow.toast());
		assertEquals(products.getString(R.string.str_kongyou), cream.getType());
		// The stored path must decode as a bitmap, so the picked picture is held in a readable
		// file.
		assertNotNull(BitmapFactory.decodeFile(cream.getBitmapUri()));
		add(products, "Serum", 0, AppFlow.picture("serum", Color.BLUE));
		assertEquals(2, list.getAdapter().getCount());

		// A search for "Serum" leaves one row; a search for a name that is not there shows a toast
		// and keeps that row.
		AppFlow.type(products, R.id.edit_product_find, "Serum");
		products.findViewById(R.id.btn_product_find).performClick();
		assertEquals(1, list.getAdapter().getCount());
		AppFlow.type(products, R.id.edit_product_find, "Soap");
		products.findViewById(R.id.btn_product_find).performClick();
		assertEquals(products.getString(R.string.str_product_not_find), AppFlow.toast());
		// the row still shown opens its product
		SkinFlow.row(list, 0);
		assertEquals("Serum", ((TextView) AppFlow.follow(products, ProductDetailActivity.class).findViewById(R.id.detail_edit_product_name)).getText().toString());
		// The all button brings back both products.
		products.findViewById(R.id.btn_product_all).performClick();
		assertEquals(2, list.getAdapter().getCount());

		// Row 0 is Cream: its spinner shows index 1 and its picture is red at the centre.
		SkinFlow.row(list, 0);
		ProductDetailActivity detail = AppFlow.follow(products, ProductDetailActivity.class);
		assertEquals(1, ((Spinner) detail.findViewById(R.id.spinner_type)).getSelectedItemPosition());
		assertTrue(Color.red(centre(detail)) > 200);
		AppFlow.type(detail, R.id.detail_edit_product_price, "15");
		// a picture the media store has no row for leaves the picture as it was
		pick(detail, Uri.parse("content://com.example.none/1"));
		assertTrue(Color.red(centre(detail)) > 200);
		// A readable picture does replace the one shown.
		pick(detail, AppFlow.picture("cream2", Color.GREEN));
		assertTrue(Color.green(centre(detail)) > 200);
		detail.findViewById(R.id.btn_confirm).performClick();
		AppFlow.back(products, detail);
		assertEquals(products.getString(R.string.str_modify_ok), AppFlow.toast());
		Product edited = (Product) list.getAdapter().getItem(0);
		assertEquals("15", edited.getPrice());
		// The edited product has a new picture path rather than Cream's old one.
		assertFalse(cream.getBitmapUri().equals(edited.getBitmapUri()));

		// Row 1 is Serum; after it is deleted, one product remains.
		SkinFlow.row(list, 1);
		detail = AppFlow.follow(products, ProductDetailActivity.class);
		detail.findViewById(R.id.detail_product_delete).performClick();
		AppFlow.confirm();
		AppFlow.back(products, detail);
		assertEquals(products.getString(R.string.str_delete_ok), AppFlow.toast());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void addNeedsNameAndPicture() throws Exception {
		ProductsActivity products = products();
		products.findViewById(R.id.btn_product_add).performClick();
		ProductAddActivity add = AppFlow.follow(products, ProductAddActivity.class);
		add.findViewById(R.id.insert_product_confirm).performClick();
		assertEquals(add.getString(R.string.str_name_not_empty), AppFlow.toast());
		AppFlow.type(add, R.id.insert_edit_product_name, "Cream");
		// A picture the media store has no row for counts as no picture, so confirm is refused
		// with the choose-picture toast.
		pick(add, Uri.parse("content://com.example.none/1"));
		add.findViewById(R.id.insert_product_confirm).performClick();
		assertEquals(add.getString(R.string.str_please_choose_pic), AppFlow.toast());
		// The add screen stays open and has set no result for the list.
		assertFalse(add.isFinishing());
		assertNull(shadowOf(add).getResultIntent());
	}
}
