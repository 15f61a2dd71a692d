/*
 * Edits one Product passed in under the "product" extra and reports the outcome to the caller
 * through setResult instead of saving anything itself. onCreate fills the fields from that product
 * and keeps its id, picture path (bmpUri) and decoded picture (bmpPhoto). onClick then returns an
 * edited copy with result code 3, returns only the id with result code 2 once the delete dialog is
 * confirmed, or finishes with no result. The choose button starts a picture picker with request
 * 1004, and onActivityResult turns the returned URI into a file path that replaces bmpUri and
 * bmpPhoto, which decides what confirm saves.
 */
package com.sysazo.hotscalp.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class product_detail_activity extends Activity implements View.OnClickListener {
    /**
     * Decoded picture shown in imagephoto; confirm refuses to save while it is null, which happens
     * when the stored or picked path does not decode.
     */
    private Bitmap bmpPhoto = null;
    /**
     * File path saved into the returned Product; it changes only when a picked picture is handled,
     * so the old path survives an unrecognized URI.
     */
    private String bmpUri = null;
    /**
     * Id of the incoming product, copied into both the edit and the delete result so the caller
     * can tell which record they concern.
     */
    private int id = 0;
    private Button btnConfirm;
    private Button btnDelete;
    private Button btnCancel;
    private Button btnChoose;

    private TextView textName;
    private TextView texttype;
    private TextView textprice;
    private TextView texteffect;

    /**
     * Passed as the resultCode of setResult, not as request codes; they differ from RESULT_OK (-1)
     * and RESULT_CANCELED (0), so the caller must compare against 2 and 3, while the cancel button
     * leaves the default RESULT_CANCELED.
     */
    private static final int DELETE_REQUESTCODE = 2;
    private static final int UPDATE_REQUESTCODE = 3;

    private EditText nameView;
    private EditText effectView;
    private EditText priceView;
    private Spinner typeView;

    private PreferenceUtil preferenceUtil;

    private ImageView imagephoto;

    private Product curproduct;

    private List<String> data_list;
    private ArrayAdapter<String> arr_adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window is set up
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detail_product);

        preferenceUtil = new PreferenceUtil(this.getApplicationContext());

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

        //数据
        data_list = new ArrayList<String>();
        // The order of these five entries fixes the number saved as the product type, since
        // confirm stores the spinner position and onCreate selects it again; reordering them
        // changes how saved types are shown.
        data_list.add(getString(R.string.str_wateroil));
        data_list.add(getString(R.string.str_maokong));
        data_list.add(getString(R.string.str_sensitive));
        data_list.add(getString(R.string.str_damaged));
        data_list.add(getString(R.string.str_density));
        //适配器
        arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        typeView.setAdapter(arr_adapter);


        textName = findViewById(R.id.detail_text_product_name);
        texttype = findViewById(R.id.detail_text_product_type);
        textprice = findViewById(R.id.detail_text_product_price);
        texteffect = findViewById(R.id.detail_text_product_effect);

        textName.setText(getString(R.string.str_product_name));
        texttype.setText(getString(R.string.str_type));
        textprice.setText(getString(R.string.str_price));
        texteffect.setText(getString(R.string.str_effect));
        // The caller must put a Product under "product"; without it every use of curproduct below
        // ends in a NullPointerException.
        curproduct = (Product) getIntent().getSerializableExtra("product");
        // If the stored path does not decode, bmpPhoto stays null and confirm asks for a new
        // picture before the product can be saved.
        bmpPhoto = BitmapFactory.decodeFile(curproduct.getBitmapUri());

        id = curproduct.get_id();
        nameView.setText((curproduct.getName()));
        effectView.setText(curproduct.getEffect());
        priceView.setText(curproduct.getPrice());
        typeView.setSelection(curproduct.getType());
        imagephoto.setImageBitmap(bmpPhoto);
        bmpUri = curproduct.getBitmapUri();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: {

                String strName = String.valueOf(nameView.getText());
                String strEffect = String.valueOf(effectView.getText());
                String strPrice = String.valueOf(priceView.getText());

                int type = typeView.getSelectedItemPosition();

                // The name and a picture are required; price and effect may be saved empty.
                if (strName.equals("")) {
                    Toast.makeText(this, R.string.str_name_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // bmpPhoto is null when the picked picture gave no file or did not decode.
                if (bmpPhoto == null) {
                    Toast.makeText(this, R.string.str_please_choose_pic, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A fresh Product is built rather than editing curproduct; only the six fields set
                // below are filled, and the id is kept so the result refers to the same record.
                Product product = new Product();

                product.set_id(id);
                product.setName(strName);
                product.setType(type);
                product.setPrice(strPrice);
                product.setEffect(strEffect);
                product.setBitmapUri(bmpUri);

                Intent intent = new Intent();
                intent.putExtra("product", product);
                // Code 3 plus the edited product reaches the caller's onActivityResult once
                // finish() closes this screen.
                setResult(UPDATE_REQUESTCODE, intent);
                finish();
                break;
            }

            case R.id.detail_product_delete:  //删除产品对话框
                // Confirming this dialog returns only the id under "_id" with code 2; the removal
                // itself is left to the caller.
                AlertDialog.Builder delAlertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                delAlertDialog.setTitle(R.string.str_delete_product_confirm);
                delAlertDialog.setMessage(R.string.str_delete_product_confirm);
                delAlertDialog.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Intent intent = new Intent();
                        intent.putExtra("_id", id);
                        setResult(DELETE_REQUESTCODE, intent);
                        finish();
                    }
                });

                delAlertDialog.setNegativeButton(R.string.str_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                delAlertDialog.setNegativeButton(R.string.str_cancel, null);
                delAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
                delAlertDialog.show();
                break;
            case R.id.detail_product_cancel:
                finish();
                break;
            case R.id.btn_choose: {
                // This action string is ACTION_GET_CONTENT; 1004 is the request code that
                // onActivityResult checks before handling the picked image.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                startActivityForResult(intent, 1004);
                break;
            }
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results of other requests leave the picture unchanged; super is
        // called in every case.
        if (resultCode == RESULT_OK && requestCode == 1004) {
            // From KitKat on, pickers can return document URIs whose ids must be resolved through
            // their provider; older systems take the URI path as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                handleImageOfKitKat(data);
            } else {
                handleImageBeforeKitKat(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOfKitKat(Intent data) {
        // 无法识别的Uri时保留原路径
        String imagePath = bmpUri;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的uri，则通过document id进行处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id looks like "image:42"; the part after the colon is the
                // MediaStore row id, giving the selection "_id=42".
                String id = docId.split(":")[1];                    // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Newer systems give "raw:" and the file's path, or "msf:" and its MediaStore id;
                // other ids are download numbers.
                if (docId.startsWith("raw:")) {
                    // For "raw:/sdcard/a.jpg" this keeps "/sdcard/a.jpg", already a file path, so
                    // no query is needed.
                    imagePath = docId.substring(4);
                } else if (docId.startsWith("msf:")) {
                    // For "msf:57" the MediaStore image row 57 is queried directly by its URI, so
                    // no selection is given.
                    imagePath = getImagePath(ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docId.substring(4))), null);
                } else {
                    // For id "15" the public downloads URI with 15 appended is queried; an id that
                    // is not a number makes Long.valueOf throw NumberFormatException.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri,直接获取图片路径即可
            imagePath = uri.getPath();
        }
        // imagePath is null when the content query matches no row or has no DATA column; confirm
        // then asks for a picture.
        bmpUri = imagePath;
        // Both handlers set bmpUri and then decode the same path here, so after a pick bmpPhoto
        // matches bmpUri.
        displayImage(imagePath); // 根据图片路径显示图片
    }

    /**
     * Used by every content branch above: it queries all columns of uri under the given where
     * clause and returns the DATA value, or null when there is no cursor, no matching row or no
     * DATA column.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor == null) return null;
        // If several rows match, the last row's path is kept. The DATA column holds a file
        // system path, which is what BitmapFactory.decodeFile needs; without it the path is null.
        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        while (column >= 0 && cursor.moveToNext()) {
            path = cursor.getString(column);
        }
        cursor.close();
        return path;
    }

    private void handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        // Only the URI's path part is taken, with no provider query as in the KitKat handler.
        String imagePath = uri.getPath();
        bmpUri = imagePath;
        displayImage(imagePath);
    }

    private void displayImage(String imagePath) {
        // The file is decoded at full size; a path that does not decode sets bmpPhoto to null and
        // clears the image view, which makes confirm refuse to save.
        bmpPhoto = BitmapFactory.decodeFile(imagePath);
        imagephoto.setImageBitmap(bmpPhoto);
    }
    /**
     * Runs only for configuration changes this activity handles itself, and just passes them to
     * the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
