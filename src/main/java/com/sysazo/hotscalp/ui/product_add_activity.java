/*
 * A form for a new product: name, effect, price, a type from five spinner labels, and a photo
 * picked through an image GET_CONTENT request. onActivityResult resolves the returned Uri to a
 * file path, keeps it in bmpUri and decodes it into bmpPhoto for the preview. confirm needs a name
 * and a decoded photo, then returns a Product under "product" with result code 1. cancel returns
 * code 1 with no data.
 */
package com.sysazo.hotscalp.ui;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.database.Product;
import com.sysazo.hotscalp.util.PreferenceUtil;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

public class product_add_activity extends Activity implements
		View.OnClickListener {

	private EditText nameView;
	private EditText effectView;
	private EditText priceView;
	private Spinner TypeView;
	private static final int INSERT_REQUESTCODE = 1;
	private Button btnAdd;
	private Button btnCancel;
	private Button btnSelect;
	private PreferenceUtil preferenceUtil;
	/**
	 * Built in onCreate before initView, which attaches it to the spinner; in the reverse order
	 * the spinner would get a null adapter.
	 */
	private ArrayAdapter<String> arr_adapter;
	private List<String> data_list;
	/**
	 * bmpPhoto only gates confirm and feeds the preview; bmpUri is the path stored in the Product.
	 */
	private Bitmap bmpPhoto = null;
	private String bmpUri = null;
	private ImageView image_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_add_product);

		preferenceUtil = new PreferenceUtil(getApplicationContext());
		// 数据
		data_list = new ArrayList<String>();
		// This order fixes the saved type: getSelectedItemPosition gives 0 for the first label
		// through 4 for the last.
		data_list.add(getString(R.string.str_wateroil));
		data_list.add(getString(R.string.str_maokong));
		data_list.add(getString(R.string.str_sensitive));
		data_list.add(getString(R.string.str_damaged));
		data_list.add(getString(R.string.str_density));
		// 数据适配器
		arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list);
		// 设置射选项样式
		arr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		initView();
	}

	public void initView() {
		btnAdd = findViewById(R.id.insert_product_confirm);
		btnAdd.setOnClickListener(this);
		btnCancel = this.findViewById(R.id.insert_product_cancel);
		btnCancel.setOnClickListener(this);

		btnSelect = findViewById(R.id.btn_choose);
		btnSelect.setOnClickListener(this);

		nameView = this.findViewById(R.id.insert_edit_product_name);
		effectView = this
				.findViewById(R.id.insert_edit_product_effect);
		priceView = this.findViewById(R.id.insert_edit_product_price);
		TypeView = findViewById(R.id.spinner_type);
		image_photo = findViewById(R.id.image_phpto);
		TypeView.setAdapter(arr_adapter);
		TypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Restyles the selected view shown in the closed spinner, which
				// simple_spinner_item makes a TextView.
				TextView tv = (TextView) arg1;
				tv.setTextSize(20.0f);
				tv.setGravity(Gravity.RIGHT);// 设置靠右

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.insert_product_confirm:// 确认添加
			confirm();
			break;
		case R.id.insert_product_cancel:// 取消添加
			cancel();
			break;
		case R.id.btn_choose:
			// 1004 is the request code that onActivityResult matches.
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			startActivityForResult(intent, 1004);
			break;
		}
	}

	// 添加产品验证是否有效
	private void confirm() {
		String name = String.valueOf(nameView.getText());
		String effect = String.valueOf(effectView.getText());
		String price = String.valueOf(priceView.getText());
		int sType = TypeView.getSelectedItemPosition();
		if (name.equals("")) {
			Toast.makeText(this, R.string.str_name_not_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Stays null until a picked file decodes, so a path BitmapFactory cannot read keeps
		// confirm blocked.
		if (bmpPhoto == null) {
			Toast.makeText(this, R.string.str_please_choose_pic,
					Toast.LENGTH_SHORT).show();
			return;
		}

		Product product = new Product();
		product.setName(name);
		product.setType(sType);
		product.setPrice(price);
		product.setEffect(effect);
		// Like the member id, this keeps only the low 32 bits of the clock and may be negative.
		product.set_id((int) System.currentTimeMillis());
		product.setBitmapUri(bmpUri);

		Intent i = new Intent();
		i.putExtra("product", product);
		setResult(INSERT_REQUESTCODE, i);
		finish();
	}

	// 点击取消按钮显示上次页面
	private void cancel() {
		setResult(INSERT_REQUESTCODE);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or another request leaves bmpUri and bmpPhoto unchanged.
		if ((resultCode == RESULT_OK) && (requestCode == 1004)) {
			// DocumentsContract exists from API 19 (KitKat), so older systems take the plain-path
			// branch.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				handleImageOfKitKat(data);
			} else {
				handleImageBeforeKitKat(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleImageOfKitKat(Intent data) {
		// 4.4以上的处理

		Uri uri = data.getData();
		// 无法识别的Uri时沿用上一次的图片路径
		String imagePath = bmpUri;
		if (DocumentsContract.isDocumentUri(this, uri)) {
			// 如果是document类型的uri，则通过document id处理
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.providers.media.documents".equals(uri
					.getAuthority())) {
				// The text after ':' in the media document id becomes the _ID value, so an id
				// "image:N" queries the external images table with "_id=N".
				String id = docId.split(":")[1];
				String selection = MediaStore.Images.Media._ID + "=" + id;
				imagePath = getImagePath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						selection);

			} else if ("com.android.providers.downloads.documents".equals(uri
					.getAuthority())) {
				// Newer systems give "raw:" and the file's path, or "msf:" and its MediaStore id;
				// other downloads document ids are parsed as a long and appended to the public
				// downloads URI.
				if (docId.startsWith("raw:")) {
					imagePath = docId.substring(4);
				} else if (docId.startsWith("msf:")) {
					imagePath = getImagePath(ContentUris.withAppendedId(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							Long.valueOf(docId.substring(4))), null);
				} else {
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					imagePath = getImagePath(contentUri, null);
				}
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// 如果是content类型的Uri
			imagePath = getImagePath(uri, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// 如果是file类型的Uri，直接获取图片路径即可
			imagePath = uri.getPath();
		}
		// Whatever path results replaces bmpUri before decoding, including null from a query that
		// found no row.
		bmpUri = imagePath;
		displayImage(imagePath); // 根据图片路径显示图片

	}

	/**
	 * selection is a raw WHERE clause; null when the Uri itself already names the row.
	 */
	private String getImagePath(Uri uri, String selection) {
		String path = null;
		// 通过Uri和selection来获取真实的图片路径
		Cursor cursor = getContentResolver().query(uri, null, selection, null,
				null);
		if (null == cursor) {
			return null;
		}
		// Every row is read and the last one wins. No rows, or no DATA column, gives null.
		int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		while (column >= 0 && cursor.moveToNext()) {
			path = cursor.getString(column);
		}
		cursor.close();
		return path;
	}

	/**
	 * Before API 19 the Uri path is used as a file path directly, with no content resolver query.
	 */
	private void handleImageBeforeKitKat(Intent data) {
		Uri uri = data.getData();
		String imagePath = uri.getPath();
		bmpUri = imagePath;
		displayImage(imagePath);
	}

	/**
	 * Decodes at full size. A null result clears both bmpPhoto and the preview, so a later confirm
	 * asks for a photo again.
	 */
	private void displayImage(String imagePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		bmpPhoto = bitmap;
		image_photo.setImageBitmap(bitmap);
	}
}
