/*
 * Static helpers that build dialogs from a Context: a loading dialog with an animated GIF, a full
 * screen viewer for a bitmap, and a small fixed position preview for comparison. Each show method
 * inflates a layout, puts a view from it into a Dialog, sets the window's size or gravity and
 * calls show before returning, so callers get a dialog that is already visible and close it
 * themselves, for example with closeDialog. On a long press the full screen viewer also saves its
 * bitmap as a JPEG under CAMERA_IMAGE_BUCKET_NAME and adds it to MediaStore.
 */
package com.sysazo.hotskin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sysazo.hotscalp.controls.MyImageView;
import com.sysazo.hotskin.controls.GifView;
import com.sysazo.hwdp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoadingDialog {
    /**
     * Folder for saved images, built once when the class loads from the external storage root.
     */
    public static final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/HotMac";

    public static Dialog showWaitDialog(final Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.skin_loading_layout, null);
        LinearLayout layout = view.findViewById(R.id.dialog_view);

        final Dialog loadingDialog = new Dialog(context, R.style.TransDialogStyle);
        loadingDialog.setContentView(layout);
        // The back key can cancel this dialog, but a touch outside it cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.show();

        GifView gif1 = view.findViewById(R.id.img_load);
        gif1.setMovieResource(R.drawable.loader);

        return loadingDialog;
    }
    /**
     * Checks for null and only dismisses a showing dialog, so calling it again on the same dialog
     * does nothing.
     */
    public static void closeDialog(Dialog dlg) {
        if ((dlg != null) && dlg.isShowing())
            dlg.dismiss();
    }

    /**
     * Distance in pixels between the first two pointers of a touch event, so the event must hold
     * at least two pointers; points at (0,0) and (3,4) give 5.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    // for show img
    public static Dialog showImageDialog(final Context context, final Bitmap bitmap){
        View view = LayoutInflater.from(context).inflate(R.layout.imageviewer_layout, null);
        RelativeLayout layout = view.findViewById(R.id.imageview_layout);
        MyImageView image = view.findViewById(R.id.image_show);
        image.setImageBitmap(bitmap);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int totalWidth = dm.widthPixels;
        int totalHeight = dm.heightPixels;

        final Dialog loadingDialog = new Dialog(context, R.style.TransDialogStyle);
        loadingDialog.setContentView(layout);
        loadingDialog.setCancelable(true);
        // Unlike the wait dialog, a touch outside closes this viewer.
        loadingDialog.setCanceledOnTouchOutside(true);

       image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v){
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                // The list has one choice, so index 0 is the save action.
                String[] choices = {context.getString(R.string.save_local)};
                dialog.setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item){
                        if (item == 0) {
                            long dateTaken = System.currentTimeMillis();
                            Date date = new Date(dateTaken);
                            // The quoted IMG is literal text, so each name is IMG_ followed by the
                            // date and time to the second; two saves in the same second get the
                            // same name, and the second write replaces the first file.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
                            String title = dateFormat.format(date);

                            String filename = title + ".jpg";
                            int orientation = 0;
                            String dirPath = CAMERA_IMAGE_BUCKET_NAME;
                            String filePath = dirPath + "/" + filename;
                            FileOutputStream out = null;
                            try {
                                File dir = new File(dirPath);
                                if (!dir.exists()) {
                                    // The folder is created only when external storage is mounted;
                                    // if it does not exist, opening the stream below throws
                                    // FileNotFoundException.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                                        dir.mkdirs();
                                }
                                File file = new File(dirPath, filename);
                                out = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();
                            } catch (FileNotFoundException e) {
                                Log.w("LoadingDialog",e);
                                // nothing was written, so skip the media store entry
                                if (out == null)
                                    return;
                            } catch (IOException e) {
                                Log.w("LoadingDialog",e);
                                // Here the exception comes from flush or close after out was
                                // assigned, so this path goes on to the MediaStore insert below.
                                if (out == null)
                                    return;
                            } finally {
                                // Closes the stream on every path; after the normal close, a
                                // second close has no effect, and any error from it is ignored.
                                if (out != null)
                                    try { out.close(); }
                                    catch (Throwable t) {}
                            }
                            File file = new File(dirPath, filename);
                            // The size is read back from the file written above; File.length
                            // returns 0 if the file does not exist.
                            long fileSize = file.length();
                            // 9 is only an initial capacity hint; seven columns are put below.
                            ContentValues values = new ContentValues(9);
                            values.put(MediaStore.Images.Media.TITLE, title);
                            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                            values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            values.put(MediaStore.Images.Media.ORIENTATION, orientation);
                            // DATA holds the absolute file path, so the MediaStore entry points at
                            // the file just written.
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            values.put(MediaStore.Images.Media.SIZE, fileSize);
                            ContentResolver resolver = context.getContentResolver();
                            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            Toast.makeText(context, context.getString(R.string.str_save_done), Toast.LENGTH_SHORT).show();
                        }
                    }});
                dialog.show();
                return true;
            }
        });

        ImageView imgClose = view.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                loadingDialog.dismiss();
            }
        });

        Window dlgWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams params = dlgWindow.getAttributes();
        // Width and height match the display in pixels, and with x and y at 0 the viewer covers
        // the whole screen.
        params.width = totalWidth;
        params.x = 0;
        params.y = 0;
        params.height = totalHeight;
        dlgWindow.setAttributes(params);
        dlgWindow.setGravity(Gravity.CENTER);
        loadingDialog.show();

        return loadingDialog;
    }
    //
    // Compare
    public static Dialog showCompareImg(final Context context,final Bitmap bmp){
        View view = LayoutInflater.from(context).inflate(R.layout.imageviewer_layout, null);
        RelativeLayout layout = view.findViewById(R.id.imageview_layout);
        ImageView image = view.findViewById(R.id.image_show);
        image.setImageBitmap(bmp);

        // Uses its own style; unlike showImageDialog, a tap on the image closes this dialog and
        // there is no save menu.
        final Dialog dialog = new Dialog(context, R.style.CompareDialogStyle);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dialog.dismiss();
            }
        });
        Window dlgwiw = dialog.getWindow();
        // With TOP|LEFT gravity, params.x and params.y are offsets from the top left corner of the
        // screen.
        dlgwiw.setGravity(Gravity.TOP|Gravity.LEFT);
        WindowManager.LayoutParams params = dlgwiw.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int totalWidth = dm.widthPixels;
        int totalHeight = dm.heightPixels;
        int orientation = context.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            params.x = (int)(0.195*totalWidth);
            params.y = (int)(0.125*totalHeight);
            // The height is scaled from the width, not the height, which keeps a 4:3 box: on a
            // 1920 by 1080 landscape screen the preview sits at x 374, y 135 with a size of 600 by
            // 450.
            params.width = (int)(0.3125*totalWidth);
            params.height = (int)(0.2344*totalWidth);
            params.alpha = 1f;
        }else{
            //竖屏
            params.x = (int)(0.04*totalWidth);
            // Portrait also takes both sizes from the width for a 4:3 box: on a 1080 by 1920
            // screen this gives x 43, y 429 and a size of 432 by 324.
            params.y = (int)(0.2234375*totalHeight);
            params.width = (int)(0.4*totalWidth);
            params.height = (int)(0.3*totalWidth);
            params.alpha = 1f;
        }
        dlgwiw.setAttributes(params);
        dialog.show();

        return dialog;
    }
}
