/*
 * Collects a new product's name, effect, price, type and picture, and hands it back to the calling
 * activity as a serialized Product under the extra key product. The type spinner is filled from
 * six string resources. The picture comes from the gallery picker: its content URI is resolved
 * through the media store to a file path, which is kept in bmpUri and decoded into bmpPhoto for
 * the preview. confirm needs a non-empty name and a decoded picture before it returns result code
 * 1 with the product; cancel returns the same code with no data.
 */
package com.sysazo.hotskin.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotskin.database.Product;
import com.sysazo.hotskin.util.PreferenceUtil;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

public class ProductAddActivity extends Activity implements View.OnClickListener {

	private static final int INSERT_REQUESTCODE = 1;

	private Button btnAdd;
	private Button btnCancel;
	private Button btnSelect;
	private EditText nameView;
	private EditText effectView;
	private EditText priceView;
	private Spinner TypeView;
	private ImageView image_photo;
	/**
	 * Decoded preview; confirm treats null as no picture chosen, and decodeFile yields null for a
	 * path it cannot decode, so a pick that fails to decode still blocks saving.
	 */
	private Bitmap bmpPhoto = null;
	/**
	 * File path read from the media store's DATA column; this path, not the bitmap, is what the
	 * Product carries.
	 */
	private String bmpUri = null;
	private PreferenceUtil preferenceUtil;

	private ArrayAdapter<String> arr_adapter;
	private List<String> data_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_product_add);
		preferenceUtil = new PreferenceUtil(getApplicationContext());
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

		// initView runs after the adapter is built because it attaches arr_adapter to the spinner;
		// if it ran earlier, the spinner would get null.
		initView();

	}

	public void initView() {
		btnAdd = findViewById(R.id.insert_product_confirm);
		btnAdd.setOnClickListener(this);
		btnCancel = findViewById(R.id.insert_product_cancel);
		btnCancel.setOnClickListener(this);
		btnSelect = findViewById(R.id.btn_choose);
		btnSelect.setOnClickListener(this);

		nameView = findViewById(R.id.insert_edit_product_name);
		effectView = findViewById(R.id.insert_edit_product_effect);
		priceView = findViewById(R.id.insert_edit_product_price);
		TypeView = findViewById(R.id.spinner_type);
		image_photo = findViewById(R.id.image_phpto);
		/* 将adapter 添加到spinner中 */
		TypeView.setAdapter(arr_adapter);
		/* 设置监听器 */
		TypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Restyles the item view shown as selected each time the choice changes; the cast
			// holds because an ArrayAdapter built from a layout resource alone needs that layout
			// to be a TextView.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				/* 设置列表字体属性 */
				((TextView) arg1).setTextColor(0xffc0c0c0);
				((TextView) arg1).setTextSize(20f);
				((TextView) arg1).setGravity(Gravity.RIGHT);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.insert_product_confirm:
			confirm();
			break;
		case R.id.insert_product_cancel:
			cancel();
			break;
		case R.id.btn_choose:
			// 打开相册选择图片
			Intent intentPick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1004 marks the gallery pick so onActivityResult can tell its reply
			// apart.
			startActivityForResult(
					intentPick,
					1004);
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order, so with both name and picture missing only the name toast appears
	 * and nothing is returned.
	 */
	private void confirm() {
		String name = String.valueOf(nameView.getText());
		String effect = String.valueOf(effectView.getText());
		String price = String.valueOf(priceView.getText());
		// The chosen spinner label itself is stored as the type, not its position.
		String type = String.valueOf(TypeView.getSelectedItem());

		if (name.equals("")) {
			Toast.makeText(this, R.string.str_name_not_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}else if(bmpPhoto == null)
		{
			Toast.makeText(this, R.string.str_please_choose_pic,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Product 对象准备
		Product product = new Product();
		product.setName(name);
		product.setType(type);
		product.setPrice(price);
		product.setEffect(effect);
		// The cast keeps only the low 32 bits of the millisecond clock, so the id does not grow
		// with time and can be negative.
		product.set_id((int) System.currentTimeMillis());
		product.setBitmapUri(bmpUri);

		Intent intent = new Intent();
		intent.putExtra("product", product);
		// Result code 1 with the product extra; cancel sends the same code with no Intent, so a
		// receiver tells the two apart by whether data is null.
		setResult(INSERT_REQUESTCODE, intent);
		finish();

	}

	private void cancel() {
		setResult(INSERT_REQUESTCODE);
		finish();
	}

	/**
	 * Only a successful pick with request 1004 is handled; the chosen URI is queried for the DATA
	 * column, and its first row gives the file path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1004) {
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

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void handleImageOfKitKat(Intent data)
	{
		Uri uri = data.getData();
		if(DocumentsContract.isDocumentUri(this,uri))
		{
			String docId = DocumentsContract.getDocumentId(uri);
			if("com.android.providers.media.documents".equals(uri.getAuthority()))
			{
				String id = docId.split(":")[1];
				String where = MediaStore.Images.Media._ID + "=" + id;
				bmpUri = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,where);
			}else if("com.android.providers.downloads.documents".equals(uri.getAuthority()))
			{
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(docId));
				bmpUri = getImagePath(contentUri,null);
			}
			
		}else if("content".equalsIgnoreCase(uri.getScheme()))
 {
			bmpUri = getImagePath(uri,null);
		}else if("file".equalsIgnoreCase(uri.getScheme()))
		{
			bmpUri = uri.getPath();
		}
		displayImage(bmpUri);
	}
	
	private String getImagePath(Uri uri,String where)
	{
		String path = null;
		Cursor cursor = getContentResolver().query(uri,null,where,null,null,null);
		if(cursor == null)
		{
			return null;
		}
		while(cursor.moveToNext())
		{
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			 path = cursor.getString(columnIndex);
		}
		cursor.close();
		return path;
		
	}
	private void handleImageBeforeKitKat(Intent data)
	{
		Uri uri = data.getData();
		String imagePath = uri.getPath();
		displayImage(imagePath);
	}

	/**
	 * Decodes the whole file at full size and shows it; a path that fails to decode sets the
	 * preview to no image.
	 */
	private void displayImage(String imagePath) {
		bmpPhoto = BitmapFactory.decodeFile(imagePath);
		image_photo.setImageBitmap(bmpPhoto);
	}

}
