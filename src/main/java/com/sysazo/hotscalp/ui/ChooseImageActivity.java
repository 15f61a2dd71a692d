/*
 * Shows the current person's saved photos in a grid inside a dialog-sized window and returns the
 * one the user taps. onCreate sizes the window, builds the path list with getBitmapList and gives
 * that same list to ImagechooseAdapter, so removing an entry from mbmpToShowList and then calling
 * notifyDataSetChanged keeps the grid and the list in step. A tap sends the chosen file path back
 * as the bmppath extra with RESULT_OK, and a long press asks for confirmation before deleting the
 * file. Touching outside the window or calling btnClose finishes the activity without setting a
 * result.
 */
package com.sysazo.hotscalp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.hotscalp.adapter.ImagechooseAdapter;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 照片选择界面
 */
public class ChooseImageActivity extends FragmentActivity {

    GridView gvPhotoList = null;
    public ImagechooseAdapter allPhotoAdapter = null;
    public ArrayList<String> mbmpToShowList = null;

    TextView txt_imageNums = null;

    private String IMAGES_FOLDER = "Images";
    /**
     * This is the root folder on external storage. Photos are read from its Images subfolder,
     * which holds one folder per person name.
     */
    public String CAMERA_IMAGE_BUCKET_NAME =
            Environment.getExternalStorageDirectory().toString() + "/HotMac";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chooseimage);

        // 设置dialog的透明度等属性
        Window window = this.getWindow();
        this.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        double imgHeight = d.heightPixels * 0.8 ;// 高度设置为屏幕高度的0.8
        // On a screen 1080 pixels high, the height is 1080 × 0.8 = 864 and the width is (int)(864
        // × 1.33) = 1149, giving a window about 4:3 in landscape.
        int imgWidth = (int) (imgHeight * 1.33);// 宽度设置为高度的1.33倍

        lp.height = (int)imgHeight;
        lp.width = imgWidth;

        lp.alpha = 1f;                                         // 窗口透明度（0-1）

        window.setAttributes(lp);


        // Together with onTouchEvent below, this makes a touch outside the window close the
        // activity.
        setFinishOnTouchOutside(true);

        gvPhotoList = findViewById(R.id.gv_photo);

        // 初始化队列
        mbmpToShowList = getBitmapList();
        allPhotoAdapter = new ImagechooseAdapter(this, this, mbmpToShowList);
        gvPhotoList.setAdapter(allPhotoAdapter);

        gvPhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



                Intent intent = new Intent();

                // position indexes mbmpToShowList directly, which matches the grid because the
                // adapter was built from this same list.
                intent.putExtra("bmppath", mbmpToShowList.get(position));

                ChooseImageActivity.this.setResult(RESULT_OK,intent);

                ChooseImageActivity.this.finish();
            }
        });

        gvPhotoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ChooseImageActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                builder.setTitle(R.string.delete);
                builder.setMessage(R.string.delete);
                builder.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The File is built before the entry is removed, because after remove the
                        // same position points at the next path.
                        File file = new File(mbmpToShowList.get(position));

                        mbmpToShowList.remove(position);

                        // 删除图片
                        file.delete();

                        // This is needed so the grid redraws without the removed cell.
                        allPhotoAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNegativeButton(R.string.str_cancel,null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.show();

                // Returning true consumes the long press, so the item click listener does not also
                // fire and finish the activity.
                return true;
            }
        });


        txt_imageNums = findViewById(R.id.rl_center);
        // The hint depends only on whether any photo was found when the activity started.
        if(mbmpToShowList.size()==0){
            txt_imageNums.setText(getString(R.string.str_no_pic));
        }else{
            txt_imageNums.setText(getString(R.string.choose_img));
        }
    }

    /**
     * 获取当前人员图片目录下的jpg_文件路径，按倒序排列
     */
    private ArrayList<String> getBitmapList(){

        ArrayList<String> bmppathList = new ArrayList<String>();

        String personname = ((MyApplication)this.getApplication()).getPerson().getName();

        // For example, for a person named Tom the folder is <external storage>/HotMac/Images/Tom.
        File mCurrentDir = new File(CAMERA_IMAGE_BUCKET_NAME+"/"+IMAGES_FOLDER, personname);

        File[] files=mCurrentDir.listFiles();
        // listFiles returns null when the folder is missing or is not a directory, and in that
        // case the list is empty.
        if (files==null) return bmppathList;

        for (int j = 0; j < files.length; j++) {
            String filename = files[j].getName();
            // This takes the text after the last dot: a.JPG_ gives JPG_, which matches because
            // case is ignored, while a.jpg gives jpg and is skipped. A name with no dot is
            // compared whole.
            String extension = filename.substring(filename.lastIndexOf(".") + 1);
            if (extension.equalsIgnoreCase("jpg_")) {
                bmppathList.add(files[j].getAbsolutePath());
            }
        }

        // This reverses the order listFiles returned, and the platform does not guarantee that
        // order is sorted.
        Collections.reverse(bmppathList);

        return bmppathList;
    }

    /**
     * touchoutside
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // ACTION_OUTSIDE is delivered for touches outside this window, and the activity then ends
        // with no result set.
        if (MotionEvent.ACTION_OUTSIDE == action) {
            ChooseImageActivity.this.finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 关闭当前窗口，回到主面板
     */
    public void btnClose(View view) {
        // The method is public and takes a single View, which is the signature a layout's
        // android:onClick attribute requires.
        ChooseImageActivity.this.finish();
    }
}
