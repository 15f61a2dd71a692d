/*
 * Static helpers that inflate a layout, wrap it in a Dialog, show it at once and return it so the
 * caller can close it later. There are three kinds of dialog: a centered wait dialog, a fullscreen
 * image viewer with a close icon, and a smaller image window placed at a fixed spot that depends
 * on screen orientation. closeDialog dismisses any of them.
 */
package com.sysazo.hotscalp.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysazo.hotscalp.controls.MyImageView;
import com.sysazo.hwdp.R;

public class LoadingDialog {
	/**
	 * The back key dismisses the dialog, but touches outside it do not. Keep the returned Dialog
	 * and pass it to closeDialog when the work is done.
	 */
	public static Dialog showWaitDialog(Context context, String message) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(R.layout.loading_layout, null);
		LinearLayout linearLayout = mView.findViewById(R.id.dialog_view);


		Dialog loadingDialog = new Dialog(context, R.style.TransDialogStyle);
		loadingDialog.setContentView(linearLayout);
		loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
		loadingDialog.setCanceledOnTouchOutside(false);// 点击加载框以外的区域
		Window window = loadingDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		loadingDialog.show();

		return loadingDialog;

	}

	/**
	 * Does nothing for null or for a dialog that is no longer showing, so it can be called more
	 * than once.
	 */
	public static void closeDialog(Dialog mDialog) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}


	/**
	 * Returns the straight-line distance between the first two touch points. For points (0,0) and
	 * (3,4) it returns 5. The event needs at least two pointers, since getX(1) fails otherwise.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}


	@SuppressLint("ClickableViewAccessibility")
	public static Dialog showImageDialog(Context context, Bitmap bm) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(R.layout.imageviewer_layout, null);
		RelativeLayout relativeLayout = mView.findViewById(R.id.imageview_layout);
		MyImageView myImageView = mView.findViewById(R.id.image_show);

		myImageView.setImageBitmap(bm);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;

		Dialog loadingDialog = new Dialog(context, R.style.TransDialogStyle);
		loadingDialog.setContentView(relativeLayout);
		loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
		loadingDialog.setCanceledOnTouchOutside(true);// 点击加载框以外的区域
		ImageView imageView = mView.findViewById(R.id.img_close);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}
		});
		Window win = loadingDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params= win.getAttributes();
		// The window size is set from the display metrics, which makes the dialog cover the full
		// screen.
		params.width = w_screen;
		params.x = 0;
		params.y = 0;
		params.height = h_screen;
		win.setAttributes(params);
		loadingDialog.show();

		return loadingDialog;

	}

	@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
	public static Dialog showCompareImg(Context context, Bitmap bm) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(R.layout.imageviewer_layout, null);
		RelativeLayout relativeLayout = mView.findViewById(R.id.imageview_layout);
		ImageView imageView = mView.findViewById(R.id.image_show);
		imageView.setImageBitmap(bm);

		Dialog loadingDialog = new Dialog(context, R.style.CompareDialogStyle);
		loadingDialog.setContentView(relativeLayout);
		loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
		loadingDialog.setCanceledOnTouchOutside(true);// 点击加载框以外的区域
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}
		});
		Window win = loadingDialog.getWindow();
		WindowManager.LayoutParams params= win.getAttributes();
		// LEFT|TOP gravity makes params.x and params.y offsets from the top-left corner rather
		// than from the center.
		win.setGravity(Gravity.LEFT|Gravity.TOP);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;

		if (context.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE) {
			// Height comes from width at about 3:4, so the window stays 4:3. At 1920x1080 in
			// landscape it gets x 374, y 135, width 600 and height 450.
			params.x = (int) (w_screen * 0.195);
			params.y = (int) (h_screen * 0.125);
			params.width = (int) (w_screen * 0.3125);
			params.height = (int) (w_screen * 0.2344);
			params.alpha = 1.0f;
		} else {
			params.x = (int) (w_screen * 0.04);
			params.y = (int) (h_screen * 0.2234375);
			params.width = (int) (w_screen * 0.4);
			params.height = (int) (w_screen * 0.3);
			params.alpha = 1.0f;
		}
		win.setAttributes(params);
		loadingDialog.show();

		return loadingDialog;
	}
}
