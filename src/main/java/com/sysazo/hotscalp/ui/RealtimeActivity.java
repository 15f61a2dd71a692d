/*
 * Shows one of three shared bitmaps in a dialog-sized window and redraws it about every 50 ms.
 * onCreate picks the source from the "mode" extra. A background thread posts refresh messages to a
 * Handler built on the main thread, which reads the current static bitmap of PreviewActivity,
 * Compare4PicActivity or CompareActivity and sets it on the image view. The volatile bstop flag,
 * set in onDestroy, ends the thread. The close button or a touch outside the window finishes the
 * screen.
 */
package com.sysazo.hotscalp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.hotscalp.controls.MyImageView;
import com.sysazo.hwdp.R;

public class RealtimeActivity extends FragmentActivity
{
	final int MSG_SHOW_IMG = 0x01; // 实时显示图片

	/**
	 * Written on the main thread and read by the refresh thread; volatile makes the write in
	 * onDestroy visible to the loop.
	 */
	volatile boolean bstop = false;
	int mode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.bitmapshow_realtime_layout);
		Window window = getWindow();
		getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();

		Intent intent = getIntent();
		mode = intent.getIntExtra("mode", 0);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width is 1.33 times the screen height, so a screen 1080 pixels high gives a window 1080
		// high and 1436 wide.
		int dialog_width = (int) (dm.heightPixels * 1.33);
		lp.height = dm.heightPixels;
		lp.width = dialog_width;
		lp.alpha = 1.0f;
		window.setAttributes(lp);

		this.setFinishOnTouchOutside(true);

		final MyImageView imgshow = findViewById(R.id.videoView);
		ImageView img_close = findViewById(R.id.img_close);

		// 点击关闭按钮，关闭界面
		img_close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		// 在主线程中刷新实时图像
		final Handler mhander = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case MSG_SHOW_IMG: // 更新图片显示
						// Modes 0, 1 and 2 read from PreviewActivity, Compare4PicActivity and
						// CompareActivity. Any other mode, or a null bitmap, leaves the image that
						// is already shown.
						if (mode == 0)
						{
							// 显示相机预览
							if (PreviewActivity.mbmpSrc != null)
								imgshow.setImageBitmap(PreviewActivity.mbmpSrc);
						}
						else if(mode == 1)
						{
							//设备显示的图片（4合1-圆形的）
							if(Compare4PicActivity.bmpDevice != null)
								imgshow.setImageBitmap(Compare4PicActivity.bmpDevice);
						}
						else if (mode == 2)
						{
							// 设备显示的图片（全局）
							if (CompareActivity.bmpDevice != null)
								imgshow.setImageBitmap(CompareActivity.bmpDevice);
						}
						break;
					default:
						break;
				}
			}
		};

		// 实时图像的显示，每50毫秒刷新一次
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only onDestroy sets bstop, so the loop posts about 20 refreshes a second until
				// then, also while the screen is stopped and comes back.
				while (!bstop)
				{
					mhander.sendEmptyMessage(MSG_SHOW_IMG);
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
						// An interrupt is only logged, so the loop keeps running until bstop is
						// set.
						e.printStackTrace();
					}
				}
			}
		}).start();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		bstop = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (MotionEvent.ACTION_OUTSIDE == event.getAction())
		{
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
