/*
 * Lists products kept in a local SQLite table and lets the user add, search, edit and delete them,
 * following the member list's flow. Buttons start child activities for a result, onActivityResult
 * writes the returned Product to the table, and query with loadData reloads the list. A product's
 * picture is read from the file path it carries and saved into the table as bytes through
 * db.bmpToByteArray. On insert, a picture larger than 640 by 480 is first scaled down by
 * reSizeBmp.
 */
package com.sysazo.hotscalp.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.adapter.ProductAdapter;
import com.sysazo.hotscalp.database.Product;
import com.sysazo.hotscalp.database.ProductSQLlite;
import com.sysazo.hotscalp.util.PreferenceUtil;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

public class ProductsActivity extends Activity implements View.OnClickListener {

	/**
	 * As in the member list, request and result codes share numbers and only the result code is
	 * read in onActivityResult.
	 */
	private static final int INSERT_REQUESTCODE = 1;
	private static final int INSERT_RESULTCODE = 1;
	private static final int DELETE_REQUESTCODE = 2;
	private static final int DELETE_RESULTCODE = 2;
	private static final int UPDATE_REQUESTCODE = 3;
	private static final int UPDATE_RESULTCODE = 3;
	private static final int SEARCH_REQUESTCODE = 4;
	private static final int SEARCH_RESULTCODE = 4;
	private static final int START_REQUESTCODE = 5;
	private static final int START_RESULTCODE = 5;

	private Button btnAdd = null;
	private Button btnAll = null;
	private Button btnFind = null;
	private ListView product_list = null;
	private ProductAdapter listAdapter;
	private TextView textName = null;
	private TextView textType = null;
	private TextView textEffect = null;
	private TextView textPrice = null;
	private PreferenceUtil preferenceUtil;
	private EditText nameView = null;

	private ProductSQLlite db;

	List<Product> productlist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.products_layout);

		btnAdd = findViewById(R.id.btn_product_add);
		btnFind = findViewById(R.id.btn_product_find);
		btnAll = findViewById(R.id.btn_product_all);
		btnAdd.setOnClickListener(this);
		btnFind.setOnClickListener(this);
		btnAll.setOnClickListener(this);

		product_list = findViewById(R.id.list_product);
		textName = findViewById(R.id.product_name);
		textType = findViewById(R.id.product_type);
		textPrice = findViewById(R.id.product_price);
		textEffect = findViewById(R.id.product_function);

		nameView = findViewById(R.id.edit_product_find);

		preferenceUtil = new PreferenceUtil(getApplicationContext());

		textName.setText(R.string.str_product_name);
		textType.setText(R.string.str_type);
		textPrice.setText(R.string.str_price);
		textEffect.setText(R.string.str_effect);

		// Database file scalp_product.db at schema version 1; the adapter starts empty and query
		// fills it.
		db = new ProductSQLlite(this, "scalp_product.db", null, 1);
		listAdapter = new ProductAdapter(new ArrayList<Product>(), this);
		product_list.setAdapter(listAdapter);

		query();

		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// The row as shown: a search without a hit leaves the list showing the old rows.
				Product pduct = (Product) listAdapter.getItem(position);

				Intent intent = new Intent(ProductsActivity.this, product_detail_activity.class);
				intent.putExtra("product", pduct);
				startActivityForResult(intent, UPDATE_REQUESTCODE);

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnAdd) {
			Intent intent = new Intent(ProductsActivity.this, product_add_activity.class);
			startActivityForResult(intent, INSERT_REQUESTCODE);

		} else if (v == btnFind) {
			// Empty text does nothing; zero hits shows a message and returns early, so the
			// previous rows stay on screen.
			String str = String.valueOf(nameView.getText());
			if (!(str.equals(""))) {

				productlist = db.queryProduct(str);
				if (productlist.size() == 0) {
					Toast.makeText(ProductsActivity.this, R.string.str_product_not_find, Toast.LENGTH_SHORT).show();
					return;
				}
				loadData(productlist);
			}

		} else if (v == btnAll) {
			query();
		}
	}

	/**
	 * Reloads every product after each change so the list matches the table.
	 */
	private void query() {
		productlist = db.queryAllProduct();
		loadData(productlist);
	}

	private void loadData(List<Product> newProduct) {
		listAdapter.setList(newProduct);
		listAdapter.notifyDataSetChanged();

	}

	/**
	 * Scales by one factor on both axes, so the aspect ratio is kept. Pictures wider than 1.33 to
	 * 1 are fitted to a width of 640 and others to a height of 480: 1280 by 720 has ratio 1.78 and
	 * scale 0.5, giving 640 by 360, while 800 by 800 has ratio 1 and scale 0.6, giving 480 by 480.
	 */
	private Bitmap reSizeBmp(Bitmap originBitmap) {

		int nWidth = originBitmap.getWidth();
		int nHeight = originBitmap.getHeight();

		float height = nHeight;
		float weight = nWidth;
		float scale = 1;

		//宽
		if (nWidth * 1.0 / nHeight > 1.33) {
			height = 640;
			weight = nWidth;
			scale = height / weight;
		} else {
			height = 480;
			weight = nHeight;
			scale = height / weight;
		}

		Matrix matrix = new Matrix();

		matrix.postScale(scale, scale);
		// Uses the whole source area and applies the matrix with filtering.
		return Bitmap.createBitmap(originBitmap, 0, 0, nWidth, nHeight, matrix, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case INSERT_RESULTCODE:
				if (resultCode == INSERT_RESULTCODE && data != null) {
					Product pduct = (Product) data.getSerializableExtra("product");
					// Decodes the picture from the file path the child returned.
					Bitmap newInsert = BitmapFactory.decodeFile(pduct.getBitmapUri());

					ContentValues values = new ContentValues();
					// The returned Product's _id is written as well, so the row takes that id.
					values.put("_id", pduct.get_id());
					values.put("name", pduct.getName());
					values.put("type", pduct.getType());
					values.put("price", pduct.getPrice());
					values.put("effect", pduct.getEffect());

					// Either side over the limit triggers the resize: 1000 by 400 becomes 640 by
					// 256, while 600 by 450 is stored unchanged.
					if ((newInsert.getWidth() > 640) || (newInsert.getHeight() > 480)) {
						values.put("photo", db.bmpToByteArray(reSizeBmp(newInsert)));
					} else {
						values.put("photo", db.bmpToByteArray(newInsert));
					}

					db.insert(values);
					Toast.makeText(ProductsActivity.this, R.string.str_add_ok, Toast.LENGTH_SHORT).show();
					query();
				}
				break;

			case DELETE_RESULTCODE:
				if (resultCode == DELETE_RESULTCODE && data != null) {
					int id = data.getIntExtra("_id", -1);//-1表示获取失败
					if (id != -1) {
						// Looking the row up first separates an unknown id, which shows a
						// not-exist message, from a real delete.
						Product pn = db.queryProductById(id);
						if (pn != null) {
							db.deleteProduct(id);
							Toast.makeText(ProductsActivity.this, R.string.str_delete_ok, Toast.LENGTH_SHORT).show();
							query();
						} else {
							Toast.makeText(ProductsActivity.this, getString(R.string.str_member_note_exist) + ":" + id + getString(R.string.str_no), Toast.LENGTH_SHORT).show();
						}
					}
					//此处删除失败的提示是：参数不存在（如：SQL语句删除时参数key不存在），而不是删除失败，删除无论如何都是判断key(是否存在)
					else {
						Toast.makeText(ProductsActivity.this, R.string.str_delete_failed, Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case UPDATE_RESULTCODE:
				if (resultCode == UPDATE_RESULTCODE && data != null) {
					Product product = (Product) data.getSerializableExtra("product");
					int id = product.get_id();
					Product pd = db.queryProductById(id);
					if (pd != null) {
						ContentValues cv = new ContentValues();
						// On update the picture is stored at its decoded size, without passing
						// through reSizeBmp, and the row is matched by the id passed as a string.
						Bitmap insertBmp = BitmapFactory.decodeFile(product.getBitmapUri());
						cv.put("name", product.getName());
						cv.put("type", product.getType());
						cv.put("price", product.getPrice());
						cv.put("effect", product.getEffect());
						cv.put("_id", product.get_id());
						cv.put("photo", db.bmpToByteArray(insertBmp));

						db.updateProduct(cv, String.valueOf(product.get_id()));
						Toast.makeText(ProductsActivity.this, R.string.str_modify_ok, Toast.LENGTH_SHORT).show();
						query();
					} else {
						Toast.makeText(ProductsActivity.this, getString(R.string.str_update_failed) + ":" + id + getString(R.string.str_no), Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case SEARCH_RESULTCODE:
				if (resultCode == SEARCH_RESULTCODE && data != null) {
					String productName = null;
					Product product = (Product) data.getSerializableExtra("product");
					productName = product.getName();
					// Unlike the find button, zero hits shows the message and still calls
					// loadData, so the list is emptied.
					if (!(productName.equals(""))) {
						productlist = db.queryProduct(productName);
						if (productlist.size() == 0) {
							Toast.makeText(ProductsActivity.this, R.string.str_product_not_find, Toast.LENGTH_SHORT).show();
						}
						loadData(productlist);
					}
				}
				break;

		}
	}
	public void onBack(View view){
		// Same back handler as the member list, usable from a layout's android:onClick.
		this.onBackPressed();
	}
}
