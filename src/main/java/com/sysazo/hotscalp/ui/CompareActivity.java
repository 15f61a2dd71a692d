/*
 * Runs a comparison screen that reads five detection categories from locale-specific properties
 * files through ConfigUtil and also shows live JPEG frames from the HotUAV2 SDK. A spinner picks
 * the category, the list shows that category's entries, and picking an entry fills the reason and
 * suggestion texts, a reference picture and a product picture. onCreate must choose the five file
 * names before loadData reads them, and the spinner listener depends on the lists that loadData
 * builds. Frames are drawn onto a SurfaceView and kept in bmpDevice. MCU messages reach a Handler
 * that flips a pause flag, which freezes the last frame shown.
 */
package com.sysazo.hotscalp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysazo.hotscalp.adapter.CompareListAdapter;
import com.sysazo.hotscalp.util.ConfigUtil;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import hot.com.uavsdk2.HotUAV2;

import java.util.ArrayList;
import java.util.List;

public class CompareActivity extends Activity {

    /**
     * Holds the most recently drawn live frame and stays null until the first frame decodes; the
     * click handler on the live view opens RealtimeActivity only once it is set.
     */
    public static Bitmap bmpDevice = null;

    String resultstr;
    ConfigUtil mConfig = null;
    TextView txtReason = null;
    TextView txtSuggestion = null;
    ImageView imgDetectType = null;
    SurfaceView imgSrcview = null;
    private SurfaceHolder imgDeviceholder = null;
    ImageView imgProduct = null;
    ListView listDetecttype = null;
    private List<String> data_list;
    private ArrayAdapter<String> arr_adapter;

    CompareListAdapter listAdapter = null;
    ArrayList<String> arrMaonang = null;
    ArrayList<String> arrToupi = null;
    ArrayList<String> arrFazhi = null;
    ArrayList<String> arrPizhixian = null;
    ArrayList<String> arrGuomin = null;

    Spinner spDetecttype = null;

    private String FolderName = "HotScalp";
    /**
     * Subfolder of the app's files directory where getData looks for each entry's reference JPEG.
     */
    private String SETTING_FOLDER = "settings";

    /**
     * Reference picture of the current list entry, or null when its file did not decode; tapping
     * the type image opens the dialog only when it is non-null.
     */
    Bitmap bmptoShow = null;

    /**
     * Label of the selected list row, which also serves as the base file name of its reference
     * picture, so a label "X" maps to settings/X.jpg.
     */
    private String curSelectedItem = null;
    private String APPNAME = "HotScalp";

    /**
     * Created in onCreate on the main thread, so handleMessage and the frame callback both touch
     * mbPaused on that thread.
     */
    private Handler mWifiHandler = null;
    private boolean mbPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on and hides the status bar while live frames are shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_compare);

        mConfig = new ConfigUtil(this);
        // Picks a file suffix from language and country: zh-CN gives _ch, zh-TW, zh-HK and zh-SG
        // give _tw, any ja locale gives _ja, and everything else, including other zh countries,
        // gives _en; for example zh_HK selects maonang_tw.properties.
        String country = getResources().getConfiguration().locale.getCountry();
        String language = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = getResources().getConfiguration().locale.getLanguage();
        }
        if(language.equals("zh")) {
            if(country.equals("CN")) {
                strMaonangfile = "maonang_ch.properties";
                strToupifile = "toupi_ch.properties";
                strFazhifile = "fazhi_ch.properties";
                strPizhixianfile = "pizhixian_ch.properties";
                strGuominfile = "guomin_ch.properties";
            } else if(country.equals("TW") || country.equals("HK") || country.equals("SG")) {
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
        } else if(language.equals("ja")) { //ja_JP
            strMaonangfile = "maonang_ja.properties";
            strToupifile = "toupi_ja.properties";
            strFazhifile = "fazhi_ja.properties";
            strPizhixianfile = "pizhixian_ja.properties";
            strGuominfile = "guomin_ja.properties";
        } else {
            strMaonangfile = "maonang_en.properties";
            strToupifile = "toupi_en.properties";
            strFazhifile = "fazhi_en.properties";
            strPizhixianfile = "pizhixian_en.properties";
            strGuominfile = "guomin_en.properties";
        }

        // The order of these five labels sets the spinner positions 0 to 4, which the switch in
        // onItemSelected and the one in getData map to the five files, so all three must stay in
        // the same order.
        data_list = new ArrayList<String>();
        data_list.add(getString(R.string.str_detect_maonang));
        data_list.add(getString(R.string.str_detect_toupidusu));
        data_list.add(getString(R.string.str_detect_fazhijiance));
        data_list.add(getString(R.string.str_detect_pizhixian));
        data_list.add(getString(R.string.str_detect_guominxing));

        arr_adapter = new ArrayAdapter<String>(this, R.layout.spinner_list, data_list) {
            // Builds a fresh row for every drop-down item, centres its text and paints the
            // currently selected position white and the rest light purple.
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = View.inflate(getContext(), R.layout.spinner_list_item, null);
                TextView tv = v.findViewById(R.id.spinner_item_label);
                tv.setGravity(Gravity.CENTER);
                tv.setText(data_list.get(position));
                if (spDetecttype.getSelectedItemPosition() == position) {
                    v.setBackgroundColor(Color.WHITE);
                } else {
                    v.setBackgroundColor(0xFFECE4F6);
                }
                return v;
            }
        };
        arr_adapter.setDropDownViewResource(R.layout.spinner_list_item);
        // Starts empty; the spinner's selection handler fills it with the chosen category's
        // labels.
        listAdapter = new CompareListAdapter(new ArrayList<String>(), this);

        // initView attaches the spinner listener before loadData runs; the spinner delivers its
        // first selection after layout, by which point the five lists exist.
        initView();

        loadData();

        mWifiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 3 is the only one handled; each one flips the pause state, so two
                // presses resume the live view.
                if (msg.what == 3) {
                    mbPaused = !mbPaused;
                }
            }
        };
    }

    private void initView() {
        txtReason = findViewById(R.id.compare_reasons);
        txtSuggestion = findViewById(R.id.compare_suggestions);
        spDetecttype = findViewById(R.id.sp_detecttype);
        imgDetectType = findViewById(R.id.img_detecttype);
        imgProduct = findViewById(R.id.img_product);

        imgSrcview = findViewById(R.id.img_src);
        imgDeviceholder = imgSrcview.getHolder();
        // Opens the realtime screen only after at least one live frame has been stored.
        imgSrcview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bmpDevice != null) {
                    Intent intent = new Intent();
                    intent.setClass(CompareActivity.this, RealtimeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("mode", 2);
                    startActivity(intent);
                }
            }
        });
        imgDetectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bmptoShow != null) {
                    LoadingDialog.showImageDialog(CompareActivity.this, bmptoShow);
                }
            }
        });
        spDetecttype.setAdapter(arr_adapter);
        spDetecttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each case swaps in that category's labels, selects row 0, records its label and
                // loads its details; an empty category changes nothing, so the previous list and
                // texts stay on screen.
                switch(i) {
                    case 0: // 毛囊
                        if (arrMaonang.size() > 0) {
                            listAdapter.setList(arrMaonang);
                            listAdapter.notifyDataSetChanged();
                            listAdapter.setSelectIndex(0);
                            curSelectedItem = listAdapter.getItem(0).toString();
                            getData(0);
                        }
                        break;
                    case 1: //  头皮毒素
                        if (arrToupi.size() > 0) {
                            listAdapter.setList(arrToupi);
                            listAdapter.notifyDataSetChanged();
                            listAdapter.setSelectIndex(0);
                            curSelectedItem = listAdapter.getItem(0).toString();
                            getData(0);
                        }
                        break;
                    case 2: // 发质检测
                        if (arrFazhi.size() > 0) {
                            listAdapter.setList(arrFazhi);
                            listAdapter.notifyDataSetChanged();
                            listAdapter.setSelectIndex(0);
                            curSelectedItem = listAdapter.getItem(0).toString();
                            getData(0);
                        }
                        break;
                    case 3: // 皮脂腺检测
                        if (arrPizhixian.size() > 0) {
                            listAdapter.setList(arrPizhixian);
                            listAdapter.notifyDataSetChanged();
                            listAdapter.setSelectIndex(0);
                            curSelectedItem = listAdapter.getItem(0).toString();
                            getData(0);
                        }
                        break;
                    case 4: // 过敏性
                        if (arrGuomin.size() > 0) {
                            listAdapter.setList(arrGuomin);
                            listAdapter.notifyDataSetChanged();
                            listAdapter.setSelectIndex(0);
                            curSelectedItem = listAdapter.getItem(0).toString();
                            getData(0);
                        }
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listDetecttype = findViewById(R.id.list_detecttype);
        listDetecttype.setAdapter(listAdapter);
        listDetecttype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, // The AdapterView where
                                    // the
                                    // click happened
                                    View arg1, // The view within the AdapterView
                                    // that was clicked
                                    int arg2, // The position of the view in the
                                    // adapter
                                    long arg3 // The row id of the item that was
                                    // clicked
            ) {
                // The label must be recorded before getData, which uses it to find the reference
                // picture; notifyDataSetChanged redraws the rows so the highlight moves to the
                // clicked one.
                listAdapter.setSelectIndex(arg2);
                curSelectedItem = listAdapter.getItem(arg2).toString();
                listAdapter.notifyDataSetChanged();
                getData(arg2);
            }
        });
    }

    /**
     * Row index i of the chosen file maps to keys result[i][1] for the reason, result[i][2] for
     * the suggestion and result[i][3] for the product image path, while column 0 holds the label
     * that loadData reads; for example index 2 reads result[2][1]. An unknown spinner position
     * returns without touching the views.
     */
    private void getData(int index) {
        String strFile = null;
        switch(spDetecttype.getSelectedItemPosition()) {
            case 0:
                strFile = strMaonangfile;
                break;
            case 1:
                strFile = strToupifile;
                break;
            case 2:
                strFile = strFazhifile;
                break;
            case 3:
                strFile = strPizhixianfile;
                break;
            case 4:
                strFile = strGuominfile;
                break;
            default:
                return;
        }

        String reason = mConfig.getConfigProperties(strFile, "result[" + Integer.toString(index) + "][1]");
        String suggestion = mConfig.getConfigProperties(strFile, "result[" + Integer.toString(index) + "][2]");
        String imgProductpath = mConfig.getConfigProperties(strFile, "result[" + Integer.toString(index) + "][3]");

        txtReason.setText(reason);
        txtSuggestion.setText(suggestion);
        // Reuses strFile for the reference picture path built from the files directory, the
        // settings folder and the selected label.
        strFile = getFilesDir() + "/" + SETTING_FOLDER + "/" + curSelectedItem + ".jpg";
        // decodeFile gives null when the picture is absent, which clears the image view and stops
        // the tap from opening the dialog.
        bmptoShow = BitmapFactory.decodeFile(strFile);
        imgDetectType.setImageBitmap(bmptoShow);
        // The product path from the properties file is decoded as a file path exactly as written.
        Bitmap bmpProduct = BitmapFactory.decodeFile(imgProductpath);
        imgProduct.setImageBitmap(bmpProduct);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers both SDK listeners each time the screen comes to the front, so frames and MCU
        // messages go to this activity's callbacks.
        HotUAV2.getInstance().setJpegListener(mjpgListener);
        HotUAV2.getInstance().setMsgMcuListener(mMsgListener);
    }

    private HotUAV2.JpegListener mjpgListener = new HotUAV2.JpegListener() {
        @Override
        public void showJpeg(final byte[] jdata, final long id, final byte fps) {
            // Decoding, the pause check and surface drawing all run on the UI thread, the same
            // thread that flips mbPaused.
            CompareActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {

                    Bitmap bmp = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);

                    // While paused, arriving frames are decoded but dropped, so the surface and
                    // bmpDevice keep the last frame shown; so does a frame that does not decode.
                    if (!mbPaused && bmp != null) {
                        // Stores a mutable ARGB_8888 copy, so bmpDevice is its own bitmap separate
                        // from the decoded one.
                        bmpDevice = bmp.copy(Bitmap.Config.ARGB_8888, true);
                        // lockCanvas returns null while the surface is not ready; the frame is
                        // still kept in bmpDevice, only the drawing is skipped.
                        Canvas canvas = imgDeviceholder.lockCanvas();
                        if (canvas != null) {
                            // Clears the old frame and then stretches the new one over the whole
                            // view, ignoring its aspect ratio, because the destination rectangle
                            // is the view's full width and height.
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            canvas.drawBitmap(bmpDevice, null, new Rect(0, 0, imgSrcview.getWidth(), imgSrcview.getHeight()), null);
                        }
                        if (canvas != null) {
                            imgDeviceholder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            });
        }
    };

    private HotUAV2.MsgFromMcuListener mMsgListener = new HotUAV2.MsgFromMcuListener() {
        @Override
        public void receiveMsg(final int mcu_cmd, final int mcu_data1, final int mcu_data2) {
            CompareActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    // 0xa1 toggles the pause for every device type; for the HMBS and BW37 command 0
                    // toggles it too. Any other command is ignored.
                    if (mcu_cmd == 0xa1) {
                        // The toggle goes through the Handler, so it takes effect in a later pass
                        // of the main loop rather than inside this callback.
                        mWifiHandler.sendEmptyMessage(3);
                    } else if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_HMBS ||
                            MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_BW37) {
                        if (mcu_cmd == 0) {
                            mWifiHandler.sendEmptyMessage(3);
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    String strMaonangfile = "";
    String strToupifile = "";
    String strFazhifile = "";
    String strPizhixianfile = "";
    String strGuominfile = "";

    /**
     * For each of the five files, reads the integer under "counts" and then the labels
     * result[0][0] up to result[counts-1][0]; with counts 3 that reads three keys. A count of 0
     * gives an empty list, and a missing or non-numeric count makes Integer.parseInt throw during
     * onCreate.
     */
    private void loadData() {
        int colCount = Integer.parseInt(mConfig.getConfigProperties(strMaonangfile, "counts"));
        arrMaonang = new ArrayList<String>();

        for(int i = 0;i < colCount; i++) {
            String content = mConfig.getConfigProperties(strMaonangfile, "result[" + Integer.toString(i) + "][0]");
            arrMaonang.add(content);
        }

        colCount = Integer.parseInt(mConfig.getConfigProperties(strToupifile, "counts"));
        arrToupi = new ArrayList<String>();

        for(int i = 0;i < colCount; i++) {
            String content = mConfig.getConfigProperties(strToupifile, "result[" + Integer.toString(i) + "][0]");
            arrToupi.add(content);
        }

        colCount = Integer.parseInt(mConfig.getConfigProperties(strFazhifile, "counts"));
        arrFazhi = new ArrayList<String>();

        for(int i = 0;i < colCount; i++) {
            String content = mConfig.getConfigProperties(strFazhifile, "result[" + Integer.toString(i) + "][0]");
            arrFazhi.add(content);
        }

        colCount = Integer.parseInt(mConfig.getConfigProperties(strPizhixianfile, "counts"));
        arrPizhixian = new ArrayList<String>();

        for(int i = 0;i < colCount; i++) {
            String content = mConfig.getConfigProperties(strPizhixianfile, "result[" + Integer.toString(i) + "][0]");
            arrPizhixian.add(content);
        }

        colCount = Integer.parseInt(mConfig.getConfigProperties(strGuominfile, "counts"));
        arrGuomin = new ArrayList<String>();

        for(int i = 0;i < colCount; i++) {
            String content = mConfig.getConfigProperties(strGuominfile, "result[" + Integer.toString(i) + "][0]");
            arrGuomin.add(content);
        }
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap on a white background and returns null for a null
     * view.
     */
    public static Bitmap getViewBp(View v) {
        if (null == v) {
            return null;
        }

        // The drawing cache is switched on only while drawing and is released again before the
        // method returns.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();

        // Without it the view will have a dimension of 0,0 and the bitmap will
        // be null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Re-measures the view at its current size and lays it out at its current position, so
            // the bitmap matches what is on screen.
            int mMeasuredWidth = v.getWidth();
            int mMeasuredHeight = v.getHeight();

            v.measure(View.MeasureSpec.makeMeasureSpec(mMeasuredWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mMeasuredHeight, View.MeasureSpec.EXACTLY));
            v.layout((int) v.getX(), (int) v.getY(),
                    (int) v.getX() + v.getMeasuredWidth() ,
                    (int) v.getY() + v.getMeasuredHeight());
        } else {
            // Before Honeycomb the view is measured with no constraints and laid out at the
            // origin, so its natural size sets the bitmap size.
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }

        // Draws the view in the bitmap
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        if (null == b) {
            return null;
        }

        Canvas cacheCanvas = new Canvas(b);

        // Fills with white first, so transparent parts of the view come out white.
        cacheCanvas.drawColor(Color.WHITE);
        v.draw(cacheCanvas);
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();

        return b;
    }
    /**
     * Public and taking a View, so a layout can call it through android:onClick; it ends this
     * screen.
     */
    public void OnClose(View view) {
        finish();
    }

    /**
     * Routes a layout button through the normal back handling instead of finishing directly.
     */
    public void onBack(View view) {
        onBackPressed();
    }
}
