/*
 * Shows a live camera preview beside one of four comparison pictures, chosen by tab. Frames come
 * through a JPEG listener and device events through a message listener. Both listeners are built
 * in onCreate, handed to getInstance() in onResume and cleared in onStop, so they only act between
 * those two calls. The shared index field ties the four tab handlers to the tap, long-press and
 * activity-result code. Slots 1 to 3 fall back to bundled drawables. A picked gallery image
 * replaces the current slot, and its file path is saved under SKIN_COMP1 to SKIN_COMP4 so onCreate
 * can reload it on the next start.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hotskin.util.PreferenceUtil;
import com.sysazo.hwdp.R;

import hot.com.uavsdk2.HotUAV2;

public class ComparePicActivity extends Activity {

    /**
     * Every device call in this class goes through getInstance() on this object, never through the
     * object itself.
     */
    HotUAV2 hotUAV2 = new HotUAV2();
    /**
     * Holds a mutable ARGB_8888 copy of the newest decoded frame. It is replaced on each frame
     * that arrives while the preview is not paused.
     */
    public Bitmap SrcBmp = null;
    private ImageView imgviewShow = null;
    private String TAG = "ComparePicActivity";
    /**
     * Written only by the message listener and read only by the frame listener, both inside
     * runOnUiThread runnables, so every access happens on the UI thread.
     */
    private boolean m_bPause = false;
    /**
     * Selected tab, from 0 to 3. It is set only by onClickBiaopi (0), onClickZhenpi (1), onClickUV
     * (2) and onClickPic (3). It starts at 0 to match onCreate showing bmpToCompare1. Any other
     * value makes both tap and long press do nothing.
     */
    private int index = 0;
    /**
     * Restored from SKIN_COMP4 at start like slots 1 to 3, but it has no default drawable. A null
     * value means no picture has been picked, which shows the compare_add image
     * and makes a tap open the picker.
     */
    private Bitmap bmpToCompare4 = null;
    /**
     * Slots 1 to 3 are never left null after onCreate, because each falls back to a bundled
     * drawable when the saved path gives no bitmap.
     */
    private Bitmap bmpToCompare1 = null;
    private Bitmap bmpToCompare2 = null;
    private Bitmap bmpToCompare3 = null;
    /**
     * Created in onCreate before the saved paths are read. It stores the chosen file path for each
     * slot under keys SKIN_COMP1 to SKIN_COMP4.
     */
    PreferenceUtil preferenceUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_compare_pic);

        preferenceUtil = new PreferenceUtil(this);
        imgviewShow = findViewById(R.id.img_preview);

        // Only stored here. onResume registers it. The bytes are passed to runOnUiThread because
        // the ImageView is updated inside the runnable, and pic is final so the runnable can
        // capture it.
        mjpgListener = new HotUAV2.JpegListener() {
            @Override
            public void showJpeg(final byte[] pic, long user, byte userdata) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // While paused, incoming frames are dropped and the last shown frame stays
                        // on screen, as it does for a frame that does not decode.
                        if (!m_bPause) {
                            Bitmap bmp = BitmapFactory.decodeByteArray(pic, 0, pic.length);
                            if (bmp == null)
                                return;
                            // The view shows the mutable ARGB_8888 copy, not the bitmap straight
                            // from decodeByteArray.
                            SrcBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                            imgviewShow.setImageBitmap(SrcBmp);
                        }
                    }
                });

            }
        };


        // Only event 0xa1 has an effect. LNumber and RNumber are ignored.
        mMsgListener = new HotUAV2.MsgFromMcuListener() {

            @Override
            public void receiveMsg(final int event, int LNumber, int RNumber) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 设备按键切换预览暂停状态
                        if (event == 0xa1) {
                            m_bPause = !m_bPause;
                        }
                    }});

            }
        };


        (findViewById(R.id.img_compare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap enlarges the picture of the current slot. Slot 3 opens the picker when it
                // is empty instead of showing a dialog.
                if (index == 0) {
                    LoadingDialog.showImageDialog(ComparePicActivity.this, bmpToCompare1);
                } else if (index == 1) {
                    LoadingDialog.showImageDialog(ComparePicActivity.this, bmpToCompare2);
                } else if (index == 2) {
                    LoadingDialog.showImageDialog(ComparePicActivity.this, bmpToCompare3);
                } else if (index == 3) {
                    if (bmpToCompare4 == null) {
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        // Uses the same request code as a long press on slot 4, so
                        // onActivityResult handles both the same way.
                        startActivityForResult(i, 0x1004);
                    } else {
                        LoadingDialog.showImageDialog(ComparePicActivity.this, bmpToCompare4);
                    }
                }

            }
        });

        (findViewById(R.id.img_compare)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press always opens the picker, even when the slot already has a picture.
                // The request code is 0x1001 plus index; for example, index 2 sends 0x1003, which
                // onActivityResult writes to bmpToCompare3 and SKIN_COMP3.
                if (index == 0) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(i, 0x1001);
                } else if (index == 1) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(i, 0x1002);
                } else if (index == 2) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(i, 0x1003);
                } else if (index == 3) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(i, 0x1004);
                }

                // Returning true consumes the long press, so the tap listener does not also fire
                // for the same touch.
                return true;
            }
        });

        // decodeFile gives null when the stored path yields no readable image. The drawable
        // fallback below covers that case.
        String path1 = preferenceUtil.getConfigValue("SKIN_COMP1");
        bmpToCompare1 = BitmapFactory.decodeFile(path1);
        if (bmpToCompare1 == null) {
            bmpToCompare1 = BitmapFactory.decodeResource(getResources(), R.drawable.xw);
        }

        String path2 = preferenceUtil.getConfigValue("SKIN_COMP2");
        bmpToCompare2 = BitmapFactory.decodeFile(path2);
        if (bmpToCompare2 == null) {
            bmpToCompare2 = BitmapFactory.decodeResource(getResources(), R.drawable.fs);
        }


        String path3 = preferenceUtil.getConfigValue("SKIN_COMP3");
        bmpToCompare3 = BitmapFactory.decodeFile(path3);
        if (bmpToCompare3 == null) {
            bmpToCompare3 = BitmapFactory.decodeResource(getResources(), R.drawable.mk);
        }

        String path4 = preferenceUtil.getConfigValue("SKIN_COMP4");
        bmpToCompare4 = BitmapFactory.decodeFile(path4);

        ((ImageView) findViewById(R.id.img_compare)).setImageBitmap(bmpToCompare1);
    }

    /**
     * Listeners are registered again on each resume, because onStop clears them.
     */
    @Override
    protected void onResume() {
        super.onResume();

        hotUAV2.getInstance().setJpegListener(mjpgListener);
        hotUAV2.getInstance().setMsgMcuListener(mMsgListener);


    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    /**
     * Listeners are detached before super.onStop, so no frame or message is delivered to a stopped
     * activity.
     */
    @Override
    protected void onStop() {
        hotUAV2.getInstance().setJpegListener(null);
        hotUAV2.getInstance().setMsgMcuListener(null);

        super.onStop();

    }

    public void OnBack(View v) {
        onBackPressed();
    }

    /**
     * Highlights tab 1 and dims the others, shows slot 1, sets index to 0 and sends a one-byte
     * command to the device.
     */
    public void onClickBiaopi(View v) {
        ((TextView) findViewById(R.id.txt_item1)).setTextColor(0xFF3CB877);
        ((ImageView) findViewById(R.id.img_item1)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.txt_item2)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item2)).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.txt_item3)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item3)).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.txt_item4)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item4)).setVisibility(View.INVISIBLE);

        ((ImageView) findViewById(R.id.img_compare)).setImageBitmap(bmpToCompare1);

        // index must change together with the shown image, so that tap and long press act on the
        // slot on screen.
        index = 0;

        // Each of the first three tabs sends its own single byte (0x01, 0x02, 0x03) with a second
        // argument of 0x00. onClickPic sends nothing.
        byte[] bySend=new byte[1];
        bySend[0]=(byte)0x01;
        hotUAV2.getInstance().nativeSendCommand(bySend, 0x00);

    }

    public void onClickZhenpi(View v) {
        ((TextView) findViewById(R.id.txt_item2)).setTextColor(0xFF3CB877);
        ((ImageView) findViewById(R.id.img_item2)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.txt_item1)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item1)).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.txt_item3)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item3)).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.txt_item4)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item4)).setVisibility(View.INVISIBLE);

        ((ImageView) findViewById(R.id.img_compare)).setImageBitmap(bmpToCompare2);
        index = 1;


        byte[] bySend=new byte[1];
        bySend[0]=(byte)0x02;
        hotUAV2.getInstance().nativeSendCommand(bySend, 0x00);

    }

    public void onClickUV(View v) {
        ((TextView) findViewById(R.id.txt_item3)).setTextColor(0xFF3CB877);
        ((ImageView) findViewById(R.id.img_item3)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.txt_item2)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item2)).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.txt_item1)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item1)).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.txt_item4)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item4)).setVisibility(View.INVISIBLE);

        ((ImageView) findViewById(R.id.img_compare)).setImageBitmap(bmpToCompare3);

        index = 2;

        byte[] bySend=new byte[1];
        bySend[0]=(byte)0x03;
        hotUAV2.getInstance().nativeSendCommand(bySend, 0x00);
    }

    /**
     * The fourth tab sends no device command. It shows the compare_add placeholder until slot 4
     * has a picture.
     */
    public void onClickPic(View v) {
        ((TextView) findViewById(R.id.txt_item4)).setTextColor(0xFF3CB877);
        ((ImageView) findViewById(R.id.img_item4)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.txt_item2)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item2)).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.txt_item3)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item3)).setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.txt_item1)).setTextColor(0xFFC0C0C0);
        ((ImageView) findViewById(R.id.img_item1)).setVisibility(View.INVISIBLE);

        index = 3;

        if (bmpToCompare4 == null)
            ((ImageView) findViewById(R.id.img_compare)).setImageResource(R.drawable.compare_add);
        else
            ((ImageView) findViewById(R.id.img_compare)).setImageBitmap(bmpToCompare4);

    }

    /**
     * Turns a gallery Uri into a file path through the MediaStore DATA column. It then decodes
     * that path into the slot chosen by the request code, shows the result, and saves the path so
     * onCreate reloads it next time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, an empty result or a picture the resolver has no row for leaves every
        // slot unchanged.
        if (resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();

            String[] proj = {MediaStore.Images.Media.DATA};
            //通过Android多媒体数据库查询所选图片
            Cursor cursor = ComparePicActivity.this.getContentResolver().query(selectedImage, proj, null, null, null);
            //移到第一条结果
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null)
                    cursor.close();
                return;
            }
            //最后根据索引值获取图片路径
            String picturePath = cursor.getString(cursor.getColumnIndex(proj[0]));

            // A request code outside 0x1001 to 0x1004 changes no slot, but the cursor is still
            // closed below.
            if (requestCode == 0x1001) {
                bmpToCompare1 = BitmapFactory.decodeFile(picturePath);
                ((ImageView) findViewById(R.id.img_compare)).setImageBitmap(bmpToCompare1);
                preferenceUtil.setConfigValue("SKIN_COMP1", picturePath);

            } else if (requestCode == 0x1002) {
                bmpToCompare2 = BitmapFactory.decodeFile(picturePath);
                ((ImageView) findViewById(R.id.img_compare)).setImageBitmap(bmpToCompare2);
                preferenceUtil.setConfigValue("SKIN_COMP2", picturePath);
            } else if (requestCode == 0x1003) {
                bmpToCompare3 = BitmapFactory.decodeFile(picturePath);
                ((ImageView) findViewById(R.id.img_compare)).setImageBitmap(bmpToCompare3);
                preferenceUtil.setConfigValue("SKIN_COMP3", picturePath);
            } else if (requestCode == 0x1004) {
                bmpToCompare4 = BitmapFactory.decodeFile(picturePath);
                ((ImageView) findViewById(R.id.img_compare)).setImageBitmap(bmpToCompare4);
                preferenceUtil.setConfigValue("SKIN_COMP4", picturePath);
            }


            // The cursor is closed only after picturePath has been read from it.
            cursor.close();
        }
    }


    /**
     * Assigned in onCreate and registered with the device instance in onResume.
     */
    HotUAV2.JpegListener mjpgListener;
    HotUAV2.MsgFromMcuListener mMsgListener;

}
