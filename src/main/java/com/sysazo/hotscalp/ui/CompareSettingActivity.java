/*
 * Lets the user edit, for each of five detection categories, a list of named types, each with a
 * reason text, a suggestion text, a product picture path and a reference image. onCreate picks a
 * locale-specific properties file per category, then loadData reads every category's type names
 * through ConfigUtil and the product list from the SQLite helper. initView wires the spinner and
 * list so that choosing a category or a row calls getData, which fills the text fields and images.
 * In each file the entry at index i uses keys result[i][0] for the name, [1] reason, [2]
 * suggestion and [3] product path, and counts holds the number of entries. The save, add and
 * delete handlers write back to the same files, and the reference image is stored under the app's
 * files directory as settings/<type name>.jpg. Spinner positions 0 to 4 map to the same category
 * in every switch here, so the lists, files and data_list order must stay aligned.
 */
package com.sysazo.hotscalp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.adapter.CompareListAdapter;
import com.sysazo.hotscalp.adapter.ProductListAdapter;
import com.sysazo.hotscalp.database.Product;
import com.sysazo.hotscalp.database.ProductSQLlite;
import com.sysazo.hotscalp.util.ConfigUtil;
import com.sysazo.hwdp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CompareSettingActivity extends Activity {

    /**
     * Spinner whose position, 0 to 4, selects the category; every handler reads
     * getSelectedItemPosition to choose the properties file and the list to work on.
     */
    Spinner spDetecttype = null;
    ListView listDetecttype = null;
    /**
     * Shows the type names of the current category; its selected index is the entry that getData
     * displays and btnSaveConfig writes.
     */
    CompareListAdapter listAdapter = null;

    private ArrayAdapter<String> arr_adapter;
    /**
     * Show the selected entry's reason and suggestion; getData fills them and btnSaveConfig saves
     * whatever text they hold at that moment.
     */
    TextView txtReason = null;
    TextView txtSuggestion = null;
    ImageView imgDetectType = null;
    ImageView imgProduct = null;
    /**
     * Reference image of the current entry, decoded from the settings folder by getData or from a
     * picked image by onActivityResult; btnSaveConfig writes it back as JPEG.
     */
    Bitmap bmptoShow = null;

    private List<String> data_list;
    /**
     * Products read from the database by loadData; both product chooser dialogs index into it with
     * the clicked row.
     */
    private List<Product> mProducts = null;
    private String FolderName = "HotScalp";
    /**
     * Subfolder of getFilesDir() holding one reference image per type, named after the type's
     * display name.
     */
    private String SETTING_FOLDER = "settings";
    /**
     * File path of the product picture for the current entry; set from key [3] by getData or by
     * picking a product, and written to key [3] only on save.
     */
    private String curProductUri;
    /**
     * Display name of the selected type; it doubles as the image file name, so two types with the
     * same name share one image file.
     */
    private String curSelectedItem = null;
    private ProductSQLlite db = null;

    /**
     * Properties file names for the five categories in spinner order, set in onCreate from the
     * current locale.
     */
    String strMaonangfile = "";
    String strToupifile = "";
    String strFazhifile = "";
    String strPizhixianfile = "";
    String strGuominfile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_compare_setting);

        // Created before initView and loadData because loadData and every handler read or write
        // the properties files through it.
        mConfig = new ConfigUtil(this);

        // Country is read from the older locale field on every API level, while the language below
        // comes from the first entry of the locale list on API 24 and later.
        String curCountry = getResources().getConfiguration().locale.getCountry();
        String curLanguage = "";

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            curLanguage = getResources().getConfiguration().getLocales().get(0).getLanguage();
        }else {
            curLanguage = getResources().getConfiguration().locale.getLanguage();
        }

        // Chinese picks the _ch files for CN, the _tw files for TW, HK and SG, and the English
        // files for any other country; Japanese picks _ja, and any other language falls back to
        // English. For example language zh with country HK gives maonang_tw.properties.
        if(curLanguage.equals("zh")) {

            if(curCountry.equals("CN")) {
                strMaonangfile = "maonang_ch.properties";
                strToupifile = "toupi_ch.properties";
                strFazhifile = "fazhi_ch.properties";
                strPizhixianfile = "pizhixian_ch.properties";
                strGuominfile = "guomin_ch.properties";
            } else if(curCountry.equals("TW") || curCountry.equals("HK") || curCountry.equals("SG")) {
                strMaonangfile = "maonang_tw.properties";
                strToupifile = "toupi_tw.properties";
                strFazhifile = "fazhi_tw.properties";
                strPizhixianfile = "pizhixian_tw.properties";
                strGuominfile = "guomin_tw.properties";
            } else {
                strMaonangfile = "maonang_en.properties";
                strToupifile = "toupi_en.properties";
                strFazhifile = "fazhi_en.properties";
                strPizhixianfile = "pizhixian_en.properties";
                strGuominfile = "guomin_en.properties";
            }

        }else if(curLanguage.equals("ja")) {

            strMaonangfile = "maonang_ja.properties";
            strToupifile = "toupi_ja.properties";
            strFazhifile = "fazhi_ja.properties";
            strPizhixianfile = "pizhixian_ja.properties";
            strGuominfile = "guomin_ja.properties";

        }else {

            strMaonangfile = "maonang_en.properties";
            strToupifile = "toupi_en.properties";
            strFazhifile = "fazhi_en.properties";
            strPizhixianfile = "pizhixian_en.properties";
            strGuominfile = "guomin_en.properties";

        }

        // Spinner labels, in the same order as the cases 0 to 4 used by every handler.
        data_list = new ArrayList<String>();
        data_list.add(getString(R.string.str_detect_maonang));
        data_list.add(getString(R.string.str_detect_toupidusu));
        data_list.add(getString(R.string.str_detect_fazhijiance));
        data_list.add(getString(R.string.str_detect_pizhixian));
        data_list.add(getString(R.string.str_detect_guominxing));

        //适配器
        arr_adapter= new ArrayAdapter<String>(this, R.layout.spinner_list, data_list){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(getContext(),R.layout.spinner_list_item,null);
                TextView label = view.findViewById(R.id.spinner_item_label);
                label.setGravity(Gravity.CENTER);
                label.setText(data_list.get(position));
                if(spDetecttype.getSelectedItemPosition() == position) {
                    view.setBackgroundColor(Color.WHITE);
                } else {
                    view.setBackgroundColor(0xffece4f6);
                }
                return view;
            }
        };
        arr_adapter.setDropDownViewResource(R.layout.spinner_list_item);
        // 建立Adapter，并且绑定到数据
        listAdapter = new CompareListAdapter(new ArrayList(),this);
        // initView installs listeners that read the lists and products loaded by loadData; both
        // calls finish inside onCreate.
        initView();
        loadData();
    }

    private void initView() {
        txtReason = findViewById(R.id.text_reason);
        txtSuggestion = findViewById(R.id.text_suggestion);
        spDetecttype = findViewById(R.id.sp_detecttype);
        imgDetectType = findViewById(R.id.img_detecttype);
        // A tap opens the current reference image in a dialog; with no image loaded the tap does
        // nothing.
        imgDetectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bmptoShow != null) {
                    LoadingDialog.showImageDialog(CompareSettingActivity.this,bmptoShow);
                }
            }
        });
        imgProduct = findViewById(R.id.img_product);
        imgProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the products read by loadData; picking one shows its picture and keeps its
                // path in curProductUri, which reaches the properties file only when the user
                // saves. btnChooseProduct builds the same dialog.
                new AlertDialog.Builder(CompareSettingActivity.this)
                        .setTitle(CompareSettingActivity.this.getString(R.string.home_products_manager))
                        .setAdapter(new ProductListAdapter(CompareSettingActivity.this, mProducts),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        imgProduct.setImageBitmap(BitmapFactory.decodeFile(mProducts.get(which).getBitmapUri()));
                                        curProductUri = mProducts.get(which).getBitmapUri();
                                    }
                                }).show();
            }
        });

        //绑定 Adapter到控件
        spDetecttype.setAdapter(arr_adapter);
        spDetecttype.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hands the adapter the list of the chosen category; a position outside 0 to 4
                // leaves the adapter unchanged.
                switch (position) {
                    case 0:
                        listAdapter.setList(arrMaonang);
                        listAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        listAdapter.setList(arrToupi);
                        listAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        listAdapter.setList(arrFazhi);
                        listAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        listAdapter.setList(arrPizhixian);
                        listAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        listAdapter.setList(arrGuomin);
                        listAdapter.notifyDataSetChanged();
                        break;
                }
                // Choosing a category moves the selection to its first entry and loads that entry;
                // for an empty category nothing is selected and the fields keep what they showed
                // before.
                if(listAdapter.getCount() > 0) {
                    listAdapter.setSelectIndex(0);
                    // curSelectedItem must be set before getData, which builds the image file name
                    // from it.
                    curSelectedItem = listAdapter.getItem(0).toString();
                    getData(0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        listDetecttype = findViewById(R.id.list_detecttype);
        listDetecttype.setAdapter(listAdapter);
        listDetecttype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap marks that row, refreshes the list so the highlight moves, then loads
                // the row's text and images.
                listAdapter.setSelectIndex(position);
                curSelectedItem = listAdapter.getItem(position).toString();
                listAdapter.notifyDataSetChanged();
                getData(position);
            }
        });
    }

    /**
     * Type names per category, filled by loadData from keys result[i][0] and changed in place by
     * addType and delType; index i in a list is the i in the properties keys.
     */
    ArrayList<String> arrMaonang = null;
    ArrayList<String> arrToupi = null;
    ArrayList<String> arrFazhi = null;
    ArrayList<String> arrPizhixian = null;
    ArrayList<String> arrGuomin = null;

    /**
     * Reads and writes the locale-specific properties files; created in onCreate before anything
     * uses it.
     */
    ConfigUtil mConfig = null;

    /**
     * Reads the reason, suggestion and product path of entry position in the current category,
     * then decodes the reference image named after curSelectedItem and the product picture. For
     * example position 2 reads result[2][1], result[2][2] and result[2][3].
     */
    private void getData(int position) {
        String curProperties = "";
        switch (spDetecttype.getSelectedItemPosition()) {
            case 0:
                curProperties = strMaonangfile;
                break;
            case 1:
                curProperties = strToupifile;
                break;
            case 2:
                curProperties = strFazhifile;
                break;
            case 3:
                curProperties = strPizhixianfile;
                break;
            case 4:
                curProperties = strGuominfile;
                break;
            default:
                // A spinner position outside 0 to 4 loads nothing.
                return;
        }
        String reason = mConfig.getConfigProperties(curProperties,"result["+Integer.toString(position)+"][1]");
        String suggestion = mConfig.getConfigProperties(curProperties,"result["+Integer.toString(position)+"][2]");
        // Replaces any product picked before this row was loaded with the one stored for the row.
        curProductUri = mConfig.getConfigProperties(curProperties,"result["+Integer.toString(position)+"][3]");
        txtReason.setText(reason);
        txtSuggestion.setText(suggestion);
        // For a selected type named A this decodes <files dir>/settings/A.jpg; if that file is
        // missing or unreadable decodeFile gives null, the image view is cleared and a tap on it
        // shows nothing.
        bmptoShow = BitmapFactory.decodeFile(getFilesDir() + "/" + SETTING_FOLDER + "/" + curSelectedItem + ".jpg");
        imgDetectType.setImageBitmap(bmptoShow);
        imgProduct.setImageBitmap(BitmapFactory.decodeFile(curProductUri));
    }

    /**
     * Reads every category's entry names from its properties file, then opens the product
     * database. The counts key must hold a decimal integer or parseInt throws; for example counts
     * 3 reads result[0][0] to result[2][0] in order, and counts 0 gives an empty list.
     */
    private void loadData() {
        int count = Integer.parseInt(mConfig.getConfigProperties(strMaonangfile,"counts"));
        arrMaonang = new ArrayList<String>();
        for(int i = 0; i<count;i++) {
            String typeName = mConfig.getConfigProperties(strMaonangfile,"result["+Integer.toString(i)+"][0]");
            arrMaonang.add(typeName);
        }
        count = Integer.parseInt(mConfig.getConfigProperties(strToupifile,"counts"));
        arrToupi = new ArrayList<String>();
        for(int i = 0; i<count;i++) {
            String typeName = mConfig.getConfigProperties(strToupifile,"result["+Integer.toString(i)+"][0]");
            arrToupi.add(typeName);
        }
        count = Integer.parseInt(mConfig.getConfigProperties(strFazhifile,"counts"));
        arrFazhi = new ArrayList<String>();
        for(int i = 0; i<count;i++) {
            String typeName = mConfig.getConfigProperties(strFazhifile,"result["+Integer.toString(i)+"][0]");
            arrFazhi.add(typeName);
        }
        count = Integer.parseInt(mConfig.getConfigProperties(strPizhixianfile,"counts"));
        arrPizhixian = new ArrayList<String>();
        for(int i = 0; i<count;i++) {
            String typeName = mConfig.getConfigProperties(strPizhixianfile,"result["+Integer.toString(i)+"][0]");
            arrPizhixian.add(typeName);
        }
        count = Integer.parseInt(mConfig.getConfigProperties(strGuominfile,"counts"));
        arrGuomin = new ArrayList<String>();
        for(int i = 0; i<count;i++) {
            String typeName = mConfig.getConfigProperties(strGuominfile,"result["+Integer.toString(i)+"][0]");
            arrGuomin.add(typeName);
        }

        // The helper gets the database name and version 1.
        db = new ProductSQLlite(this, "scalp_product.db", null, 1);
        mProducts = db.queryAllProduct();
    }

    /**
     * Layout onClick handler; starts an image picker whose result returns to onActivityResult
     * under request code 1001.
     */
    public void btnChooseImg(View view) {
        // Before API 19 the generic content chooser is used; from API 19 the document picker,
        // limited to openable images.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4一下版本
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 1001);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Layout onClick handler showing the same product chooser as a tap on imgProduct.
     */
    public void btnChooseProduct(View view) {
        new AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.home_products_manager))
                .setAdapter(new ProductListAdapter(this, mProducts),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                imgProduct.setImageBitmap(BitmapFactory.decodeFile(mProducts.get(which).getBitmapUri()));
                                curProductUri = mProducts.get(which).getBitmapUri();
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String imagePath = null;
        // Only a successful result for request 1001 is handled; the picked image becomes bmptoShow
        // and is shown, but it reaches the settings folder only when btnSaveConfig runs.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                imagePath = handleImageOfKitKat(data);
            } else {
                imagePath = handleImageBeforeKitKat(data);
            }
            bmptoShow = BitmapFactory.decodeFile(imagePath);
            imgDetectType.setImageBitmap(bmptoShow);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private String handleImageBeforeKitKat(Intent data) {
        // Uses the URI's path component as the file path to decode.
        Uri uri = data.getData();
        return uri.getPath();
    }

    /**
     * Turns the picked URI into a file path. Content URIs are queried directly, file URIs give
     * their path, and document URIs from an authority other than the media or downloads provider
     * yield null.
     */
    private String handleImageOfKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        String docId = "";
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids look like image:123, so the split gives 123 and the media
                // store is queried with _id=123.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Newer systems give "raw:" and the file's path, or "msf:" and its MediaStore id;
                // other download document ids are parsed as a long and appended to the public
                // downloads URI to find the DATA column.
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else if (docId.startsWith("msf:")) {
                    // For msf:45 the image row with id 45 in the external media store is queried.
                    imagePath = getImagePath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docId.substring(4))), null);
                } else {
                    // A downloads id that is neither raw:, msf: nor numeric makes Long.valueOf
                    // throw NumberFormatException.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    private String getImagePath(Uri uri, String selection) {
        String result = null;
        // Returns null when the provider gives no cursor or no DATA column. If several rows
        // match, the DATA column of the last row wins.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null, null);
        if (cursor == null) {
            return result;
        }
        // The column index is looked up once; -1 means the provider has no DATA column, and the
        // loop does not run.
        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        while (column >= 0 && cursor.moveToNext()) {
            result = cursor.getString(column);
        }
        cursor.close();
        return result;
    }

    /**
     * Layout onClick handler that stores the edited reason, suggestion and current product path at
     * the selected index of the current category's file, then writes the reference image. For
     * example selected index 1 writes result[1][1], result[1][2] and result[1][3].
     */
    public void btnSaveConfig(View view) {
        String reason = txtReason.getText().toString();
        String suggestion = txtSuggestion.getText().toString();
        // -1 means no row is selected, as after deleting the last entry; nothing is written then.
        if(listAdapter.getSlectedIndex() == -1) {
            return;
        }
        String curProperties = "";
        switch (spDetecttype.getSelectedItemPosition()) {
            case 0:
                curProperties = strMaonangfile;
                break;
            case 1:
                curProperties = strToupifile;
                break;
            case 2:
                curProperties = strFazhifile;
                break;
            case 3:
                curProperties = strPizhixianfile;
                break;
            case 4:
                curProperties = strGuominfile;
                break;
            default:
                return;
        }
        int index = listAdapter.getSlectedIndex();
        // The three keys are written before the image, so they stay saved even if writing the
        // image fails.
        mConfig.writeDateToLocalFile(curProperties,"result["+Integer.toString(index)+"][1]",reason);
        mConfig.writeDateToLocalFile(curProperties,"result["+Integer.toString(index)+"][2]",suggestion);
        mConfig.writeDateToLocalFile(curProperties,"result["+Integer.toString(index)+"][3]",curProductUri);

        try {
            // no image chosen for this item yet: only the text settings are saved
            if (bmptoShow != null) {
                // The file name comes from the type name, so getData finds the image again by that
                // name; FileOutputStream throws FileNotFoundException if the settings folder does
                // not exist or the file cannot be created.
                String localPath = (getFilesDir() + "/" + SETTING_FOLDER + "/" + curSelectedItem + ".jpg");
                File file = new File(localPath);
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is still lossy JPEG, so each save re-encodes the image that was
                // decoded from the same file.
                bmptoShow.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, getString(R.string.str_save_done), Toast.LENGTH_SHORT).show();
    }

    /**
     * Layout onClick handler that asks for a name and appends it as the new last entry of the
     * current category. For example with 3 entries the list grows to 4, counts becomes 4,
     * result[3][0] gets the name and result[3][1] to result[3][3] are cleared. The selection and
     * displayed fields stay as they were, and duplicate names are accepted.
     */
    public void addType(View view) {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle(getString(R.string.str_detect_input_type)).setView(et).setPositiveButton(getString(R.string.str_confirm), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String typeName = et.getText().toString();
                // Empty input adds nothing and writes nothing.
                if(typeName.equals("")) {
                    return;
                }else{
                    String curProperties = "";
                    switch (spDetecttype.getSelectedItemPosition()) {
                        case 0:
                            curProperties = strMaonangfile;
                            break;
                        case 1:
                            curProperties = strToupifile;
                            break;
                        case 2:
                            curProperties = strFazhifile;
                            break;
                        case 3:
                            curProperties = strPizhixianfile;
                            break;
                        case 4:
                            curProperties = strGuominfile;
                            break;
                        default:
                            return;
                    }
                    if(spDetecttype.getSelectedItemPosition() == 0) {
                        arrMaonang.add(typeName);
                        listAdapter.setList(arrMaonang);
                        listAdapter.notifyDataSetChanged();
                        mConfig.writeDateToLocalFile(curProperties,"counts",Integer.toString(arrMaonang.size()));
                        mConfig.writeDateToLocalFile(curProperties,"result["+Integer.toString(arrMaonang.size()-1)+"][0]",typeName);
                    } else if(spDetecttype.getSelectedItemPosition() == 1) {
                        arrToupi.add(typeName);
                        listAdapter.setList(arrToupi);
                        listAdapter.notifyDataSetChanged();
                        mConfig.writeDateToLocalFile(curProperties,"counts",Integer.toString(arrToupi.size()));
                        mConfig.writeDateToLocalFile(curProperties,"result["+Integer.toString(arrToupi.size()-1)+"][0]",typeName);
                    } else if(spDetecttype.getSelectedItemPosition() == 2) {
                        arrFazhi.add(typeName);
                        listAdapter.setList(arrFazhi);
                        listAdapter.notifyDataSetChanged();
                        mConfig.writeDateToLocalFile(curProperties,"counts",Integer.toString(arrFazhi.size()));
                        mConfig.writeDateToLocalFile(curProperties,"result["+Integer.toString(arrFazhi.size()-1)+"][0]",typeName);
                    } else if(spDetecttype.getSelectedItemPosition() == 3) {
                        arrPizhixian.add(typeName);
                        listAdapter.setList(arrPizhixian);
                        listAdapter.notifyDataSetChanged();
                        mConfig.writeDateToLocalFile(curProperties,"counts",Integer.toString(arrPizhixian.size()));
                        mConfig.writeDateToLocalFile(curProperties,"result["+Integer.toString(arrPizhixian.size()-1)+"][0]",typeName);
                    } else if(spDetecttype.getSelectedItemPosition() == 4) {
                        arrGuomin.add(typeName);
                        listAdapter.setList(arrGuomin);
                        listAdapter.notifyDataSetChanged();
                        mConfig.writeDateToLocalFile(curProperties,"counts",Integer.toString(arrGuomin.size()));
                        mConfig.writeDateToLocalFile(curProperties,"result["+Integer.toString(arrGuomin.size()-1)+"][0]",typeName);
                    }
                    // The new entry starts with no reason, suggestion or product, whatever a
                    // deleted entry left at its index.
                    String newEntry = "result["+Integer.toString(listAdapter.getCount()-1)+"]";
                    mConfig.writeDateToLocalFile(curProperties,newEntry+"[1]","");
                    mConfig.writeDateToLocalFile(curProperties,newEntry+"[2]","");
                    mConfig.writeDateToLocalFile(curProperties,newEntry+"[3]","");
                }
            }
        }).setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        }).show();
    }

    /**
     * Layout onClick handler that, after confirmation, removes the last entry of the current
     * category, not the selected one, and rewrites counts. The removed entry's result keys stay in
     * the file beyond counts, so loadData skips them, and its reference image file stays in the
     * settings folder.
     */
    public void delType(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        dialog.setMessage(getString(R.string.str_delete_type));
        dialog.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int idx) {
                String curProperties = "";
                switch (spDetecttype.getSelectedItemPosition()) {
                    case 0:
                        curProperties = strMaonangfile;
                        break;
                    case 1:
                        curProperties = strToupifile;
                        break;
                    case 2:
                        curProperties = strFazhifile;
                        break;
                    case 3:
                        curProperties = strPizhixianfile;
                        break;
                    case 4:
                        curProperties = strGuominfile;
                        break;
                    default:
                        return;
                }
                // An empty category has no entry to delete.
                if(listAdapter.getCount() == 0) {
                    return;
                }
                if(spDetecttype.getSelectedItemPosition() == 0) {
                    // For example with 4 entries the one at index 3 is removed and counts becomes
                    // 3.
                    arrMaonang.remove(arrMaonang.size()-1);
                    listAdapter.setList(arrMaonang);
                    listAdapter.notifyDataSetChanged();
                    mConfig.writeDateToLocalFile(curProperties,"counts",Integer.toString(arrMaonang.size()));

                } else if(spDetecttype.getSelectedItemPosition() == 1) {
                    arrToupi.remove(arrToupi.size()-1);
                    listAdapter.setList(arrToupi);
                    listAdapter.notifyDataSetChanged();
                    mConfig.writeDateToLocalFile(curProperties,"counts",Integer.toString(arrToupi.size()));
                } else if(spDetecttype.getSelectedItemPosition() == 2) {
                    arrFazhi.remove(arrFazhi.size()-1);
                    listAdapter.setList(arrFazhi);
                    listAdapter.notifyDataSetChanged();
                    mConfig.writeDateToLocalFile(curProperties,"counts",Integer.toString(arrFazhi.size()));
                } else if(spDetecttype.getSelectedItemPosition() == 3) {
                    arrPizhixian.remove(arrPizhixian.size()-1);
                    listAdapter.setList(arrPizhixian);
                    listAdapter.notifyDataSetChanged();
                    mConfig.writeDateToLocalFile(curProperties,"counts",Integer.toString(arrPizhixian.size()));
                } else if(spDetecttype.getSelectedItemPosition() == 4) {
                    arrGuomin.remove(arrGuomin.size()-1);
                    listAdapter.setList(arrGuomin);
                    listAdapter.notifyDataSetChanged();
                    mConfig.writeDateToLocalFile(curProperties,"counts",Integer.toString(arrGuomin.size()));
                }
                // After a delete the first row is reselected and its text and images reloaded; a
                // list left empty has no row selected, so save writes nothing.
                listAdapter.setSelectIndex(listAdapter.getCount() > 0 ? 0 : -1);
                if(listAdapter.getCount() > 0) {
                    curSelectedItem = listAdapter.getItem(0).toString();
                    getData(0);
                }
            }
        });
        dialog.setNegativeButton(R.string.str_cancel, null);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.show();
    }

    /**
     * Closes the screen; text, image or product changes not yet saved with btnSaveConfig are not
     * written.
     */
    public void btnClose(View view) {
        finish();
    }
}
