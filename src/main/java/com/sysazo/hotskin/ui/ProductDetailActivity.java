/*
 * Edits or deletes one existing product, passed in through the product extra, and reports the
 * outcome to the caller. onCreate fills the fields, the type spinner and the picture from that
 * Product and keeps its id and picture path. Confirm builds a new Product with the same id and the
 * edited values and returns it with result code 3; a confirmed delete returns only the id under
 * _id with result code 2. Picking a new picture goes through the gallery and the media store's
 * DATA column, as in ProductAddActivity, and replaces the kept path. Cancel finishes without
 * setting a result.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.sysazo.hotskin.database.Product;
import com.sysazo.hotskin.util.PreferenceUtil;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends Activity implements View.OnClickListener {
	private static final int DELETE_REQUESTCODE = 2;
	private static final int UPDATE_REQUESTCODE = 3;


	private Button btnConfirm;
	private ImageView btnDelete;
	private Button btnCancel;
	private Button btnChoose;
	private EditText nameView;
	private EditText priceView;
	private EditText effectView;
	private Spinner typeView;
	private Product curproduct;
	private ImageView imagephoto;
	private ArrayAdapter<String> arr_adapter;
	private List<String> data_list;
	private Bitmap bmpPhoto = null;
	/**
	 * Starts as the incoming product's path and is replaced only by a successful gallery pick, so
	 * confirming without a new pick keeps the old picture.
	 */
	private String bmpUri = null;
	/**
	 * Copied from the incoming product so that the updated or deleted record keeps the same id.
	 */
	private int id = 0;

	private PreferenceUtil preferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which otherwise makes it throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_product_detail);
		preferenceUtil = new PreferenceUtil(getApplicationContext());
		btnConfirm = findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		btnDelete = findViewById(R.id.detail_product_delete);
		btnDelete.setOnClickListener(this);
		btnCancel = findViewById(R.id.detail_product_cancel);
		btnCancel.setOnClickListener(this);
		btnChoose = findViewById(R.id.btn_choose);
		btnChoose.setOnClickListener(this);

		imagephoto = findViewById(R.id.image_phpto);
		nameView = findViewById(R.id.detail_edit_product_name);
		effectView = findViewById(R.id.detail_edit_product_effect);
		priceView = findViewById(R.id.detail_edit_product_price);
		typeView = findViewById(R.id.spinner_type);
		// 数据
		data_list = new ArrayList<String>();
		data_list.add(getString(R.string.str_meibai));
		data_list.add(getString(R.string.str_kongyou));
		data_list.add(getString(R.string.str_quzhou));
		data_list.add(getString(R.string.str_xiaoyan));
		data_list.add(getString(R.string.str_quban));
		data_list.add(getString(R.string.str_quheitou));
		/* Spinner适配器 */
		arr_adapter = new ArrayAdapter<String>(this,
				R.layout.myspinner, data_list);
		/* 样式 */
		arr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		/* 将adapter 添加到spinner中 */
		typeView.setAdapter(arr_adapter);

		// 图片
		Intent intent = getIntent();
		// The extra is required, because every following line reads from curproduct.
		curproduct = (Product) intent.getSerializableExtra("product");
		bmpPhoto = BitmapFactory.decodeFile(curproduct.getBitmapUri());
		id = curproduct.get_id();
		nameView.setText(curproduct.getName());
		effectView.setText(curproduct.getEffect());
		priceView.setText(curproduct.getPrice());
		// Selects the first spinner entry whose label equals the stored type; if none matches, the
		// spinner stays on entry 0, and a later confirm saves that label instead.
		int count = arr_adapter.getCount();
		for (int i = 0; i < count; i++) {
			if (curproduct.getType().equals(arr_adapter.getItem(i).toString())) {
				typeView.setSelection(i);
				break;
			}
		}
		imagephoto.setImageBitmap(bmpPhoto);
		bmpUri = curproduct.getBitmapUri();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:

			String name = String.valueOf(nameView.getText());
			String effect = String.valueOf(effectView.getText());
			String price = String.valueOf(priceView.getText());
			String type = String.valueOf(typeView.getSelectedItem());

			// Only the name is checked; the picture path falls back to the one the product arrived
			// with.
			if (name.equals("")) {
				Toast.makeText(this, R.string.str_name_not_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Product 对象
			Product product = new Product();
			product.set_id(id);
			product.setName(name);
			product.setType(type);
			product.setPrice(price);
			product.setEffect(effect);
			product.setBitmapUri(bmpUri);

			Intent intent1 = new Intent();
			intent1.putExtra("product", product);
			// Result code 3, with the edited product under the product extra.
			setResult(UPDATE_REQUESTCODE, intent1);
			finish();
			break;
		case R.id.detail_product_delete:
			// The delete is reported only after the user confirms in the dialog; nothing is
			// removed here, and only the id is passed back with result code 2.
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					android.R.style.Theme_Material_Light_Dialog_Alert);
			builder.setTitle(R.string.str_delete_product_confirm);
			builder.setMessage(R.string.str_delete_product_confirm);
			builder.setPositiveButton(R.string.str_confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.putExtra("_id", id);
							setResult(DELETE_REQUESTCODE, intent);
							finish();
						}
					});
			builder.setNegativeButton(R.string.str_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.setNegativeButton(R.string.str_cancel, null);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.show();
			break;

		// Finishing without setResult leaves the result as RESULT_CANCELED, so the caller sees no
		// change.
		case R.id.detail_product_cancel:
			finish();
			break;
		case R.id.btn_choose:

			// 打开相册选择图片
			Intent intentPick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(
					intentPick,
					1004);
			break;
		default:
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same gallery handling as in ProductAddActivity: only request 1004 is handled, and the
		// path comes from the first row of the DATA column.
		if (resultCode == RESULT_OK
				&& requestCode == 1004) {
			Uri selectedImage = data.getData();

			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A picture the resolver has no row for leaves the picture as it was.
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				bmpUri = cursor.getString(columnIndex);

				displayImage(bmpUri);
			}
			if (cursor != null)
				cursor.close();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A path that fails to decode sets bmpPhoto to null and clears the preview, while bmpUri keeps
	 * that path.
	 */
	private void displayImage(String imagePath) {
		bmpPhoto = BitmapFactory.decodeFile(imagePath);
		imagephoto.setImageBitmap(bmpPhoto);
	}

	/**
	 * Only delegates to the superclass; Android calls it only for configuration changes that the
	 * manifest says this activity handles itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
