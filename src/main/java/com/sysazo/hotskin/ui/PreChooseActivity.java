/*
 * Fullscreen menu screen whose three images each open one viewing activity: full preview, single
 * preview or picture comparison. The screen is kept on while it is shown. Each target is started
 * with plain startActivity, so nothing is reported back to this screen.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sysazo.hwdp.R;

public class PreChooseActivity extends Activity {
	ImageView imgPreviewFull = null;
	ImageView imgPreviewSingle = null;
	ImageView imgCompare = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pre_choose);
		imgPreviewFull = findViewById(R.id.img_previewfull);
		imgPreviewFull.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PreChooseActivity.this, PreviewFullActivity.class);
				startActivity(intent);
			}
		});
		imgPreviewSingle = findViewById(R.id.img_previewsingle);
		imgPreviewSingle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PreChooseActivity.this, PreviewSingleActivity.class);
				startActivity(intent);
			}
		});
		imgCompare = findViewById(R.id.img_compare);
		imgCompare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PreChooseActivity.this, ComparePicActivity.class);
				startActivity(intent);
			}
		});
		
		
	}
	/**
	 * Takes a View so it fits a click-handler signature; it behaves like the back key and returns
	 * to the previous screen.
	 */
	public void OnBack(View v)
	{
		onBackPressed();
	}

}
